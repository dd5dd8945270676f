// Stand-in for Minecraft's Resource: only what er_animations calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Holds only bytes, with no pack source or metadata, unlike Minecraft's resource.
 */
public class Resource {
    private final byte[] data;

    public Resource(byte[] data) {
        this.data = data;
    }

    public InputStream open() { return new java.io.ByteArrayInputStream(data); }

    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
}
