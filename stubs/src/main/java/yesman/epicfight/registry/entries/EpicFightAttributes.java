// Stand-in for Epic Fight's EpicFightAttributes: only what er_animations calls.
package yesman.epicfight.registry.entries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class EpicFightAttributes {
    private EpicFightAttributes() {}

    /**
     * These holders are made directly and entered in no registry, unlike Epic Fight's attributes,
     * which are registered and so have a registry name.
     */
    public static final Holder<Attribute> MAX_STAMINA = Holder.direct(new RangedAttribute("attribute.name.epicfight.max_stamina", 15.0D, 0.0D, 1024.0D));
    public static final Holder<Attribute> IMPACT = Holder.direct(new RangedAttribute("attribute.name.epicfight.impact", 0.5D, 0.0D, 1024.0D));

    private static final ResourceLocation IMPACT_MODIFIER = ResourceLocation.fromNamespaceAndPath("epicfight", "impact_modifier");

    /** Adds the amount to the impact. */
    public static AttributeModifier getImpactModifier(double amount) {
        return new AttributeModifier(IMPACT_MODIFIER, amount, AttributeModifier.Operation.ADD_VALUE);
    }
}
