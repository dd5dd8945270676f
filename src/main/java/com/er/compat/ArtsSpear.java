package com.er.compat;

import com.er.ERAnimations;
import com.er.entity.SlashPalette;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Optional reflective door into BK's Weapon Arts' spear flight, and the school each palette maps to. */
public final class ArtsSpear {
    private ArtsSpear() {}

    private static Method door;
    /** Set before the lookup, so a failed lookup or a cleared door is never probed again. */
    private static boolean looked;

    /** The arts' school key a palette is thrown as; the gravity palette is MAGIC. */
    public static String schoolOf(SlashPalette palette) {
        return switch (palette) {
            case HOLY -> "holy";
            case GLINT -> "glintstone";
            case MAGIC -> "gravity";
            case FROST -> "frost";
        };
    }

    /** Throws the arts' weapon marble (spear beam); false when the API is missing or fails. */
    public static boolean throwWeaponMarble(LivingEntity caster, SlashPalette palette, Vec3 origin,
                                            Vec3 direction, boolean big, float damage) {
        if (!looked) {
            looked = true;
            try {
                Method found = Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                        ArtsSpear.class.getClassLoader()).getMethod("weaponMarbleFor", ServerLevel.class,
                        LivingEntity.class, String.class, Vec3.class, Vec3.class, boolean.class, float.class);
                if (Modifier.isStatic(found.getModifiers()) && found.getReturnType() == boolean.class) door = found;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                door = null;
            }
        }
        if (door == null || !(caster != null && palette != null && caster.level() instanceof ServerLevel level))
            return false;
        try {
            return Boolean.TRUE.equals(door.invoke(null, level, caster, schoolOf(palette), origin, direction,
                    big, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            // Cleared for the session, so this warns at most once.
            door = null;
            ERAnimations.LOGGER.warn("Weapon marble API failed; using the compatibility projectile", error);
            return false;
        }
    }
}
