/*
 * Loads a JSON fitting table on each client resource reload, checks every listed base sprite
 * against a SHA-256 digest of its texture file, and publishes the result as one immutable State
 * through a volatile field. render reads that snapshot, picks the held fit whose sprite name and
 * pixel size match the model's particle sprite, asks WeaponCoatings for a coating kind for the
 * hand and game time, and emits front and back quads sampling the overlay sprite from the block
 * atlas. Any load failure installs the empty state, so render draws nothing. Nothing loads unless
 * registerReload is hooked into the reload event.
 */
package com.er.client;

import com.er.weapon.WeaponCoatings;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** Draws coating overlays on held items whose base sprites match the fittings in shared_blade_fittings.json. */
public final class SharedBladeCoatings {
    private static final ResourceLocation FITTINGS = ResourceLocation.fromNamespaceAndPath(
            "er_animations", "shared_blade_fittings.json");
    /**
     * Replaced whole, never mutated, so a reader sees either the old or the new snapshot in full.
     */
    private static volatile State state = State.EMPTY;
    private SharedBladeCoatings() {}

    public static void registerReload(RegisterClientReloadListenersEvent event) {
        // The cast picks the ResourceManagerReloadListener functional interface so the method
        // reference can adapt load.
        event.registerReloadListener((ResourceManagerReloadListener) SharedBladeCoatings::load);
    }

    private static void load(ResourceManager resources) {
        var items = new HashMap<ResourceLocation, WeaponFits>();
        var sprites = new EnumMap<WeaponCoatings.Kind, ResourceLocation>(WeaponCoatings.Kind.class);
        // Caches one hash per texture path for this load, so the held fit and its variants that
        // share a sprite read and hash the file once.
        var digests = new HashMap<ResourceLocation, String>();
        try {
            var file = resources.getResource(FITTINGS);
            // A missing file also clears whatever an earlier reload loaded.
            if (file.isEmpty()) { state = State.EMPTY; return; }
            try (var reader = file.get().openAsReader()) {
                JsonObject document = JsonParser.parseReader(reader).getAsJsonObject();
                // A wrong version throws into the catch below, and a missing version key throws a
                // RuntimeException that lands there too.
                if (document.get("version").getAsInt() != 1) throw new IOException("Unknown fitting format");
                for (var entry : document.getAsJsonObject("items").entrySet()) {
                    JsonObject data = entry.getValue().getAsJsonObject();
                    var held = new ArrayList<Fit>();
                    // An absent "held" object comes back as null and parseFit returns null for it.
                    Fit primary = parseFit(resources, data.getAsJsonObject("held"), digests);
                    if (primary != null) held.add(primary);
                    if (data.has("held_variants")) {
                        for (JsonElement element : data.getAsJsonArray("held_variants")) {
                            Fit variant = parseFit(resources, element.getAsJsonObject(), digests);
                            if (variant != null) held.add(variant);
                        }
                    }
                    Fit icon = parseFit(resources, data.getAsJsonObject("gui"), digests);
                    // An item with no matching fit gets no entry, so render returns early for it.
                    if (held.isEmpty() && icon == null) continue;
                    ResourceLocation itemId = ResourceLocation.parse(entry.getKey());
                    items.put(itemId, new WeaponFits(List.copyOf(held), icon));
                }
                for (var entry : document.getAsJsonObject("sprites").entrySet()) {
                    // An unknown kind name makes valueOf throw, which discards the whole file.
                    sprites.put(WeaponCoatings.Kind.valueOf(entry.getKey()),
                            ResourceLocation.parse(entry.getValue().getAsString()));
                }
            }
            state = new State(Map.copyOf(items), Map.copyOf(sprites));
            LogUtils.getLogger().info("Registered shared blade coatings for {} items", items.size());
        } catch (IOException | RuntimeException ex) {
            state = State.EMPTY;
            LogUtils.getLogger().warn("Could not load shared blade coating fittings", ex);
        }
    }

