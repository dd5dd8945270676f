// Stand-in for Minecraft's LivingEntity: only what er_animations calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

/**
 * Never null here, since any attribute is made on request; the game returns null for an attribute
 * the entity's type does not have.
 */
public class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    private InteractionHand usingHand;
    private Pose pose = Pose.STANDING;

    private final java.util.Map<net.minecraft.core.Holder<Attribute>, AttributeInstance> attributes = new java.util.HashMap<>();
    private boolean climbing;
    private final java.util.Map<net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect>, net.minecraft.world.effect.MobEffectInstance> effects = new java.util.LinkedHashMap<>();
    public int hurtTime, invulnerableTime;
    public boolean hurtMarked;
    private int remainingFireTicks;

    public LivingEntity(Level level) {
        super(level);
    }

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** The entity's instance of the attribute, made at its default value on first use. */
    public AttributeInstance getAttribute(net.minecraft.core.Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getAttributeValue(net.minecraft.core.Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }
    public boolean onClimbable() { return climbing; }
    /**
     * Always RIGHT here, where the game takes a player's main arm from its settings and a mob's
     * from its saved data.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH); }
    public float getBbHeight() { return height; }
    public void heal(float amount) { if (health > 0) health = Math.min(getMaxHealth(), health + amount); }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public int getRemainingFireTicks() { return remainingFireTicks; }

    /**
     * Takes damage as the game does for its listeners: the incoming event may cancel or change it,
     * the pre event may change it, health drops, and the post event tells what was dealt.
     */
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (level().isClientSide || !isAlive()) return false;
        var incoming = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled() || incoming.getAmount() <= 0) return false;
        var pre = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre(this, source, incoming.getAmount()));
        // Unlike the game, nothing here checks the invulnerable-time cooldown or applies armor,
        // resistance or absorption, so every repeated hit lands in full.
        float dealt = Math.max(0, pre.getNewDamage());
        health = Math.max(0, health - dealt);
        hurtTime = 10;
        hurtMarked = true;
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post(this, source, incoming.getAmount(), dealt));
        return true;
    }

    public boolean addEffect(net.minecraft.world.effect.MobEffectInstance effect) {
        // Replaces any current instance and always succeeds, where the game merges with a stronger
        // or longer effect and can refuse one the entity is immune to.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) { return effects.containsKey(effect); }
    public net.minecraft.world.effect.MobEffectInstance getEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) { return effects.get(effect); }
    public boolean removeEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) { return effects.remove(effect) != null; }
    public void setHealth(float value) { health = value; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public Pose getPose() { return pose; }
    public void setPose(Pose value) { pose = value; }
    public boolean isFallFlying() { return pose == Pose.FALL_FLYING; }
    public boolean isSleeping() { return pose == Pose.SLEEPING; }

    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public void startUsingItem(InteractionHand hand) { usingHand = hand; }
    public void stopUsingItem() { usingHand = null; }
    public boolean isUsingItem() { return usingHand != null; }
    public ItemStack getUseItem() { return usingHand == null ? ItemStack.EMPTY : getItemInHand(usingHand); }

    /**
     * Only aliveness counts here; the game also refuses players on Peaceful and targets that can't
     * be seen as enemies.
     */
    public boolean canAttack(LivingEntity target) { return target.isAlive(); }
}
