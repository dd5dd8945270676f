/*
 * Checks that starting the loader registers exactly the roster's runtime ids plus two more items,
 * that the combat tab lists ERItems.ALL_WEAPONS in their order, and that ERItems.register refuses
 * a weapon list that differs from the roster. The loader starts once in a static field, so
 * registration is complete before the test runs. The test edits the shared ALL_WEAPONS list and
 * restores it in a finally block.
 */
package com.er.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.er.weapon.WeaponRoster;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** The item registry as the loader starts it, and the roster check that guards it. */
class ERItemsTest {
    static final StandInLoader LOADER = StandInLoader.start(Dist.CLIENT);

    @Test
    void loaderRegistersTheWeaponsAndTheRosterCheckNamesAMissingAndAnExtraId() {
        TreeSet<String> ids = new TreeSet<>();
        // Only the path of each id is kept, so the namespace is not part of the comparison.
        LOADER.registered(BuiltInRegistries.ITEM).forEach(id -> ids.add(id.getPath()));
        TreeSet<String> expected = new TreeSet<>(List.of("moonknight_greatsword_spectral", "katana_sheath"));
        WeaponRoster.all().forEach(d -> expected.add(d.runtimeId()));
        assertEquals(148, ids.size());
        assertEquals(expected, ids);
        // The combat tab lists the weapons in registration order.
        List<Item> tab = LOADER.creativeTabs.get(CreativeModeTabs.COMBAT).getEntries().stacks().stream().map(ItemStack::getItem).toList();
        assertEquals(ERItems.ALL_WEAPONS.stream().map(DeferredHolder::get).toList(), tab);

        // The copy is taken before the list is edited, and restored in finally so later tests see
        // the registered list even if an assertion fails.
        List<DeferredHolder<Item, Item>> registered = new ArrayList<>(ERItems.ALL_WEAPONS);
        try {
            // One roster weapon removed and one id outside the roster added give exactly one
            // missing and one extra name, each listed by path in the message.
            ERItems.ALL_WEAPONS.remove(ERItems.ZWEIHANDER);
            ERItems.ALL_WEAPONS.add(DeferredHolder.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("er_animations", "spare_blade")));
            // A fresh event bus is enough, because the roster check throws inside register.
            IllegalStateException refused = assertThrows(IllegalStateException.class, () -> ERItems.register(BusBuilder.builder().build()));
            assertEquals("Weapon registrations differ from the selected roster; missing=[zweihander], extra=[spare_blade]", refused.getMessage());
        } finally {
            ERItems.ALL_WEAPONS.clear();
            ERItems.ALL_WEAPONS.addAll(registered);
        }
    }
}
