/*
 * Tests that once the arts mod's id is in the mod list, heavy attacks with an elemental greatsword
 * throw exactly one arts cast entity instead of this mod's slash. The cast carries a door, school,
 * roll, damage, origin and direction taken from the swing, and its strike applies both damage and
 * poise. A separate test covers ArtsWeaponCutPlane.roll, which turns two vectors of the cut plane
 * and the throw direction into a roll angle.
 */
package com.er.compat;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.mana.ManaPools;
import com.bk.arts.vfx.flight.SkillFx;
import com.epicfightaddon.api.ExternalHitPoise;
import com.er.entity.SlashProjectile;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.weapon.SlashWorld;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With the weapon-arts mod loaded, enhancement slashes fly as its flights (stand-in: com.bk.arts.vfx.flight.SkillFx). */
class ArtsFlightTest {
    @BeforeAll
    static void artsLoaded() {
        // Added once before all tests, so every SlashWorld built afterwards finds the arts mod
        // present.
        ModList.get().add("bks_weapon_arts");
    }

    static SkillFx.Cast castBy(SlashWorld w) {
        // Fails unless a cast shows up within 20 ticks; the checks after it require that cast to
        // be the only one, with no slash of this mod's own thrown alongside.
        assertTrue(w.tickUntil(SkillFx.Cast.class, 20) > 0);
        assertTrue(w.slashes().isEmpty(), "the mod's own slash is not thrown as well");
        List<SkillFx.Cast> casts = w.level.getEntitiesOfClass(SkillFx.Cast.class, SlashWorld.ALL);
        assertEquals(1, casts.size());
        return casts.get(0);
    }

    @Test
    void holyFlatHeavyIsTheArtsFlatArcAndItsHitsDealTheSlashPoise() {
        SlashWorld w = new SlashWorld();
        w.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        LivingEntity target = w.add(new LivingEntity(w.level), 0, 64, 4);
        w.heavy(ERSkills.GREATSWORD_HEAVY, 0);
        SkillFx.Cast cast = castBy(w);
        assertEquals("flatHeavyArc", cast.door);
        assertEquals("holy", cast.school);
        assertEquals(90F, cast.roll);
        assertEquals(6F, cast.damage);
        // The origin sits at eye height, 64 + 1.62, lowered by 0.25 and then by 0.3, straight
        // above x = z = 0.
        assertEquals(0, new Vec3(0, 64 + 1.62 - 0.25 - 0.3, 0).distanceTo(cast.position()), 1e-4);
        assertEquals(new Vec3(0, 0, 1), cast.direction);
        // Casting spent mana, leaving 90.
        assertEquals(90F, ManaPools.mana(w.player));
        assertTrue(cast.strike(target));
        // A strike of 6 damage leaves the target at 14 health and records a poise hit of 100 and
        // 5.
        assertEquals(14F, target.getHealth(), 1e-4);
        assertArrayEquals(new double[] {100, 5}, ExternalHitPoise.taken(target));
    }

    @Test
    void beamsAreTheArtsMarbleAndRolledArcsTheirWeaponArcInTheSchoolOfThePalette() {
        SlashWorld thrust = new SlashWorld();
        thrust.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "gravity");
        thrust.heavy(ERSkills.CLAYMORE_THRUST, 12);
        SkillFx.Cast marble = castBy(thrust);
        assertEquals("weaponMarble", marble.door);
        assertEquals("gravity", marble.school);
        assertTrue(marble.big);

        SlashWorld air = new SlashWorld();
        air.hold(MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get(), "holy");
        // In the air the same heavy becomes the weapon arc, rolled 20 instead of the flat arc's
        // 90.
        air.player.setOnGround(false);
        air.heavy(ERSkills.GREATSWORD_HEAVY, 0);
        SkillFx.Cast arc = castBy(air);
        assertEquals("weaponArc", arc.door);
        assertEquals(20F, arc.roll);
    }

    @Test
    void cutPlaneRollIsFlatForASideSweepUprightForADownSweepAndNaNWhenItFacesTheThrow() {
        Vec3 ahead = new Vec3(0, 0, 1);
        assertEquals(90F, ArtsWeaponCutPlane.roll(ahead, new Vec3(1, 0, 0), ahead), 1e-4);
        assertEquals(0F, ArtsWeaponCutPlane.roll(new Vec3(0, 1, 0), ahead, ahead), 1e-4);
        // When the first two vectors span a plane that faces the throw, or one of them is zero,
        // there is no defined roll and the result is NaN.
        assertTrue(Float.isNaN(ArtsWeaponCutPlane.roll(new Vec3(1, 0, 0), new Vec3(0, 1, 0), ahead)));
        assertTrue(Float.isNaN(ArtsWeaponCutPlane.roll(Vec3.ZERO, ahead, ahead)));
    }
}
