package com.er.combat;

import com.er.client.MoveClass;
import com.er.item.PerfumerBottleItem;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.WeaponCoatings;
import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Runtime switch between native and lengthened hand-joint sweep geometry. */
public final class AshSwingReach {
    private AshSwingReach() {}

    public static final double METRES = 1.0;

    /**
     * Set only after the lookup has run and stored its result, and never cleared, so a lookup that
     * failed is not retried. Readers test it without the lock, and the lock block checks it again.
     */
    private static volatile boolean resolved;
    private static Method predicate;
    /**
     * While true on this thread, select returns null. Any nested sweep begun inside the delegated
     * call then keeps its native collider and is not extended a second time.
     */
    private static final ThreadLocal<Boolean> DELEGATING = ThreadLocal.withInitial(() -> false);
    /** Extended clones per base collider; weak keys let them go with the base collider. */
    private static final Map<Collider, Map<Double, MultiOBBCollider>> EXTENDED =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Asks BKS `weaponSwingTrail(entity, regName, hand)` reflectively. */
    public static boolean eligible(LivingEntity entity, String regName, String hand) {
        // Only bks_weapon_arts animations reach the reflective lookup; every other name is refused
        // before it.
        if (entity == null || regName == null || !regName.startsWith("bks_weapon_arts:")) return false;
        if (!resolved) {
            synchronized (AshSwingReach.class) {
                if (!resolved) {
                    try {
                        predicate = Class.forName("com.bk.arts.art.WeaponArtActivity")
                                .getMethod("weaponSwingTrail", LivingEntity.class, String.class, String.class);
                    } catch (ClassNotFoundException | NoSuchMethodException e) {
                        predicate = null; // BKS API absent: keep the native collider
                    }
                    resolved = true;
                }
            }
        }
        // Read once into a local so that a concurrent clear cannot turn the method null between
        // the check and the invoke.
        Method method = predicate;
        if (method == null) return false;
        try {
            return Boolean.TRUE.equals(method.invoke(null, entity, regName, hand));
        } catch (ReflectiveOperationException | LinkageError e) {
            // Failures thrown inside the target are unwrapped. VM errors and ThreadDeath are
            // rethrown rather than being treated as a missing API.
            Throwable cause = e instanceof InvocationTargetException t ? t.getCause() : e;
            if (cause instanceof VirtualMachineError v) throw v;
            if (cause instanceof ThreadDeath t) throw t;
            synchronized (AshSwingReach.class) {
                // Only the first failure logs. After it the predicate stays null and every later
                // call returns false at the null check.
                if (predicate != null) {
                    LogUtils.getLogger().warn("Ash swing reach API unavailable; retaining native collider", cause);
                }
                predicate = null;
            }
            return false;
        }
    }

    /** Metres added for this caller's hand: 1 for an eligible Ash, else the coating wake reach for `er_animations`. */
    public static double bonus(LivingEntity entity, String regName, String hand, MoveClass moveClass) {
        if (eligible(entity, regName, hand)) return METRES;
        // Only these two names are let through, because InteractionHand.valueOf throws on any
        // other string.
        if (entity == null || regName == null || !regName.startsWith("er_animations:")
                || (!"MAIN_HAND".equals(hand) && !"OFF_HAND".equals(hand))) return 0;
        // Animations that ElementalAutoPolicy marks as auto get no wake reach.
        if (ElementalAutoPolicy.isAuto("er_animations",
                regName.substring("er_animations:".length()))) return 0;
        InteractionHand interactionHand = InteractionHand.valueOf(hand);
        ItemStack stack = entity.getItemInHand(interactionHand);
        // An empty hand borrows the main-hand stack when that stack is a dancer weapon, so its
        // coating can still give the reach.
        if (stack.isEmpty() && ReversibleWeapons.dancer(entity.getMainHandItem().getItem())) {
            stack = entity.getMainHandItem();
        }
        if (stack.isEmpty() || stack.getItem() instanceof PerfumerBottleItem) return 0;
        // Reach is granted only while the stack has at least one swing wake at this game tick.
        return WeaponCoatings.swingWakes(stack, entity.getUUID(),
                entity.level().getGameTime(), interactionHand).isEmpty() ? 0 : ElementalReach.reachBlocks(moveClass);
    }

