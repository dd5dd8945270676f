/*
 * Tests the mod's network layer: the registry entries the loader creates for six payloads, each
 * payload's codec, and the ERNetwork helpers that send to a server player, from the local player
 * to the server, and to the players tracking an entity. The loader starts once in a static field.
 * Each test instance gets its own ServerLevel, and the player helper adds players to it so that
 * tracking sends can find them. Sent packets are read from each connection's sent list.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.combat.JumpTuckMessage;
import com.er.combat.LeftAttackMessage;
import com.er.combat.SlashMessage;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The mod's payloads as the loader registers them, sent the way the mod sends them. */
class ERNetworkTest {
    static final StandInLoader LOADER = StandInLoader.start(Dist.CLIENT);
    final ServerLevel level = new ServerLevel(new MinecraftServer());

    @Test
    void theSixPayloadsRegisterOptionalAtVersionTwoAndASentOneArrivesDecodedOnItsSide() {
        // The boolean gives the direction: true for payloads sent to the client, false for those
        // the client sends. The payload id is the assertion message, so a failing entry is named.
        Map.of(BuildupBarMessage.TYPE, true, OccultPoolMessage.TYPE, true, SlashMessage.TYPE, true,
                LeftAttackMessage.TYPE, false, MagicParticlesMessage.TYPE, false, JumpTuckMessage.TYPE, false).forEach((type, toClient) -> {
            NetworkRegistry.Payload<?> payload = NetworkRegistry.PAYLOADS.get(type);
            assertEquals(toClient, payload.toClient(), type.id().toString());
            assertEquals("2", payload.version());
            assertTrue(payload.optional());
        });
        ServerPlayer player = player(new ServerPlayer(level));
        // The status is carried by its ordinal, so MADNESS arrives as
        // StatusType.MADNESS.ordinal().
        ERNetwork.sendBuildupBar(player, StatusType.MADNESS, 7, 10, true);
        ERNetwork.sendOccultPool(player, 3.5F, 40);
        // Both sends arrive in call order as equal records.
        assertEquals(List.of(new BuildupBarMessage(StatusType.MADNESS.ordinal(), 7, 10, true), new OccultPoolMessage(3.5F, 40)),
                player.connection.sent);

        LocalPlayer local = new LocalPlayer(new ClientLevel());
        // sendToServer goes through the current client player, so that player has to be set first.
        Minecraft.getInstance().player = local;
        ERNetwork.sendToServer(new MagicParticlesMessage(1, 2, 3));
        MagicParticlesMessage arrived = (MagicParticlesMessage) local.connection.sent.get(0);
        assertEquals(new MagicParticlesMessage(1, 2, 3), arrived);
        // The server's handler shows the particles where the sender is; a client-side sender is ignored.
        var handler = (IPayloadHandler<MagicParticlesMessage>) NetworkRegistry.PAYLOADS.get(MagicParticlesMessage.TYPE).handler();
        handler.handle(arrived, () -> local);
        handler.handle(arrived, () -> player);
        // One entry rather than two confirms that the local sender's call added nothing.
        assertEquals(1, level.particles.size());
        assertTrue(level.particles.get(0).startsWith("8 minecraft:witch"), level.particles::toString);
    }

    @Test
    void eachPayloadsCodecWritesAndReadsItsValues() {
        // The values sit at edges: negatives, a large shift, bytes of -1 and 127, fractional
        // floats, and payloads with no fields. Equality after roundTrip shows that every field
        // survives encoding.
        for (CustomPacketPayload payload : List.of(new BuildupBarMessage(200, -5, 1 << 20, true), new OccultPoolMessage(-0.25F, 300),
                new SlashMessage(123456, (byte) -1, (byte) 2, (byte) 127, 1.5F), new MagicParticlesMessage(-1e9, 0.5, 64.25),
                new LeftAttackMessage(), new JumpTuckMessage()))
            assertEquals(payload, NetworkRegistry.roundTrip(payload));
    }

    /** Fake players and unregistered payloads get nothing; with a fake player about, only real watchers get a tracking send. */
    @Test
    void sendsReachOnlyPlayersThatCanReceiveThem() {
        // All three players join the same level, so watcher and fake can be found as trackers, and
        // self as well.
        ServerPlayer watcher = player(new ServerPlayer(level)), fake = player(new FakePlayer(level)), self = player(new ServerPlayer(level));
        // A payload type the registry never registered; sending it reaches no one.
        record Stray() implements CustomPacketPayload {
            @Override public Type<Stray> type() { return new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "stray")); }
        }
        ERNetwork.sendToPlayer(watcher, new Stray());
        ERNetwork.sendToPlayer(fake, new OccultPoolMessage(1, 1));
        SlashMessage look = new SlashMessage(9, (byte) 1, (byte) 0, (byte) 0, 0);
        LivingEntity slashed = new LivingEntity(level);
        level.addFreshEntity(slashed);
        // Each of the two tracking sends reaches watcher and self but not fake. Self ends with two
        // copies, so the second call does not deliver to self twice.
        ERNetwork.sendToTracking(slashed, look);
        ERNetwork.sendToTrackingAndSelf(self, look);
        assertEquals(List.of(look, look), watcher.connection.sent);
        assertEquals(List.of(look, look), self.connection.sent);
        assertEquals(List.of(), fake.connection.sent);
    }

    /**
     * Adds the player to this test's level and returns it, so construction and joining fit in one
     * expression.
     */
    ServerPlayer player(ServerPlayer player) {
        level.addFreshEntity(player);
        return player;
    }
}
