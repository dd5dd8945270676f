package com.er;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** Starts the mod as the loader does and puts a server player, with its Epic Fight patch, in a level. */
public final class WeaponWorld {
    public final StandInLoader loader = StandInLoader.start(Dist.CLIENT);
    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    public final ServerPlayer player = new ServerPlayer(level);
    public final ServerPlayerPatch patch = new ServerPlayerPatch(player);

    public WeaponWorld() {
        level.addFreshEntity(player);
    }

    /** Gives the item the mod's weapon type, as Epic Fight does for an item its datapack names. */
    public WeaponCapability type(Item item, String type) {
        WeaponCapability capability = (WeaponCapability) loader.weaponPresets
                .get(ResourceLocation.fromNamespaceAndPath("er_animations", type)).apply(item).build();
        EpicFightCapabilities.setItemCapability(item, capability);
        return capability;
    }

    /** Puts the item, or nothing for null, in the main hand; the off hand stays empty. */
    public WeaponWorld hold(Item main) {
        player.setItemInHand(InteractionHand.MAIN_HAND, main == null ? ItemStack.EMPTY : new ItemStack(main));
        return this;
    }

    public void play(AssetAccessor<? extends StaticAnimation> animation, int ticks) {
        patch.getAnimator().playAnimation(animation, 0F);
        for (int i = 0; i < ticks; i++) patch.getAnimator().tick();
    }

    public void charged(AssetAccessor<? extends StaticAnimation> animation, int ticks) {
        patch.getAnimator().getVariables().put(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), animation, ticks);
    }

    public LivingEntity mob(double x, double z) {
        LivingEntity mob = new LivingEntity(level);
        mob.setPos(x, 0, z);
        level.addFreshEntity(mob);
        return mob;
    }
}
