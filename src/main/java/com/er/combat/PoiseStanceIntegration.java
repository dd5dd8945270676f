package com.er.combat;

import com.er.gameasset.AssembledWeapons;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Hands the assembled weapons' poise rules to the optional external poise API (the same
 * {@code ExternalHitPoise} that StatusScaling reaches): the weapon's poise tier, the per-move
 * poise/stance multiplier and the moves that force a long reaction. Probed once by reflection;
 * without the API nothing happens.
 */
public final class PoiseStanceIntegration {
    private PoiseStanceIntegration() {}

    private static final String API = "com.epicfightaddon.api.ExternalHitPoise";

    /** Runs once in common setup. A missing or refusing API leaves the other mod's own rules. */
    public static void registerFlatMultipliers() {
        try {
            Class<?> api = Class.forName(API);
            hook(api, "registerWeaponTier", args -> AssembledWeapons.poiseTier((Item) args[0]));
            hook(api, "registerPoiseMultiplier", args -> AssembledWeapons.poiseMultiplier(
                    (LivingEntity) args[0], (DynamicAnimation) args[1], (Boolean) args[2]));
            hook(api, "registerLongReaction", args -> AssembledWeapons.explicitLongReaction(
                    (LivingEntity) args[0], (StaticAnimation) args[1]));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // The poise mod is optional.
        }
    }

    /**
     * Calls the API's static one-argument {@code name} with a handler of whatever callback
     * interface it declares; the handler answers that interface's method with {@code rule}.
     */
    private static void hook(Class<?> api, String name, Function<Object[], Object> rule) throws ReflectiveOperationException {
        for (Method register : api.getMethods()) {
            if (!register.getName().equals(name) || register.getParameterCount() != 1
                    || !Modifier.isStatic(register.getModifiers())) continue;
            Class<?> callback = register.getParameterTypes()[0];
            Object handler = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] { callback },
                    (proxy, method, args) -> switch (method.getName()) {
                        // Object's own methods keep identity semantics.
                        case "equals" -> method.getDeclaringClass() == Object.class ? proxy == args[0] : rule.apply(args);
                        case "hashCode" -> method.getDeclaringClass() == Object.class ? System.identityHashCode(proxy) : rule.apply(args);
                        case "toString" -> method.getDeclaringClass() == Object.class ? "er_animations:" + name : rule.apply(args);
                        default -> rule.apply(args);
                    });
            register.invoke(null, handler);
            return;
        }
        throw new NoSuchMethodException(API + "." + name);
    }
}