    /**
     * Returns null when the sprite's hash matches neither listed digest, or when the size or the
     * front/back planes are invalid.
     */
    private static Fit parseFit(ResourceManager resources, JsonObject data,
                                Map<ResourceLocation, String> digests) {
        if (data == null) return null;
        ResourceLocation base = ResourceLocation.parse(data.get("sprite").getAsString());
        ResourceLocation path = ResourceLocation.fromNamespaceAndPath(base.getNamespace(),
                "textures/" + base.getPath() + ".png");
        // Read failures yield a digest string rather than an exception.
        String digest = digests.computeIfAbsent(path, key -> spriteHash(resources, key));
        if (!data.get("sha256").getAsString().equals(digest)) {
            if (!data.has("alternate_sha256") || !data.get("alternate_sha256").getAsString().equals(digest)) return null;
        }
        JsonArray size = data.getAsJsonArray("size");
        int width = size.get(0).getAsInt(), height = size.get(1).getAsInt();
        // Zero or negative sizes are rejected because the quad coordinates below are divided by
        // them.
        if (width < 1 || height < 1) return null;
        // The default planes sit 0.033 in front of and behind the model centre 0.5; front must
        // stay greater than back.
        float front = data.has("front_z") ? data.get("front_z").getAsFloat() : 0.533F;
        float back = data.has("back_z") ? data.get("back_z").getAsFloat() : 0.467F;
        if (!Float.isFinite(front) || !Float.isFinite(back) || front <= back) return null;
        var faces = new ArrayList<Face>();
        // Each quad is [x0, y0, x1, y1, u0, v0, u1, v1, optional alpha]. Positions are texture
        // pixels scaled to 0..1 with y flipped, since texture rows grow downward: on a 16x16
        // sprite, [2, 3, 6, 10] gives left 0.125, bottom 0.375, right 0.375, top 0.8125.
        for (JsonElement element : data.getAsJsonArray("quads")) {
            JsonArray q = element.getAsJsonArray();
            // u is divided by 128 and v by 32 into fractions of the overlay sprite, which render
            // scales into its atlas bounds; alpha is clamped to 0..255 and defaults to 255.
            faces.add(new Face(q.get(0).getAsFloat() / width, 1.0F - q.get(3).getAsFloat() / height,
                    q.get(2).getAsFloat() / width, 1.0F - q.get(1).getAsFloat() / height,
                    q.get(4).getAsFloat() / 128.0F, q.get(5).getAsFloat() / 32.0F,
                    q.get(6).getAsFloat() / 128.0F, q.get(7).getAsFloat() / 32.0F,
                    q.size() > 8 ? Math.max(0, Math.min(255, q.get(8).getAsInt())) : 255));
        }
        return new Fit(base, width, height, front, back, List.copyOf(faces));
    }

    private static String spriteHash(ResourceManager resources, ResourceLocation id) {
        try (var input = resources.open(id)) {
            // Lowercase hex of the digest over the file's raw bytes, the same form the sha256
            // fields are compared against.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(input.readAllBytes()));
        } catch (IOException | NoSuchAlgorithmException ex) {
            return "";
        }
    }

