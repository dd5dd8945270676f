/*
 * Checks the coating and Colossus-stage item properties against the item models the mod ships.
 * Each coating kind is applied to a fresh stack of a glintstone greatsword skin, and the coating
 * value is recorded. The Colossus Slayer strike is then played at three clock points and the stage
 * value is recorded. Every item model JSON under the assets is then walked: each override must
 * name an existing model file and predicate only on a value the code actually produced. The skin
 * is registered and listed in start before VisualWorld runs setup, so it receives both properties.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import com.er.gameasset.WeaponArtAnimations;
import com.er.item.SkinnedGreatswordItem;
import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperty;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The coating and colossus-stage item properties as model overrides read them, clamped to 0..1. */
class ItemModelPropertyTest {
    /**
     * Property ids. They are also the predicate keys in the model JSON and the keys of the
     * collected value map.
     */
    static final String COATING = "er_animations:coating", STAGE = "er_animations:colossus_stage";
    static VisualWorld world;
    static DeferredHolder<Item, Item> skin;

    @BeforeAll
    static void start() throws Exception {
        // A glintstone blade skin as ERItems.skin makes them (none is registered in this tree), in place
        // before client setup gives it both properties.
        skin = ERItems.ITEMS.register("lordsworns_greatsword_glintstone", () -> new SkinnedGreatswordItem(
                ERItems.GREATSWORD_TIER, 0, -3.0F, new Item.Properties(), WeaponProperty.GLINTSTONE));
        // Both the register and this add must come before the VisualWorld below starts the mod.
        ERItems.SKINNED_WEAPONS.add(skin);
        world = new VisualWorld();
    }

    /** The property as the game calls it: clamped. */
    static float call(ItemStack stack, String property) {
        // Fetches the function registered for this item and calls it with the world's level and
        // player as holder, so the stage value can read the player's playing animation.
        return ItemProperties.getProperty(stack.getItem(), ResourceLocation.parse(property))
                .call(stack, world.level, world.player, 0);
    }

    @Test
    void eachCoatingAndStageReadsItsOwnValueBelowOneAndTheShippedOverridesAskForThose() throws Exception {
        // TreeSets collapse duplicates and sort, so the set size counts distinct values and the
        // stage list comes out ascending.
        Map<String, Set<Float>> values = Map.of(COATING, new TreeSet<>(), STAGE, new TreeSet<>());
        for (WeaponCoatings.Kind kind : WeaponCoatings.Kind.values()) {
            // A fresh stack per kind, so earlier coatings cannot affect later readings.
            ItemStack stack = new ItemStack(skin.get());
            WeaponCoatings.apply(stack, kind.name(), 1000);
            values.get(COATING).add(call(stack, COATING));
        }
        // The stage is read from the player's animation, so the skin must be in the player's hand,
        // and the same held stack is read at each clock point.
        ItemStack held = world.hold(InteractionHand.MAIN_HAND, skin.get());
        // The Colossus Slayer strike grows the glintstone blade through stages 0, 1 and 2.
        for (float elapsed : new float[] {0F, 0.25F, 0.85F}) {
            world.play(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE, elapsed);
            values.get(STAGE).add(call(held, STAGE));
        }
        assertEquals(WeaponCoatings.Kind.values().length, values.get(COATING).size());
        // Three stages read as 0, 0.25 and 0.5, a quarter per stage.
        assertEquals(List.of(0F, 0.25F, 0.5F), List.copyOf(values.get(STAGE)));
        // The bounds are strict, and the message prints every collected value if one falls outside
        // them.
        assertTrue(values.get(COATING).stream().allMatch(v -> v > 0F && v < 1F), values.toString());

        // Converting the resource URL to a Path needs the resources to sit on disk as a directory.
        Path models = Path.of(ItemModelPropertyTest.class.getResource("/assets/er_animations/models/item").toURI());
        Map<String, Integer> overrides = new HashMap<>();
        try (Stream<Path> files = Files.walk(models)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                JsonElement over = JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("overrides");
                // A model without an overrides array contributes nothing.
                for (JsonElement o : over == null ? List.<JsonElement>of() : over.getAsJsonArray().asList()) {
                    String model = o.getAsJsonObject().get("model").getAsString();
                    // Strips the namespace prefix and adds .json: "er_animations:item/x" must
                    // exist as models/item/x.json.
                    assertTrue(Files.exists(models.resolve(model.substring("er_animations:item/".length()) + ".json")), model);
                    for (var predicate : o.getAsJsonObject().getAsJsonObject("predicate").entrySet()) {
                        // A predicate on any property outside the two ids has no set in the map,
                        // so the lookup returns null and the test errors.
                        assertTrue(values.get(predicate.getKey()).contains(predicate.getValue().getAsFloat()), file + ": " + predicate);
                        overrides.merge(predicate.getKey(), 1, Integer::sum);
                    }
                }
            }
        }
        // Roster weapons never read a coating value, so the shipped models override by stage only.
        assertEquals(Set.of(STAGE), overrides.keySet());
    }
}
