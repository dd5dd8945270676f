// Stand-in for Epic Fight's ValueModifier: only what er_animations calls. Changes a value: adds,
// then multiplies, unless a setter fixes it outright.
package yesman.epicfight.api.utils.math;

public record ValueModifier(float adder, float multiplier, float setter) {
    public static final ValueModifier NONE = new ValueModifier(0.0F, 1.0F, Float.NaN);

    public static ValueModifier multiplier(float value) { return new ValueModifier(0.0F, value, Float.NaN); }
    public static ValueModifier setter(float value) { return new ValueModifier(0.0F, 1.0F, value); }

    /** Both modifiers together: adders add, multipliers multiply, the other's setter wins. */
    public ValueModifier attach(ValueModifier other) {
        return new ValueModifier(adder + other.adder, multiplier * other.multiplier, Float.isNaN(other.setter) ? setter : other.setter);
    }

    public float getTotalValue(float base) {
        return Float.isNaN(setter) ? (base + adder) * multiplier : setter;
    }
}
