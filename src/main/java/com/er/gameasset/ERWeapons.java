package com.er.gameasset;

import com.er.weapon.ColossusCollider;
import com.er.weapon.ColossusStage;
import com.er.weapon.WeaponRoster;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * The mod's weapon types: one Epic Fight weapon-capability preset per weapon of the assembly
 * catalog, named er_animations:&lt;weapon id&gt;. An item of such a type is configured by
 * AssembledWeapons when Epic Fight builds its capability.
 */
public final class ERWeapons {
    private ERWeapons() {}

    /** Epic Fight's preset hook, run while its weapon types are registered. */
    public static void register(WeaponCapabilityPresetRegistryEvent event) {
        apply(event.getTypeEntry());
    }

    /**
     * Puts every catalog weapon's preset, replacing a preset of the same name, so a second call
     * after Epic Fight's own defaults leaves ours in place.
     */
    public static void apply(Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> presets) {
        for (String id : AssembledWeapons.profiles().keySet()) {
            presets.put(ResourceLocation.fromNamespaceAndPath("er_animations", id), item -> AssembledWeapons.configure(id, item, null));
        }
        // Every preset gives a growing blade a ColossusCollider sized from the collider it set.
        // The capability is built once per item, so growth is read off a fresh stack: growth that
        // rests on per-stack data (a Serpent Hunter slot) is not seen here.
        presets.replaceAll((name, preset) -> item -> {
            CapabilityItem.Builder<?> builder = preset.apply(item);
            if (builder instanceof WeaponCapability.Builder weapon && ColossusStage.growthOf(new ItemStack(item)).grows()) {
                CompoundTag box = weapon.build().getWeaponCollider().serialize(new CompoundTag());
                ListTag size = box.getList("size", Tag.TAG_DOUBLE), center = box.getList("center", Tag.TAG_DOUBLE);
                weapon.collider(new ColossusCollider(size.getDouble(0), size.getDouble(1), size.getDouble(2), center.getDouble(0), center.getDouble(1), center.getDouble(2)));
            }
            return builder;
        });
    }

    /** Roster weapons of the greataxe family. */
    public static boolean isGreataxe(Item item) {
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        return definition != null && "greataxe".equals(definition.family());
    }

    /**
     * Whether the mod's combat changes (input buffering, jump attacks) apply to what the hand
     * holds: nothing, an item without a weapon capability (the fist fallback), a roster weapon,
     * or an item of one of the catalog types. Other mods' weapons keep Epic Fight's behaviour.
     */
    public static boolean allowsWeaponChanges(ItemStack stack) {
        return stack.isEmpty()
                || WeaponRoster.get(stack.getItem()) != null
                || AssembledWeapons.profile(stack.getItem()) != null
                || EpicFightCapabilities.getItemStackCapability(stack) == CapabilityItem.EMPTY;
    }
}
