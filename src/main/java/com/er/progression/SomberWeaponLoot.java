/*
 * Global loot modifier that may add one randomly chosen item to generated loot. Its data, read by
 * CODEC, has two maps: pools maps group names to item lists, and sources maps loot table ids to a
 * group and a chance. The codec is registered as er_animations:somber_weapons during
 * RegisterEvent. On each call, doApply picks one of two paths. If the queried table's parameter
 * set is CHEST, it uses the chests pool at a fixed 1% chance; otherwise it uses the sources entry
 * for the queried table id. Either way it adds at most one item.
 */
package com.er.progression;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Adds a weapon from a configured pool to chest loot and to the loot tables listed as sources.
 */
@EventBusSubscriber(modid = "er_animations", bus = EventBusSubscriber.Bus.MOD)
public final class SomberWeaponLoot extends LootModifier {
    /**
     * One source entry: the pool group to draw from, and a chance that the codec limits to the
     * range 0 to 1.
     */
    private record Source(String group, float chance) {
        static final Codec<Source> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("group").forGetter(Source::group),
                Codec.floatRange(0, 1).fieldOf("chance").forGetter(Source::chance)
        ).apply(inst, Source::new));
    }

    private final Map<String, List<Item>> pools;
    private final Map<ResourceLocation, Source> sources;

    private SomberWeaponLoot(LootItemCondition[] conditions, Map<String, List<Item>> pools,
                             Map<ResourceLocation, Source> sources) {
        super(conditions);
        // Every group named by a source must exist and hold at least one item, or construction
        // throws IllegalArgumentException. The chests pool is not checked here; doApply adds
        // nothing if it is missing or empty.
        for (Source source : sources.values()) {
            if (!pools.containsKey(source.group()) || pools.get(source.group()).isEmpty()) {
                throw new IllegalArgumentException("Empty or missing somber loot group " + source.group());
            }
        }
        this.pools = pools;
        this.sources = sources;
    }

    /**
     * Extends the base loot modifier codec, which carries the conditions, with the pools and
     * sources maps. It then calls the validating constructor, so the group check runs on every
     * decoded instance.
     */
    public static final MapCodec<SomberWeaponLoot> CODEC = RecordCodecBuilder.mapCodec(inst -> LootModifier.codecStart(inst).and(inst.group(
            Codec.unboundedMap(Codec.STRING, BuiltInRegistries.ITEM.byNameCodec().listOf()).fieldOf("pools").forGetter(modifier -> modifier.pools),
            Codec.unboundedMap(ResourceLocation.CODEC, Source.CODEC).fieldOf("sources").forGetter(modifier -> modifier.sources)
    )).apply(inst, SomberWeaponLoot::new));

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, ResourceLocation.fromNamespaceAndPath("er_animations", "somber_weapons"), () -> CODEC);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        List<Item> candidates;
        float chance;
        // The chest test comes first, so a chest table that is also listed in sources still uses
        // the chests pool and the 0.01 chance, not its own entry.
        if (isChest(context)) {
            candidates = pools.get("chests");
            chance = 0.01F;
        } else {
            Source source = sources.get(context.getQueriedLootTableId());
            // Tables that are neither chests nor listed in sources return the loot unchanged.
            if (source == null) return loot;
            candidates = pools.get(source.group());
            chance = source.chance();
        }
        // nextFloat returns a value in [0, 1), so chance 0 never adds an item and chance 1 always
        // does. With chance 0.25, a roll of 0.2 adds an item and a roll of 0.3 does not. A second
        // random draw then picks the item index uniformly from the pool.
        if (candidates != null && !candidates.isEmpty() && context.getRandom().nextFloat() < chance) {
            loot.add(new ItemStack(candidates.get(context.getRandom().nextInt(candidates.size()))));
        }
        return loot;
    }

    /**
     * Looks the queried table up in the server's reloadable registries and compares its declared
     * parameter set with CHEST. A null id or a missing table counts as not a chest.
     */
    private static boolean isChest(LootContext context) {
        ResourceLocation id = context.getQueriedLootTableId();
        if (id == null) return false;
        LootTable table = context.getLevel().getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id));
        return table != null && table.getParamSet() == LootContextParamSets.CHEST;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
