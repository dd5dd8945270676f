// Stand-in for Epic Fight's CapabilityItem: only what er_animations calls. What Epic Fight knows
// of an item in combat; EMPTY for items it does not handle.
package yesman.epicfight.world.capabilities.item;

import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Unlike Epic Fight, where an item with no combo of its own gets the fist basic attack combo, this
 * stub's getAutoAttackMotion gives every such item an empty list.
 */
public class CapabilityItem {
    /** The fist: boxes around the hand. */
    private static final Collider FIST = new MultiOBBCollider(3, 0.4D, 0.4D, 0.4D, 0.0D, 0.0D, 0.0D);
    public static final CapabilityItem EMPTY = new CapabilityItem(new Builder<>());

    protected final WeaponCategory weaponCategory;
    protected final boolean canBePlacedOffhand;

    protected CapabilityItem(Builder<?> builder) {
        this.weaponCategory = builder.category;
        this.canBePlacedOffhand = builder.canBePlacedOffhand;
    }

    public WeaponCategory getWeaponCategory() { return weaponCategory; }

    public Style getStyle(LivingEntityPatch<?> entitypatch) { return canBePlacedOffhand ? Styles.ONE_HAND : Styles.TWO_HAND; }

    public Collider getWeaponCollider() { return FIST; }

    public float getReach() { return 0.0F; }

    public boolean canBePlacedOffhand() { return canBePlacedOffhand; }

    /** The basic attack combo for the player's current style. */
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) { return List.of(); }

    /** The weapon's innate skill for the style; null without one. */
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) { return null; }

    /** The animations that replace the living motions while the item is held in the style. */
    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch, InteractionHand hand) { return Map.of(); }

    /** Whether the off-hand item is held for combat beside this one. */
    public boolean checkOffhandValid(LivingEntityPatch<?> entitypatch) {
        return EpicFightCapabilities.getItemStackCapability(entitypatch.getOriginal().getOffhandItem()).canBePlacedOffhand();
    }

    public ZoomInType getZoomInType() { return ZoomInType.NONE; }

    public static class Builder<B extends Builder<B>> {
        protected WeaponCategory category = WeaponCategories.NOT_WEAPON;
        protected boolean canBePlacedOffhand = true;

        @SuppressWarnings("unchecked")
        public B category(WeaponCategory category) {
            this.category = category;
            return (B) this;
        }

        public CapabilityItem build() { return new CapabilityItem(this); }
    }

    public enum Styles implements Style {
        COMMON(true), ONE_HAND(true), TWO_HAND(false);

        private final boolean canUseOffhand;
        private final int id;

        Styles(boolean canUseOffhand) {
            this.canUseOffhand = canUseOffhand;
            this.id = Style.ENUM_MANAGER.assign(this);
        }

        @Override
        public int universalOrdinal() { return id; }

        @Override
        public boolean canUseOffhand() { return canUseOffhand; }
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, AXE, FIST, GREATSWORD, HOE, PICKAXE, SHOVEL, SWORD, UCHIGATANA, SPEAR, TACHI, TRIDENT, LONGSWORD, DAGGER, SHIELD, RANGED;

        private final int id;

        WeaponCategories() {
            this.id = WeaponCategory.ENUM_MANAGER.assign(this);
        }

        @Override
        public int universalOrdinal() { return id; }
    }

    public enum ZoomInType {
        NONE, ALWAYS, USE_TICK, AIMING, CUSTOM
    }
}
