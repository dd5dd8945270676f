// Stand-in for Epic Fight's PoseMirror: only what er_animations calls.
package yesman.epicfight.api.animation;

public final class PoseMirror {
    private PoseMirror() {}

    public static Pose mirrorPose(Pose pose) { return mirrorPose(pose, false); }

    /** The pose with left and right joints swapped and rotations mirrored across the body's plane. */
    public static Pose mirrorPose(Pose pose, boolean keepRoot) {
        Pose mirrored = new Pose();
        for (String joint : new String[] {"Root", "Head", "Torso", "Arm_L", "Arm_R", "Leg_L", "Leg_R"}) {
            if (!pose.hasTransform(joint)) continue;
            JointTransform source = pose.get(joint);
            JointTransform copy = JointTransform.empty().copyFrom(source);
            if (!(keepRoot && joint.equals("Root"))) {
                copy.translation().x = -copy.translation().x;
                copy.rotation().set(copy.rotation().x, -copy.rotation().y, -copy.rotation().z, copy.rotation().w);
            }
            String target = joint.endsWith("_L") ? joint.replace("_L", "_R") : joint.endsWith("_R") ? joint.replace("_R", "_L") : joint;
            mirrored.putJointData(target, copy);
        }
        return mirrored;
    }
}