    /** Draws the coating overlay only where the resolved base sprite matches a fitted texture. */
    public static void render(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                              MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        // GUI icons get no overlay from this method.
        if (context == ItemDisplayContext.GUI) return;
        // The field is read once so items and sprites come from the same snapshot even if a reload
        // swaps it mid-call.
        State loaded = state;
        WeaponFits fits = loaded.items.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        // Custom-rendered models have no baked quads for the fit geometry to line up with.
        if (fits == null || model.isCustomRenderer()) return;
        TextureAtlasSprite base = model.getParticleIcon();
        if (base == null) return;
        Fit fit = null;
        // The first held fit whose name and pixel size both match wins; a retextured sprite of
        // another size matches nothing.
        for (Fit candidate : fits.held) {
            if (candidate.base.equals(base.contents().name())
                    && candidate.width == base.contents().width()
                    && candidate.height == base.contents().height()) { fit = candidate; break; }
        }
        if (fit == null) return;
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return;
        // Left-hand contexts and the secondary dancer-blade pass take the off-hand coating.
        InteractionHand hand = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || DancerBlades.secondaryPass()
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // A null kind means no coating applies to this stack and hand right now.
        WeaponCoatings.Kind kind = WeaponCoatings.skinKind(stack, mc.level.getGameTime(), hand);
        if (kind == null) return;
        ResourceLocation overlayId = loaded.sprites.get(kind);
        if (overlayId == null) return;
        TextureAtlasSprite overlaySprite = mc.getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(overlayId);
        // The atlas answers unknown ids with its missing sprite, so the name check skips drawing
        // in that case.
        if (!overlayId.equals(overlaySprite.contents().name())) return;
        if (overlaySprite.contents() instanceof CoatingSpriteUploadAccess activity) {
            activity.er$markCoatingSpriteVisible();
        }
        // The overlay lives in the block atlas, so it is drawn from that atlas as translucent
        // geometry.
        VertexConsumer vertices = buffers.getBuffer(RenderType.itemEntityTranslucentCull(
                TextureAtlas.LOCATION_BLOCKS));
        var transform = pose.last();
        float u0 = overlaySprite.getU0(), v0 = overlaySprite.getV0();
        float u1 = overlaySprite.getU1(), v1 = overlaySprite.getV1();
        // Face fractions are mapped into the sprite's atlas rectangle: with u0 0.5 and u1 0.75, a
        // face u of 0.25 lands at 0.5625.
        float du = u1 - u0, dv = v1 - v0;
        for (Face face : fit.faces) {
            float fu0 = u0 + face.u0 * du, fv1 = v0 + face.v1 * dv;
            float fu1 = u0 + face.u1 * du, fv0 = v0 + face.v0 * dv;
            // The front face faces +z at the front plane.
            face(vertices, transform, face.left, face.right, face.bottom, face.top, fit.frontZ,
                    fu0, fu1, fv0, fv1, 1.0F, light, overlay, face.opacity);
            // The back face swaps left with right and the two u values, reversing the winding so
            // it faces -z while keeping the texture unmirrored from behind.
            face(vertices, transform, face.right, face.left, face.bottom, face.top, fit.backZ,
                    fu1, fu0, fv0, fv1, -1.0F, light, overlay, face.opacity);
        }
    }

    /**
     * Emits the four corners counter-clockwise from bottom-left; bottom corners take v1 because
     * atlas v grows downward.
     */
    private static void face(VertexConsumer output, PoseStack.Pose pose, float x0, float x1, float y0,
                             float y1, float z, float u0, float u1, float v0, float v1, float nz,
                             int light, int overlay, int opacity) {
        vertex(output, pose, x0, y0, z, u0, v1, nz, light, overlay, opacity);
        vertex(output, pose, x1, y0, z, u1, v1, nz, light, overlay, opacity);
        vertex(output, pose, x1, y1, z, u1, v0, nz, light, overlay, opacity);
        vertex(output, pose, x0, y1, z, u0, v0, nz, light, overlay, opacity);
    }

    private static void vertex(VertexConsumer output, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, float nz, int light, int overlay, int opacity) {
        // The colour is white so only the face opacity affects the texture, and the normal goes
        // through the pose so lighting follows the item's transform.
        output.addVertex(pose.pose(), x, y, z).setColor(255, 255, 255, opacity).setUv(u, v)
                .setOverlay(overlay).setLight(light).setNormal(pose, 0, 0, nz);
    }

    private record WeaponFits(List<Fit> held, Fit icon) {}
    private record Fit(ResourceLocation base, int width, int height, float frontZ, float backZ,
                       List<Face> faces) {}
    /**
     * Positions are in 0..1 model units and uv values are fractions of the overlay sprite, both
     * set by parseFit.
     */
    private record Face(float left, float bottom, float right, float top, float u0, float v0,
                        float u1, float v1, int opacity) {}
    private record State(Map<ResourceLocation, WeaponFits> items,
                         Map<WeaponCoatings.Kind, ResourceLocation> sprites) {
        /**
         * Shared empty snapshot used before any load and after every failed or absent load.
         */
        static final State EMPTY = new State(Map.of(), Map.of());
    }
}
