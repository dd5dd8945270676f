/*
 * Pins down VisibilityPolicy's two curves. alpha maps camera offset to body opacity, with a fixed
 * AIM_OPACITY while aiming; shoulder narrows the sideways offset when the side view is blocked.
 */
package com.er.camera;

import static com.er.camera.VisibilityPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VisibilityPolicyTest {
    @Test
    void bodyFadesAsTheCameraComesCloseExceptWhileAiming() {
        assertEquals(1.0, alpha(3.0), 1e-12);
        assertEquals(0.5, alpha(0.46), 1e-12);
        assertEquals(0.0, alpha(-1), 1e-12);
        double previous = 1.0;
        // Steps from 0.8 down to 0.12 checking that alpha never rises, and that it has reached
        // about 0 by the last step.
        for (double offset = 0.8; offset >= 0.12; offset -= 0.01) {
            assertTrue(alpha(offset) <= previous + 1e-12, "falls toward the body at " + offset);
            previous = alpha(offset);
        }
        assertEquals(0.0, previous, 1e-3);
        assertEquals(AIM_OPACITY, alpha(0.0, true), 0);
    }

    @Test
    void shoulderNarrowsOnlyWhenTheSideViewIsMuchShorter() {
        assertEquals(0.5, shoulder(0.5, 1.7, 2.0), 1e-12);     // shortened by < 0.4
        assertEquals(0.2, shoulder(0.5, 0.05, 4.0), 1e-12);
        assertEquals(-0.215, shoulder(-0.5, 1.025, 4.0), 1e-12);
        assertEquals(-0.23, shoulder(-0.5, 3.0, 4.0), 1e-12);
        assertEquals(0.21, shoulder(0.21, 3.0, 4.0), 1e-12);   // never widened
    }
}
