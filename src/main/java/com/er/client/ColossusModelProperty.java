package com.er.client;

import com.er.registry.ERItems;
import com.er.weapon.ColossusStage;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Wires the Moonknight Greatsword's {@link ColossusStage} into vanilla's item model dispatch,
 * along with every weapon whose fixed property is glintstone.
 */
@OnlyIn(Dist.CLIENT)
public final class ColossusModelProperty {
    public static final ResourceLocation STAGE =
            ResourceLocation.fromNamespaceAndPath("er_animations", "colossus_stage");

    private ColossusModelProperty() {}

    /** Registers the stage override for one item. */
    private static void register(Item item) {
        ItemProperties.register(item, STAGE, (stack, level, holder, seed) -> {
            if (holder == null) {
                return 0f;
            }
            // Only the exact stack held in the main hand reflects the holder's stage.
            if (holder.getMainHandItem() != stack) {
                return 0f;
            }
            // Properties are clamped to 0..1, so stage n reads n/4 (MAX 3 reads 0.75).
            return ColossusStage.of(holder) / 4F;
        });
    }

    /** Registers the stage override on the greatsword and on every glintstone weapon. */
    public static void register() {
        // The greatsword is registered whatever its property.
        register(ERItems.MOONKNIGHT_GREATSWORD.get());
        for (DeferredHolder<Item, ?> holder : ERItems.SKINNED_WEAPONS) {
            // Only PropertyWeapon items whose fixed property is glintstone are included.
            // Everything else is skipped.
            if (!(holder.get() instanceof PropertyWeapon weapon)
                    || weapon.fixedProperty() != WeaponProperty.GLINTSTONE) {
                continue;
            }
            register(holder.get());
        }
    }
}
