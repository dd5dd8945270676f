package com.er.skill;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.weapon.WeaponRoster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * The heavy attack: holding the key plays a charge hold, letting go plays the heavy, which hits
 * harder the longer it was held. Holding again while the first heavy plays charges the second
 * heavy. Released in the air it is the jump heavy, uncharged. Assembled weapons take holds and
 * heavies from their catalog tables; anything else, or a table without them, uses the greatsword
 * set (the claymore and katana thrusts for the thrust variant), chosen by grip, with the colossal
 * greatsword's and the tachi's own holds.
 */
public class GreatswordHeavySkill extends WeaponInnateSkill implements ChargeableSkill {
    private final boolean thrust;

    public GreatswordHeavySkill(SkillBuilder<?> builder, boolean thrust) {
        super(builder);
        this.thrust = thrust;
    }

    /** A hold begun in the air plays nothing: its release is the jump heavy. */
    @Override
    public void startCharging(PlayerPatch<?> caster) {
        if (!(caster instanceof ServerPlayerPatch server) || !server.getOriginal().onGround()) return;
        AnimationAccessor<? extends StaticAnimation> hold = hold(server, playing(server, release(server, false)));
        if (hold != null) server.playAnimationSynchronized(hold, 0F);
    }

    /**
     * The charging ticks are stored on the release for its damage; 16 or more let an assembled
     * heavy resume where its hold left off (AssembledWeapons.releaseLink).
     */
    @Override
    public void castSkill(ServerPlayerPatch caster, SkillContainer container, int chargingTicks, CompoundTag arguments, boolean onMaxTick) {
        boolean air = !caster.getOriginal().onGround();
        AnimationAccessor<? extends AttackAnimation> release = air ? jumpHeavy(caster) : release(caster, playing(caster, hold(caster, true)));
        if (release == null) return;
        int ticks = air ? 0 : chargingTicks;
        caster.playAnimationSynchronized(release, AssembledWeapons.releaseLink(release, ticks));
        AnimationVariables.IndependentVariableKey key = (AnimationVariables.IndependentVariableKey) EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get();
        caster.getAnimator().getVariables().put(key, release, ticks);
    }

    @Override
    public int getAllowedMaxChargingTicks() {
        return 80;
    }

    /** Full charge: the colossus blades and the enhancement boost top out here. */
    @Override
    public int getMaxChargingTicks() {
        return 16;
    }

    @Override
    public int getMinChargingTicks() {
        return 0;
    }

    private AnimationAccessor<? extends StaticAnimation> hold(PlayerPatch<?> patch, boolean second) {
        if (!this.thrust) {
            AnimationAccessor<StaticAnimation> assembled = AssembledWeapons.chargeHold(patch, second);
            if (assembled != null) return assembled;
        }
        boolean two = twoHanded(patch);
        if (this.thrust) return two ? second ? ThrustAnimations.CLAYMORE_SECOND_CHARGE : ThrustAnimations.CLAYMORE_CHARGE : second ? ThrustAnimations.KATANA_OH_SECOND_CHARGE : ThrustAnimations.KATANA_OH_CHARGE;
        // Colossal greatswords and tachis charge with their own family's holds.
        WeaponRoster.Definition roster = WeaponRoster.get(patch.getOriginal().getMainHandItem().getItem());
        String family = roster == null ? "" : roster.family();
        if (family.equals("colossal_greatsword")) return two ? second ? ColossalGreatswordAnimations.SECOND_CHARGE : ColossalGreatswordAnimations.CHARGE : second ? ColossalGreatswordAnimations.OH_SECOND_CHARGE : ColossalGreatswordAnimations.OH_CHARGE;
        if (family.equals("tachi")) return two ? second ? TachiAnimations.SECOND_CHARGE : TachiAnimations.HEAVY_CHARGE : second ? TachiAnimations.OH_SECOND_CHARGE : TachiAnimations.OH_HEAVY_CHARGE;
        return two ? second ? GreatswordAnimations.SECOND_CHARGE : GreatswordAnimations.HEAVY_CHARGE : second ? GreatswordAnimations.OH_SECOND_CHARGE : GreatswordAnimations.OH_HEAVY_CHARGE;
    }

    private AnimationAccessor<? extends AttackAnimation> release(PlayerPatch<?> patch, boolean second) {
        if (!this.thrust) {
            AnimationAccessor<? extends AttackAnimation> assembled = AssembledWeapons.select(patch, second ? "Heavy 2 (Charged)" : "Heavy 1 (Charged)");
            if (assembled != null) return assembled;
        }
        boolean two = twoHanded(patch);
        if (this.thrust) return two ? second ? ThrustAnimations.CLAYMORE_SECOND : ThrustAnimations.CLAYMORE : second ? ThrustAnimations.KATANA_OH_SECOND : ThrustAnimations.KATANA_OH;
        return two ? second ? GreatswordAnimations.SECOND_HEAVY_ATTACK : GreatswordAnimations.HEAVY_ATTACK : second ? GreatswordAnimations.OH_SECOND_HEAVY_ATTACK : GreatswordAnimations.OH_HEAVY_ATTACK;
    }

    private static AnimationAccessor<? extends AttackAnimation> jumpHeavy(PlayerPatch<?> patch) {
        AnimationAccessor<? extends AttackAnimation> assembled = AssembledWeapons.select(patch, "Jump Heavy");
        if (assembled != null) return assembled;
        return twoHanded(patch) ? GreatswordAnimations.AIR_HEAVY : GreatswordAnimations.OH_AIR_HEAVY;
    }

    private static boolean twoHanded(PlayerPatch<?> patch) {
        return patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch) == CapabilityItem.Styles.TWO_HAND;
    }

    /** Whether the clip is what the base layer plays now and has not ended. */
    private static boolean playing(PlayerPatch<?> patch, AnimationAccessor<?> clip) {
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        return clip != null && player != null && !player.isEnd() && player.getRealAnimation() == clip;
    }
}
