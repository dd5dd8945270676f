/*
 * Checks, for each of two mixin configs on the classpath, that the classes it lists and the mixin
 * classes found in its package directory are the same set. Names are gathered from the config's
 * arrays and each must be a mixin; the package directory is then scanned and its mixins are
 * compared with the listed set.
 */
package com.er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.stream.Stream;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Every mixin class in a config's package is listed in that config, and every listed name is one. */
class MixinConfigTest {
    @ParameterizedTest
    @ValueSource(strings = {"er_animations.mixins.json", "er_animations.camera.mixins.json"})
    void configListsExactlyTheMixinsOfItsPackage(String name) throws Exception {
        URL resource = getClass().getClassLoader().getResource(name);
        assertNotNull(resource, name);
        JsonObject config;
        try (var reader = new InputStreamReader(resource.openStream(), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        TreeSet<String> listed = new TreeSet<>();
        // The mixins, client and server arrays are merged; an absent array is skipped, and the
        // TreeSet drops duplicates.
        for (String side : new String[] {"mixins", "client", "server"})
            if (config.has(side)) for (var e : (JsonArray) config.get(side)) listed.add(e.getAsString());
        for (String mixin : listed) assertTrue(isMixin(pkg + "." + mixin), mixin);

        TreeSet<String> present = new TreeSet<>();
        // A package with no resource gives an empty present set, so the config must then list
        // nothing. Path.of(URI) needs the classes to sit in a directory on disk.
        URL dir = getClass().getClassLoader().getResource(pkg.replace('.', '/'));
        if (dir != null) try (Stream<Path> files = Files.list(Path.of(dir.toURI()))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String simple = file.getFileName().toString().replace(".class", "");
                // Nested classes, which have $ in their names, and non-mixin classes of the
                // package are left out.
                if (!simple.contains("$") && isMixin(pkg + "." + simple)) present.add(simple);
            }
        }
        assertEquals(present, listed);
    }

    /** @Mixin is kept only in the class file, so its descriptor is looked for there. */
    private boolean isMixin(String type) throws Exception {
        try (var in = getClass().getClassLoader().getResourceAsStream(type.replace('.', '/') + ".class")) {
            assertNotNull(in, type);
            // ISO-8859-1 maps each byte to one char, so the descriptor's bytes are searched
            // unchanged.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lorg/spongepowered/asm/mixin/Mixin;");
        }
    }
}
