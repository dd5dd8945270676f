package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;

/**
 * Greatsword-class Perfumer's Bottle carrying a perfume weapon property.
 */
public final class PerfumerBottleItem extends GreatswordItem {
    private final WeaponProperty perfume;

    public PerfumerBottleItem(Tier tier, Item.Properties properties, WeaponProperty perfume) {
        super(tier, -2, -2.4F, properties);
        this.perfume = perfume;
    }

    public WeaponProperty perfume() {
        return this.perfume;
    }

    /**
     * Turns a hit made with a Perfumer's Bottle into indirect magic damage from the attacker.
     * Epic Fight sources are re-wrapped, keeping their animation, stun, impact, armor
     * negation and initial position and tagged as both melee and magic.
     */
    public static DamageSource magical(DamageSource original, LivingEntity attacker, ItemStack held) {
        // Any other held item leaves the source untouched, so this can be called for every hit.
        if (!(held.getItem() instanceof PerfumerBottleItem)) {
            return original;
        }
        // The attacker is both the direct and the causing entity of the magic source.
        DamageSource magic = attacker.damageSources().indirectMagic(attacker, attacker);
        // For Epic Fight sources, the animation, stun, impact, armor negation and initial position
        // are copied onto the magic source, with the held stack as the used item.
        if (original instanceof EpicFightDamageSource old) {
            return new EpicFightDamageSource(magic)
                    .setUsedItem(held)
                    .setAnimation(old.getAnimation())
                    .addRuntimeTag(EpicFightDamageTypeTags.IS_MELEE)
                    .addRuntimeTag(EpicFightDamageTypeTags.IS_MAGIC)
                    .setStunType(old.getStunType())
                    .setBaseImpact(old.getBaseImpact())
                    .setBaseArmorNegation(old.getBaseArmorNegation())
                    .setInitialPosition(old.getInitialPosition());
        }
        // A source that is not an Epic Fight source becomes plain indirect magic and keeps none of
        // its original settings.
        return magic;
    }
}
