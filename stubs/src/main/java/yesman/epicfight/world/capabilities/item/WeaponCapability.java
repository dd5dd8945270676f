// Stand-in for Epic Fight's WeaponCapability: only what er_animations calls. A weapon's combat
// data per style: combos, innate skills, living motions and attributes.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class WeaponCapability extends CapabilityItem {
    private final Function<LivingEntityPatch<?>, Style> styleProvider;
    private final Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator;
    private final Collider collider;
    private final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions;
    private final Map<Style, Function<ItemStack, Skill>> innateSkills;
    private final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;
    private final Map<Style, List<AttributeEntry>> attributes;

    protected WeaponCapability(Builder builder) {
        super(builder);
        this.styleProvider = builder.styleProvider;
        this.weaponCombinationPredicator = builder.weaponCombinationPredicator;
        this.collider = builder.collider;
        this.autoAttackMotions = Map.copyOf(builder.comboAnimations);
        this.innateSkills = Map.copyOf(builder.innateSkills);
        this.livingMotionModifiers = Map.copyOf(builder.livingMotionModifiers);
        this.attributes = Map.copyOf(builder.attributes);
    }

    public static Builder builder() { return new Builder(); }

    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) { return styleProvider.apply(entitypatch); }

    @Override
    public Collider getWeaponCollider() { return collider != null ? collider : super.getWeaponCollider(); }

    @Override
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return autoAttackMotions.getOrDefault(getStyle(playerpatch), List.of());
    }

    @Override
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        Function<ItemStack, Skill> skill = innateSkills.get(getStyle(playerpatch));
        return skill == null ? null : skill.apply(itemstack);
    }

    @Override
    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        // The hand argument is ignored, so the off hand gets the same motions as the main hand;
        // Epic Fight's WeaponCapability gives the off hand the plain item's modifiers instead.
        return livingMotionModifiers.getOrDefault(getStyle(entitypatch), Map.of());
    }

    /** The off-hand item pairs with this weapon, or is held for combat on its own. */
    @Override
    public boolean checkOffhandValid(LivingEntityPatch<?> entitypatch) {
        return Boolean.TRUE.equals(weaponCombinationPredicator.apply(entitypatch)) || super.checkOffhandValid(entitypatch);
    }

    /** The attribute modifiers the weapon gives in the style. */

    public record AttributeEntry(Holder<Attribute> attribute, AttributeModifier modifier) {}

    public static class Builder extends CapabilityItem.Builder<Builder> {
        private Function<LivingEntityPatch<?>, Style> styleProvider = entitypatch -> Styles.ONE_HAND;
        private Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator = entitypatch -> false;
        private Collider collider;
        private final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> comboAnimations = new HashMap<>();
        private final Map<Style, Function<ItemStack, Skill>> innateSkills = new HashMap<>();
        private final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();
        private final Map<Style, List<AttributeEntry>> attributes = new HashMap<>();

        public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        public Builder weaponCombinationPredicator(Function<LivingEntityPatch<?>, Boolean> predicator) {
            this.weaponCombinationPredicator = predicator;
            return this;
        }

        public Builder collider(Collider collider) {
            this.collider = collider;
            return this;
        }

        public Builder canBePlacedOffhand(boolean canBePlacedOffhand) {
            this.canBePlacedOffhand = canBePlacedOffhand;
            return this;
        }

        /** The style's basic attack combo, replacing any earlier one. */
        @SafeVarargs
        public final Builder newStyleCombo(Style style, AnimationAccessor<? extends AttackAnimation>... animations) {
            comboAnimations.put(style, List.of(animations));
            return this;
        }

        public Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> getComboAnimations() { return comboAnimations; }

        public Builder innateSkill(Style style, Function<ItemStack, Skill> skill) {
            innateSkills.put(style, skill);
            return this;
        }

        public Builder livingMotionModifier(Style style, LivingMotion motion, AnimationAccessor<? extends StaticAnimation> animation) {
            livingMotionModifiers.computeIfAbsent(style, s -> new HashMap<>()).put(motion, animation);
            return this;
        }

        public Builder addStyleAttibutes(Style style, Holder<Attribute> attribute, AttributeModifier modifier) {
            attributes.computeIfAbsent(style, s -> new ArrayList<>()).add(new AttributeEntry(attribute, modifier));
            return this;
        }

        @Override
        public WeaponCapability build() { return new WeaponCapability(this); }
    }
}
