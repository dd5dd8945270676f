// Stand-in for Epic Fight's Collider: only what er_animations calls. A hit shape placed on a
// joint of the attacker; it selects the entities it touches. No rendering: draw does nothing.
package yesman.epicfight.api.collider;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Collider {
    /** The centre in the joint's space, and the box around the shape there. */
    protected final Vec3 modelCenter;
    protected final AABB outerAABB;
    /** The centre in the world after the last transform. */
    protected Vec3 worldCenter;

    public Collider(Vec3 center, AABB outerAABB) {
        this.modelCenter = center;
        this.outerAABB = outerAABB;
        this.worldCenter = center;
    }

    /** Places the shape by the joint's world matrix. */
    public void transform(OpenMatrix4f jointToWorld) {
        worldCenter = OpenMatrix4f.transform(jointToWorld, modelCenter);
    }

    /** Places the shape on the joint at the animation's time and returns the entities it touches, the attacker excluded. */
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        transform(jointToWorld(entitypatch, animation, elapsedTime, joint));
        return getCollideEntities(entitypatch.getOriginal());
    }

    /** The entities near the placed shape that it touches, the given one excluded. */
    protected List<Entity> getCollideEntities(Entity self) {
        List<Entity> found = new ArrayList<>();
        double reach = outerAABB.getCenter().distanceTo(new Vec3(outerAABB.maxX, outerAABB.maxY, outerAABB.maxZ));
        AABB around = new AABB(worldCenter, worldCenter).inflate(reach);
        for (Entity entity : self.level().getEntitiesOfClass(Entity.class, around))
            if (entity != self && isCollide(entity)) found.add(entity);
        return found;
    }

    /** The joint's world matrix at the time: the entity's position and facing, then the posed skeleton. */
    protected static OpenMatrix4f jointToWorld(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float time, Joint joint) {
        LivingEntity entity = entitypatch.getOriginal();
        Vec3 position = entity.position();
        Pose pose = animation.getPoseByTime(entitypatch, time, 1.0F);
        OpenMatrix4f world = new OpenMatrix4f(new Matrix4f().translation((float) position.x, (float) position.y, (float) position.z));
        world.mulBack(entitypatch.getModelMatrix(1.0F));
        return joint == null ? world : world.mulBack(entitypatch.getArmature().getBoundTransformFor(pose, joint));
    }

    public void draw(PoseStack poseStack, MultiBufferSource buffers, LivingEntityPatch<?> entitypatch, AttackAnimation animation, Joint joint, float prevElapsedTime, float elapsedTime, float partialTicks, float attackSpeed) {}

    public abstract CompoundTag serialize(CompoundTag tag);

    public abstract boolean isCollide(Entity entity);

    public abstract Collider deepCopy();

    public abstract void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint, Pose startPose, Pose endPose, float partialTicks, int color);

    public abstract RenderType getRenderType();
}
