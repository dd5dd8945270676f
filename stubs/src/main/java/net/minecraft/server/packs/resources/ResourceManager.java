// Stand-in for Minecraft's ResourceManager: only what er_animations calls. (Resources are read from the classpath: assets/<namespace>/<path>.)
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/**
 * Looks resources up by id; the classpath lookup turns a read error into empty, so open then
 * throws FileNotFoundException as for a missing file.
 */
public interface ResourceManager {
    ResourceManager CLASSPATH = id -> {
        try (InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath())) {
            return in == null ? Optional.empty() : Optional.of(new Resource(in.readAllBytes()));
        } catch (IOException e) {
            return Optional.empty();
        }
    };

    Optional<Resource> getResource(ResourceLocation id);

    default InputStream open(ResourceLocation id) throws IOException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString())).open();
    }
}
