/*
 * Tests when and how SlashProjectile enhancement slashes fire. A heavy attack started on a
 * SlashWorld's player fires at a release tick, paying mana and the holy coating of the hand that
 * fires. tickUntil ticks until a slash appears and returns the tick count, or -1 at the limit;
 * slashes lists those fired so far. Cases cover one release per start, too little mana, an
 * offhand-only coating, a legendary firing free, a paired swing, per-attack release times and
 * restarts, charge scaling, and direction and placement from the aim.
 */
package com.er.weapon;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.mana.ManaPools;
import com.epicfightaddon.api.ExternalHitPoise;
import com.er.entity.SlashProjectile;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Enhancement slashes fired at the release time of a tracked attack, as the game ticks a server player. */
class SlashFiringTest {
    @Test
    void holyHeavyFiresOneSlashAtItsReleasePayingManaAndItsCoating() {
        SlashWorld w = new SlashWorld();
        // Simply Swords is installed, so the heavy-release sound exists.
        ResourceLocation sound = ResourceLocation.parse("simplyswords:slash_01");
        // Registered only when absent, since the sound registry is shared across tests.
        if (!BuiltInRegistries.SOUND_EVENT.containsKey(sound))
            Registry.register(BuiltInRegistries.SOUND_EVENT, sound, SoundEvent.createVariableRangeEvent(sound));
        ItemStack sword = w.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        LivingEntity target = w.add(new LivingEntity(w.level), 0, 64, 4);
        // The second argument is charge ticks, and 0 is an uncharged heavy.
        w.heavy(ERSkills.GREATSWORD_HEAVY, 0);
        // The greatsword type's heavy releases at its first contact, 0.49 s.
        assertEquals(11, w.tickUntil(SlashProjectile.class, 20));
        // Mana goes from 100 to 90, so one slash costs 10.
        assertEquals(90F, ManaPools.mana(w.player));
        assertEquals(Set.of(), WeaponCoatings.kinds(sword, w.level.getGameTime()));
        assertTrue(w.level.sounds.stream().anyMatch(s -> s.startsWith("simplyswords:slash_01")), w.level.sounds.toString());
        // Six more ticks let the slash reach the target 4 ahead, and no second slash appears.
        for (int i = 0; i < 6; i++) w.tick();
        assertEquals(1, w.slashes().size(), "one release fires once");
        // Attack 10 x 0.6 (a holy coating's 40 % x 1.5 on a slow weapon).
        assertEquals(14F, target.getHealth(), 1e-4);
    }

