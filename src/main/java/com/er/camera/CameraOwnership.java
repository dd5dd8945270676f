/*
 * Suspends every competing camera integration as one all-or-nothing step and restores them on
 * release. acquire records each alternative before suspending it and on any failure rolls back
 * through release. release restores in reverse order and rethrows the first error, with later ones
 * suppressed. While held, reclaimed reports whether a suspended alternative took control back.
 * Static helpers compare and merge comma-separated id lists, find a changePerspective method by
 * reflection, and flag known conflicting camera mods.
 */
package com.er.camera;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Transactional camera-mod ownership. Every suspended alternative is restored
 * again when acquisition fails partway through the set.
 */
public final class CameraOwnership {
    public interface Alternative {
        void suspend() throws ReflectiveOperationException;
        void restore() throws ReflectiveOperationException;
        boolean reclaimed() throws ReflectiveOperationException;
    }

    private final List<Alternative> alternatives;
    /**
     * Alternatives in the order they were suspended; release walks this list backward.
     */
    private final List<Alternative> suspended = new ArrayList<>();
    private boolean held;

    public CameraOwnership(final List<Alternative> alternatives) {
        // A defensive copy; List.copyOf also rejects null elements.
        this.alternatives = List.copyOf(alternatives);
    }

    public boolean held() { return held; }

    public void acquire() throws ReflectiveOperationException {
        // Does nothing while held, so repeated calls never suspend an alternative twice.
        if (held) {
            return;
        }
        try {
            for (final Alternative alternative : alternatives) {
                // Recorded before suspend is called, so an alternative whose suspend throws
                // partway is still restored during rollback.
                suspended.add(alternative);
                alternative.suspend();
            }
            held = true;
        } catch (final ReflectiveOperationException
                | RuntimeException | LinkageError failure) {
            try {
                release();
            } catch (final ReflectiveOperationException | RuntimeException | LinkageError cleanup) {
                // A cleanup failure is attached to the original error instead of replacing it.
                failure.addSuppressed(cleanup);
            }
            throw failure;
        }
    }

    public void release() throws ReflectiveOperationException {
        // Cleared first, so ownership reads as released even if a restore throws.
        held = false;
        Throwable failure = null;
        for (int i = suspended.size() - 1; i >= 0; i--) {
            try {
                suspended.get(i).restore();
            } catch (final ReflectiveOperationException
                    | RuntimeException | LinkageError error) {
                if (failure == null) {
                    failure = error;
                } else {
                    failure.addSuppressed(error);
                }
            }
        }
        // Cleared even when some restores failed, so a later release does not retry them.
        suspended.clear();
        // Only the first failure is rethrown, keeping its own type.
        if (failure instanceof ReflectiveOperationException checked) {
            throw checked;
        }
        if (failure instanceof RuntimeException unchecked) {
            throw unchecked;
        }
        if (failure instanceof LinkageError linkage) {
            throw linkage;
        }
    }

    public boolean reclaimed() throws ReflectiveOperationException {
        if (!held) {
            return false;
        }
        // Stops at the first alternative that reports a reclaim.
        for (final Alternative alternative : suspended) {
            if (alternative.reclaimed()) {
                return true;
            }
        }
        return false;
    }

    /** Whether any installed id is missing from the remembered comma-separated list. */
    public static boolean newlyDetected(final String remembered,
                                        final Collection<String> installed) {
        // A null list counts as empty, and splitting "" yields one empty id. For example, "a,b"
        // with installed [b, c] returns true because of c.
        final HashSet<String> known =
                new HashSet<>(Arrays.asList((remembered == null ? "" : remembered).split(",")));
        return installed.stream().anyMatch(id -> !known.contains(id));
    }

    public static String remember(final String remembered,
                                  final Collection<String> installed) {
        final TreeSet<String> merged =
                new TreeSet<>(Arrays.asList((remembered == null ? "" : remembered).split(",")));
        // Drops the empty id left by a null or empty list; the TreeSet sorts and deduplicates, so
        // "b,a" plus [c] gives "a,b,c".
        merged.remove("");
        merged.addAll(installed);
        return String.join(",", merged);
    }

    /**
     * Finds a public void changePerspective method taking one parameter, trying the
     * expected parameter type names in order.
     */
    public static Method perspectiveChange(final Class<?> api,
                                           final String... expectedTypeNames)
            throws NoSuchMethodException {
        // Expected type names are tried in priority order, so the earliest listed name with a
        // matching method wins.
        for (final String expectedTypeName : expectedTypeNames) {
            for (final Method method : api.getMethods()) {
                if (!method.getName().equals("changePerspective")
                        || method.getParameterCount() != 1) {
                    continue;
                }
                final Class<?> parameter = method.getParameterTypes()[0];
                if (parameter.getName().equals(expectedTypeName)
                        && method.getReturnType() == void.class) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException("Supported changePerspective signature on " + api.getName());
    }

    /** Whether the named camera mod is installed while it conflicts with a held, claimed camera. */
    public static boolean suspendedConflict(final String alternative, final boolean epicActive,
                                            final boolean ownershipHeld,
                                            final Collection<String> installed) {
        // Only an active Epic camera with ownership held can conflict.
        if (!epicActive || !ownershipHeld || alternative == null) {
            return false;
        }
        // Matching uses exact, case-sensitive names; any other alternative returns false.
        return switch (alternative) {
            case "ShoulderSurfing" -> installed.contains("shouldersurfing");
            case "BetterThirdPerson" -> installed.contains("betterthirdperson");
            default -> false;
        };
    }
}
