/*
 * Builds a client-side test setting: a temporary game directory, the mod started through
 * StandInLoader for the client side, one ClientLevel holding one LocalPlayer, and the Epic Fight
 * patch for that player. Tests change hands with hold, position an animation clock with play, and
 * push replacement resource files with reload. All three act on the same player, patch and loader,
 * so state carries across calls on one instance.
 */
package com.er.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/** Starts the mod as the loader does, in a fresh game folder, with a player and its patch in a level. */
public final class VisualWorld {
    public final StandInLoader loader;
    /**
     * The game-wide singleton: each VisualWorld overwrites its gameDirectory, level and player.
     */
    public final Minecraft mc = Minecraft.getInstance();
    public final ClientLevel level = new ClientLevel();
    public final LocalPlayer player = new LocalPlayer(level);
    public final LocalPlayerPatch patch;

    public VisualWorld() throws java.io.IOException {
        // Set before the loader starts, so the mod's start already sees the fresh folder.
        mc.gameDirectory = Files.createTempDirectory("er-visuals").toFile();
        loader = StandInLoader.start(Dist.CLIENT);
        level.addFreshEntity(player);
        level.setGameTime(1000);
        // Lets code that reaches the level and player through Minecraft.getInstance() find these
        // ones.
        mc.level = level;
        mc.player = player;
        // Created last, once the player is in the level and Minecraft points at it.
        patch = new LocalPlayerPatch(player);
    }

    public ItemStack hold(InteractionHand hand, Item item) {
        // Returns the exact stack placed, so callers can compare identity with assertSame.
        ItemStack stack = item == null ? ItemStack.EMPTY : new ItemStack(item);
        player.setItemInHand(hand, stack);
        return stack;
    }

    /** Plays the clip past its link and sets its clock. */
    public AnimationPlayer play(AssetAccessor<? extends StaticAnimation> clip, float elapsed) {
        // Starting with zero transition and ticking once makes getPlayerFor(clip) return the
        // player running this clip.
        patch.getAnimator().playAnimation(clip, 0.0F);
        patch.getAnimator().tick();
        AnimationPlayer player = patch.getAnimator().getPlayerFor(clip);
        // Overwrites the clock in seconds. The returned player lets callers move the clock again
        // later.
        player.setElapsedTime(elapsed);
        return player;
    }

    /** A resource reload, as a pack change makes it: these files ("namespace:path") over the mod's own. */
    public void reload(Map<String, String> files) {
        // Looks files up by their "namespace:path" string and falls back to the classpath for
        // every other id, so an empty map restores the mod's own files.
        ResourceManager pack = id -> files.containsKey(id.toString())
                ? Optional.of(new Resource(files.get(id.toString()).getBytes(StandardCharsets.UTF_8)))
                : ResourceManager.CLASSPATH.getResource(id);
        // A new registration event is posted on each call to collect the listeners. Each listener
        // is then reloaded synchronously against the pack, and each one is cast to
        // ResourceManagerReloadListener.
        RegisterClientReloadListenersEvent event = loader.modBus.post(new RegisterClientReloadListenersEvent());
        event.listeners().forEach(l -> ((ResourceManagerReloadListener) l).onResourceManagerReload(pack));
    }

}
