/*
 * Routes dark and gravity swing sounds to an optional external sound API found by reflection, and
 * reports whether that API handled the sound. The method and the two external enum types are
 * looked up once and kept in static fields. Any other family, or an unavailable or failing API,
 * returns false, leaving the caller to handle the sound itself.
 */
package com.er.client.wake;

import com.er.ERAnimations;
import com.er.vfx.Sfx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.multiplayer.ClientLevel;

final class ReviewedSwingSounds {
    private static boolean probed;
    private static Method method;
    private static Class<? extends Enum> familyType;
    private static Class<? extends Enum> momentType;

    private ReviewedSwingSounds() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    static boolean moment(ClientLevel level, double x, double y,
                          double z, Sfx.Family family, Sfx.Moment moment,
                          float volume) {
        // Only these two families are ever sent to the external API.
        if (family != Sfx.Family.DARK && family != Sfx.Family.GRAVITY) {
            return false;
        }
        // The probe runs once; if it fails, `method` stays null and later calls return false at
        // the null check below.
        if (!probed) {
            probed = true;
            try {
                // `asSubclass` throws `ClassCastException` when the loaded class is not an enum;
                // that is handled as an incompatible API.
                familyType = Class.forName("com.bk.arts.vfx.Sfx$Family")
                        .asSubclass(Enum.class);
                momentType = Class.forName("com.bk.arts.vfx.Sfx$Moment")
                        .asSubclass(Enum.class);
                method = Class.forName(
                                "com.bk.arts.vfx.ApprovedSchoolSounds$Client")
                        .getMethod(
                                "moment", ClientLevel.class, double.class,
                                double.class, double.class, familyType,
                                momentType, float.class);
            } catch (ClassNotFoundException | NoSuchMethodException absent) {
                return false;
            } catch (RuntimeException | LinkageError incompatible) {
                report(incompatible);
                return false;
            }
        }
        if (method == null) return false;
        try {
            // Constants are matched by name, so each local family and moment name must exist in
            // the external enums, or `Enum.valueOf` throws and the API is turned off; the sound
            // counts as played only on `Boolean.TRUE`.
            return Boolean.TRUE.equals(method.invoke(
                    null, level, x, y, z,
                    Enum.valueOf(familyType, family.name()),
                    Enum.valueOf(momentType, moment.name()), volume));
        } catch (ReflectiveOperationException | RuntimeException
                 | LinkageError failure) {
            // Clearing the method makes every later call return false without retrying.
            method = null;
            report(failure);
            return false;
        }
    }

    private static void report(Throwable failure) {
        // Unwrapping shows the exception thrown inside the external method rather than the
        // reflective wrapper.
        Throwable cause = failure instanceof InvocationTargetException call
                ? call.getCause() : failure;
        if (cause instanceof VirtualMachineError fatal) throw fatal;
        if (cause instanceof ThreadDeath threadDeath) throw threadDeath;

        ERAnimations.LOGGER.warn(
                "Approved elemental swing sound API unavailable: {}",
                String.valueOf(cause));
    }
}
