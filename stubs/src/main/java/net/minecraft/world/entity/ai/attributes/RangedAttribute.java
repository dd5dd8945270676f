// Stand-in for Minecraft's RangedAttribute: only what er_animations calls.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double min, max;

    /**
     * Unlike the game's constructor, this throws nothing when min, default and max are out of
     * order.
     */
    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.min = min;
        this.max = max;
    }

    public double sanitizeValue(double value) { return Math.max(min, Math.min(max, value)); }
}
