// Stand-in for Minecraft's MobEffect: only what er_animations calls.
package net.minecraft.world.effect;

/**
 * Only records attribute modifiers; nothing here applies them to an entity as the game's effect
 * does.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    private final java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier>
            modifiers = new java.util.LinkedHashMap<>();

    public MobEffect addAttributeModifier(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
                                          net.minecraft.resources.ResourceLocation id, double amount,
                                          net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation operation) {
        modifiers.put(attribute, new net.minecraft.world.entity.ai.attributes.AttributeModifier(id, amount, operation));
        return this;
    }

    public java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> modifiers() {
        return modifiers;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
}
