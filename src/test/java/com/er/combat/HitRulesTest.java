/*
 * Tests three combat rules on one HitWorld shared by the whole class: how far the sweep of a
 * coated blade reaches in AshSwingReach, the escalation of a short stagger to a long one for
 * listed heavy attacks, and Powerstance damage for swings made with a weapon in each hand. The
 * swing helper builds an Epic Fight source from the world's melee source, tagged with an
 * animation. The sweep helper runs reach selection for the world's player from progress 0 to 0.5.
 * State such as held items and coatings carries from one test to the next, so each test sets the
 * items it relies on.
 */
package com.er.combat;

import static com.er.weapon.HitWorld.hit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.registry.ERItems;
import com.er.weapon.HitWorld;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/** Hit detection reach, stagger escalation and the Powerstance damage rule. */
class HitRulesTest {
    /**
     * Built once; held items and coatings persist between tests.
     */
    static HitWorld world;

    @BeforeAll
    static void start() {
        world = new HitWorld();
    }

    /**
     * Wraps the world's melee source in an Epic Fight source tagged with the animation, which the
     * stagger and damage rules read.
     */
    private static EpicFightDamageSource swing(AnimationAccessor<? extends StaticAnimation> animation) {
        return new EpicFightDamageSource(world.melee()).setAnimation(animation);
    }

    private static List<Entity> sweep(MultiOBBCollider blade, AttackAnimation animation, String joint) {
        // A null result means the reach rule left the blade alone; a list holds the entities the
        // widened blade hit.
        return AshSwingReach.select(blade, world.patch, animation, 0, 0.5F, world.patch.getArmature().searchJointByName(joint), 1);
    }

    @Test
    void aCoatedSweepReachesPastTheBladeByHalfAMetreOrAMetreForAHeavy() {
        world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        world.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // A 1 m blade on the right hand, facing +z; the near mob starts 0.2 m past its tip, the far one 0.7 m.
        MultiOBBCollider blade = new MultiOBBCollider(3, 0.2, 0.2, 0.5, 0, 0, -0.5);
        LivingEntity near = world.mob(-0.375, 1.5), far = world.mob(-0.375, 2.0);
        AttackAnimation plain = GreatswordAnimations.JUMP.get(), heavy = GreatswordAnimations.HEAVY_ATTACK.get();
        // Uncoated, the rule does not apply at all, and the bare collider reaches neither mob.
        assertNull(sweep(blade, plain, "Tool_R"));
        Joint right = world.patch.getArmature().searchJointByName("Tool_R");
        assertEquals(List.of(), blade.updateAndSelectCollideEntity(world.patch, plain, 0, 0.5F, right, 1));
        // A fire coating turns the rule on: a plain attack adds half a metre and reaches the near
        // mob 0.2 m past the tip but not the far one at 0.7 m, while a heavy adds a metre and
        // reaches both.
        world.coat("fire");
        assertEquals(List.of(near), sweep(blade, plain, "Tool_R"));
        assertEquals(List.of(near, far), sweep(blade, heavy, "Tool_R"));
        // Automatic attacks and the empty off hand keep the blade as it is.
        assertNull(sweep(blade, GreatswordAnimations.PS_AUTO1.get(), "Tool_R"));
        assertNull(sweep(blade, heavy, "Tool_L"));
    }

    @Test
    void aShortStaggerFromAListedHeavyBecomesLong() {
        LivingEntity mob = world.mob(5, 5);
        EpicFightDamageSource listed = swing(GreatswordAnimations.SECOND_HEAVY_ATTACK);
        EpicFightDamageSource unlisted = swing(GreatswordAnimations.HEAVY_ATTACK);
        // A listed jump escalates only with a graceful blade, which the long sword is not.
        EpicFightDamageSource jump = swing(GreatswordAnimations.JUMP);
        world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        // All three hits land with the long sword held; each source then carries the stun type the
        // rules settled on.
        for (EpicFightDamageSource source : List.of(listed, unlisted, jump)) hit(mob, source, 5);
        assertEquals(StunType.LONG, listed.getStunType());
        assertEquals(StunType.SHORT, unlisted.getStunType());
        assertEquals(StunType.SHORT, jump.getStunType());
    }

    @Test
    void powerstanceSwingsDealThreeQuartersOfBothHandsDamage() {
        LivingEntity mob = world.mob(5, 5);
        world.hold(new ItemStack(ERItems.LONG_SWORD.get()));
        // A long sword in each hand is what brings in Powerstance damage.
        world.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ERItems.LONG_SWORD.get()));
        // Each long sword counts 1 + 7.
        assertEquals(1.2F * 0.75F * 16, playing(GreatswordAnimations.PS_AIR_HEAVY, mob), 1e-4);
        assertEquals(0.75F * 16, playing(GreatswordAnimations.PS_AUTO1, mob), 1e-4);
        assertEquals(0.5F * 0.75F * 16, playing(SwordAnimations.PS_AUTO3, mob), 1e-4);
        // Only Epic Fight hits are replaced.
        assertEquals(5.0F, hit(mob, world.melee(), 5), 1e-4);
        assertEquals(5.0F, playing(GreatswordAnimations.HEAVY_ATTACK, mob), 1e-4);
    }

    /** The damage of a hit of the animation while the player plays it. */
    private static float playing(AnimationAccessor<? extends StaticAnimation> animation, LivingEntity mob) {
        // The animation is started before the hit, so the player is playing it when the damage
        // rule runs.
        world.patch.getAnimator().playAnimation(animation, 0);
        return hit(mob, swing(animation), 5);
    }
}
