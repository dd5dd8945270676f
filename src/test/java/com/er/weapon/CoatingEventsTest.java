package com.er.weapon;

import static com.er.weapon.WeaponCoatings.kinds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings.Kind;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Coatings written by the /er_coating command and kept by the tick of the held blades. */
class CoatingEventsTest {
    static HitWorld world;

    @BeforeAll
    static void start() {
        world = new HitWorld();
    }

    private static long now() { return world.level.getGameTime(); }

    @Test
    void appliedCoatingsExpireOnTickEachInTurnAndConsumeSpendsTheProjectileOne() throws Exception {
        ItemStack blade = world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        assertThrows(CommandSyntaxException.class, () -> world.run("er_coating apply frost", 0));
        assertEquals(1, world.run("er_coating apply frost", 2));
        world.tick(100);
        assertEquals(1, world.run("er_coating apply fiery", 2));
        assertEquals(1, world.run("er_coating apply glintstone", 2));
        assertEquals(0, world.run("er_coating apply nonsense", 2));
        assertEquals(Set.of(Kind.FIRE, Kind.FROST, Kind.MAGIC), kinds(blade, now()));
        // Declaration order, not the order they were applied in.
        assertEquals(Kind.FIRE, WeaponCoatings.kind(blade, now()));
        WeaponCoatings.consume(blade);
        assertEquals(Set.of(Kind.FIRE, Kind.FROST), kinds(blade, now()));
        world.tick(499);
        assertEquals(Set.of(Kind.FIRE, Kind.FROST), kinds(blade, Long.MIN_VALUE));
        world.tick(1);
        assertEquals(Set.of(Kind.FIRE), kinds(blade, Long.MIN_VALUE));
        world.tick(100);
        assertNull(WeaponCoatings.kind(blade));
    }

    @Test
    void chargedCoatingIsTheChargersForFifteenSecondsOrUntilDischarged() throws Exception {
        ItemStack blade = world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        UUID me = world.player.getUUID();
        world.run("er_coating charge bleed", 2);
        assertEquals(Kind.BLOOD, WeaponCoatings.chargedKind(blade, me, now()));
        assertNull(WeaponCoatings.chargedKind(blade, UUID.randomUUID(), now()));
        world.run("er_coating discharge", 2);
        assertNull(WeaponCoatings.chargedKind(blade, me, now()));
        world.run("er_coating charge bleed", 2);
        world.tick(299);
        assertEquals(Kind.BLOOD, WeaponCoatings.chargedKind(blade, me, Long.MIN_VALUE));
        world.tick(1);
        assertNull(WeaponCoatings.chargedKind(blade, me, Long.MIN_VALUE));
    }

    @Test
    void artCoatingsTakeOnlyTheirBladesAndDurations() throws Exception {
        ItemStack blade = world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        assertEquals(0, world.run("er_coating art fire", 2));
        assertEquals(0, world.run("er_coating timed main holy 900", 2));
        assertEquals(1, world.run("er_coating timed main holy 300", 2));
        assertEquals(Set.of(Kind.HOLY), kinds(blade, now()));
        world.tick(300);
        assertEquals(Set.of(), kinds(blade, Long.MIN_VALUE));
        ItemStack onyx = world.hold(new ItemStack(ERItems.ONYX_BLADE.get()));
        // A somber blade takes no coating of the pool, only its art.
        assertEquals(0, world.run("er_coating apply fire", 2));
        assertEquals(1, world.run("er_coating art lightning", 2));
        assertEquals(1, world.run("er_coating timed main holy 900", 2));
        assertEquals(Set.of(Kind.LIGHTNING, Kind.HOLY), kinds(onyx, now()));
        world.tick(900);
        assertEquals(Set.of(), kinds(onyx, Long.MIN_VALUE));
    }

    @Test
    void naturalCoatingComesEveryTwoMinutesUnlessAManualOneIsOn() throws Exception {
        ItemStack fiery = world.hold(HitWorld.skin(WeaponProperty.FIERY));
        world.tick(1);
        assertEquals(Set.of(Kind.FIRE), kinds(fiery, now()));
        world.tick(600);
        assertEquals(Set.of(), kinds(fiery, now()));
        world.tick(1799);
        assertEquals(Set.of(), kinds(fiery, now()));
        world.tick(1);
        assertEquals(Set.of(Kind.FIRE), kinds(fiery, now()));
        world.tick(2399);
        world.run("er_coating apply frost", 2);
        world.tick(1);
        assertEquals(Set.of(Kind.FROST), kinds(fiery, now()));
    }
}
