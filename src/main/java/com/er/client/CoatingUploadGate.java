package com.er.client;

/**
 * Decides, per animated sprite, whether its next GPU upload may be skipped because nothing drew
 * the sprite lately. The sprite contents implement it.
 */
public interface CoatingUploadGate {
    /** Records that the sprite was drawn. */
    void markVisible();

    /** Whether the upload in progress should be skipped. */
    boolean suppressUpload();

    /** Whether an animation tick of this sprite is in progress. */
    boolean insideAnimationTick();

    void beginAnimationTick();

    void endAnimationTick();
}
