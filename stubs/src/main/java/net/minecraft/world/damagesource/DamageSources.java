// Stand-in for Minecraft's DamageSources: only what er_animations calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Builds a new source on every call, where the game's class caches the ones that have no entities.
 */
public class DamageSources {
    public DamageSource generic() { return new DamageSource(DamageTypes.holder(DamageTypes.GENERIC), null, null); }
    public DamageSource magic() { return new DamageSource(DamageTypes.holder(DamageTypes.MAGIC), null, null); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource(DamageTypes.holder(DamageTypes.INDIRECT_MAGIC), direct, causing); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.holder(DamageTypes.PLAYER_ATTACK), player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.holder(DamageTypes.MOB_ATTACK), mob, mob); }
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource(DamageTypes.holder(DamageTypes.ARROW), arrow, owner); }
}
