package com.er.client.jump;

/**
 * One buffered jump press: the up-to-down edge of the jump key, kept for a short window of game
 * ticks until it is used or dropped.
 */
public final class JumpPressBuffer {
	/** Ticks a press stays usable, counting the tick it was made in. */
	public static final int WINDOW_TICKS = 8;
	private static final long NONE = Long.MIN_VALUE;

	private boolean down;
	private long pressedAt = NONE;

	/** Drops any pending press and takes the key state as it is now, so a held key is no press. */
	public void reset(boolean keyDown) {
		pressedAt = NONE;
		down = keyDown;
	}

	/** Records a press on an up-to-down edge; repeating the same state at the same time changes nothing. */
	public void sample(long gameTime, boolean keyDown) {
		if (keyDown && !down) pressedAt = gameTime;
		down = keyDown;
	}

	public boolean pending(long gameTime) {
		return pressedAt != NONE && gameTime >= pressedAt && gameTime - pressedAt < WINDOW_TICKS;
	}

	public void clear() {
		pressedAt = NONE;
	}

	/** Uses the pending press: true, and the press is gone, when one was pending. */
	public boolean consume(long gameTime) {
		if (!pending(gameTime)) return false;
		clear();
		return true;
	}
}
