package com.er.gameasset;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * A heavy attack. A chargeable one is released from a charge hold and hits harder the longer it
 * was held; the others (air and running heavies) always hit the same.
 */
public class ChargedHeavyAttackAnimation extends AttackAnimation {
    private final boolean chargeable;

    public ChargedHeavyAttackAnimation(float transitionTime, AnimationManager.AnimationAccessor<? extends ChargedHeavyAttackAnimation> accessor, boolean chargeable, Phase... phases) {
        super(transitionTime, accessor, Armatures.BIPED, phases);
        this.chargeable = chargeable;
    }

    public boolean isChargeable() {
        return this.chargeable;
    }

    /**
     * The same charge steps as the assembled heavies: from 8 charging ticks the impact is ×1.8 and
     * the damage ×1.15, from 12 ticks the damage is ×1.3.
     */
    @Override
    public EpicFightDamageSource getEpicFightDamageSource(DamageSource source, LivingEntityPatch<?> patch, Entity target, Phase phase) {
        EpicFightDamageSource damage = super.getEpicFightDamageSource(source, patch, target, phase);
        int charge = charge(patch);
        if (charge >= 8) {
            damage.attachImpactModifier(ValueModifier.multiplier(1.8F));
            damage.attachDamageModifier(ValueModifier.multiplier(charge >= 12 ? 1.3F : 1.15F));
        }
        return damage;
    }

    /** Zero unless chargeable; otherwise the synced charging ticks of this clip, 0 when unset. */
    private int charge(LivingEntityPatch<?> patch) {
        if (!this.chargeable) return 0;
        AnimationVariables.IndependentVariableKey key = (AnimationVariables.IndependentVariableKey) EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get();
        return (Integer) patch.getAnimator().getVariables().get(key, getAccessor()).orElse(0);
    }
}
