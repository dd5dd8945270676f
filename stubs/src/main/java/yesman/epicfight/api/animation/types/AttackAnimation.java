// Stand-in for Epic Fight's AttackAnimation: only what er_animations calls. An action animation
// made of attack phases; each phase swings from preDelay to contact with its colliders.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public class AttackAnimation extends ActionAnimation {
    public final Phase[] phases;

    /** The clip lasts until the last phase ends; combos are closed from each phase's start to its recovery. */
    public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(transitionTime, accessor, armature);
        this.phases = phases;
        newTimePair(0.0F, Float.MAX_VALUE).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, true);
        for (Phase phase : phases) {
            newTimePair(phase.start, phase.recovery).addState(EntityState.COMBO_ATTACKS_DOABLE, false);
            animationClip.setClipTime(Math.max(animationClip.getClipTime(), phase.end));
        }
    }

    /** The latest phase that has started by the time; the first one before any has. */
    public Phase getPhaseByTime(float elapsedTime) {
        Phase current = phases[0];
        for (Phase phase : phases) if (phase.start <= elapsedTime) current = phase;
        return current;
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        super.tick(entitypatch);
        attackTick(entitypatch, accessor);
    }

    /** Plays the phase's swing sound when the clock passes its preDelay. */
    protected void attackTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(animation);
        Phase phase = getPhaseByTime(player.getElapsedTime());
        if (player.getPrevElapsedTime() <= phase.preDelay && phase.preDelay < player.getElapsedTime())
            phase.getProperty(AttackPhaseProperty.SWING_SOUND).ifPresent(sound -> entitypatch.playSound(sound, 0.0F, 0.0F));
    }

    /** The damage source of a hit in the phase, carrying this animation, the phase's stun type and damage modifier. */
    public EpicFightDamageSource getEpicFightDamageSource(DamageSource source, LivingEntityPatch<?> entitypatch, Entity target, Phase phase) {
        EpicFightDamageSource damage = source instanceof EpicFightDamageSource epic ? epic : new EpicFightDamageSource(source);
        damage.setAnimation(accessor);
        damage.setUsedItem(entitypatch.getOriginal().getItemInHand(phase.hand));
        damage.setInitialPosition(entitypatch.getOriginal().position());
        phase.getProperty(AttackPhaseProperty.STUN_TYPE).ifPresent(damage::setStunType);
        phase.getProperty(AttackPhaseProperty.DAMAGE_MODIFIER).ifPresent(damage::attachDamageModifier);
        return damage;
    }

    public static class Phase {
        public final float start, antic, preDelay, contact, recovery, end;
        public final InteractionHand hand;
        protected final JointColliderPair[] colliders;
        private final Map<AttackPhaseProperty<?>, Object> properties = new HashMap<>();

        /** A null collider stands for the weapon held in the hand at the time of the hit. */
        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end, InteractionHand hand, Joint joint, Collider collider) {
            this(start, antic, preDelay, contact, recovery, end, hand, new JointColliderPair(joint, collider));
        }

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end, InteractionHand hand, JointColliderPair... colliders) {
            this.start = start;
            this.antic = antic;
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.end = end;
            this.hand = hand;
            this.colliders = colliders;
        }

        public <V> Phase addProperty(AttackPhaseProperty<V> property, V value) {
            properties.put(property, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <V> Optional<V> getProperty(AttackPhaseProperty<V> property) {
            return Optional.ofNullable((V) properties.get(property));
        }

        public JointColliderPair[] getColliders() { return colliders; }

        /** The entities each collider of the phase touches over the step, once each, in the order found. */
        public List<Entity> getCollidingEntities(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float prevElapsedTime, float elapsedTime, float attackSpeed) {
            Set<Entity> found = new LinkedHashSet<>();
            for (JointColliderPair pair : colliders) {
                Collider collider = pair.getSecond() != null ? pair.getSecond() : entitypatch.getColliderMatching(hand);
                found.addAll(collider.updateAndSelectCollideEntity(entitypatch, animation, prevElapsedTime, elapsedTime, pair.getFirst(), attackSpeed));
            }
            return new ArrayList<>(found);
        }
    }

    public static class JointColliderPair {
        private final Joint joint;
        private final Collider collider;

        public JointColliderPair(Joint joint, Collider collider) {
            this.joint = joint;
            this.collider = collider;
        }

        public Joint getFirst() { return joint; }
        public Collider getSecond() { return collider; }
    }
}
