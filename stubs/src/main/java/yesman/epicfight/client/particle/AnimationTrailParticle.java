// Stand-in for Epic Fight's AnimationTrailParticle: only what er_animations calls. Follows the
// trail's blade segment on a joint while the animation plays; edges made before the trail's start
// time are kept apart as invisible history.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationTrailParticle extends AbstractTrailParticle<LivingEntityPatch<?>> {
    protected final AssetAccessor<? extends StaticAnimation> animation;
    protected final List<TrailEdge> invisibleTrailEdges = new ArrayList<>();
    private final Joint joint;

    public AnimationTrailParticle(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, owner, trailInfo);
        this.joint = joint;
        this.animation = animation;
    }

    /** While the animation plays and its clock has not passed the trail's end time. */
    @Override
    protected boolean canCreateNextCurve() {
        AnimationPlayer player = owner.getAnimator().getPlayerFor(animation);
        return player.getRealAnimation() == animation && !player.isEnd() && player.getElapsedTime() <= trailInfo.endTime();
    }

    /** Samples the blade segment at interpolateCount times across the last step. */
    @Override
    protected void createNextCurve() {
        AnimationPlayer player = owner.getAnimator().getPlayerFor(animation);
        boolean invisible = player.getElapsedTime() < trailInfo.startTime();
        List<Vec3> starts = new ArrayList<>(), ends = new ArrayList<>();
        int count = Math.max(1, trailInfo.interpolateCount());
        for (int i = 1; i <= count; i++) {
            float time = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * i / count;
            OpenMatrix4f jointToWorld = jointToWorld(time);
            starts.add(OpenMatrix4f.transform(jointToWorld, trailInfo.start()));
            ends.add(OpenMatrix4f.transform(jointToWorld, trailInfo.end()));
        }
        makeTrailEdges(starts, ends, invisible ? invisibleTrailEdges : trailEdges);
    }

    private OpenMatrix4f jointToWorld(float time) {
        Vec3 position = owner.getOriginal().position();
        OpenMatrix4f world = new OpenMatrix4f(new Matrix4f().translation((float) position.x, (float) position.y, (float) position.z));
        world.mulBack(owner.getModelMatrix(1.0F));
        return world.mulBack(owner.getArmature().getBoundTransformFor(animation.get().getPoseByTime(owner, time, 1.0F), joint));
    }
}
