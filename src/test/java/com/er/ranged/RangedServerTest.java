/*
 * Feeds RangedInputMessage flags to server players through the RangedWorld helpers, then checks
 * the shots, arrows and RangedPoseMessage broadcasts that result. Those messages are then
 * delivered to a client-side player to check animation and arrow-flight handling. Each input
 * carries a tick, and the assertions read draw length, cooldown, reload span and timeout in those
 * ticks. RangedWorld is started once in server mode in a temporary directory; the tests share that
 * world, and each test makes its own players.
 */
package com.er.ranged;

import static com.er.ranged.RangedWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/** The server side of the ranged mode, and what of it reaches the clients. */
class RangedServerTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        RangedWorld.start(dir, false);
    }

    @Test
    void bowDrawnThenReleasedFiresOneArrowWithShotData() {
        ServerPlayer archer = player(Items.BOW);
        // Flags 3, controls plus aim, raise the bow before any draw begins.
        input(archer, 3, 100);
        // Attack held from tick 101, its input resent each tick, released 13 ticks later: a full draw.
        for (long t = 101; t < 114; t++) input(archer, 7, t);
        // No arrow exists while attack is held, because the bow fires on release.
        assertTrue(arrowsOf(archer).isEmpty());
        // Dropping the attack bit at tick 114 is the release. The draw lasted 114 − 101 = 13
        // ticks, which is 0.65 s, the start of the perfect window.
        input(archer, 3, 114);
        List<FlightArrow> shot = arrowsOf(archer);
        assertEquals(1, shot.size());
        RangedShot perfect = RangedShot.bow(13 / 20d);
        assertTrue(perfect.perfect());
        assertEquals(perfect, shot.get(0).er$rangedShot());
        assertEquals(perfect.speed(), shot.get(0).getDeltaMovement().length(), 1e-9);
        // The ammunition stack in the first inventory slot is left at 7 after the one shot.
        assertEquals(7, archer.getInventory().items.get(0).getCount());
        RangedPoseMessage pose = lastPose(archer);
        assertEquals(114, pose.shot());
        // Shot kind 2 is the kind the motion clock plays as a full release rather than a quick
        // one.
        assertEquals(2, pose.shotKind());
        // A new press inside the 5-tick cooldown starts no draw.
        input(archer, 7, 116);
        // Tick 116 is only 2 ticks after the shot at 114.
        assertEquals(1, lastPose(archer).flags());
    }

    @Test
    void crossbowReloadsOverItsReloadTicksThenFiresOnce() throws Exception {
        ServerPlayer p = player(Items.CROSSBOW);
        ItemStack crossbow = p.getMainHandItem();
        input(p, 3, 200);
        for (long t = 201; t < 220; t++) {
            // Input is resent every fifth tick, as the client does when nothing changes, so the
            // mode does not time out during the 20-tick reload.
            if (t % 5 == 0) input(p, 3, t);
            tick(p, t);
        }
        assertFalse(CrossbowItem.isCharged(crossbow));
        RangedPoseMessage reloading = lastPose(p);
        // The reload runs from tick 200 to 220: the 20 ticks that reloadTicks gives for the
        // vanilla crossbow's 25-tick charge.
        assertEquals(1 | 4, reloading.flags());
        assertEquals(200, reloading.reloadStart());
        assertEquals(220, reloading.reloadEnd());
        // The load at tick 220 goes through RangedCrossbowLoadAccess, an invoker the stand-in host
        // does not apply (its bare body throws); then the method it invokes is reached directly.
        assertThrows(AssertionError.class, () -> tick(p, 220));
        // The load method is called by reflection with a null receiver, as a static method.
        Method load = CrossbowItem.class.getDeclaredMethod("tryLoadProjectiles", LivingEntity.class, ItemStack.class);
        load.setAccessible(true);
        assertTrue((Boolean) load.invoke(null, p, crossbow));
        // The shot at 221 starts the next reload, which ends 20 ticks later at 241. The press at
        // 223 falls inside it and fires nothing.
        input(p, 7, 221);
        input(p, 3, 222);
        input(p, 7, 223);
        assertEquals(1, arrowsOf(p).size());
        assertEquals(RangedShot.crossbow(), arrowsOf(p).get(0).er$rangedShot());
        assertEquals(3, lastPose(p).shotKind());
        assertEquals(241, lastPose(p).reloadEnd());
    }

    @Test
    void aimPoseReachesWatchersAndPlaysTheAimClipAndANewWatcherGetsIt() {
        ServerPlayer archer = player(Items.BOW), watcher = player(Items.ARROW);
        // A client-side copy of the archer with the same id and UUID, so that a delivered pose
        // finds it. The patch gives it an animator to inspect.
        AbstractClientPlayer seen = new AbstractClientPlayer(level);
        seen.setId(archer.getId());
        seen.setUUID(archer.getUUID());
        seen.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        level.addFreshEntity(seen);
        var patch = new AbstractClientPlayerPatch<>(seen);
        input(archer, 3, 300);
        RangedPoseMessage pose = lastPose(watcher);
        // Kind 1 is the bow, as in the clock's update calls.
        assertEquals(1, pose.kind());
        assertEquals(1, pose.flags());
        deliver(pose, local);
        // A client tick runs after delivery, before the animator is checked.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        var raise = RangedAnimations.get("bow", "aim_raise");
        assertTrue(patch.getClientAnimator().isPlaying(raise));
        // An older pose arriving late is dropped: no lowering.
        deliver(new RangedPoseMessage(pose.id(), pose.uuid(), 1, 0, 290, -1, 0, -1, -1, 0, pose.epoch() - 1), local);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertTrue(patch.getClientAnimator().isPlaying(raise));

        ServerPlayer late = player(Items.ARROW);
        // When the newcomer starts tracking the archer, it is sent the archer's current pose,
        // equal to the one the watchers received.
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(late, archer));
        assertEquals(List.of(pose), sent(late.connection.sent, RangedPoseMessage.class));
    }

    @Test
    void arrowFlightReachesWatchingClientsAndWaitsForTheArrow() {
        ServerPlayer watcher = player(Items.ARROW);
        // Two arrows with the same crossbow shot and motion. The second one's client copy appears
        // only after the retry window ends.
        FlightArrow arrow = new FlightArrow(server), other = new FlightArrow(server);
        for (FlightArrow a : List.of(arrow, other)) {
            a.er$rangedShot(RangedShot.crossbow());
            a.setDeltaMovement(0, 0.5, 8);
            server.addFreshEntity(a);
            // What RangedArrowMixin's tick sends every other tick of flight.
            RangedPackets.tracking(a);
        }
        List<RangedFlightMessage> flights = sent(watcher.connection.sent, RangedFlightMessage.class);
        assertEquals(2, flights.size());
        // A client tick runs before delivery and another after the mirror entity exists, so the
        // update is held until the arrow appears, then applied.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        flights.forEach(m -> deliver(m, local));
        FlightArrow seen = mirror(arrow);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        assertEquals(RangedShot.crossbow(), seen.er$rangedShot());
        assertEquals(arrow.getDeltaMovement(), seen.getDeltaMovement());
        // A held update is retried for 20 ticks, then dropped.
        for (int i = 0; i < 20; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // This arrow's entity appears only after those 20 ticks, so its held update is already
        // gone.
        FlightArrow tooLate = mirror(other);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        assertNull(tooLate.er$rangedShot());
    }

    /**
     * Builds a client-level entity with the server arrow's id and UUID, which is how delivered
     * flight updates find their arrow.
     */
    private static FlightArrow mirror(FlightArrow arrow) {
        FlightArrow seen = new FlightArrow(level);
        seen.setId(arrow.getId());
        seen.setUUID(arrow.getUUID());
        level.addFreshEntity(seen);
        return seen;
    }

    @Test
    void inputRules() {
        ServerPlayer p = player(Items.BOW);
        // Any bit beyond the three known ones rejects the whole message.
        input(p, 8 | 3, 400);
        // The message is rejected before any pose is recorded, so this player has none yet.
        assertNull(lastPose(p));
        input(p, 7, 401);
        assertEquals(401, lastPose(p).draw());
        // A replaced stack drops the old draw; the held attack starts a new one on it.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        input(p, 7, 402);
        assertEquals(402, lastPose(p).draw());
        // More than 10 ticks without input lowers the bow.
        tick(p, 412);
        assertEquals(1 | 2, lastPose(p).flags());
        tick(p, 413);
        assertEquals(0, lastPose(p).flags());
        assertFalse(p.isUsingItem());
        // Input without the mode bit ends the mode; watchers are told with kind 0.
        input(p, 3, 414);
        input(p, 0, 415);
        assertEquals(0, lastPose(p).kind());
        assertFalse(RangedServer.enabled(p));
    }
}
