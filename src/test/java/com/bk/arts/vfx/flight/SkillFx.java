// Test stand-in for BK's Weapon Arts' SkillFx: only what er_animations reaches by reflection.
// While the arts mod is loaded each call puts a flight of the school into the level; otherwise
// nothing is cast and the caller throws its own.
package com.bk.arts.vfx.flight;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public final class SkillFx {
    private SkillFx() {}

    /** A cast flight, as asked for; what it strikes it hurts for its caster. */
    public static final class Cast extends Entity {
        public final LivingEntity caster;
        public final String door, school;
        public final Vec3 direction;
        public final float roll, damage;
        public final boolean big;

        Cast(ServerLevel level, LivingEntity caster, String door, String school, Vec3 origin, Vec3 direction, float roll, boolean big, float damage) {
            super(level);
            this.caster = caster;
            this.door = door;
            this.school = school;
            this.direction = direction;
            this.roll = roll;
            this.big = big;
            this.damage = damage;
            setPos(origin.x, origin.y, origin.z);
        }

        public boolean strike(LivingEntity target) { return target.hurt(damageSources().indirectMagic(this, caster), damage); }
    }

    private static boolean cast(ServerLevel level, LivingEntity caster, String door, String school, Vec3 origin, Vec3 direction, float roll, boolean big, float damage) {
        return ModList.get().isLoaded("bks_weapon_arts")
                && level.addFreshEntity(new Cast(level, caster, door, school, origin, direction, roll, big, damage));
    }

    public static boolean weaponArcFor(ServerLevel level, LivingEntity caster, String school, Vec3 origin, Vec3 direction, float roll, float damage) {
        return cast(level, caster, "weaponArc", school, origin, direction, roll, false, damage);
    }

    public static boolean flatHeavyArcFor(ServerLevel level, LivingEntity caster, String school, Vec3 origin, Vec3 direction, float roll, float damage) {
        return cast(level, caster, "flatHeavyArc", school, origin, direction, roll, false, damage);
    }

    public static boolean weaponMarbleFor(ServerLevel level, LivingEntity caster, String school, Vec3 origin, Vec3 direction, boolean big, float damage) {
        return cast(level, caster, "weaponMarble", school, origin, direction, Float.NaN, big, damage);
    }
}