    @Test
    void nothingFiresWithoutManaNorFromAnOffhandAloneAndTheCoatingStays() {
        SlashWorld poor = new SlashWorld();
        ItemStack sword = poor.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        // 5 is below the 10 a slash costs, so nothing fires and neither mana nor coating is spent.
        ManaPools.set(poor.player, 5F);
        poor.heavy(ERSkills.GREATSWORD_HEAVY, 0);
        assertEquals(-1, poor.tickUntil(SlashProjectile.class, 20));
        assertEquals(5F, ManaPools.mana(poor.player));
        assertEquals(Set.of(WeaponCoatings.Kind.HOLY), WeaponCoatings.kinds(sword, poor.level.getGameTime()));

        SlashWorld offhand = new SlashWorld();
        // Main hand uncoated, offhand coated: the offhand coating alone does not fire.
        offhand.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), null);
        ItemStack left = offhand.hold(OFF_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        offhand.heavy(ERSkills.GREATSWORD_HEAVY, 0);
        assertEquals(-1, offhand.tickUntil(SlashProjectile.class, 20));
        assertEquals(Set.of(WeaponCoatings.Kind.HOLY), WeaponCoatings.kinds(left, offhand.level.getGameTime()));

        // A legendary's own power is free: it fires from an empty pool.
        SlashWorld legend = new SlashWorld();
        // An uncoated dark moon greatsword with an empty pool still fires at tick 11.
        legend.hold(MAIN_HAND, ERItems.DARK_MOON_GREATSWORD.get(), null);
        ManaPools.set(legend.player, 0F);
        legend.heavy(ERSkills.GREATSWORD_HEAVY, 0);
        assertEquals(11, legend.tickUntil(SlashProjectile.class, 20));
    }

    @Test
    void crossedPairFiresOneSlashPerHandInLanesBesideTheAim() {
        SlashWorld w = new SlashWorld();
        ItemStack right = w.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        ItemStack left = w.hold(OFF_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        // Both hands are coated and the air heavy is played directly, so each hand fires one
        // slash.
        w.patch.playAnimationSynchronized(GreatswordAnimations.PS_AIR_HEAVY, 0F);
        w.tickUntil(SlashProjectile.class, 20);
        List<SlashProjectile> pair = w.slashes();
        assertEquals(2, pair.size());
        // The two slashes sit 2.2 apart on X and level on Z, side by side across the aim.
        assertEquals(2.2, Math.abs(pair.get(0).getX() - pair.get(1).getX()), 1e-6);
        assertEquals(pair.get(0).getZ(), pair.get(1).getZ(), 1e-6);
        // Two slashes cost 20 of the 100.
        assertEquals(80F, ManaPools.mana(w.player));
        assertTrue(WeaponCoatings.kinds(right, 0).isEmpty() && WeaponCoatings.kinds(left, 0).isEmpty());
    }

    @Test
    void releaseTimeIsPerAttackAndEachNewStartFiresAgain() {
        SlashWorld w = new SlashWorld();
        w.hold(MAIN_HAND, ERItems.DARK_MOON_GREATSWORD.get(), null);
        // The claymore thrust's beam releases at 0.30 s, two ticks after a heavy's 0.20 s, and
        // starts 3.4 ahead, where a crescent would be centred on the body.
        w.heavy(ERSkills.CLAYMORE_THRUST, 0);
        assertEquals(11, w.tickUntil(SlashProjectile.class, 20));
        // The player stands at the origin facing +Z, so Z 3.4 is the distance ahead.
        assertEquals(3.4, w.slashes().get(0).getZ(), 1e-6);
        // Restarted, the same thrust is a new release, and again fires once.
        w.heavy(ERSkills.CLAYMORE_THRUST, 0);
        // 15 ticks cover the restarted thrust's release, and exactly one more slash makes two.
        for (int i = 0; i < 15; i++) w.tick();
        assertEquals(2, w.slashes().size());
    }

    @Test
    void chargeMakesTheSlashBigAndSlowAndAFullChargeDoublesDamageAndPoise() {
        // {charge ticks, scale, speed, damage, poise, stance}
        float[][] cases = {{9, 1F, 1.15F, 6, 100, 5}, {10, 1.5F, 0.95F, 6, 100, 5}, {16, 1.5F, 0.95F, 12, 200, 10}};
        // A fresh world for each case, so mana, coating and target start the same.
        for (float[] c : cases) {
            SlashWorld w = new SlashWorld();
            w.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
            LivingEntity target = w.add(new LivingEntity(w.level), 0, 64, 4);
            w.heavy(ERSkills.GREATSWORD_HEAVY, (int) c[0]);
            w.tickUntil(SlashProjectile.class, 20);
            SlashProjectile slash = w.slashes().get(0);
            // Charge 9 keeps scale 1 and speed 1.15, and from 10 it is 1.5 and 0.95. At 16,
            // damage, poise and stance double from 6, 100 and 5 to 12, 200 and 10.
            assertEquals(c[1], slash.scale(), "scale at charge " + c[0]);
            assertEquals(c[2], slash.getDeltaMovement().length(), 1e-6);
            for (int i = 0; i < 6; i++) w.tick();
            // The target starts at 20 health, so what is left is 20 minus the case's damage.
            assertEquals(20 - c[3], target.getHealth(), 1e-4);
            assertArrayEquals(new double[] {c[4], c[5]}, ExternalHitPoise.taken(target));
        }
    }

    @Test
    void slashLeavesAlongTheAimTheBodyIsLockedToFromTheBodyLine() {
        SlashWorld w = new SlashWorld();
        w.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        // Aiming toward -X and up, while the body still faces +Z.
        w.player.setYRot(90F);
        w.player.setXRot(-40F);
        w.heavy(ERSkills.GREATSWORD_HEAVY, 0);
        w.tickUntil(SlashProjectile.class, 20);
        SlashProjectile slash = w.slashes().get(0);
        // By the time the slash is out, the body yaw has been turned to the aim's 90.
        assertEquals(90F, w.player.yBodyRot);
        // The motion is flat along -X, so the -40 pitch does not reach the direction.
        assertEquals(0, new Vec3(-1, 0, 0).distanceTo(slash.getDeltaMovement().normalize()), 1e-6);
        assertEquals(90F, slash.getYRot(), 1e-4);
        // A flat crescent is centred on the body, not 1.4 ahead, and lowered 0.3 below 0.25 under the eye.
        assertEquals(new Vec3(0, 64 + 1.62 - 0.25 - 0.3, 0).distanceTo(slash.position()), 0, 1e-4);
        assertEquals(90F, slash.roll());
    }
}
