package com.er.client;

/** Lets a drawer report that a coating overlay sprite is on screen. The sprite contents implement it. */
public interface CoatingSpriteUploadAccess {
    void er$markCoatingSpriteVisible();
}
