// Stand-in for Epic Fight's TransformSheet: only what er_animations calls. One joint's keyframes,
// in time order.
package yesman.epicfight.api.animation;

public class TransformSheet {
    private final Keyframe[] keyframes;

    public TransformSheet(Keyframe... keyframes) {
        this.keyframes = keyframes;
    }

    public Keyframe[] getKeyframes() { return keyframes; }

    /** The transform at the time: translations lerped and rotations slerped between the keyframes around it. */
    public JointTransform getInterpolatedTransform(float time) {
        JointTransform result = JointTransform.empty();
        if (keyframes.length == 0) return result;
        int next = 0;
        while (next < keyframes.length && keyframes[next].time() < time) next++;
        if (next == 0 || next == keyframes.length) return result.copyFrom(keyframes[next == 0 ? 0 : keyframes.length - 1].transform());
        Keyframe from = keyframes[next - 1], to = keyframes[next];
        float span = to.time() - from.time();
        float progress = span <= 0.0F ? 1.0F : (time - from.time()) / span;
        from.transform().translation().lerp(to.transform().translation(), progress, result.translation());
        from.transform().rotation().slerp(to.transform().rotation(), progress, result.rotation());
        return result;
    }
}
