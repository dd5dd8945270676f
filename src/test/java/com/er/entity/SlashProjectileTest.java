/*
 * Drives slash projectiles in a ticking server level built by SlashWorld. The first test fires a
 * greatsword heavy, checks the slash's step, damage and poise, and then replays the SlashMessage
 * sent to a watching player through the registered client handler. The other tests throw slashes
 * directly with throwSlash to check walls, lifetime, a missing thrower, a flat arc's height band
 * and its gravity pull.
 */
package com.er.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.epicfightaddon.api.ExternalHitPoise;
import com.er.combat.SlashMessage;
import com.er.registry.ERItems;
import com.er.registry.EREntities;
import com.er.skill.ERSkills;
import com.er.weapon.SlashWorld;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The slash projectile in a ticking server level, and the look its clients are told. */
class SlashProjectileTest {
    @Test
    @SuppressWarnings("unchecked")
    void slashFliesCutsWhatIsInItsPathAndWatchingClientsLearnItsLook() {
        SlashWorld w = new SlashWorld();
        ServerPlayer watcher = w.add(new ServerPlayer(w.level), 6, 64, -6);
        w.hold(InteractionHand.MAIN_HAND, ERItems.DARK_MOON_GREATSWORD.get(), null);
        LivingEntity inPath = w.add(new LivingEntity(w.level), 0, 64, 6);
        LivingEntity aside = w.add(new LivingEntity(w.level), 4, 64, 6);
        w.heavy(ERSkills.GREATSWORD_HEAVY, 12);
        w.tickUntil(SlashProjectile.class, 20);
        SlashProjectile slash = w.slashes().get(0);
        Vec3 start = slash.position();
        w.tick();
        // After one tick the slash has moved 0.95 blocks along +Z, with no drift in X or Y.
        assertEquals(0, start.add(0, 0, 0.95).distanceTo(slash.position()), 1e-6);
        // inPath shares the slash's X, while aside stands 4 blocks off and must stay at full
        // health.
        for (int i = 0; i < 8; i++) w.tick();
        // Attack 10 x 0.9 (the Dark Moon's frost power, 40 % x 1.5 x 1.5 on a slow weapon).
        assertEquals(11F, inPath.getHealth(), 1e-4);
        assertEquals(20F, aside.getHealth());
        // The hit also reports poise to ExternalHitPoise, recorded for inPath as the pair {100,
        // 5}.
        assertArrayEquals(new double[] {100, 5}, ExternalHitPoise.taken(inPath));

        // The watcher's connection records what was sent to it, and orElseThrow fails the test if
        // no SlashMessage reached it.
        SlashMessage message = watcher.connection.sent.stream().filter(SlashMessage.class::isInstance)
                .map(SlashMessage.class::cast).findFirst().orElseThrow();
        ClientLevel client = new ClientLevel();
        SlashProjectile seen = EREntities.SLASH.get().create(client);
        // The client copy takes the server entity's id, so the handler can find it in the client
        // level.
        seen.setId(message.id());
        client.addFreshEntity(seen);
        LocalPlayer local = new LocalPlayer(client);
        ((IPayloadHandler<SlashMessage>) NetworkRegistry.PAYLOADS.get(SlashMessage.TYPE).handler()).handle(message, () -> local);
        // Scale, palette and roll were never set on the client copy, so these values come from the
        // message.
        assertEquals(1.5F, seen.scale());
        assertEquals(SlashPalette.FROST, seen.palette());
        assertEquals(90F, seen.roll());
        assertTrue(w.loader.entityRenderers.renderers().containsKey(EREntities.SLASH.get()));
    }

    /** A medium upright (or flat, orient 0) holy slash of damage 5 from the player at (x, 65, 0), flying +Z. */
    static SlashProjectile throwSlash(SlashWorld w, double x, byte orient) {
        SlashProjectile slash = new SlashProjectile(w.level, w.player, (byte) 1, orient, SlashPalette.HOLY, SlashShape.CRESCENT, 5F);
        slash.setDeltaMovement(0, 0, 1.15);
        return w.add(slash, x, 65, 0);
    }

    @Test
    void itStopsAtAWallAndEndsAfterItsLifetimeOrWithoutAThrower() {
        SlashWorld w = new SlashWorld();
        w.level.setSolid(new BlockPos(0, 65, 3));
        LivingEntity beyond = w.add(new LivingEntity(w.level), 0, 64, 5);
        SlashProjectile walled = throwSlash(w, 0, (byte) 1);
        SlashProjectile open = throwSlash(w, 10, (byte) 1);
        // Made through the entity type with no thrower, so it must be removed on its first tick.
        SlashProjectile ownerless = w.add(EREntities.SLASH.get().create(w.level), -10, 65, 0);
        w.tick();
        assertTrue(ownerless.isRemoved());
        // After five ticks the walled slash has met the solid block at z 3 and is gone, and beyond
        // at z 5 was never cut.
        for (int i = 0; i < 4; i++) w.tick();
        assertTrue(walled.isRemoved());
        assertEquals(20F, beyond.getHealth());
        // Across all loops 20 ticks have now run; the open slash survives them and is removed on
        // the 21st.
        for (int i = 5; i < 20; i++) w.tick();
        assertFalse(open.isRemoved());
        w.tick();
        assertTrue(open.isRemoved());
    }

    @Test
    void flatHeavyArcCutsOnlyItsBandAheadOnceAndGravityPullsTheCutIn() {
        SlashWorld w = new SlashWorld();
        LivingEntity standing = w.add(new LivingEntity(w.level), 0, 64, 3);
        // jumping stands 1.3 blocks above standing, outside the flat arc's band, and behind is
        // half a block behind the slash's start.
        LivingEntity jumping = w.add(new LivingEntity(w.level), 1, 65.3, 3);
        LivingEntity behind = w.add(new LivingEntity(w.level), 0, 64, -0.5);
        SlashProjectile arc = throwSlash(w, 0, (byte) 0);
        arc.withJumpableHeavyArc();
        arc.withGravityPull();
        for (int i = 0; i < 6; i++) w.tick();
        // standing takes the slash's 5 damage once, from 20 to 15, over six ticks of flight.
        assertEquals(15F, standing.getHealth());
        assertEquals(20F, jumping.getHealth());
        assertEquals(20F, behind.getHealth());
        // Toward the thrower at (0, 64, 0), and up a little.
        assertEquals(0, new Vec3(0, 0.2, -0.6).distanceTo(standing.getDeltaMovement()), 1e-6);
    }
}
