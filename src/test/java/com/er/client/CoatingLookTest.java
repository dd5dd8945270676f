package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import com.er.item.SkinnedGreatswordItem;
import com.er.mixin.CoatingSpriteContentsMixin;
import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperty;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.IntSupplier;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Coating looks: the item property and tint set up at client setup, and the shared-blade overlays. */
class CoatingLookTest {
    static {
        System.setProperty("er.coatingSpriteUploadDiagnostics", "true");
    }
    static final ResourceLocation FIRE = ResourceLocation.parse("er_animations:item/coating/fire");
    static VisualWorld world;
    static Item axe, skin;
    static final Overlay fire = new Overlay();

    @BeforeAll
    static void start() throws Exception {
        // A vanilla axe (the stand-in host has none) and a blade skin as ERItems.skin makes them (none is
        // registered in this tree), in place before client setup walks the items.
        axe = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("iron_axe"),
                new AxeItem(ERItems.GREATSWORD_TIER, new Item.Properties()));
        skin = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("er_animations:knights_greatsword_fire"),
                new SkinnedGreatswordItem(ERItems.GREATSWORD_TIER, 0, -3.0F, new Item.Properties(), WeaponProperty.FIERY));
        world = new VisualWorld();
        ((TextureAtlas) world.mc.getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)).stitch(new TextureAtlasSprite(fire, 0.5F, 0.75F, 0, 0.25F));
    }

    /** Sprite contents as CoatingSpriteContentsMixin makes them: their own upload gate. */
    static final class Overlay extends SpriteContents implements CoatingSpriteUploadAccess {
        final CoatingSpriteContentsMixin gate = new CoatingSpriteContentsMixin() {
            @Override
            public ResourceLocation name() { return FIRE; }
        };

        Overlay() { super(FIRE, 128, 32); }

        @Override
        public void er$markCoatingSpriteVisible() { gate.er$markCoatingSpriteVisible(); }
    }

    static float coating(ItemStack stack) {
        return ItemProperties.getProperty(stack.getItem(), ResourceLocation.parse("er_animations:coating"))
                .unclampedCall(stack, world.level, world.player, 0);
    }

    static String sha256(String data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Fittings for the knight's blade, and the lordsworn's listed with the digest of {@code listed}. */
    static void loadFittings(String listed) throws Exception {
        world.reload(Map.of("er_animations:shared_blade_fittings.json", """
                {"version": 1, "sprites": {"FIRE": "er_animations:item/coating/fire"}, "items": {
                  "er_animations:knights_greatsword": {"held": {"sprite": "er_animations:item/knights_greatsword",
                    "sha256": "%s", "size": [16, 16], "quads": [[2, 3, 6, 15, 0, 0, 64, 32, 200]]}},
                  "er_animations:lordsworns_greatsword": {"held": {"sprite": "er_animations:item/lordsworns_greatsword",
                    "sha256": "%s", "size": [16, 16], "quads": [[2, 3, 6, 15, 0, 0, 64, 32]]}}}}""".formatted(sha256("knights"), sha256(listed)),
                "er_animations:textures/item/knights_greatsword.png", "knights",
                "er_animations:textures/item/lordsworns_greatsword.png", "lordsworns"));
    }

    /** The vertices the held-item overlay pass draws for a fire-coated stack of the item. */
    static List<BufferBuilder.Vertex> drawHeld(Item item) {
        ItemStack stack = world.hold(InteractionHand.MAIN_HAND, item);
        WeaponCoatings.apply(stack, "fire", 1000);
        ResourceLocation base = ResourceLocation.parse("er_animations:item/" + BuiltInRegistries.ITEM.getKey(item).getPath());
        BufferBuilder out = new BufferBuilder(null);
        SharedBladeCoatings.render(stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, new PoseStack(), type -> out, 0xF000F0, 0,
                new BakedModel() {
                    public List<BakedQuad> getQuads(BlockState s, Direction d, RandomSource r) { return List.of(); }
                    public boolean isCustomRenderer() { return false; }
                    public TextureAtlasSprite getParticleIcon() { return new TextureAtlasSprite(new SpriteContents(base, 16, 16), 0, 1, 0, 1); }
                });
        return out.vertices();
    }

    @Test
    void coatingPropertyReadsTheModelIndexAndDeathTintsVanillaItemsOpaquely() {
        ItemStack blade = new ItemStack(skin), knights = new ItemStack(ERItems.KNIGHTS_GREATSWORD.get()), axes = new ItemStack(axe);
        assertEquals(0, coating(blade));
        WeaponCoatings.apply(blade, "death", 1000);
        assertEquals(13 / 16F, coating(blade));
        // Roster weapons keep their own look.
        WeaponCoatings.apply(knights, "death", 1000);
        assertEquals(0, coating(knights));
        assertEquals(-1, world.mc.getItemColors().getColor(axes, 1));
        WeaponCoatings.apply(axes, "death", 1000);
        // Item tints are ARGB: the death tint carries a full alpha byte, or layer 1 would vanish.
        assertEquals(0xFFBCA2B8, world.mc.getItemColors().getColor(axes, 1));
        assertEquals(-1, world.mc.getItemColors().getColor(axes, 0));
    }

    @Test
    void fittingsDrawTheCoatingOverMatchingBladesAndRefuseABadDigest() throws Exception {
        loadFittings("not the lordsworn's");
        List<BufferBuilder.Vertex> drawn = drawHeld(ERItems.KNIGHTS_GREATSWORD.get());
        // One quad, front and back: x 2/16, y 1 - 15/16 on the front plane, at the listed opacity.
        assertEquals(8, drawn.size());
        BufferBuilder.Vertex corner = drawn.get(0);
        assertEquals(List.of(0.125F, 0.0625F, 0.533F, 200), List.of(corner.x(), corner.y(), corner.z(), corner.color()[3]));
        assertEquals(List.of(), drawHeld(ERItems.LORDSWORNS_GREATSWORD.get()));
    }

    @Test
    void aCoatingSpriteUploadsOnlyForAWhileAfterItWasDrawn() throws Exception {
        int[] uploads = {0};
        // Wrapped as the mixin wraps the ticker of each er_animations:item/coating/ sprite.
        SpriteTicker ticker = CoatingSpriteUploads.wrap(fire.gate, new SpriteTicker() {
            public void tickAndUpload(int x, int y) { uploads[0]++; }
            public void close() {}
        });
        IntSupplier thirtyTicks = () -> {
            uploads[0] = 0;
            for (int tick = 0; tick < 30; tick++) ticker.tickAndUpload(0, 0);
            return uploads[0];
        };
        thirtyTicks.getAsInt();
        // Past the grace of any earlier draw, an undrawn sprite uploads nothing.
        assertEquals(0, thirtyTicks.getAsInt());
        loadFittings("");
        assertEquals(8, drawHeld(ERItems.KNIGHTS_GREATSWORD.get()).size());
        // Drawn, it keeps uploading through the 20-tick grace (21 uploads), then waits for the next draw.
        CoatingSpriteUploads.Snapshot before = CoatingSpriteUploads.snapshot();
        assertEquals(21, thirtyTicks.getAsInt());
        assertEquals(0, thirtyTicks.getAsInt());
        // The diagnostics count each tick's attempt and the 39 suppressed ones.
        CoatingSpriteUploads.Snapshot after = CoatingSpriteUploads.snapshot();
        assertEquals(List.of(60L, 39L), List.of(after.uploadAttempts() - before.uploadAttempts(), after.suppressedUploads() - before.suppressedUploads()));
    }
}
