/*
 * Sets up a client game for the client tests. It points the game directory at a temporary folder,
 * optionally writes the camera settings file, starts the loader for the client side, and installs
 * a ClientLevel holding a LocalPlayer on the Minecraft instance. The settings file is written
 * before the loader starts, so the mod's first load sees it. Tests then drive the mod through
 * tick, which posts a ClientTickEvent.Post, and press, which pulses a key and ticks once.
 */
package com.er.camera.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Starts the mod as the loader does, in a game folder of the test's, and puts a player in a level. */
final class CameraWorld {
    final StandInLoader loader;
    /**
     * Minecraft.getInstance() returns the one shared instance, so each CameraWorld reconfigures
     * the same object.
     */
    final Minecraft mc = Minecraft.getInstance();
    final ClientLevel level = new ClientLevel();
    final LocalPlayer player = new LocalPlayer(level);

    /** With settings that already know the test's stand-in camera mod, so the camera starts on. */
    CameraWorld(Path gameDir) throws IOException {
        this(gameDir, "{\"otherCamerasSeen\": \"shouldersurfing\", \"aimProfileVersion\": 2}");
    }

    CameraWorld(Path gameDir, String settings) throws IOException {
        mc.gameDirectory = gameDir.toFile();
        // Null skips writing the file, giving the mod a first run with no saved settings.
        if (settings != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/bk_combat_camera.json"), settings);
        }
        loader = StandInLoader.start(Dist.CLIENT);
        level.addFreshEntity(player);
        mc.level = level;
        mc.player = player;
    }

    <T extends LivingEntity> T add(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    void tick() {
        // tickCount is advanced by hand before the event so the player's age moves with each tick.
        player.tickCount++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    void press(KeyMapping key) {
        // setDown(true) counts a click on the KeyMapping, which the following tick can consume
        // even though the key is already released.
        key.setDown(true);
        key.setDown(false);
        tick();
    }

    /**
     * Throws if the player has received no messages yet.
     */
    String lastMessage() { return player.messages.get(player.messages.size() - 1).getString(); }
}
