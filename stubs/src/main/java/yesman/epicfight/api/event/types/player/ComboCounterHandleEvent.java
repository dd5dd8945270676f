// Stand-in for Epic Fight's ComboCounterHandleEvent: only what er_animations calls. A change of a
// player's combo counter and its cause.
package yesman.epicfight.api.event.types.player;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class ComboCounterHandleEvent {
    private final Causal causal;
    private final PlayerPatch<?> playerPatch;
    private final AssetAccessor<? extends StaticAnimation> animation;
    private final int prevValue;
    private int nextValue;

    public ComboCounterHandleEvent(Causal causal, PlayerPatch<?> playerPatch, AssetAccessor<? extends StaticAnimation> animation, int prevValue, int nextValue) {
        this.causal = causal;
        this.playerPatch = playerPatch;
        this.animation = animation;
        this.prevValue = prevValue;
        this.nextValue = nextValue;
    }

    public PlayerPatch<?> getPlayerPatch() { return playerPatch; }
    public AssetAccessor<? extends StaticAnimation> getAnimation() { return animation; }
    public int getNextValue() { return nextValue; }

    public enum Causal {
        ANOTHER_ACTION_ANIMATION
    }
}
