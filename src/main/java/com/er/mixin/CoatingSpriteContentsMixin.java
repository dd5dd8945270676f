package com.er.mixin;

import com.er.client.CoatingSpriteUploadAccess;
import com.er.client.CoatingSpriteUploads;
import com.er.client.CoatingUploadGate;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.SpriteTicker;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gates the animation uploads of the coating overlay sprites ({@code er_animations:item/coating/...}):
 * a sprite nobody drew for a while stops uploading, and its animation waits, until it is drawn
 * again.
 */
@Mixin(SpriteContents.class)
public abstract class CoatingSpriteContentsMixin implements CoatingUploadGate, CoatingSpriteUploadAccess {
    /** Animation ticks a sprite keeps uploading after it was last drawn. */
    @Unique
    private static final int er$GRACE_TICKS = 20;

    /** Animation ticks since the sprite was last drawn; it starts out as never drawn. */
    @Unique
    private int er$idleTicks = er$GRACE_TICKS + 1;
    @Unique
    private boolean er$inTick;

    @Shadow
    public abstract ResourceLocation name();

    @Inject(method = "createTicker", at = @At("RETURN"), cancellable = true)
    private void er$gateTicker(CallbackInfoReturnable<SpriteTicker> cir) {
        ResourceLocation id = name();
        if (cir.getReturnValue() != null && CoatingSpriteUploads.TRACK_USAGE
                && "er_animations".equals(id.getNamespace()) && id.getPath().startsWith("item/coating/")) {
            cir.setReturnValue(CoatingSpriteUploads.wrap(this, cir.getReturnValue()));
        }
    }

    @Override
    public void er$markCoatingSpriteVisible() {
        CoatingSpriteUploads.markVisible(this);
    }

    @Override
    public void markVisible() {
        er$idleTicks = 0;
    }

    /** Culling off ({@code -Der.coatingSpriteUploadCulling=false}) never suppresses. */
    @Override
    public boolean suppressUpload() {
        return CoatingSpriteUploads.ENABLED && er$idleTicks > er$GRACE_TICKS;
    }

    @Override
    public boolean insideAnimationTick() {
        return er$inTick;
    }

    @Override
    public void beginAnimationTick() {
        er$inTick = true;
    }

    @Override
    public void endAnimationTick() {
        er$inTick = false;
        if (er$idleTicks <= er$GRACE_TICKS) er$idleTicks++;
    }
}
