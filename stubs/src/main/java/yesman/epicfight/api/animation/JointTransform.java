// Stand-in for Epic Fight's JointTransform: only what er_animations calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import yesman.epicfight.api.utils.math.MatrixOperation;

/**
 * This stub carries only a translation and a rotation, unlike Epic Fight's JointTransform, which
 * also holds a scale.
 */
public class JointTransform {
    private final Vector3f translation = new Vector3f();
    private final Quaternionf rotation = new Quaternionf();
    private final Map<String, TransformEntry> entries = new HashMap<>();

    public static JointTransform empty() { return new JointTransform(); }

    public Vector3f translation() { return translation; }
    public Quaternionf rotation() { return rotation; }

    public JointTransform copyFrom(JointTransform other) {
        translation.set(other.translation);
        rotation.set(other.rotation);
        entries.clear();
        entries.putAll(other.entries);
        return this;
    }

    /** Adds a transform applied in front of this one when the pose is resolved. */
    public void frontResult(JointTransform transform, MatrixOperation multiplyFunction) {
        entries.put("front_result", new TransformEntry(multiplyFunction, transform));
    }

    public static class TransformEntry {
        public final MatrixOperation multiplyFunction;
        public final JointTransform transform;

        public TransformEntry(MatrixOperation multiplyFunction, JointTransform transform) {
            this.multiplyFunction = multiplyFunction;
            this.transform = transform;
        }
    }
}
