/*
 * Hands arc and sound effects to an optional weapon-arts API through reflection, so this mod
 * builds and runs without that API. Each public method looks up its own static API method once,
 * caches it in a static field guarded by a "looked" flag, checks for a caster, a palette and a
 * server level, and then invokes the method with the palette's school key from ArtsSpear.schoolOf.
 * A true result means the external API handled the effect, and false tells the caller to use its
 * own projectile or cue. Any reflective, runtime or linkage failure clears the cached method, so
 * later calls return false at once.
 */
package com.er.compat;

import com.er.ERAnimations;
import com.er.entity.SlashPalette;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/** Optional reflective door into BK's Weapon Arts' flight effects; when the
 *  API is missing or fails, every call returns false. */
public final class ArtsArc {
    private ArtsArc() {}

    /**
     * Shared by door(), throwCrescent and playAssignedLaunch, so at most one of their three
     * warnings is ever logged; compareAndSet lets only the first setter through, and nothing
     * resets it.
     */
    private static final AtomicBoolean WARNED = new AtomicBoolean();

    /**
     * Cached arcFor method; it is null before the lookup, when the mod is not loaded, and after
     * any failure.
     */
    private static Method door;

    /**
     * Set before the lookup starts, so a failed lookup is never retried and a null door afterwards
     * means unavailable.
     */
    private static boolean looked;

