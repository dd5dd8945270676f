/*
 * Checks that the common settings' cached getters change only when the mod bus posts a reload for
 * ERConfig.SPEC itself. set writes raw values into that spec, reload posts a Reloading event for
 * the loader's config built from a given spec, and the assertions read the getters after each
 * reload.
 */
package com.er.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

/** The common settings as the mod bus delivers their file events. */
class ERConfigTest {
    static final StandInLoader LOADER = StandInLoader.start(Dist.CLIENT);

    @Test
    void onlyTheCommonFilesOwnReloadTakesItsValuesAndABufferOfZeroKeepsTheCallersDefault() {
        set("reachBonus", 2.0);
        set("inputBufferTicks", 6);
        // Reloads of the other two specs must leave reachBonus at 0.5 and inputBufferTicks at the
        // caller's 3.
        reload(GroundShatterConfig.CONFIG);
        reload(ERRecipeConfig.SPEC);
        assertEquals(0.5, ERConfig.reachBonus());
        assertEquals(3, ERConfig.inputBufferTicks(3));
        reload(ERConfig.SPEC);
        assertEquals(2.0, ERConfig.reachBonus());
        assertEquals(6, ERConfig.inputBufferTicks(3));
        set("inputBufferTicks", 0);
        // A stored buffer of 0 reads as unset, so the getter returns the caller's 3 again.
        reload(ERConfig.SPEC);
        assertEquals(3, ERConfig.inputBufferTicks(3));
    }

    @SuppressWarnings("unchecked")
    static <T> void set(String key, T value) {
        ((ModConfigSpec.ConfigValue<T>) ERConfig.SPEC.getValues().get(key)).set(value);
    }

    static void reload(ModConfigSpec spec) {
        // orElseThrow fails the test if no config in the container was built from the given spec.
        LOADER.modBus.post(new ModConfigEvent.Reloading(LOADER.container.configs.stream().filter(c -> c.getSpec() == spec).findFirst().orElseThrow()));
    }
}
