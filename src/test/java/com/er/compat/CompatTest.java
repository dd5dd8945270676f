/*
 * Tests the compat jobs: the default arts tables filled at common setup, the recipes and hidden
 * ingredients of the JEI plugin, and the status scaling factor taken from the levels mod's grades.
 * Setup calls a private ERItems helper by reflection to register one greataxe skin per property
 * before the loader starts. To act as if a mod were missing, without() loads a fresh copy of a mod
 * class through a class loader that refuses every class in a given package prefix, and the tests
 * call that copy's static methods by reflection. The arts tables and the scaling shares are shared
 * static maps, so the tests that change them restore or clear them in finally blocks.
 */
package com.er.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.DefaultArts;
import com.bklevels.weapon.Scaling;
import com.er.registry.ERItems;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponRoster;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The compat jobs with the stand-ins of the other mods present (src/test/java/com/bk*), and without them. */
class CompatTest {
    @BeforeAll
    static void start() throws Exception {
        // The mod calls none of its skin helpers, and forging needs skins: the greataxe gets one of
        // each property through the mod's own helper before the loader registers the items.
        Method skin = ERItems.class.getDeclaredMethod("skin", DeferredHolder.class, WeaponProperty.class, String.class);
        // The helper is private, so access checks are lifted before it is invoked statically.
        skin.setAccessible(true);
        // Each skin is named greataxe_ plus the property id, as in greataxe_fiery.
        for (WeaponProperty p : WeaponProperty.values()) skin.invoke(null, ERItems.GREATAXE, p, "greataxe_" + p.id());
        // Started only after the skins exist, so they register along with the other items.
        StandInLoader.start(Dist.CLIENT);
    }

    @Test
    void commonSetupGivesTheRosterWeaponsAndTheirSkinsTheirDefaultArts() {
        for (WeaponRoster.Definition d : WeaponRoster.all()) assertTrue(DefaultArts.ROSTER.containsKey(er(d.runtimeId())), d.runtimeId());
        // One entry per roster weapon plus one per greataxe skin, so nothing else lands in the
        // roster table.
        assertEquals(WeaponRoster.all().size() + WeaponProperty.values().length, DefaultArts.ROSTER.size());
        DefaultArts.Art slam = new DefaultArts.Art(arts("ground_slam"), false);
        assertEquals(slam, DefaultArts.ROSTER.get(er("greataxe")));
        assertEquals(slam, DefaultArts.ROSTER.get(er("greataxe_fiery")), "a skin takes its base's art");
        // A null art id records a weapon that has no default art.
        assertEquals(new DefaultArts.Art(null, false), DefaultArts.ROSTER.get(er("claymore")));
        // Three bases with 16 suffixes each, then the greatshovel: no call aborts the rest.
        assertEquals(49, DefaultArts.ONE.size());
        assertEquals(arts("stomp"), DefaultArts.ONE.get(er("brick_hammer_velvet")));
        assertEquals(arts("spinning_slash"), DefaultArts.ONE.get(er("greatshovel")));
        assertEquals(arts("colossus_slayer"), DefaultArts.FAMILY.get(er("greatsword_of_serpent_hunting")));
        // Every art named is one of the arts mod's: a bare id would parse into the minecraft namespace.
        Stream.of(DefaultArts.ONE.values().stream(), DefaultArts.FAMILY.values().stream(),
                        DefaultArts.ROSTER.values().stream().map(DefaultArts.Art::id).filter(id -> id != null))
                .flatMap(s -> s).forEach(art -> assertEquals("bks_weapon_arts", art.getNamespace(), art.toString()));
    }

    @Test
    void withoutTheArtsModTheDefaultsRegisterNothing() throws Exception {
        List<Map<ResourceLocation, ?>> tables = List.of(DefaultArts.ONE, DefaultArts.FAMILY, DefaultArts.ROSTER);
        // Each table is copied into a LinkedHashMap before being cleared, so it can be refilled
        // afterwards.
        List<Map<ResourceLocation, ?>> kept = tables.stream().<Map<ResourceLocation, ?>>map(LinkedHashMap::new).toList();
        tables.forEach(Map::clear);
        try {
            // The copy of BksDefaultArts cannot load any class under com.bk.arts., so register
            // runs as if the arts mod were absent.
            without("com.bk.arts.", BksDefaultArts.class).getMethod("register").invoke(null);
            tables.forEach(t -> assertTrue(t.isEmpty()));
        } finally {
            // Refills the same map objects rather than replacing them, because the other tests
            // read these static tables.
            for (int i = 0; i < 3; i++) putAll(tables.get(i), kept.get(i));
        }
    }

