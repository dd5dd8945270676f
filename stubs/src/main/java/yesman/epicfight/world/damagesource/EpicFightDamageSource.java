// Stand-in for Epic Fight's EpicFightDamageSource: only what er_animations calls. A damage source
// with the attack that dealt it: animation, item, stun, impact and armor negation, the modifiers
// attached to damage and impact, and tags added at run time.
package yesman.epicfight.world.damagesource;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;

public class EpicFightDamageSource extends DamageSource {
    private final Set<TagKey<DamageType>> runtimeTags = new HashSet<>();
    private AnimationAccessor<? extends StaticAnimation> animation;
    private ItemStack usedItem = ItemStack.EMPTY;
    private StunType stunType = StunType.SHORT;
    private float baseImpact, baseArmorNegation;
    private Vec3 initialPosition;
    private ValueModifier damageModifier = ValueModifier.NONE, impactModifier = ValueModifier.NONE;

    /** The same type, entities and position as the source. */
    public EpicFightDamageSource(DamageSource source) {
        super(source.typeHolder(), source.getDirectEntity(), source.getEntity(), source.getSourcePosition());
    }

    public EpicFightDamageSource setAnimation(AnimationAccessor<? extends StaticAnimation> value) { animation = value; return this; }
    public AnimationAccessor<? extends StaticAnimation> getAnimation() { return animation; }
    public EpicFightDamageSource setUsedItem(ItemStack value) { usedItem = value; return this; }
    public ItemStack getUsedItem() { return usedItem; }
    public EpicFightDamageSource setStunType(StunType value) { stunType = value; return this; }
    public StunType getStunType() { return stunType; }
    public EpicFightDamageSource setBaseImpact(float value) { baseImpact = value; return this; }
    public float getBaseImpact() { return baseImpact; }
    public EpicFightDamageSource setBaseArmorNegation(float value) { baseArmorNegation = value; return this; }
    public float getBaseArmorNegation() { return baseArmorNegation; }
    public EpicFightDamageSource setInitialPosition(Vec3 value) { initialPosition = value; return this; }
    public Vec3 getInitialPosition() { return initialPosition; }

    public EpicFightDamageSource addRuntimeTag(TagKey<DamageType> tag) { runtimeTags.add(tag); return this; }

    /** Its type's tags and the ones added at run time. */
    @Override
    public boolean is(TagKey<DamageType> tag) { return runtimeTags.contains(tag) || super.is(tag); }

    public void attachDamageModifier(ValueModifier modifier) { damageModifier = damageModifier.attach(modifier); }
    public void attachImpactModifier(ValueModifier modifier) { impactModifier = impactModifier.attach(modifier); }
    public ValueModifier getDamageModifier() { return damageModifier; }
    public ValueModifier getImpactModifier() { return impactModifier; }
}
