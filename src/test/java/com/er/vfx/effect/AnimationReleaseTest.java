/*
 * Checks AnimationRelease tokens. A token captured from the player's current animation stays valid
 * while the server animator's clock moves forward, and reports cancelled once that animation is
 * set playing again or a different one replaces it. Ticking the SlashWorld advances that clock.
 */
package com.er.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.gameasset.GreatswordAnimations;
import com.er.weapon.SlashWorld;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.AnimationPlayer;

/** One start of an animation told from the next, which is what lets a release fire once per start. */
class AnimationReleaseTest {
    @Test
    void aCapturedStartIsCancelledByAnotherAnimationOrTheSameOneStartingOver() {
        SlashWorld w = new SlashWorld();
        AnimationPlayer playing = w.patch.getServerAnimator().animationPlayer;
        playing.setPlayAnimation(GreatswordAnimations.HEAVY_ATTACK);
        // Captured after the animation is set, so the token records this start.
        AnimationRelease.Token token = AnimationRelease.capture(w.player);
        w.tick();
        w.tick();
        assertFalse(token.cancelled(), "the clock moving on is the same start");
        playing.setPlayAnimation(GreatswordAnimations.HEAVY_ATTACK);
        assertTrue(token.cancelled(), "its clock ran back");
        // A new token is taken for the restarted start, so its cancel comes only from the change
        // of animation.
        AnimationRelease.Token again = AnimationRelease.capture(w.player);
        playing.setPlayAnimation(GreatswordAnimations.SECOND_HEAVY_ATTACK);
        assertTrue(again.cancelled(), "another animation");
    }
}
