package com.er.client;

import com.er.combat.Powerstance;
import com.er.compat.ConjuredBlades;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Decides whether an entity draws its off hand at all, and which stack it shows there.
 *
 * <p>Renderer safety is cached per renderer instance.
 */
public final class OffhandRenderSupport {
    private OffhandRenderSupport() {
    }

    /** Is this entity playing the Powerstance renderer for its off hand? */
    public static boolean drawsActualPowerstanceOffhand(LivingEntity entity) {
        // Only client players with a non-empty off hand can use the Powerstance off-hand renderer.
        if (!(entity instanceof AbstractClientPlayer) || entity.getOffhandItem().isEmpty()) {
            return false;
        }
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // The == check is on identity, so this holds only when no sheath, conjured, spectral or
        // paired stack takes the place of the real off-hand item.
        return patch != null
                && Powerstance.isDualWielding(patch)
                && offhandRenderStack(entity) == entity.getOffhandItem()
                && shouldRenderOffhand(patch);
    }

    /**
     * Decides whether this entity should render any offhand item at all.
     *
     * <p>Stand-in stacks (conjured blade, sheath, spectral blade) are only drawn when their own
     * renderer has every off-hand asset slot filled.
     */
    public static boolean shouldRenderOffhand(LivingEntityPatch<?> patch) {
        // Stand-ins are checked in the order offhandRenderStack picks them, so the renderer scanned
        // is the renderer of the stack that is drawn. The sheath is in no hand, so it is checked
        // against its own renderer.
        if (BattojutsuSheath.shouldShowSheath(patch)) {
            RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(
                    BattojutsuSheath.stack());
            return renderer != null && rendererIsSafe(renderer);
        }
        ItemStack conjured = ConjuredBlades.offhand(patch);
        // A conjured blade decides on its own: its renderer must exist and pass the off-hand asset
        // scan.
        if (!conjured.isEmpty()) {
            // The conjured blade is never in the real off hand, so its own renderer is asked first.
            RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(conjured);
            return renderer != null && rendererIsSafe(renderer);
        }
        if (MoonSpectral.shouldConjure(patch)) {
            RenderItemBase renderer = RenderEngine.getInstance()
                    .getItemRenderer(MoonSpectral.conjuredStack());
            return renderer != null && rendererIsSafe(renderer);
        }
        // A paired secondary blade draws on the pairing alone.
        if (!DancerBlades.secondary(patch.getOriginal()).isEmpty()) return true;
        // A valid off-hand item renders without any renderer scan.
        if (patch.isOffhandItemValid()) return true;
        // This is the last case: a Powerstance main hand while dual wielding draws the real off
        // hand only if that item's renderer passes the scan.
        CapabilityItem main = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        return main != null
                && Powerstance.isPowerstanceCategory(main.getWeaponCategory())
                && Powerstance.isDualWielding(patch)
                && offhandRendererIsSafe(patch);
    }

    /** Does this entity's real offhand stack have a safe renderer? */
    private static boolean offhandRendererIsSafe(LivingEntityPatch<?> patch) {
        ItemStack off = patch.getOriginal().getOffhandItem();
        RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(off);
        return renderer != null && rendererIsSafe(renderer);
    }

    /**
     * Is it safe to ask {@code renderer} to draw the off hand? Scans its asset slots for any field
     * whose name contains "off" and that holds no asset.
     */
    private static boolean rendererIsSafe(RenderItemBase renderer) {
        // The result is computed once per renderer instance. Two threads that miss at the same
        // time may both scan, and the last put wins.
        Boolean cached = SAFE.get(renderer);
        if (cached != null) return cached;
        boolean safe = scanOffhandMeshes(renderer);
        SAFE.put(renderer, safe);
        return safe;
    }

    /**
     * Only fields declared on the renderer's own class are scanned, not inherited ones. A renderer
     * with no matching field counts as safe.
     */
    private static boolean scanOffhandMeshes(RenderItemBase renderer) {
        try {
            for (java.lang.reflect.Field field : renderer.getClass().getDeclaredFields()) {
                if (!AssetAccessor.class.isAssignableFrom(field.getType())) continue;
                // Locale.ROOT keeps the lowercase match the same under any default locale, so
                // "offMesh" and "OFF_MESH" both match.
                String name = field.getName().toLowerCase(java.util.Locale.ROOT);
                if (!name.contains("off")) continue;
                // A refused setAccessible throws a RuntimeException, which lands in the catch and
                // gives false.
                field.setAccessible(true);
                if (field.get(renderer) == null) return false;
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Cannot inspect it? Then treat it as unsafe.
            return false;
        }
    }

    /**
     * Weak keys let a renderer's entry go once the renderer is unreachable. The synchronized
     * wrapper allows calls from more than one thread.
     */
    private static final Map<RenderItemBase, Boolean> SAFE =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The stack the off hand actually renders: the sheath, a conjured or spectral blade, or a paired
     * secondary blade when present; otherwise the real off-hand item.
     */
    public static ItemStack offhandRenderStack(LivingEntity entity) {
        // With no patch, only a paired secondary blade or the real off-hand item can be returned.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // The sheath is a display stand-in and is checked first.
        if (patch != null && BattojutsuSheath.shouldShowSheath(patch)) {
            return BattojutsuSheath.stack();
        }
        if (patch != null) {
            ItemStack conjured = ConjuredBlades.offhand(patch);
            if (!conjured.isEmpty()) return conjured;
        }
        if (patch != null && MoonSpectral.shouldConjure(patch)) {
            return MoonSpectral.conjuredStack();
        }
        // A paired secondary blade shows in the off hand in place of the real item.
        ItemStack paired = DancerBlades.secondary(entity);
        return paired.isEmpty() ? entity.getOffhandItem() : paired;
    }

}