    /**
     * Resolves the hand from the EpicFight joint: `Tool_R` is the main hand, `Tool_L` the off hand.
     */
    public static double bonus(LivingEntityPatch<?> patch, AttackAnimation animation, Joint joint) {
        if (patch == null || animation == null || joint == null) return 0;
        // Any other joint gets no bonus.
        String hand = "Tool_R".equals(joint.getName()) ? "MAIN_HAND"
                : "Tool_L".equals(joint.getName()) ? "OFF_HAND" : "";
        if (hand.isEmpty()) return 0;
        LivingEntity entity = patch.getOriginal();
        return bonus(entity, animation.getAccessor().registryName().toString(), hand,
                MoveClass.of(patch, animation.getAccessor()));
    }

    public static boolean eligible(LivingEntityPatch<?> patch, AttackAnimation animation, Joint joint) {
        return bonus(patch, animation, joint) > 0;
    }

    /**
     * Cached clone lengthened by one metre, or null for non-OBB or malformed geometry.
     */
    public static MultiOBBCollider extended(Collider base) {
        return extended(base, METRES);
    }

    /**
     * Cached clone lengthened by `bonusMetres`, or null for non-OBB, non-positive, non-finite or malformed input.
     */
    public static MultiOBBCollider extended(Collider base, double bonusMetres) {
        if (!(base instanceof MultiOBBCollider) || bonusMetres <= 0 || !Double.isFinite(bonusMetres)) return null;
        // Locks the synchronized map's own monitor, so the lookup, the build and the put happen as
        // one step.
        synchronized (EXTENDED) {
            Map<Double, MultiOBBCollider> bonuses = EXTENDED.computeIfAbsent(base,
                    ignored -> new HashMap<>());
            // Keyed by the exact double, so 1.0 and 1.0000001 each build and cache their own
            // clone.
            MultiOBBCollider cached = bonuses.get(bonusMetres);
            if (cached != null) return cached;
            // Serialize the base and rebuild it with a longer z extent.
            CompoundTag serialized = base.serialize(new CompoundTag());
            // An absent or differently typed list comes back empty, so the size check below
            // rejects it.
            ListTag size = serialized.getList("size", Tag.TAG_DOUBLE);
            ListTag center = serialized.getList("center", Tag.TAG_DOUBLE);
            // Malformed geometry is not cached, so it is serialized again on every call.
            if (size.size() != 3 || center.size() != 3 || serialized.getInt("number") < 1) return null;
            // Grow the half-size by half the bonus and push the centre the same amount away from the
            // origin along z (towards -z when the centre sits at zero).
            double localZ = size.getDouble(2) + bonusMetres / 2;
            // A centre of 0 moves to -bonus/2, so the box grows only towards -z.
            double centerZ = center.getDouble(2) + Math.copySign(bonusMetres / 2,
                    center.getDouble(2) == 0 ? -1 : center.getDouble(2));
            MultiOBBCollider extended = new MultiOBBCollider(serialized.getInt("number"),
                    size.getDouble(0), size.getDouble(1), localZ,
                    center.getDouble(0), center.getDouble(1), centerZ);
            bonuses.put(bonusMetres, extended);
            return extended;
        }
    }

    /** Delegates to EpicFight's collider sweep with the extended collider, or null when the native one applies. */
    public static List<Entity> select(Collider base, LivingEntityPatch<?> patch, AttackAnimation animation,
                                      float previousScale, float currentScale, Joint joint, float scale) {
        if (DELEGATING.get()) return null;
        double bonus = bonus(patch, animation, joint);
        if (bonus <= 0) return null;
        MultiOBBCollider collider = extended(base, bonus);
        if (collider == null) return null;
        DELEGATING.set(true);
        try {
            return collider.updateAndSelectCollideEntity(patch, animation, previousScale, currentScale, joint, scale);
        } finally {
            // Cleared in finally so that an exception cannot leave this thread stuck returning
            // null.
            DELEGATING.remove();
        }
    }

    public static boolean delegating() { return DELEGATING.get(); }
    /** Marks this thread as delegating until endDraw. */
    public static void beginDraw() { DELEGATING.set(true); }
    public static void endDraw() { DELEGATING.remove(); }
}
