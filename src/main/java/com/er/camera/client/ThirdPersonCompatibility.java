/*
 * Detects other third-person camera mods and hands the camera between them and this one. Presence
 * is probed once through class resources, giving a fixed list of ids, and defaults switches this
 * camera off the first time new ids appear in the settings. acquire lazily builds a
 * CameraOwnership from reflective adapters for Shoulder Surfing and the newer Leawind Perspective
 * API, and release hands control back. The changing flag marks those calls so that changed ignores
 * the perspective switches they cause. Any reflective or linkage failure is logged once and ends
 * with this camera yielding.
 */
package com.er.camera.client;

import com.er.camera.CameraOwnership;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ThirdPersonCompatibility {
    private ThirdPersonCompatibility() {
    }

    private static final ClassLoader LOADER = ThirdPersonCompatibility.class.getClassLoader();
    /**
     * Resources are looked up with getResource, so the other mod's classes are neither loaded nor
     * initialized just to test whether they exist.
     */
    private static final boolean SHOULDER = present(
            "com/github/exopandora/shouldersurfing/api/client/ShoulderSurfing.class");
    private static final boolean BETTER = present(
            "io/socol/betterthirdperson/api/CustomCameraManager.class");
    private static final boolean LEAWIND_OLD = present(
            "com/github/leawind/thirdperson/ThirdPerson.class");
    private static final boolean LEAWIND = present(
            "io/github/leawind/thirdperson/ThirdPerson.class");
    /**
     * Declared after the four presence flags, as static initialization order requires; either
     * Leawind package maps to the same id.
     */
    private static final List<String> INSTALLED = installedIds();
    private static CameraOwnership ownership;
    private static boolean changing;
    private static boolean warned;

    private static boolean present(String resource) {
        return LOADER.getResource(resource) != null;
    }

    private static List<String> installedIds() {
        ArrayList<String> result = new ArrayList<>();
        if (SHOULDER) {
            result.add("shouldersurfing");
        }
        if (BETTER) {
            result.add("betterthirdperson");
        }
        if (LEAWIND || LEAWIND_OLD) {
            result.add("leawind_third_person");
        }
        return List.copyOf(result);
    }

    public static List<String> installed() {
        return INSTALLED;
    }

    public static boolean hasAlternatives() {
        return !INSTALLED.isEmpty();
    }

    /**
     * True when no other camera is installed, otherwise only while the ownership reports it is
     * held; before the first acquire the ownership is null, so the result is false.
     */
    public static boolean claimed() {
        return !hasAlternatives() || ownership != null && ownership.held();
    }

    /**
     * Stores every installed id in the settings and, when newlyDetected reports one not seen
     * before, switches this camera off and returns true.
     */
    public static boolean defaults(CameraSettings settings) {
        boolean fresh = CameraOwnership.newlyDetected(settings.otherCamerasSeen, INSTALLED);
        settings.otherCamerasSeen = CameraOwnership.remember(settings.otherCamerasSeen, INSTALLED);
        if (fresh) {
            settings.enabled = false;
        }
        return fresh;
    }

    /**
     * Returns true at once when there are no alternatives. Only Shoulder Surfing and the newer
     * Leawind package get adapters; Better Third Person and the older Leawind package are listed
     * as installed, but nothing is suspended for them.
     */
    public static boolean acquire() {
        if (!hasAlternatives()) {
            return true;
        }
        try {
            // Set before the adapters are built, so perspective changes made during suspend are
            // not reported through changed.
            changing = true;
            if (ownership == null) {
                ArrayList<CameraOwnership.Alternative> apis = new ArrayList<>();
                if (SHOULDER) {
                    apis.add(new Shoulder());
                }
                if (LEAWIND) {
                    apis.add(new Perspective());
                }
                // Built once and reused by later acquire, release and reclaimed calls.
                ownership = new CameraOwnership(apis);
            }
            ownership.acquire();
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            // A failure is reported to the caller as not acquired.
            warn(error);
            return false;
        } finally {
            changing = false;
        }
    }

    public static void release() {
        if (ownership == null) {
            return;
        }
        try {
            changing = true;
            ownership.release();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            warn(error);
        } finally {
            changing = false;
        }
    }

    public static void changed() {
        // Changes made while acquiring or releasing are ignored; otherwise the client is told when
        // another camera has taken over.
        if (!changing && reclaimed()) {
            CameraClient.otherCameraSelected();
        }
    }

    public static boolean reclaimed() {
        if (ownership == null) {
            return false;
        }
        try {
            return ownership.reclaimed();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            warn(error);
            // A failed query counts as reclaimed, so a state that cannot be read makes this camera
            // yield.
            return true;
        }
    }

    private static void warn(Throwable error) {
        // Logs only the first failure; later ones are dropped.
        if (!warned) {
            warned = true;
            LogUtils.getLogger().warn(
                    "BK camera yielded: another camera could not be handed over safely", error);
        }
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        // Resolves and initializes the class through the same loader the presence probes used.
        return Class.forName(name, true, LOADER);
    }

    /**
     * Resolves the Shoulder Surfing instance and methods during suspend and keeps them for restore
     * and reclaimed.
     */
    private static final class Shoulder implements CameraOwnership.Alternative {
        private Object instance;
        private Object back;
        private Object surf;
        private Method query;
        private Method change;
        private boolean restore;

        @Override
        public void suspend() throws ReflectiveOperationException {
            Class<?> api = type("com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing");
            Method getInstance;
            try {
                getInstance = api.getMethod("getInstance");
            } catch (NoSuchMethodException legacy) {
                // Older versions expose the instance only on ShoulderSurfing.
                getInstance = type("com.github.exopandora.shouldersurfing.api.client.ShoulderSurfing")
                        .getMethod("getInstance");
            }
            instance = getInstance.invoke(null);
            if (instance == null) {
                throw new IllegalStateException("Shoulder Surfing is not initialized");
            }
            query = api.getMethod("isShoulderSurfing");
            change = CameraOwnership.perspectiveChange(api,
                    "com.github.exopandora.shouldersurfing.api.client.Perspective",
                    "com.github.exopandora.shouldersurfing.api.model.Perspective");
            // The Perspective enum is read from the change method's parameter type, so the
            // constants come from whichever package that method uses.
            Class<?> perspective = change.getParameterTypes()[0];
            back = perspective.getField("THIRD_PERSON_BACK").get(null);
            surf = perspective.getField("SHOULDER_SURFING").get(null);
            // restore records whether Shoulder Surfing was on, so restore() turns it back on only
            // if suspend turned it off.
            restore = Boolean.TRUE.equals(query.invoke(instance));
            if (restore) {
                change.invoke(instance, back);
            }
            // Checked again after the switch; if it is still active the handover failed, and the
            // exception propagates to the caller of suspend.
            if (Boolean.TRUE.equals(query.invoke(instance))) {
                throw new IllegalStateException("Shoulder Surfing kept its camera");
            }
        }

        @Override
        public void restore() throws ReflectiveOperationException {
            // Does nothing if suspend never resolved the instance, or if Shoulder Surfing is
            // already back on.
            if (restore && instance != null && !Boolean.TRUE.equals(query.invoke(instance))) {
                change.invoke(instance, surf);
            }
            restore = false;
        }

        @Override
        public boolean reclaimed() throws ReflectiveOperationException {
            return instance != null && Boolean.TRUE.equals(query.invoke(instance));
        }
    }

    /**
     * Follows the same suspend, verify and restore steps through static PerspectiveAPI methods,
     * which are invoked with a null receiver.
     */
    private static final class Perspective implements CameraOwnership.Alternative {
        private Method query;
        private Method change;
        private boolean restore;

        @Override
        public void suspend() throws ReflectiveOperationException {
            Class<?> api = type("io.github.leawind.perspectiveapi.api.PerspectiveAPI");
            query = api.getMethod("isEnabled");
            change = api.getMethod("setEnabled", boolean.class);
            restore = Boolean.TRUE.equals(query.invoke(null));
            if (restore) {
                change.invoke(null, false);
            }
            if (Boolean.TRUE.equals(query.invoke(null))) {
                throw new IllegalStateException("Perspective API kept its camera");
            }
        }

        @Override
        public void restore() throws ReflectiveOperationException {
            // query is null when suspend never resolved the API, and then nothing is restored.
            if (restore && query != null && !Boolean.TRUE.equals(query.invoke(null))) {
                change.invoke(null, true);
            }
            restore = false;
        }

        @Override
        public boolean reclaimed() throws ReflectiveOperationException {
            return query != null && Boolean.TRUE.equals(query.invoke(null));
        }
    }
}
