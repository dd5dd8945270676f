/*
 * Each test puts a weapon in the player's hand and, mostly against a mob from world.mob, checks
 * the damage the static hit helper reports, or the player's health and the pool messages sent,
 * against numbers traced by hand. One HitWorld is built before all tests and shared, so its
 * player, level and clock carry over from test to test. Each test therefore sets its own held item
 * and moves the clock with tick to open or close a window.
 */
package com.er.weapon;

import static com.er.weapon.HitWorld.hit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.registry.ERItems;
import com.er.status.OccultPoolMessage;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.utils.AttackResult;

/** The rules a landed or incoming hit runs through, driven by the damage and tick events the loader wires. */
class WeaponPropertyEventsTest {
    static HitWorld world;

    @BeforeAll
    static void start() {
        world = new HitWorld();
    }

    @Test
    void sharpStreakAddsFromTheSecondHitUpToThreeStacksAndLapsesAfter60Ticks() {
        world.hold(HitWorld.skin(WeaponProperty.SHARP));
        LivingEntity mob = world.mob(0, 2);
        // After the first hit, each 5-damage hit deals 0.3 more than the one before: 5, 5.3, 5.6,
        // 5.9. The fifth stays at 5.9 because the streak stops at three stacks, 0.9 over base.
        for (float dealt : new float[] {5, 5.3F, 5.6F, 5.9F, 5.9F}) assertEquals(dealt, hit(mob, world.melee(), 5), 1e-4);
        world.tick(59);
        // 59 ticks after the last hit, the streak still holds its three stacks.
        assertEquals(5.9F, hit(mob, world.melee(), 5), 1e-4);
        world.tick(60);
        // After 60 ticks with no hit the streak is gone, and the hit is back to its base 5.
        assertEquals(5.0F, hit(mob, world.melee(), 5), 1e-4);
    }

    @Test
    void chargedCoatingAddsItsDamageUnlessThatKindIsAlreadyOnTheBlade() {
        world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        LivingEntity mob = world.mob(0, 2);
        WeaponCoatings.applyCharged(world.player.getMainHandItem(), "fire", world.player.getUUID(), world.level.getGameTime());
        // The charged fire coating adds 0.5 to a 5-damage hit.
        assertEquals(5.5F, hit(mob, world.melee(), 5), 1e-4);
        world.coat("fire");
        // With a plain fire coating on as well, neither adds to this figure.
        assertEquals(5.0F, hit(mob, world.melee(), 5), 1e-4);
    }

    @Test
    void aDodgedAttackOpensTheShirkingWindowForOneHitWithin60Ticks() {
        world.hold(HitWorld.skin(WeaponProperty.SHIRKING));
        LivingEntity mob = world.mob(0, 2);
        dodge(mob, AttackResult.ResultType.MISSED);
        // A missed attack opens the window, so the next 5-damage hit deals 6.5, 1.5 over base. The
        // hit after it gets nothing, because the window serves one hit.
        assertEquals(6.5F, hit(mob, world.melee(), 5), 1e-4);
        assertEquals(5.0F, hit(mob, world.melee(), 5), 1e-4);
        dodge(mob, AttackResult.ResultType.BLOCKED);
        // A blocked attack opens no window.
        assertEquals(5.0F, hit(mob, world.melee(), 5), 1e-4);
        dodge(mob, AttackResult.ResultType.MISSED);
        world.tick(59);
        assertEquals(6.5F, hit(mob, world.melee(), 5), 1e-4);
        dodge(mob, AttackResult.ResultType.MISSED);
        world.tick(60);
        // The window is still open 59 ticks after a dodge but shut after 60.
        assertEquals(5.0F, hit(mob, world.melee(), 5), 1e-4);
    }

    /** The mob's attack meets the player in a state with that result; Epic Fight cancels it. */
    private static void dodge(LivingEntity attacker, AttackResult.ResultType result) {
        // The forced state gives the chosen result for any damage source. It goes back to DEFAULT
        // at the end because the player is shared, and a later hit on it would otherwise be judged
        // by the forced result.
        world.patch.setEntityState(new EntityState(Map.of(EntityState.ATTACK_RESULT,
                (Function<DamageSource, AttackResult.ResultType>) source -> result)));
        LivingIncomingDamageEvent attack = new LivingIncomingDamageEvent(world.player, attacker.damageSources().mobAttack(attacker), 4);
        // The event is posted already canceled, the way Epic Fight leaves a dodged attack, so the
        // window has to open from a canceled event.
        attack.setCanceled(true);
        NeoForge.EVENT_BUS.post(attack);
        world.patch.setEntityState(EntityState.DEFAULT);
    }

    @Test
    void occultBladeRestoresDamageTakenWithinItsWindowAndTheRingShowsThePool() {
        world.hold(HitWorld.skin(WeaponProperty.OCCULT));
        world.player.setHealth(40);
        LivingEntity mob = world.mob(0, 2);
        hit(world.player, mob.damageSources().mobAttack(mob), 6);
        hit(world.player, mob.damageSources().mobAttack(mob), 10);
        assertEquals(new OccultPoolMessage(16, 10), last());
        hit(world.player, mob.damageSources().mobAttack(mob), 10);
        // The pool is capped at the player's max health, 20.
        assertEquals(new OccultPoolMessage(20, 10), last());
        world.tick(99);
        // 99 ticks after the last hit taken the window is still open, so this hit heals.
        hit(mob, world.melee(), 5);
        // 20 max health and one Occult copy heal 1.5 a hit.
        assertEquals(15.5F, world.player.getHealth(), 1e-4);
        // The heal comes out of the pool: 20 less 1.5 is 18.5.
        assertEquals(new OccultPoolMessage(18.5F, 10), last());
        assertEquals(24, world.show(last(), "occult_restore").size());
        world.tick(1);
        // This hit comes 100 ticks after the last hit taken, the window is shut, and health stays
        // at 15.5.
        hit(mob, world.melee(), 5);
        assertEquals(15.5F, world.player.getHealth(), 1e-4);
        world.mc.level.setGameTime(world.mc.level.getGameTime() + 101);
        // With the clock of world.mc's level 101 ticks on, the ring draws nothing.
        assertEquals(0, world.draw("occult_restore").size());
    }

    /**
     * This is the newest OccultPoolMessage sent. It throws when none was sent, since get(-1) is
     * out of range.
     */
    private static OccultPoolMessage last() {
        var sent = world.sent(OccultPoolMessage.class);
        return sent.get(sent.size() - 1);
    }

    @Test
    void aCoatedBladeGivesOffItsAuraEveryFourthTick() {
        world.hold(new ItemStack(ERItems.ONYX_BLADE.get()));
        world.level.particles.clear();
        world.tick(8);
        // Eight ticks hold two fourth ticks, so any aura from an uncoated blade would have shown
        // here.
        assertEquals(0, world.level.particles.size());
        assertTrue(WeaponCoatings.applyWeaponArt(world.player.getMainHandItem(), "fire", world.level.getGameTime(), 900));
        world.player.tickCount = 0;
        world.tick(12);
        // Twelve ticks hold three fourth ticks, hence 3 particles.
        assertEquals(3, world.level.particles.size());
        assertTrue(world.level.particles.get(0).startsWith("2 "));
    }
}
