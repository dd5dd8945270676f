/*
 * Tests status buildup on mobs hit with the held blade. Coatings, a blade's built-in property and
 * the blade kind each add to a meter. The meter procs at 10 with its status's effect, and every
 * hit sends the player a BuildupBarMessage that the client's gui layer draws. One HitWorld is
 * shared by all tests, so each test spawns its own mob and coats a fresh blade; HitWorld.hit
 * returns the health lost. The helpers read the latest bar sent and compare it with the expected
 * status, buildup and a maximum of 10.
 */
package com.er.status;

import static com.er.weapon.HitWorld.hit;
import static com.er.status.StatusType.BLEEDING;
import static com.er.status.StatusType.FIRE;
import static com.er.status.StatusType.FROSTBITE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.registry.ERItems;
import com.er.weapon.HitWorld;
import com.er.weapon.WeaponProperty;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Buildup from coated hits, its proc and effect, and the bar the players see. */
class StatusBuildupTest {
    static HitWorld world;

    @BeforeAll
    static void start() {
        world = new HitWorld();
    }

    /**
     * Holds a fresh long sword, coats it and spawns a mob at x 0, z 2 with 1000 health, so test
     * hits do not kill it.
     */
    private static LivingEntity coatedTarget(String kind) {
        world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        world.coat(kind);
        return world.mob(0, 2);
    }

    private static void assertBar(StatusType type, int buildup, boolean procced) {
        // The maximum passed is 10 for every status checked here.
        assertEquals(new BuildupBarMessage(type.ordinal(), buildup, 10, procced), bar());
    }

    private static BuildupBarMessage bar() {
        // Takes the last element, so it throws if no bar has been sent yet.
        List<BuildupBarMessage> sent = world.sent(BuildupBarMessage.class);
        return sent.get(sent.size() - 1);
    }

    @Test
    void coatedHitsBuildFireThatProcsOnTheFifthAndTheBarReachesTheClient() {
        LivingEntity mob = coatedTarget("fire");
        // Each coated long-sword hit adds 2 and no extra damage, so after hit i the meter reads 2,
        // 4, 6 and then 8.
        for (int i = 1; i <= 4; i++) {
            assertEquals(5.0F, hit(mob, world.melee(), 5), 1e-4);
            assertBar(FIRE, 2 * i, false);
        }
        // show runs the client handler for the latest bar and returns the drawn fills in order.
        assertEquals(List.of("fill 397,428,457,431", "fill 397,428,445,431"), world.show(bar(), "buildup_bar"));
        // The burst is the player's attack damage (2 here), on top of the hit.
        assertEquals(7.0F, hit(mob, world.melee(), 5), 1e-4);
        assertBar(FIRE, 10, true);
        // The fire proc leaves the mob with 100 fire ticks.
        assertEquals(100, mob.getRemainingFireTicks());
        // After the proc the second fill matches the first, where at buildup 8 it stopped short of
        // it.
        assertEquals("fill 397,428,457,431", world.show(bar(), "buildup_bar").get(1));
        // The meter starts again from 0.
        hit(mob, world.melee(), 5);
        assertBar(FIRE, 2, false);
    }

    @Test
    void aMeterWearsOffOnlyFrom60TicksAfterItsLastHit() {
        LivingEntity mob = coatedTarget("frost");
        for (int i = 0; i < 4; i++) hit(mob, world.melee(), 5);
        // Four hits put frost at 8; 59 ticks later nothing has worn off, so the fifth hit procs,
        // which the bar's glint flag shows.
        world.tick(59);
        hit(mob, world.melee(), 5);
        assertTrue(bar().glint());
        for (int i = 0; i < 4; i++) hit(mob, world.melee(), 5);
        // After the proc four more hits reach 8 again. After 60 ticks the next hit shows 9, so one
        // point wore off before the hit's 2 were added.
        world.tick(60);
        hit(mob, world.melee(), 5);
        assertBar(FROSTBITE, 9, false);
    }

    @Test
    void eachStatusProcsWithItsOwnEffect() {
        LivingEntity frozen = coatedTarget("frost");
        for (int i = 0; i < 5; i++) hit(frozen, world.melee(), 5);
        assertTrue(frozen.hasEffect(ERMobEffects.FROSTBITE));
        // Frost procs on the fifth hit; after that a 5 hit takes 6.
        assertEquals(6.0F, hit(frozen, world.melee(), 5), 1e-4);
        LivingEntity sleeper = coatedTarget("sleep");
        float lost = 0;
        // Five hits of 5 lose exactly 25, so the sleep proc adds no damage.
        for (int i = 0; i < 5; i++) lost += hit(sleeper, world.melee(), 5);
        assertEquals(25.0F, lost, 1e-4);
        assertTrue(sleeper.hasEffect(ERMobEffects.SLEEP));
        // The next hit wakes the sleeper and removes the effect.
        hit(sleeper, world.melee(), 5);
        assertFalse(sleeper.hasEffect(ERMobEffects.SLEEP));
        LivingEntity poisoned = coatedTarget("poison");
        for (int i = 0; i < 5; i++) hit(poisoned, world.melee(), 5);
        assertTrue(poisoned.hasEffect(MobEffects.POISON));
        LivingEntity doomed = coatedTarget("death");
        for (int i = 0; i < 4; i++) hit(doomed, world.melee(), 5);
        // Death blight deals the victim's whole max health.
        assertEquals(25.0F, hit(doomed, world.melee(), 5), 1e-4);
    }

    @Test
    void theBladesElementCoatingAndTraitEachBuildTheirStatus() {
        // With a FIERY skin plus a fire coating, each hit adds 4: the first shows 4, and the third
        // would pass 10, so it is shown as 10 with the proc.
        world.hold(HitWorld.skin(WeaponProperty.FIERY));
        world.coat("fire");
        LivingEntity mob = world.mob(0, 2);
        hit(mob, world.melee(), 5);
        assertBar(FIRE, 4, false);
        hit(mob, world.melee(), 5);
        hit(mob, world.melee(), 5);
        assertBar(FIRE, 10, true);
        // A slow blade's coating builds half again as much.
        world.hold(new ItemStack(ERItems.CLAYMORE.get()));
        world.coat("fire");
        LivingEntity slow = world.mob(0, 2);
        // A fresh mob, so the claymore's coated hit shows its own 3, which is 2 times 1.5.
        hit(slow, world.melee(), 5);
        assertBar(FIRE, 3, false);
        // A weapon-art hit builds twice as much.
        hit(slow, new DamageSource(new Holder.Reference<>(ResourceKey.create(DamageTypes.REGISTRY,
                ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", "art")), new DamageType("art", 0)), world.player, world.player), 5);
        // 9 is the earlier 3 plus twice 3 from the hit whose damage type is the weapon-arts art
        // type.
        assertBar(FIRE, 9, false);
        // A cutting blade builds bleeding, a perfumer bottle its perfume.
        world.hold(new ItemStack(ERItems.UCHIGATANA.get()));
        // The newly held stacks carry no coating, so this buildup comes from the blade itself.
        hit(world.mob(0, 2), world.melee(), 5);
        assertBar(BLEEDING, 2, false);
        world.hold(new ItemStack(ERItems.PERFUMER_BOTTLE_DARK.get()));
        hit(world.mob(0, 2), world.melee(), 5);
        assertBar(StatusType.DARK, 2, false);
    }
}
