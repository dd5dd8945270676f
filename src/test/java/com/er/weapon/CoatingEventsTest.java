/*
 * Tests WeaponCoatings as the weapon-arts mod drives it: manual coatings that expire on tick,
 * consume's spend, charged coatings that belong to one player, art coatings limited by blade and
 * duration, and the natural coating of a blade with a built-in property. One HitWorld serves all
 * tests, and HitWorld.tick advances game time and posts the tick events that expiry runs on.
 * Passing Long.MIN_VALUE as the time puts every stored coating ahead of it, so those checks see
 * only what the tick left on the stack.
 */
package com.er.weapon;

import static com.er.weapon.WeaponCoatings.kinds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings.Kind;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Coatings written as the weapon-arts mod calls the writers, and kept by the tick of the held blades. */
class CoatingEventsTest {
    static HitWorld world;

    @BeforeAll
    static void start() {
        world = new HitWorld();
    }

    /**
     * Reads the server game time, which HitWorld.tick advances.
     */
    private static long now() { return world.level.getGameTime(); }

    @Test
    void appliedCoatingsExpireOnTickEachInTurnAndConsumeSpendsTheProjectileOne() {
        ItemStack blade = world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        assertTrue(world.coat("frost"));
        // Frost goes on 100 ticks before the other two, so it expires 100 ticks sooner.
        world.tick(100);
        assertTrue(world.coat("fiery"));
        assertTrue(world.coat("glintstone"));
        // An unknown kind is refused and leaves the stack unchanged.
        assertFalse(world.coat("nonsense"));
        assertEquals(Set.of(Kind.FIRE, Kind.FROST, Kind.MAGIC), kinds(blade, now()));
        // Declaration order, not the order they were applied in.
        assertEquals(Kind.FIRE, WeaponCoatings.kind(blade, now()));
        // consume takes MAGIC and leaves fire and frost.
        WeaponCoatings.consume(blade);
        assertEquals(Set.of(Kind.FIRE, Kind.FROST), kinds(blade, now()));
        // This puts the clock 599 ticks after frost was applied. The next tick, at 600, removes
        // it, and fire, applied 100 ticks later, goes after 100 more.
        world.tick(499);
        assertEquals(Set.of(Kind.FIRE, Kind.FROST), kinds(blade, Long.MIN_VALUE));
        world.tick(1);
        assertEquals(Set.of(Kind.FIRE), kinds(blade, Long.MIN_VALUE));
        world.tick(100);
        // With no time argument, kind is null once every coating has expired.
        assertNull(WeaponCoatings.kind(blade));
    }

    @Test
    void chargedCoatingIsTheChargersForFifteenSecondsOrUntilDischarged() {
        ItemStack blade = world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        UUID me = world.player.getUUID();
        WeaponCoatings.applyCharged(blade, "bleed", me, now());
        assertEquals(Kind.BLOOD, WeaponCoatings.chargedKind(blade, me, now()));
        // Another player's id finds nothing; the charge answers only to the charger.
        assertNull(WeaponCoatings.chargedKind(blade, UUID.randomUUID(), now()));
        WeaponCoatings.clearCharged(blade, me);
        assertNull(WeaponCoatings.chargedKind(blade, me, now()));
        WeaponCoatings.applyCharged(blade, "bleed", me, now());
        // 300 ticks is fifteen seconds: at 299 the charge holds, and the tick at 300 clears it.
        world.tick(299);
        assertEquals(Kind.BLOOD, WeaponCoatings.chargedKind(blade, me, Long.MIN_VALUE));
        world.tick(1);
        assertNull(WeaponCoatings.chargedKind(blade, me, Long.MIN_VALUE));
    }

    @Test
    void artCoatingsTakeOnlyTheirBladesAndDurations() {
        ItemStack blade = world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        // A long sword refuses the plain art, and the timed art is refused at 900 ticks but taken
        // at 300, which the tick clears after 300.
        assertFalse(WeaponCoatings.applyWeaponArt(blade, "fire", now(), 900));
        assertFalse(WeaponCoatings.applyTimedWeaponArt(world.player, InteractionHand.MAIN_HAND, "holy", now(), 900));
        assertTrue(WeaponCoatings.applyTimedWeaponArt(world.player, InteractionHand.MAIN_HAND, "holy", now(), 300));
        assertEquals(Set.of(Kind.HOLY), kinds(blade, now()));
        world.tick(300);
        assertEquals(Set.of(), kinds(blade, Long.MIN_VALUE));
        ItemStack onyx = world.hold(new ItemStack(ERItems.ONYX_BLADE.get()));
        // A somber blade takes no coating of the pool, only its art.
        assertFalse(world.coat("fire"));
        // The onyx blade takes its lightning art and the timed holy art, both at 900 ticks, and
        // both are gone after 900.
        assertTrue(WeaponCoatings.applyWeaponArt(onyx, "lightning", now(), 900));
        assertTrue(WeaponCoatings.applyTimedWeaponArt(world.player, InteractionHand.MAIN_HAND, "holy", now(), 900));
        assertEquals(Set.of(Kind.LIGHTNING, Kind.HOLY), kinds(onyx, now()));
        world.tick(900);
        assertEquals(Set.of(), kinds(onyx, Long.MIN_VALUE));
    }

    @Test
    void naturalCoatingComesEveryTwoMinutesUnlessAManualOneIsOn() {
        ItemStack fiery = world.hold(HitWorld.skin(WeaponProperty.FIERY));
        // One tick after the FIERY skin is held it has fire, which lasts 600 ticks. The next fire
        // comes 2400 ticks after the first, two minutes.
        world.tick(1);
        assertEquals(Set.of(Kind.FIRE), kinds(fiery, now()));
        world.tick(600);
        assertEquals(Set.of(), kinds(fiery, now()));
        world.tick(1799);
        assertEquals(Set.of(), kinds(fiery, now()));
        world.tick(1);
        assertEquals(Set.of(Kind.FIRE), kinds(fiery, now()));
        // The next natural coating is one tick away. The manual frost put on just before keeps it
        // off, so only frost is on.
        world.tick(2399);
        world.coat("frost");
        world.tick(1);
        assertEquals(Set.of(Kind.FROST), kinds(fiery, now()));
    }
}