    /**
     * Accepts only a static method that returns primitive boolean, so invoke(null, ...) needs no
     * receiver and returns a boxed Boolean. Any other method is rethrown as NoSuchMethodException,
     * which the callers' catch treats like a missing API.
     */
    private static Method callable(Method method) throws NoSuchMethodException {
        if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == boolean.class) return method;
        throw new NoSuchMethodException("Expected static boolean API: " + method.toGenericString());
    }

    /**
     * Resolves arcFor at most once per run and returns the cached method or null.
     */
    private static Method door() {
        if (!looked) {
            looked = true;
            // Probes only when the weapon-arts mod id is loaded; otherwise door stays null and no
            // class is touched.
            if (ModList.get().isLoaded("bks_weapon_arts")) {
                try {
                    // Passing initialize=false loads the class without running its static
                    // initialiser. The exact seven-parameter signature is required, so a changed
                    // signature throws NoSuchMethodException.
                    door = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false, ArtsArc.class.getClassLoader())
                            .getMethod("arcFor", ServerLevel.class, LivingEntity.class, String.class,
                                    Vec3.class, Vec3.class, float.class, float.class));
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    door = null;
                    if (WARNED.compareAndSet(false, true))
                        ERAnimations.LOGGER.warn("[arc] the weapon arts are installed but their arc door is not there - this mod's crescent flies", e);
                }
            }
        }
        return door;
    }

    private static Method flatHeavyDoor;
    private static boolean flatHeavyLooked;

    /** Horizontal heavy arc; false when the API is missing or fails. */
    public static boolean throwFlatHeavyCrescent(LivingEntity caster,
                                                 SlashPalette palette, Vec3 position, Vec3 direction,
                                                 float roll, float damage) {
        // Same one-shot lookup, for flatHeavyArcFor, but with no mod-list check; a missing class
        // quietly leaves flatHeavyDoor null.
        if (!flatHeavyLooked) {
            flatHeavyLooked = true;
            try {
                flatHeavyDoor = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                        ArtsArc.class.getClassLoader()).getMethod("flatHeavyArcFor", ServerLevel.class,
                        LivingEntity.class, String.class, Vec3.class, Vec3.class, float.class, float.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) { flatHeavyDoor = null; }
        }
        // The pattern binds the server level only when a caster exists and its level is a
        // ServerLevel, so a client-side caster returns false.
        if (flatHeavyDoor == null
                || !(caster != null && palette != null && caster.level() instanceof ServerLevel level)) return false;
        try {
            // Boolean.TRUE.equals turns a null or false result into false.
            return Boolean.TRUE.equals(flatHeavyDoor.invoke(null, level, caster,
                    ArtsSpear.schoolOf(palette), position, direction, roll, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            // Clearing the cache while flatHeavyLooked stays true makes every later call return
            // false without another lookup.
            flatHeavyDoor = null;
            ERAnimations.LOGGER.warn("Horizontal heavy arc API failed; using the jumpable compatibility projectile", error);
            return false;
        }
    }

    public static boolean throwCrescent(LivingEntity caster, SlashPalette palette,
                                        Vec3 origin, Vec3 direction, float roll, float damage) {
        // door() performs the lazy lookup, so the first call may pay the reflection cost.
        final Method m = door();
        if (m == null) return false;
        if (!(caster != null && palette != null && caster.level() instanceof ServerLevel level)) return false;
        try {
            return Boolean.TRUE.equals(m.invoke(null, level, caster, ArtsSpear.schoolOf(palette), origin, direction, roll, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Because looked stays true, door() keeps returning null from now on and the arc stays
            // disabled for the rest of the run.
            door = null;
            if (WARNED.compareAndSet(false, true))
                ERAnimations.LOGGER.warn("[arc] the arts' arc door refused - this mod's crescent flies", e);
            return false;
        }
    }

    private static Method weaponDoor;
    private static boolean weaponLooked;

    public static boolean throwWeaponCrescent(LivingEntity caster,
                                              SlashPalette palette, Vec3 origin, Vec3 direction,
                                              float roll, float damage) {
        // One-shot lookup for weaponArcFor, again with no mod-list check and no warning if it is
        // missing.
        if (!weaponLooked) {
            weaponLooked = true;
            try {
                weaponDoor = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                        ArtsArc.class.getClassLoader()).getMethod("weaponArcFor",
                        ServerLevel.class, LivingEntity.class, String.class,
                        Vec3.class, Vec3.class, float.class, float.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                weaponDoor = null;
            }
        }
        if (weaponDoor == null) return false;
        if (!(caster != null && palette != null && caster.level() instanceof ServerLevel level)) return false;
        try {
            return Boolean.TRUE.equals(weaponDoor.invoke(null, level, caster, ArtsSpear.schoolOf(palette),
                    origin, direction, roll, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // The warning does not use WARNED, but after the cache is cleared this method never
            // invokes again, so it logs at most once.
            weaponDoor = null;
            ERAnimations.LOGGER.warn("Weapon-specific flight API failed; using the compatibility projectile path.", e);
            return false;
        }
    }

    private static Method assignedLaunch;
    private static Method schoolResolver;
    /**
     * The SMALL constant of the size enum, read once and passed as the size of every launch sound.
     */
    private static Object smallSize;
    private static boolean soundLooked;

    /** Plays the school's assigned launch sound. Reflection avoids a compile-time
     *  dependency; a missing API plays nothing and returns false. */
    public static boolean playAssignedLaunch(LivingEntity caster,
                                             SlashPalette palette, Vec3 position) {
        // One lookup fills schoolResolver, assignedLaunch and smallSize; soundLooked then stays
        // true whatever the outcome.
        if (!soundLooked) {
            soundLooked = true;
            try {
                ClassLoader loader = ArtsArc.class.getClassLoader();
                // School and SizeClass are needed as parameter types for the play lookup and as
                // the expected return type of schoolByKey.
                Class<?> school = Class.forName("com.bk.arts.vfx.flight.School", false, loader);
                Class<?> size = Class.forName("com.bk.arts.vfx.effect.EffectStageConfig$SizeClass",
                        false, loader);
                schoolResolver = Class.forName("com.bk.arts.vfx.flight.SkillFx", false, loader)
                        .getMethod("schoolByKey", String.class);
                assignedLaunch = Class.forName("com.bk.arts.vfx.ReviewedSkillSounds", false, loader)
                        .getMethod("play", ServerLevel.class, Vec3.class, school, String.class, size);
                smallSize = size.getField("SMALL").get(null);
                // Wrong modifiers or return types are thrown into the catch below, so they count
                // as a missing API.
                if (!Modifier.isStatic(schoolResolver.getModifiers())
                        || schoolResolver.getReturnType() != school
                        || !Modifier.isStatic(assignedLaunch.getModifiers())
                        || assignedLaunch.getReturnType() != void.class) {
                    throw new NoSuchMethodException("assigned launch API");
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
                // Only assignedLaunch is cleared because it alone gates the call, which leaves the
                // other cached fields unused.
                assignedLaunch = null;
            }
        }
        if (assignedLaunch == null
                || !(caster != null && palette != null && position != null
                && caster.level() instanceof ServerLevel level)) return false;
        try {
            // Turns the school key into the API's School value. A null result plays nothing and
            // returns false without disabling the API.
            Object school = schoolResolver.invoke(null, ArtsSpear.schoolOf(palette));
            if (school == null) return false;
            // The cue is always "launch" at SMALL size. play returns void, so success means it
            // returned without throwing.
            assignedLaunch.invoke(null, level, position, school, "launch", smallSize);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
            assignedLaunch = null;
            if (WARNED.compareAndSet(false, true)) ERAnimations.LOGGER.warn(
                    "Assigned arc release unavailable; no substitute cue added", unavailable);
            return false;
        }
    }
}
