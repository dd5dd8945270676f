// Stand-in for Epic Fight's StaticAnimation: only what er_animations calls. A registered
// animation with its properties, timed events and state windows.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.StateSpectrum;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    /** The time a link into an animation takes by default, in seconds. */
    public static final float DEFAULT_TRANSITION_TIME = 0.15F;

    protected final AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    protected final StateSpectrum.Blueprint stateSpectrumBlueprint = new StateSpectrum.Blueprint();
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    private final List<AnimationEvent.InTimeEvent> inTimeEvents = new ArrayList<>();

    public StaticAnimation(float transitionTime, boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, isRepeat);
        this.accessor = accessor;
        this.armature = armature;
    }

    public StaticAnimation(boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        this(DEFAULT_TRANSITION_TIME, isRepeat, accessor, armature);
    }

    @Override
    public AnimationAccessor<? extends StaticAnimation> getAccessor() { return accessor; }

    public ResourceLocation getRegistryName() { return accessor == null ? null : accessor.registryName(); }
    public AssetAccessor<? extends Armature> getArmature() { return armature; }

    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }

    public StaticAnimation addEvents(AnimationEvent.InTimeEvent... events) {
        inTimeEvents.addAll(List.of(events));
        return this;
    }

    /** Opens a state window of this animation's clock. */
    public StateSpectrum.Blueprint newTimePair(float start, float end) {
        return stateSpectrumBlueprint.newTimePair(start, end);
    }

    @Override
    public <T> T getState(StateFactor<T> factor, LivingEntityPatch<?> entitypatch, float time) {
        return stateSpectrumBlueprint.getState(factor, time);
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float time) {
        return stateSpectrumBlueprint.getStates(time);
    }

    /** Runs the events whose time the clock passed in the last step. */
    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(accessor);
        for (AnimationEvent.InTimeEvent event : inTimeEvents)
            if (event.isReached(player.getPrevElapsedTime(), player.getElapsedTime())) event.execute(entitypatch, accessor);
    }

    /**
     * Sets up the link that leads from startsFrom into this animation. A transition time of 0 or
     * more gives a link of that time plus this animation's transition, arriving at time 0; a
     * negative one gives a link of this animation's transition, arriving at -transitionTime.
     */
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose startsFrom, boolean isOnSameLayer, float transitionTimeModifier, LivingEntityPatch<?> entitypatch, LinkAnimation dest) {
        float totalTime = transitionTimeModifier >= 0.0F ? transitionTimeModifier + transitionTime : transitionTime;
        float nextStartTime = transitionTimeModifier >= 0.0F ? 0.0F : -transitionTimeModifier;
        Pose arrival = getPoseByTime(entitypatch, nextStartTime, 1.0F);
        AnimationClip clip = new AnimationClip();
        Set<String> joints = new LinkedHashSet<>(startsFrom.getJointNames());
        joints.addAll(arrival.getJointNames());
        for (String joint : joints)
            clip.addJointTransform(joint, new TransformSheet(new Keyframe(0.0F, startsFrom.get(joint)), new Keyframe(totalTime, arrival.get(joint))));
        clip.setClipTime(totalTime);
        dest.setUp(fromAnimation, accessor, totalTime, nextStartTime, clip);
    }

    @Override
    public String toString() { return String.valueOf(getRegistryName()); }
}
