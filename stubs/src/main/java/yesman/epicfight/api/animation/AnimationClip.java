// Stand-in for Epic Fight's AnimationClip: only what er_animations calls. The joint sheets of one
// animation and its length in seconds.
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationClip {
    private final Map<String, TransformSheet> jointTransforms = new LinkedHashMap<>();
    private float clipTime;

    public Map<String, TransformSheet> getJointTransforms() { return jointTransforms; }
    public void addJointTransform(String joint, TransformSheet sheet) { jointTransforms.put(joint, sheet); }
    public float getClipTime() { return clipTime; }
    public void setClipTime(float clipTime) { this.clipTime = clipTime; }

    /** The pose of every joint the clip moves, at the time. */
    public Pose getPoseInTime(float time) {
        Pose pose = new Pose();
        jointTransforms.forEach((joint, sheet) -> pose.putJointData(joint, sheet.getInterpolatedTransform(time)));
        return pose;
    }
}
