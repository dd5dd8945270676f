// Stand-in for Epic Fight's Pose: only what er_animations calls.
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Pose {
    private final Map<String, JointTransform> joints = new LinkedHashMap<>();

    public boolean hasTransform(String joint) { return joints.containsKey(joint); }

    public JointTransform get(String joint) { return joints.computeIfAbsent(joint, j -> JointTransform.empty()); }

    public Set<String> getJointNames() { return joints.keySet(); }

    public void putJointData(String joint, JointTransform transform) { joints.put(joint, transform); }
}
