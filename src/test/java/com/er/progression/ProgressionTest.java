/*
 * Tests the somber-weapon global loot modifier by decoding it the way NeoForge does, from the
 * mod's listed data files or from inline JSON, and applying it to an empty loot list under a
 * scripted random source. It also posts incoming-damage events to check that a scaling weapon
 * multiplies direct hits by the attacker's stat factor, and that a fire status burst is scaled
 * once. The roll helper makes every random draw equal the chance it is given, so each pair of
 * rolls pins a threshold exactly: just below it drops an item, and at it drops nothing.
 */
package com.er.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bklevels.weapon.Scaling;
import com.er.item.SkinnedGreatswordItem;
import com.er.registry.ERItems;
import com.er.status.StatusBuildup;
import com.er.status.StatusType;
import com.er.weapon.CombatProperties;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponRoster;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

/** Somber weapons in loot, read from the mod's data as the game reads global loot modifiers, and stat scaling of hits and bursts. */
class ProgressionTest {
    static final StandInLoader LOADER = StandInLoader.start(Dist.CLIENT);
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server and level, and
     * loot tables registered in one test do not leak into another.
     */
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);

    @Test
    void theListedModifierDecodesFromItsDataFileAndAChestCanYieldASomberWeapon() {
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        // Follows the global list as the game does: each entry id maps to
        // data/<namespace>/loot_modifiers/<path>.json.
        for (JsonElement entry : json("/data/neoforge/loot_modifiers/global_loot_modifiers.json").getAsJsonArray("entries")) {
            ResourceLocation id = ResourceLocation.parse(entry.getAsString());
            modifiers.add(decode(json("/data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json")));
        }
        ResourceLocation chest = ResourceLocation.withDefaultNamespace("chests/simple_dungeon");
        // Registering the table with the CHEST parameter set is what makes the modifier treat it
        // as a chest.
        server.reloadableRegistries().put(ResourceKey.create(Registries.LOOT_TABLE, chest), new LootTable(LootContextParamSets.CHEST));
        // With every draw at 0.0099, the listed modifier's chest roll succeeds. The matching draw
        // of 0.01 below yields nothing, so only draws under 0.01 pass.
        ObjectArrayList<ItemStack> loot = roll(modifiers.get(0), chest, 0.0099F);
        assertEquals(1, loot.size());
        // The dropped stack's string is the failure message, so a wrong drop names itself.
        assertTrue(WeaponRoster.get(loot.get(0).getItem()).somber(), loot.get(0).toString());
        assertEquals(List.of(), roll(modifiers.get(0), chest, 0.01F));
    }

    @Test
    void aListedSourceRollsItsChanceFromItsGroupAndOtherTablesPassUnchanged() {
        IGlobalLootModifier somber = decode(somber("{\"chests\": [], \"knight\": [\"er_animations:claymore\", \"er_animations:zweihander\"]}"));
        ResourceLocation skeleton = ResourceLocation.withDefaultNamespace("entities/skeleton");
        // nextInt(bound) returns bound - 1, so the pick lands on the last entry of the knight
        // group, the zweihander. A chance of 0.49 is under the source's 0.5.
        assertEquals(List.of(ERItems.ZWEIHANDER.get()), roll(somber, skeleton, 0.49F).stream().map(ItemStack::getItem).toList());
        assertEquals(List.of(), roll(somber, skeleton, 0.5F));
        // A table with no entry in sources, or a null table id, adds nothing even at a draw of 0.
        assertEquals(List.of(), roll(somber, ResourceLocation.withDefaultNamespace("entities/zombie"), 0));
        assertEquals(List.of(), roll(somber, null, 0));
        // A chest draws only from "chests", here empty, even when it is listed as a source.
        server.reloadableRegistries().put(ResourceKey.create(Registries.LOOT_TABLE, skeleton), new LootTable(LootContextParamSets.CHEST));
        assertEquals(List.of(), roll(somber, skeleton, 0));
    }

    @Test
    void aSourceWhoseGroupIsMissingOrEmptyIsRefused() {
        // Both a missing key and an empty array for the group a source names are refused at decode
        // time, with the same message.
        for (String pools : List.of("{}", "{\"knight\": []}"))
            assertEquals("Empty or missing somber loot group knight",
                    assertThrows(IllegalArgumentException.class, () -> decode(somber(pools))).getMessage());
    }

    @Test
    void aDirectHitWithAScalingWeaponIsMultipliedByTheAttackersStatFactor() {
        // Faith is registered under the bk_levels namespace at test time, and grade B is given a
        // share of 0.5, so the factor can be worked out by hand.
        var faith = Registry.register(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("bk_levels", "faith"),
                new RangedAttribute("attribute.bk_levels.faith", 0, 0, 1000));
        Scaling.SHARE.put(Scaling.Grade.B, 0.5);
        ServerPlayer player = new ServerPlayer(level);
        LivingEntity target = new LivingEntity(level), arrow = new LivingEntity(level);
        player.getAttribute(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(faith)).setBaseValue(30);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new SkinnedGreatswordItem(ERItems.GREATSWORD_TIER, 10, -2.8F,
                new Item.Properties(), WeaponProperty.HOLY)));
        // 30 faith points: 1 + 0.5 * 20 / (20 + 10).
        assertEquals(8, hit(target, player.damageSources().playerAttack(player)), 1e-5);
        // An arrow credits the player but is not a direct hit, so its 6 passes unscaled.
        assertEquals(6, hit(target, player.damageSources().arrow(arrow, player)), 1e-5);
        // A fire proc's burst is scaled by faith once, by the status itself.
        float health = target.getHealth();
        StatusBuildup.add(target, player, StatusType.FIRE, StatusBuildup.THRESHOLD, false, player.getMainHandItem());
        // The expected loss is the player's status damage times the same 4/3 worked out above.
        assertEquals(CombatProperties.statusDamage(player) * 4 / 3F, health - target.getHealth(), 1e-4);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        // The same player with 30 faith deals an unchanged 6 with the claymore.
        assertEquals(6, hit(target, player.damageSources().playerAttack(player)), 1e-5);
    }

    static float hit(LivingEntity target, DamageSource source) {
        // Returns the amount left on the event after every listener on the bus has run, starting
        // from 6.
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(target, source, 6)).getAmount();
    }

    ObjectArrayList<ItemStack> roll(IGlobalLootModifier modifier, ResourceLocation table, float chance) {
        // Every float and double this source returns is the given chance, every bounded int is the
        // highest index, and every boolean is false, so each roll is fully determined.
        RandomSource random = new RandomSource() {
            @Override public int nextInt(int bound) { return bound - 1; }
            @Override public float nextFloat() { return chance; }
            @Override public double nextDouble() { return chance; }
            @Override public boolean nextBoolean() { return false; }
        };
        // The modifier starts from an empty list, so anything returned was added by the modifier
        // alone.
        return modifier.apply(new ObjectArrayList<>(), new LootContext(level, random, table));
    }

    static JsonObject somber(String pools) {
        // Wraps the given pools object in a modifier with no conditions and a single source:
        // skeletons, drawing from the knight group at chance 0.5.
        return JsonParser.parseString("{\"type\": \"er_animations:somber_weapons\", \"conditions\": [], \"pools\": " + pools
                + ", \"sources\": {\"minecraft:entities/skeleton\": {\"group\": \"knight\", \"chance\": 0.5}}}").getAsJsonObject();
    }

    /** As NeoForge reads a loot modifier file: its "type" names the registered codec. */
    static IGlobalLootModifier decode(JsonObject json) {
        return NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(json.get("type").getAsString())).decode(json);
    }

    static JsonObject json(String path) {
        // Reads the path from the test classpath as UTF-8. The resource must exist.
        return JsonParser.parseReader(new InputStreamReader(ProgressionTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
