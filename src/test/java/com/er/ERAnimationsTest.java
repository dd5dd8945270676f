/*
 * Starts the mod once on the client side and checks what construction left behind. The first test
 * reads the ERAnimations constructor's source with regular expressions and checks that each
 * config, register, game-bus listener and Epic Fight hook it names is in place, then checks what
 * the client events produced. The other tests check the creative tabs, what common and client
 * setup hand over, and that every key the mod shows has an English line; all of them share LOADER.
 */
package com.er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.DefaultArts;
import com.epicfightaddon.api.ExternalHitPoise;
import com.er.client.ColossusModelProperty;
import com.er.client.jump.JumpMode;
import com.er.client.wake.WakeConfig;
import com.er.particle.ERParticles;
import com.er.ranged.RangedInputMessage;
import com.er.registry.EREntities;
import com.er.registry.ERItems;
import com.er.weapon.UniquePower;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.event.EventHook;

/** The mod as the loader starts it: what its constructor names is in place, and its tab and setup jobs are done. */
class ERAnimationsTest {
    /**
     * Started once when the class loads, so every test sees the same started mod; it runs on the
     * client side, which the key mapping, GUI layer, particle and renderer checks rely on.
     */
    static final StandInLoader LOADER = StandInLoader.start(Dist.CLIENT);

    /** Checked against the constructor's own text, so a line added or dropped there is followed here. */
    @Test
    void everythingTheConstructorNamesIsRegisteredAndTheLoaderEventsReachTheModListeners() throws Exception {
        // The path is resolved from the working directory, so the tests must run from the project
        // root. Cutting the text from the constructor's start to its log line keeps the patterns
        // on constructor calls; if a marker is missing, indexOf gives -1 and substring throws.
        String source = Files.readString(Path.of("src/main/java/com/er/ERAnimations.java"));
        String code = source.substring(source.indexOf("public ERAnimations("), source.indexOf("LOGGER.info(\"Epic Fight"));
        // The groups are the config type, the spec's class, the spec's field and an optional file
        // name. A COMMON config with no name expects er_animations-common.toml, followed by the
        // spec read from its static field.
        Matcher config = Pattern.compile("registerConfig\\(ModConfig\\.Type\\.(\\w+), (\\w+)\\.(\\w+)(?:, \"([^\"]+)\")?\\)").matcher(code);
        List<String> configs = new ArrayList<>();
        while (config.find()) configs.add(config.group(1) + " " + (config.group(4) != null ? config.group(4)
                : "er_animations-" + config.group(1).toLowerCase() + ".toml") + " " + named(source, config.group(2)).getField(config.group(3)).get(null));
        // This is list equality, so the loader must hold the same configs in the constructor's
        // order.
        assertEquals(configs, LOADER.container.configs.stream().map(c -> c.getType() + " " + c.getFileName() + " " + c.getSpec()).toList());

        Matcher registry = Pattern.compile("(\\w+)\\.register\\(modEventBus\\)").matcher(code);
        int entries = 0;
        // Every static DeferredRegister field of each class given register(modEventBus) is
        // checked, so one call covers a class that holds several registers.
        while (registry.find()) for (Field field : named(source, registry.group(1)).getDeclaredFields()) {
            if (field.getType() != DeferredRegister.class) continue;
            field.setAccessible(true);
            DeferredRegister<?> register = (DeferredRegister<?>) field.get(null);
            Registry<?> into = BuiltInRegistries.REGISTRIES.get(register.getRegistryKey());
            for (DeferredHolder<?, ?> holder : register.getEntries()) {
                // The holder's value must be the very object the target registry stores under its
                // id.
                assertSame(holder.get(), into.get(holder.getId()), holder.getId().toString());
                entries++;
            }
        }
        // A floor on the count, so patterns that stop matching cannot pass by checking nothing.
        assertTrue(entries > 148, "entries " + entries);

        List<String> gameBus = new ArrayList<>();
        Matcher listener = Pattern.compile("NeoForge\\.EVENT_BUS\\.register\\((\\w+)\\.class\\)").matcher(code);
        while (listener.find()) gameBus.add(named(source, listener.group(1)).getName());
        // The listener classes must be the first ones NeoForge recorded, in the constructor's
        // order; subList throws if fewer were registered.
        assertEquals(gameBus, NeoForge.registered().subList(0, gameBus.size()));

        // Matches EpicFightEventHooks.Group.HOOK.registerEvent(Owner::method, id). Group 1 is the
        // nested class, loaded below by its $ binary name; group 2 is its static hook, and group 3
        // is the subscriber id that must be present.
        Matcher hook = Pattern.compile("EpicFightEventHooks\\.(\\w+)\\.(\\w+)\\.registerEvent\\([\\w:]+, \"([^\"]+)\"\\)").matcher(code);
        int hooks = 0;
        for (; hook.find(); hooks++) {
            EventHook<?> on = (EventHook<?>) Class.forName("yesman.epicfight.api.event.EpicFightEventHooks$" + hook.group(1))
                    .getField(hook.group(2)).get(null);
            assertTrue(on.getSubscriberIds().contains(hook.group(3)), hook.group(3));
        }
        // At least one hook must have matched.
        assertTrue(hooks > 0);
        assertTrue(LOADER.weaponPresets.containsKey(er("colossal_weapon")));

        // What the loader's registration, payload and client events asked of the mod-bus listeners.
        assertTrue(AnimationManager.getAnimations().keySet().stream().anyMatch(id -> id.getNamespace().equals("er_animations")));
        assertTrue(NetworkRegistry.has(RangedInputMessage.TYPE));
        assertTrue(LOADER.keyMappings.contains(JumpMode.TOGGLE));
        assertTrue(LOADER.guiLayers.layers().keySet().containsAll(List.of(er("buildup_bar"), er("occult_restore"))));
        ERParticles.WAKES.values().forEach(type -> assertTrue(LOADER.particleProviders.providers().containsKey(type.get())));
        assertTrue(LOADER.entityRenderers.renderers().containsKey(EREntities.SLASH.get()));
        assertTrue(WakeConfig.family("frenzy_flame").isPresent());
    }

