// Stand-in for Epic Fight's OBBCollider: only what er_animations calls. A box turned with its
// joint; entities are tested against it on the separating axes.
package yesman.epicfight.api.collider;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class OBBCollider extends Collider {
    /** Half extents along the box's own axes. */
    protected final Vec3 size;
    private final Vec3[] axes = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1)};

    public OBBCollider(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        super(new Vec3(centerX, centerY, centerZ), new AABB(centerX - vertexX, centerY - vertexY, centerZ - vertexZ, centerX + vertexX, centerY + vertexY, centerZ + vertexZ));
        this.size = new Vec3(vertexX, vertexY, vertexZ);
    }

    /** Moves the centre and turns the axes with the joint. */
    @Override
    public void transform(OpenMatrix4f jointToWorld) {
        super.transform(jointToWorld);
        for (int i = 0; i < 3; i++) {
            Vector3f axis = jointToWorld.matrix.transformDirection(new Vector3f(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0)).normalize();
            axes[i] = new Vec3(axis.x, axis.y, axis.z);
        }
    }

    /** Separating-axis test of this box against the entity's bounding box. */
    @Override
    public boolean isCollide(Entity entity) {
        AABB box = entity.getBoundingBox();
        Vec3 half = new Vec3((box.maxX - box.minX) / 2, (box.maxY - box.minY) / 2, (box.maxZ - box.minZ) / 2);
        Vec3 distance = box.getCenter().subtract(worldCenter);
        Vec3[] world = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1)};
        Vec3[] candidates = new Vec3[15];
        int n = 0;
        for (Vec3 axis : axes) candidates[n++] = axis;
        for (Vec3 axis : world) candidates[n++] = axis;
        for (Vec3 a : axes) for (Vec3 b : world) candidates[n++] = a.cross(b);
        for (Vec3 axis : candidates) {
            if (axis.lengthSqr() < 1.0E-10) continue;
            double own = Math.abs(axes[0].dot(axis)) * size.x + Math.abs(axes[1].dot(axis)) * size.y + Math.abs(axes[2].dot(axis)) * size.z;
            double other = Math.abs(axis.x) * half.x + Math.abs(axis.y) * half.y + Math.abs(axis.z) * half.z;
            if (Math.abs(distance.dot(axis)) > own + other) return false;
        }
        return true;
    }

    @Override
    public CompoundTag serialize(CompoundTag tag) {
        tag.putInt("number", 1);
        tag.put("center", MultiOBBCollider.doubles(modelCenter));
        tag.put("size", MultiOBBCollider.doubles(size));
        return tag;
    }

    @Override
    public Collider deepCopy() {
        return new OBBCollider(size.x, size.y, size.z, modelCenter.x, modelCenter.y, modelCenter.z);
    }

    /**
     * Draws nothing in this stub, unlike Epic Fight, which draws the box's edges in the given
     * colour.
     */
    @Override
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint, Pose startPose, Pose endPose, float partialTicks, int color) {}

    /** The stand-in draws no outlines, so there is no render type for them. */
    @Override
    public RenderType getRenderType() { return RenderType.lines(); }
}