    @Test
    void jeiShowsOneForgingRecipePerForgeablePropertyAndHidesWhatItNames() {
        // JEI finds the plugin through this annotation.
        assertTrue(ERJeiPlugin.class.isAnnotationPresent(JeiPlugin.class));
        ERJeiPlugin plugin = new ERJeiPlugin();
        List<RecipeHolder<CraftingRecipe>> shown = new ArrayList<>();
        // A minimal registration that checks every recipe is a crafting recipe and collects them
        // in order.
        plugin.registerRecipes(new IRecipeRegistration() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void addRecipes(RecipeType<T> type, List<T> recipes) {
                assertEquals(RecipeTypes.CRAFTING, type);
                shown.addAll((List<RecipeHolder<CraftingRecipe>>) recipes);
            }
        });
        Item axe = ERItems.GREATAXE.get();
        // SIMPLE is the one property with no reagent; the other weapons have no skins.
        List<WeaponProperty> forged = Arrays.stream(WeaponProperty.values()).filter(p -> p != WeaponProperty.SIMPLE).toList();
        // One recipe per property except SIMPLE, in the order the properties are declared.
        assertEquals(forged.size(), shown.size());
        for (int i = 0; i < forged.size(); i++) {
            WeaponProperty p = forged.get(i);
            ShapelessRecipe recipe = (ShapelessRecipe) shown.get(i).value();
            assertEquals(er("jei/property/greataxe_" + p.id()), shown.get(i).id());
            assertEquals(ERItems.findSkin(axe, p), recipe.getResultItem().getItem());
            assertTrue(recipe.getIngredients().get(0).test(new ItemStack(axe)));
            assertTrue(recipe.getIngredients().get(1).test(new ItemStack(p.reagent())));
            // Elemental properties take a third ingredient.
            assertEquals(p.elemental() ? 3 : 2, recipe.getIngredients().size(), p.id());
        }

        // Two books storing an enchantment named edge, one in this mod's namespace and one in
        // minecraft's.
        ItemStack ownBook = book("er_animations"), vanillaBook = book("minecraft");
        List<ItemStack> hidden = new ArrayList<>();
        // The ingredient manager offers the two books and a greataxe, and collects every removal
        // request the plugin makes.
        plugin.onRuntimeAvailable(() -> new IIngredientManager() {
            @Override
            @SuppressWarnings("unchecked")
            public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
                return (Collection<V>) List.of(vanillaBook, ownBook, new ItemStack(axe));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
                hidden.addAll((Collection<ItemStack>) ingredients);
            }
        });
        // Skins registered after ERItems loaded are missing from its skin-to-base index, so they
        // count as retired and are hidden; of the books, only the one of this mod's enchantment.
        assertEquals(WeaponProperty.values().length + 1, hidden.size());
        assertTrue(hidden.contains(ownBook));
        assertFalse(hidden.contains(vanillaBook));
        for (WeaponProperty p : WeaponProperty.values())
            assertTrue(hidden.stream().anyMatch(s -> s.getItem() == ERItems.findSkin(axe, p)), p.id());
    }

    @Test
    void scalingFollowsTheLevelsModsGradeAndIsOneWithoutIt() throws Exception {
        try {
            Scaling.SHARE.put(Scaling.Grade.B, 0.6);
            assertEquals(1F, StatusScaling.factor(10));
            assertEquals(1.36F, StatusScaling.factor(25), 1e-6F); // grade B's 0.6 of 15 over 15 + 10
            Scaling.SHARE.put(Scaling.Grade.B, 1.0);
            // With a share of 1.0, the same 25 points give 1 + 15 / 25 = 1.6.
            assertEquals(1.6F, StatusScaling.factor(25), 1e-6F);
            // A copy that cannot load classes under com.bklevels. falls back to a factor of 1.
            assertEquals(1F, factor(without("com.bklevels.", StatusScaling.class), 25));
            // An API answering null (here: no curve for the grade) leaves the factor at 1, no throw.
            Scaling.SHARE.put(Scaling.Grade.B, null);
            // No class name can start with "-", so this copy loads the levels API and meets the
            // null share.
            assertEquals(1F, factor(without("-", StatusScaling.class), 25));
        } finally {
            // Cleared so that grade shares do not carry into other tests.
            Scaling.SHARE.clear();
        }
    }

    static ResourceLocation er(String path) { return ResourceLocation.fromNamespaceAndPath("er_animations", path); }

    static ResourceLocation arts(String path) { return ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", path); }

    @SuppressWarnings("unchecked")
    static <V> void putAll(Map<ResourceLocation, V> into, Map<ResourceLocation, ?> from) { into.putAll((Map<ResourceLocation, V>) from); }

    static float factor(Class<?> statusScaling, double points) throws Exception {
        // Invoked statically on whichever copy of the class is passed, so the same call works with
        // or without the other mod.
        return (float) statusScaling.getMethod("factor", double.class).invoke(null, points);
    }

    static ItemStack book(String namespace) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // The key sits in the enchantment registry with the namespace under test and the path
        // edge; the hiding test tells the books apart only by this namespace.
        ResourceKey<Enchantment> key = ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("enchantment")),
                ResourceLocation.fromNamespaceAndPath(namespace, "edge"));
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(Map.of(new Holder.Reference<>(key, new Enchantment("edge")), 1)));
        return book;
    }

    /**
     * A fresh copy of a mod class (own static state) in a loader that cannot see the packages
     * starting with {@code hidden}, as when that other mod is not installed.
     */
    static Class<?> without(String hidden, Class<?> modClass) throws ClassNotFoundException {
        // The mod class's own loader serves as the parent for every class except the copied one.
        ClassLoader parent = modClass.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes in the hidden packages fail to load, just as they would with that mod
                // not installed.
                if (name.startsWith(hidden)) throw new ClassNotFoundException(name);
                // Every class except the mod class goes to the parent, so shared API classes
                // remain the same objects on both sides.
                if (!name.equals(modClass.getName())) return super.loadClass(name, resolve);
                // Taking the loading lock and returning a copy already defined keeps this loader
                // from defining the class twice.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> done = findLoadedClass(name);
                    if (done != null) return done;
                    // The bytes are read from the parent's resources and defined here, which gives
                    // a copy with fresh static state that resolves its references through this
                    // loader.
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] code = in.readAllBytes();
                        return defineClass(name, code, 0, code.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        }.loadClass(modClass.getName());
    }
}
