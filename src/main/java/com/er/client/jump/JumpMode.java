/*
 * Holds the client's custom-jump preference, read lazily from a JSON file on the first enabled()
 * call and saved by writing a temp file that is then moved over it. tick() counts toggle key
 * clicks and flips the mode, then notifies ERClientEvents, re-samples BufferedJumpInput and shows
 * a message. NATIVE records each animator's first jump animation, held weakly, so selected() can
 * return either the instant variant or that native jump.
 */
package com.er.client.jump;

import com.er.client.ERClientEvents;
import com.er.gameasset.AssembledWeapons;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;

/** Client-side custom jump preference, stored in config/er_jump_client.json. */
public final class JumpMode {
	private JumpMode() {
	}

	public static final KeyMapping TOGGLE = new KeyMapping("key.er_animations.custom_jump", InputConstants.Type.KEYSYM,
		GLFW.GLFW_KEY_UNKNOWN, "key.categories.er_animations.jump");
	/**
	 * Weak keys let discarded animators drop out without explicit removal.
	 */
	private static final Map<ClientAnimator, AssetAccessor<? extends StaticAnimation>> NATIVE = new WeakHashMap<>();
	private static boolean loaded;
	private static boolean enabled = true;

	private static Path file() {
		return Minecraft.getInstance().gameDirectory.toPath().resolve("config/er_jump_client.json");
	}

	public static boolean enabled() {
		// Marked loaded before reading, so a missing or bad file is tried only once and the
		// default true stays.
		if (!loaded) {
			loaded = true;
			try {
				if (Files.isRegularFile(file())) {
					var data = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
					if (data.has("customJump")) enabled = data.get("customJump").getAsBoolean();
				}
			} catch (Exception e) {
				LogUtils.getLogger().warn("Keeping custom jump default; invalid jump client options", e);
			}
		}
		return enabled;
	}

	public static void initialized(ClientAnimator animator) {
		AssetAccessor<? extends StaticAnimation> original = animator.getJumpAnimation();
		if (original == null) return;
		// putIfAbsent keeps the first jump seen, so later calls do not overwrite the native
		// animation.
		NATIVE.putIfAbsent(animator, original);
	}

	/** Picks the instant jump when enabled, otherwise the animator's native jump. */
	@SuppressWarnings("unchecked")
	public static AssetAccessor<? extends StaticAnimation> selected(ClientAnimator animator,
			AssetAccessor<? extends StaticAnimation> mapped) {
		// The mapped animation is kept when the animator was never initialized, is not a typed
		// accessor, or has no distinct instant variant.
		if (!NATIVE.containsKey(animator)) return mapped;
		if (!(mapped instanceof AnimationManager.AnimationAccessor<?>)) return mapped;
		var typed = (AnimationManager.AnimationAccessor<? extends StaticAnimation>) mapped;
		var instant = AssembledWeapons.instantLivingJump(typed);
		if (instant == null || instant == mapped) return mapped;
		return enabled() ? instant : NATIVE.getOrDefault(animator, mapped);
	}

	public static void tick() {
		int clicks = 0;
		while (TOGGLE.consumeClick()) clicks++;
		var mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null || mc.screen != null || !mc.player.isAlive() || mc.player.isSpectator()
				|| (clicks & 1) == 0) return;
		// Calling enabled() first loads the file, so the flip applies to the stored value.
		enabled = !enabled();
		ERClientEvents.jumpModeChanged();
		// Re-sampling resets the buffer right away when the mode was just turned off.
		BufferedJumpInput.sample();
		save();
		mc.player.displayClientMessage(Component.translatable(enabled ? "message.er_animations.jump.custom"
			: "message.er_animations.jump.native"), true);
	}

	private static void save() {
		try {
			Files.createDirectories(file().getParent());
			var temp = file().resolveSibling("er_jump_client.json.tmp");
			Files.writeString(temp, new Gson().toJson(Map.of("customJump", enabled)) + "\n");
			try {
				Files.move(temp, file(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException e) {
				// Falls back to a plain replace where the file system cannot move atomically; any
				// other failure is only logged and the in-memory value stays.
				Files.move(temp, file(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			LogUtils.getLogger().warn("Could not save jump client options", e);
		}
	}
}
