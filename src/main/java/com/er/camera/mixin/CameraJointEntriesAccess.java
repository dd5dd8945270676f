/*
 * Mixin accessors return the field itself, not a copy, so changes made through the returned map
 * alter the joint transform directly.
 */
package com.er.camera.mixin;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.animation.JointTransform;

// Exposes JointTransform's map of transform entries.
@Mixin(value = JointTransform.class, remap = false)
public interface CameraJointEntriesAccess {

    @Accessor("entries")
    Map<String, JointTransform.TransformEntry> bk$entries();
}
