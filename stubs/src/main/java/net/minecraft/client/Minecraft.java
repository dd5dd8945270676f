// Stand-in for Minecraft's client: only what er_animations calls. A plain holder of the client
// state that the game would own; tests and the stand-in loader fill it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public File gameDirectory = new File(System.getProperty("minecraft.gameDir", "run"));
    public HitResult hitResult;
    public net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode;
    private final net.minecraft.client.color.item.ItemColors itemColors = new net.minecraft.client.color.item.ItemColors();
    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.client.renderer.texture.TextureAtlas blocks = new net.minecraft.client.renderer.texture.TextureAtlas();
    private boolean paused;
    public Entity crosshairPickEntity;
    private Entity cameraEntity;
    private final Window window = new Window(854, 480);
    private boolean windowActive = true;
    private boolean running = true;

    public static Minecraft getInstance() { return INSTANCE; }

    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }
    public boolean isWindowActive() { return windowActive; }
    public Window getWindow() { return window; }
    public net.minecraft.client.color.item.ItemColors getItemColors() { return itemColors; }
    public net.minecraft.client.resources.model.ModelManager getModelManager() { return modelManager; }
    /**
     * atlas is ignored and the block atlas is always returned; Minecraft returns the atlas named
     * by the location.
     */
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> getTextureAtlas(
            net.minecraft.resources.ResourceLocation atlas) { return blocks; }
    public boolean isPaused() { return paused; }
    public net.minecraft.client.multiplayer.ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    /**
     * A null screen with no level leaves no screen open here; Minecraft's client opens its title
     * screen in that case.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void stop() { running = false; }
}
