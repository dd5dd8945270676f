/*
 * Builds a shared ranged-combat test world: a client level whose local player is wired into the
 * Minecraft singleton, a server level for server players, and a list of every FlightArrow that
 * joins the server. start must run first, because it starts the loader, points mc at the client
 * level, player and game mode, and registers the listener that both swaps arrows and records them.
 * player, input and tick then drive a server player; sent, lastPose and arrowsOf read back what
 * the code under test produced.
 */
package com.er.ranged;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Starts the mod as the loader does, with a client (level, player) and a server level beside it. */
final class RangedWorld {
    static final Minecraft mc = Minecraft.getInstance();
    /**
     * Every field is static, so all tests share one server level, one client level and one arrow
     * list; the list only grows, since nothing here removes from it.
     */
    static final ServerLevel server = new ServerLevel(new MinecraftServer());
    static final ClientLevel level = new ClientLevel();
    static final LocalPlayer local = new LocalPlayer(level);
    /** The arrows that joined the server level, in order. */
    static final List<FlightArrow> arrows = new ArrayList<>();

    private RangedWorld() {}

    /** The camera starts on when its settings already know the stand-in camera mod. */
    static void start(Path gameDir, boolean camera) throws IOException {
        // The directory is set before the loader starts, so anything resolved against the game
        // directory during start sees gameDir.
        mc.gameDirectory = gameDir.toFile();
        // The config is written only when camera is true; otherwise a fresh gameDir has no camera
        // settings file.
        if (camera) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/bk_combat_camera.json"),
                    "{\"otherCamerasSeen\": \"shouldersurfing\", \"aimProfileVersion\": 2}");
        }
        // The loader starts after the config file exists and before the local player joins the
        // level.
        StandInLoader.start(Dist.CLIENT);
        level.addFreshEntity(local);
        mc.level = level;
        mc.player = local;
        mc.gameMode = new MultiPlayerGameMode();
        // Stands in for RangedArrowMixin, which gives every arrow RangedFlight: a plain arrow
        // joining the server level is swapped for one that carries it.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, EntityJoinLevelEvent.class, e -> {
            // The FlightArrow check stops the replacement, which is itself an Arrow, from being
            // swapped again when it joins.
            if (e.getEntity() instanceof Arrow plain && !(plain instanceof FlightArrow)) {
                // Cancelling keeps the plain arrow out of the level; only its owner and motion are
                // copied onto the replacement here.
                e.setCanceled(true);
                FlightArrow arrow = new FlightArrow(e.getLevel());
                arrow.setOwner(plain.getOwner());
                arrow.setDeltaMovement(plain.getDeltaMovement());
                // This join fires the event again, and the else branch then records the arrow when
                // the level is not client-side.
                e.getLevel().addFreshEntity(arrow);
            } else if (e.getEntity() instanceof FlightArrow arrow && !e.getLevel().isClientSide()) arrows.add(arrow);
        });
    }

    /**
     * Each call makes a new server player in the shared server level, holding held in the main
     * hand, with 8 arrows added to the inventory's item list as ammunition.
     */
    static ServerPlayer player(Item held) {
        ServerPlayer player = new ServerPlayer(server);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        player.getInventory().items.add(new ItemStack(Items.ARROW, 8));
        server.addFreshEntity(player);
        return player;
    }

    /** Through the payload's codec to the handler the loader registered, as received from the player. */
    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> void deliver(T payload, Player from) {
        var entry = (NetworkRegistry.Payload<T>) NetworkRegistry.PAYLOADS.get(payload.type());
        // The payload is encoded and decoded first, so the handler sees what the codec reproduces,
        // and the context supplier returns from as the sender.
        entry.handler().handle(NetworkRegistry.roundTrip(payload), () -> from);
    }

    /**
     * The clock is set, not advanced, before delivery, so the handler reads time as the game time.
     */
    static void input(ServerPlayer player, int flags, long time) {
        server.setGameTime(time);
        deliver(new RangedInputMessage(flags), player);
    }

    /**
     * Sets the game time to time, then posts the post-phase tick for this player.
     */
    static void tick(ServerPlayer player, long time) {
        server.setGameTime(time);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    /**
     * Keeps only packets of the given type, in the order they were sent.
     */
    static <T> List<T> sent(List<Object> packets, Class<T> type) {
        return packets.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Null if the viewer has been sent no pose yet; otherwise the last one sent.
     */
    static RangedPoseMessage lastPose(ServerPlayer viewer) {
        List<RangedPoseMessage> poses = sent(viewer.connection.sent, RangedPoseMessage.class);
        return poses.isEmpty() ? null : poses.get(poses.size() - 1);
    }

    static List<FlightArrow> arrowsOf(Player owner) {
        // Owners are compared by identity, so only arrows owned by this exact player object count.
        return arrows.stream().filter(a -> a.getOwner() == owner).toList();
    }

    /**
     * The server-side arrow that carries a RangedShot; the shot is null until something calls the
     * setter.
     */
    static final class FlightArrow extends Arrow implements RangedFlight {
        private RangedShot shot;

        FlightArrow(Level level) { super(level); }

        @Override public RangedShot er$rangedShot() { return shot; }
        @Override public void er$rangedShot(RangedShot value) { shot = value; }
    }
}
