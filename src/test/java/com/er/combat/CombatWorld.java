/*
 * Builds a combat scene for tests: a client level with a local player and a server level with a
 * server player, each holding a freshly built fist weapon and switched to battle mode through its
 * patch. The constructor starts the loader before building any weapon, because weapon() reads
 * presets from the loader. tick() advances both clocks and animators and then posts tick events in
 * client pre, server post, client post order. toServer() drains the payloads the client connection
 * recorded and runs the registered handler on them for the server player. settle() returns both
 * players to grounded idle.
 */
package com.er.combat;

import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** Starts the mod as the loader does, with a local and a server player in battle mode holding the mod's fist weapon. */
public final class CombatWorld {
    /**
     * Set once in the constructor; weapon() looks presets up in its weaponPresets map, so no
     * weapon can be built before it is assigned.
     */
    public final StandInLoader loader;
    public final Minecraft mc = Minecraft.getInstance();
    public final ClientLevel level = new ClientLevel();
    public final LocalPlayer player = new LocalPlayer(level);
    public final LocalPlayerPatch patch;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel serverLevel = new ServerLevel(server);
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    public final ServerPlayerPatch serverPatch;

    public CombatWorld(Path gameDir) {
        mc.gameDirectory = gameDir.toFile();
        // Started before the weapon() calls below, which need the loader's presets.
        loader = StandInLoader.start(Dist.CLIENT);
        level.addFreshEntity(player);
        // Installed as the client's current level and player, so code that goes through
        // Minecraft.getInstance() sees this scene.
        mc.level = level;
        mc.player = player;
        // Each player gets its own item built from the unedited preset.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon("fist", null)));
        patch = new LocalPlayerPatch(player);
        patch.toEpicFightMode();
        serverLevel.addFreshEntity(serverPlayer);
        // Added to the server's player list as well as its level, so server code that walks the
        // player list finds it.
        server.getPlayerList().add(serverPlayer);
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon("fist", null)));
        serverPatch = new ServerPlayerPatch(serverPlayer);
        serverPatch.toEpicFightMode();
    }

    /** A new item of the mod's weapon type, its capability built from the type's preset and then edited. */
    public Item weapon(String type, UnaryOperator<WeaponCapability.Builder> edit) {
        // A bare item with default properties; its combat behaviour comes only from the capability
        // set below.
        Item item = new Item(new Item.Properties());
        // The preset under er_animations:<type> maps the item to a builder; a type with no preset
        // makes get return null and the apply call throw.
        WeaponCapability.Builder builder = (WeaponCapability.Builder) loader.weaponPresets
                .get(ResourceLocation.fromNamespaceAndPath("er_animations", type)).apply(item);
        // A null edit builds the preset as it is; otherwise whatever builder the edit returns is
        // built, which need not be the one it received.
        EpicFightCapabilities.setItemCapability(item, (edit == null ? builder : edit.apply(builder)).build());
        return item;
    }

    /**
     * Looks the animation up by its key in the er_animations namespace; animation("x") asks for
     * er_animations:x, and the caller picks the animation type.
     */
    public static <A extends StaticAnimation> AnimationManager.AnimationAccessor<A> animation(String path) {
        return AnimationManager.byKey("er_animations:" + path);
    }

    /** One game tick on both sides: clocks and animators, then the tick events. */
    public void tick() {
        // Both clocks move on before the animators run, so anything reading game time during this
        // tick sees the new value.
        level.setGameTime(level.getGameTime() + 1);
        serverLevel.setGameTime(serverLevel.getGameTime() + 1);
        // The client patch goes first, then the server patch; each animator ticks before its
        // entity state is recomputed.
        for (LivingEntityPatch<?> p : List.of(patch, serverPatch)) {
            p.getAnimator().tick();
            p.updateEntityState();
        }
        // Server post comes between client pre and client post, so client post handlers see what
        // the server tick just did.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Whether the player's movement input this tick jumps, the jump key held or not. */
    public boolean jumpInput(boolean held) {
        // The raw key state goes in first, and listeners of the movement input event may then
        // rewrite it; true in can come back false.
        player.input.jumping = held;
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, player.input));
        return player.input.jumping;
    }

    /** The server handles the payloads of the type the client sent, as its registered handler does; how many. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> int toServer(CustomPacketPayload.Type<T> type) {
        // Matches on the very type instance given, by identity rather than equals, and keeps the
        // order of sending.
        List<Object> sent = player.connection.sent.stream().filter(p -> ((CustomPacketPayload) p).type() == type).toList();
        // Removed before handling, so a later call never replays them; payloads of other types
        // stay queued.
        player.connection.sent.removeAll(sent);
        // Each payload goes to the handler registered for its type, with a context lambda that
        // returns the server player.
        for (Object payload : sent) ((NetworkRegistry.Payload<T>) NetworkRegistry.PAYLOADS.get(type)).handler().handle((T) payload, () -> serverPlayer);
        // Zero when nothing of the type was sent.
        return sent.size();
    }

    /** Back to idling on the ground with the jump key up. */
    public void settle() {
        // The jump key is released first, so the ticks below do not see it held.
        mc.options.keyJump.setDown(false);
        for (var p : List.of(player, serverPlayer)) {
            p.setOnGround(true);
            p.setDeltaMovement(0, 0, 0);
        }
        // Both animators are forced back into biped idle before the ticks run.
        patch.getAnimator().playAnimation(Animations.BIPED_IDLE, 0);
        serverPatch.getAnimator().playAnimation(Animations.BIPED_IDLE, 0);
        for (int i = 0; i < 12; i++) tick();
    }
}
