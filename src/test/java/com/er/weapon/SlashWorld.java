package com.er.weapon;

import com.er.entity.SlashProjectile;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** Starts the mod as the loader does and puts a server player (attack 10, facing +Z), with its Epic Fight patch, in a server level. */
public final class SlashWorld {
    public static final AABB ALL = new AABB(-100, -100, -100, 100, 200, 100);
    public final StandInLoader loader = StandInLoader.start(Dist.CLIENT);
    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    public final ServerPlayer player = new ServerPlayer(level);
    public final ServerPlayerPatch patch = new ServerPlayerPatch(player);

    public SlashWorld() {
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        add(player, 0, 64, 0);
    }

    /** Puts a stack of the item, held two-handed, in the hand, with the coating when one is named. */
    public ItemStack hold(InteractionHand hand, Item item, String coating) {
        EpicFightCapabilities.setItemCapability(item, WeaponCapability.builder().styleProvider(p -> CapabilityItem.Styles.TWO_HAND).build());
        ItemStack stack = new ItemStack(item);
        if (coating != null) WeaponCoatings.apply(stack, coating, level.getGameTime());
        player.setItemInHand(hand, stack);
        return stack;
    }

    /** Holds the heavy skill for the ticks and lets go: the skill plays its release. */
    public void heavy(Skill skill, int chargeTicks) {
        SkillContainer container = patch.getSkill(SkillSlots.WEAPON_INNATE);
        container.setSkill(skill);
        patch.setHoldingSkill(skill);
        player.tickCount += chargeTicks;
        container.requestCasting(patch, new CompoundTag());
    }

    public <T extends Entity> T add(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /** One server tick over the entities there at its start; the player's between its tick events. */
    public void tick() {
        level.setGameTime(level.getGameTime() + 1);
        for (Entity e : level.getEntitiesOfClass(Entity.class, ALL)) {
            if (e != player) {
                e.tick();
                continue;
            }
            player.tickCount++;
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(player));
            patch.getAnimator().tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(player));
        }
    }

    /** The tick (of at most max) on which something of the type has joined, or -1. */
    public int tickUntil(Class<? extends Entity> type, int max) {
        for (int t = 1; t <= max; t++) {
            tick();
            if (!level.getEntitiesOfClass(type, ALL).isEmpty()) return t;
        }
        return -1;
    }

    public List<SlashProjectile> slashes() { return level.getEntitiesOfClass(SlashProjectile.class, ALL); }
}
