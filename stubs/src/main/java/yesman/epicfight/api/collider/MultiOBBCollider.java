// Stand-in for Epic Fight's MultiOBBCollider: only what er_animations calls.
package yesman.epicfight.api.collider;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.model.Armature;

public class MultiOBBCollider extends MultiCollider<OBBCollider> {
    private final double vertexX, vertexY, vertexZ;

    /** n boxes of half extents (vertexX, vertexY, vertexZ) centred at (centerX, centerY, centerZ) on the joint. */
    public MultiOBBCollider(int arrayLength, double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        super(arrayLength, new Vec3(centerX, centerY, centerZ), new AABB(centerX - vertexX, centerY - vertexY, centerZ - vertexZ, centerX + vertexX, centerY + vertexY, centerZ + vertexZ));
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        for (int i = 0; i < arrayLength; i++) colliders.add(new OBBCollider(vertexX, vertexY, vertexZ, centerX, centerY, centerZ));
    }

    /** Writes "number", "center" (x, y, z) and "size" (the half extents). */
    @Override
    public CompoundTag serialize(CompoundTag tag) {
        tag.putInt("number", numberOfColliders);
        tag.put("center", doubles(modelCenter));
        tag.put("size", doubles(new Vec3(vertexX, vertexY, vertexZ)));
        return tag;
    }

    static ListTag doubles(Vec3 v) {
        ListTag list = new ListTag();
        list.add(DoubleTag.valueOf(v.x));
        list.add(DoubleTag.valueOf(v.y));
        list.add(DoubleTag.valueOf(v.z));
        return list;
    }

    @Override
    public Collider deepCopy() {
        return new MultiOBBCollider(numberOfColliders, vertexX, vertexY, vertexZ, modelCenter.x, modelCenter.y, modelCenter.z);
    }

    @Override
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint, Pose startPose, Pose endPose, float partialTicks, int color) {}

    @Override
    public RenderType getRenderType() { return colliders.get(0).getRenderType(); }
}
