// Stand-in for Minecraft's LivingEntity: only what er_animations calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    private InteractionHand usingHand;
    private Pose pose = Pose.STANDING;

    public LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() { return health; }
    public void setHealth(float value) { health = value; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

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

    public boolean canAttack(LivingEntity target) { return target.isAlive(); }
}
