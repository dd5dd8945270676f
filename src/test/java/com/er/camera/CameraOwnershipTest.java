/*
 * Checks CameraOwnership, which suspends a list of alternative cameras on acquire and restores
 * them on release. The Alt doubles append "+name" on suspend and "-name" on restore to one shared
 * log, so each test can assert the exact call order. Failures are injected through the
 * suspendFails and restoreFails fields, and the reclaimed flag is flipped by hand to drive
 * CameraOwnership.reclaimed. The last two tests cover static helpers: the comma-separated list of
 * seen camera names and the reflective lookup of a perspective-change method.
 */
package com.er.camera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CameraOwnershipTest {
    /**
     * Shared by every Alt in a test; JUnit creates a new test instance for each test method, so
     * each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    private final class Alt implements CameraOwnership.Alternative {
        final String name;
        RuntimeException suspendFails;
        ReflectiveOperationException restoreFails;
        boolean reclaimed;
        Alt(String name) { this.name = name; }
        /**
         * Logs before throwing, so a suspend that fails still appears in the log as "+name".
         */
        public void suspend() { log.add("+" + name); if (suspendFails != null) throw suspendFails; }
        public void restore() throws ReflectiveOperationException { log.add("-" + name); if (restoreFails != null) throw restoreFails; }
        public boolean reclaimed() { return reclaimed; }
    }

    @Test
    void failedAcquireRollsBackEverythingSuspendedAndRethrows() throws Exception {
        Alt a = new Alt("a"), b = new Alt("b");
        b.suspendFails = new IllegalStateException("kept its camera");
        a.restoreFails = new NoSuchMethodException("restore a");
        CameraOwnership o = new CameraOwnership(List.of(a, b, new Alt("c")));
        IllegalStateException thrown = assertThrows(IllegalStateException.class, o::acquire);
        assertSame(b.suspendFails, thrown);
        assertArrayEquals(new Throwable[] {a.restoreFails}, thrown.getSuppressed());
        assertFalse(o.held());
        // Trace: a suspends, then b logs and throws, and the rollback restores b and a in reverse
        // while c is never touched. b's failure is rethrown with a's restore failure attached as
        // suppressed, and nothing is left held.
        assertEquals(List.of("+a", "+b", "-b", "-a"), log);
    }

    @Test
    void releaseRestoresInReverseOnceAndThrowsTheFirstFailure() throws Exception {
        Alt a = new Alt("a"), c = new Alt("c");
        CameraOwnership o = new CameraOwnership(List.of(a, new Alt("b"), c));
        o.acquire();
        o.acquire(); // already held: no second suspend
        assertTrue(o.held());
        c.restoreFails = new ClassNotFoundException("c");
        a.restoreFails = new NoSuchFieldException("a");
        // Release restores c, b and a in reverse order and keeps going past c's failure; it
        // rethrows that first failure and attaches a's as suppressed.
        ClassNotFoundException thrown = assertThrows(ClassNotFoundException.class, o::release);
        assertArrayEquals(new Throwable[] {a.restoreFails}, thrown.getSuppressed());
        assertFalse(o.held());
        assertEquals(List.of("+a", "+b", "+c", "-c", "-b", "-a"), log);
        // A second release with nothing held restores nothing, so the log stays at six entries.
        o.release();
        assertEquals(6, log.size());
    }

    @Test
    void reclaimedWhenAnySuspendedCameraTakesOverWhileHeld() throws Exception {
        Alt b = new Alt("b");
        CameraOwnership o = new CameraOwnership(List.of(new Alt("a"), b));
        b.reclaimed = true;
        o.acquire();
        // reclaimed() reads the alternatives' flags live while held, and reports false after
        // release even though b's flag is still set.
        assertTrue(o.reclaimed());
        b.reclaimed = false;
        assertFalse(o.reclaimed());
        b.reclaimed = true;
        o.release();
        assertFalse(o.reclaimed());
    }

    @Test
    void seenCameraListDetectsNewModsAndMergesSorted() {
        assertTrue(CameraOwnership.newlyDetected(null, List.of("shouldersurfing")));
        assertTrue(CameraOwnership.newlyDetected("betterthirdperson", List.of("betterthirdperson", "shouldersurfing")));
        // Every name in the list already appears in "b,a", in any order, so nothing counts as new.
        assertFalse(CameraOwnership.newlyDetected("b,a", List.of("a")));
        // remember merges without duplicates and sorts the names, so "b,a" plus c and a gives
        // "a,b,c".
        assertEquals("a,b,c", CameraOwnership.remember("b,a", List.of("c", "a")));
        assertEquals("x", CameraOwnership.remember("", List.of("x"))); // first run: no leading comma
    }

    public static final class OldP {}
    public static final class NewP {}

    public static class Api {
        public int changePerspective(OldP p) { return 0; }
        public void changePerspective(NewP p) {}
        public void changePerspective(OldP a, NewP b) {}
        void changePerspective(String hidden) {}
    }

    public static class Both {
        public void changePerspective(OldP p) {}
        public void changePerspective(NewP p) {}
    }

    @Test
    void perspectiveChangeFindsThePublicVoidOverloadInNameOrder() throws Exception {
        String old = OldP.class.getName(), neu = NewP.class.getName();
        // Api has four overloads with that name, but only the public void one taking a single NewP
        // qualifies: the OldP one returns int, one takes two arguments and the String one is not
        // public.
        assertEquals(NewP.class, CameraOwnership.perspectiveChange(Api.class, old, neu).getParameterTypes()[0]);
        // When both single-argument overloads are public and void, the class name passed first
        // decides which one is returned.
        assertEquals(OldP.class, CameraOwnership.perspectiveChange(Both.class, old, neu).getParameterTypes()[0]);
        assertEquals(NewP.class, CameraOwnership.perspectiveChange(Both.class, neu, old).getParameterTypes()[0]);
        // Api's OldP overload returns int and its String overload is not public, so neither name
        // finds a match.
        assertThrows(NoSuchMethodException.class,
                () -> CameraOwnership.perspectiveChange(Api.class, old, String.class.getName()));
    }
}