    @Test
    void combatTabListsTheWeaponsInOrderAndNoTabKeepsABookOfTheModsEnchantments() {
        // The tab must hold exactly the ALL_WEAPONS items, in that order, with nothing else.
        assertEquals(ERItems.ALL_WEAPONS.stream().map(DeferredHolder::get).toList(),
                LOADER.creativeTabs.get(CreativeModeTabs.COMBAT).getEntries().stacks().stream().map(ItemStack::getItem).toList());
        // A book holding any of the mod's enchantments must be dropped even beside a vanilla one,
        // while an all-vanilla book stays.
        ItemStack vanilla = book("minecraft:sharpness"), mixed = book("minecraft:mending", "er_animations:keen_edge");
        BuildCreativeModeTabContentsEvent ingredients = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.INGREDIENTS);
        ingredients.accept(vanilla);
        ingredients.accept(mixed);
        // Posting on the mod bus lets the mod's tab listener remove entries from this event.
        LOADER.modBus.post(ingredients);
        assertEquals(List.of(vanilla), ingredients.getEntries().stacks());
    }

    @Test
    void commonSetupHandsOverThePoiseRulesAndArtDefaultsAndClientSetupTheStageProperty() {
        Item colossal = ERItems.ASTORA_COLOSSAL_GREATSWORD.get();
        // The preset is applied first; then the tier rule handed over in common setup is asked
        // about the same item.
        LOADER.weaponPresets.get(er("colossal_weapon")).apply(colossal);
        assertEquals("COLOSSAL", ExternalHitPoise.weaponTier.tier(colossal));
        assertNotNull(ExternalHitPoise.poiseMultiplier);
        assertNotNull(ExternalHitPoise.longReaction);
        assertTrue(DefaultArts.ROSTER.containsKey(er("claymore")));
        assertNotNull(ItemProperties.getProperty(ERItems.MOONKNIGHT_GREATSWORD.get(), ColossusModelProperty.STAGE));
    }

    @Test
    void everyNameAndTooltipLineTheModShowsHasAnEnglishLine() throws Exception {
        Set<String> lang = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream(
                "/assets/er_animations/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject().keySet();
        Set<String> keys = new TreeSet<>();
        // Each registered id gives kind, namespace and path, as item.er_animations.claymore for
        // the claymore item.
        Map.of("item.", BuiltInRegistries.ITEM, "effect.", BuiltInRegistries.MOB_EFFECT, "entity.", BuiltInRegistries.ENTITY_TYPE)
                .forEach((kind, registry) -> LOADER.registered(registry).forEach(id -> keys.add(kind + "er_animations." + id.getPath())));
        for (ResourceLocation id : LOADER.registered(BuiltInRegistries.ITEM)) {
            List<Component> tooltip = new ArrayList<>();
            Item item = BuiltInRegistries.ITEM.get(id);
            item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
            // Every tooltip line must be a MutableComponent or the cast throws; lines with a null
            // key are skipped.
            tooltip.stream().map(line -> ((MutableComponent) line).getKey()).filter(k -> k != null).forEach(keys::add);
        }
        for (UniquePower power : UniquePower.values()) {
            keys.add("unique_power.er_animations." + power.id());
            keys.add("unique_power.er_animations." + power.id() + ".desc");
        }
        LOADER.keyMappings.forEach(key -> keys.addAll(List.of(key.getName(), key.getCategory())));
        keys.removeAll(lang);
        // With an empty expected set, a failure lists the missing keys, sorted by the TreeSet.
        assertEquals(Set.of(), keys);
    }

    /**
     * Resolves a simple class name through the source's imports; with no matching import, it takes
     * the class to be in com.er, the constructor's own package.
     */
    static Class<?> named(String source, String simpleName) throws ClassNotFoundException {
        Matcher imported = Pattern.compile("import ([\\w.]+\\." + simpleName + ");").matcher(source);
        return Class.forName(imported.find() ? imported.group(1) : "com.er." + simpleName);
    }

    static ItemStack book(String... enchantments) {
        ResourceKey<Registry<Enchantment>> registry = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("enchantment"));
        Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
        // Holders are built straight from the enchantment registry key and id, at level 1 and in
        // the given order, so no lookup is needed. They go in the stored component an enchanted
        // book carries.
        for (String id : enchantments) levels.put(DeferredHolder.create(registry, ResourceLocation.parse(id)), 1);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(levels));
        return book;
    }

    static ResourceLocation er(String path) { return ResourceLocation.fromNamespaceAndPath("er_animations", path); }
}
