// Stand-in for Epic Fight's HumanoidArmature: only what er_animations calls. The biped skeleton,
// each joint placed from its parent in blocks (y up, -z ahead).
package yesman.epicfight.model.armature;

import org.joml.Matrix4f;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class HumanoidArmature extends Armature {
    public final Joint root, torso, chest, head;
    public final Joint armR, handR, toolR, armL, handL, toolL;
    public final Joint thighR, legR, thighL, legL;

    /**
     * The joint offsets here are fixed numbers, unlike Epic Fight, which reads the biped's joints
     * and their bind transforms from its armature asset.
     */
    public HumanoidArmature() {
        root = joint("Root", null, 0.0F, 0.75F, 0.0F);
        torso = joint("Torso", root, 0.0F, 0.0F, 0.0F);
        chest = joint("Chest", torso, 0.0F, 0.375F, 0.0F);
        head = joint("Head", chest, 0.0F, 0.375F, 0.0F);
        armR = joint("Arm_R", chest, 0.375F, 0.25F, 0.0F);
        handR = joint("Hand_R", armR, 0.0F, -0.625F, 0.0F);
        toolR = joint("Tool_R", handR, 0.0F, -0.0625F, 0.0F);
        armL = joint("Arm_L", chest, -0.375F, 0.25F, 0.0F);
        handL = joint("Hand_L", armL, 0.0F, -0.625F, 0.0F);
        toolL = joint("Tool_L", handL, 0.0F, -0.0625F, 0.0F);
        thighR = joint("Thigh_R", root, 0.125F, 0.0F, 0.0F);
        legR = joint("Leg_R", thighR, 0.0F, -0.375F, 0.0F);
        thighL = joint("Thigh_L", root, -0.125F, 0.0F, 0.0F);
        legL = joint("Leg_L", thighL, 0.0F, -0.375F, 0.0F);
    }

    private Joint joint(String name, Joint parent, float x, float y, float z) {
        return add(new Joint(name, parent, new OpenMatrix4f(new Matrix4f().translation(x, y, z))));
    }
}
