// Stand-in for Epic Fight's Armature: only what er_animations calls.
package yesman.epicfight.api.model;

import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Matrix4f;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private final Map<String, Joint> joints = new LinkedHashMap<>();

    public Joint add(Joint joint) {
        joints.put(joint.getName(), joint);
        return joint;
    }

    public boolean hasJoint(String name) { return joints.containsKey(name); }
    public Joint searchJointByName(String name) { return joints.get(name); }

    /** The model-space transform of a joint: each ancestor's bind and posed rotation, root first. */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        Matrix4f m = new Matrix4f();
        if (joint.getParent() != null) m.set(getBoundTransformFor(pose, joint.getParent()).matrix);
        m.mul(joint.getLocalTransform().matrix);
        if (pose.hasTransform(joint.getName())) {
            JointTransform t = pose.get(joint.getName());
            m.translate(t.translation()).rotate(t.rotation());
        }
        return new OpenMatrix4f(m);
    }
}
