/*
 * Injects at the head of the combat mod's interaction-key handler in its ControlEngine. Whenever
 * UnarmedBlockInteraction.active() reports true, it cancels the call, so that handler's body is
 * skipped for the event.
 */
package com.er.mixin;

import com.er.client.UnarmedBlockInteraction;

import net.neoforged.neoforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "yesman.epicfight.client.events.engine.ControlEngine", remap = false)
public abstract class UnarmedBlockEventMixin {
    /**
     * With require = 1, the mixin fails to apply if the named handler method is not found.
     * Otherwise a missing method would leave the injection doing nothing.
     */
    @Inject(method = "epicfight$interactionKeyMappingTriggered", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$allowBlockInput(InputEvent.InteractionKeyMappingTriggered event, CallbackInfo callback) {
        if (UnarmedBlockInteraction.active())
            callback.cancel();
    }
}
