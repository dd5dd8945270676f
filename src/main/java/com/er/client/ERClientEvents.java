package com.er.client;

import com.er.client.jump.BufferedJumpInput;
import com.er.client.jump.JumpMode;
import com.er.combat.JumpAttackInput;
import com.er.combat.JumpTuckMessage;
import com.er.combat.LeftAttackMessage;
import com.er.combat.PlayerBodyCollision;
import com.er.status.ERNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.event.types.animation.InitAnimatorEvent;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Client game-bus handlers for the local player's jumps: the custom jump toggle, the buffered
 * jump press, jump-attack takeoff and body spacing; and the attack presses and dropped takeoff
 * presses the server is told of. Only the static {@code @SubscribeEvent}
 * methods are registered on the game bus; the key mapping and animator hooks are added by hand.
 */
public final class ERClientEvents {
    private ERClientEvents() {}

    /** The attack key as the last tick saw it. */
    private static boolean attackWasDown;
    /** A combo cast went to the server to wait for the takeoff of the buffered jump press. */
    private static boolean takeoffCastWaiting;

    /** Mod bus: key mappings register there, not on the game bus. */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(JumpMode.TOGGLE);
    }

    /**
     * Epic Fight's animator hook also fires for server-side animators in an integrated game, so
     * only client animators are recorded.
     */
    public static void onInitAnimator(InitAnimatorEvent event) {
        if (event.getAnimator() instanceof ClientAnimator animator) {
            JumpMode.initialized(animator);
        }
    }

    /** Toggle clicks and the jump key are sampled before the player moves this tick. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        JumpMode.tick();
        BufferedJumpInput.sample();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            PlayerBodyCollision.separate(player);
            // Each attack press reaches the server, whose DashComboLink decides what follows.
            boolean attack = Minecraft.getInstance().options.keyAttack.isDown();
            if (attack && !attackWasDown) send(new LeftAttackMessage());
            attackWasDown = attack;
            // A press dropped before the jump calls off the cast that waits for its takeoff.
            if (takeoffCastWaiting && !BufferedJumpInput.pendingOnGround(EpicFightCapabilities.getCachedLocalPlayerPatch())) {
                takeoffCastWaiting = false;
                if (!JumpAttackInput.inAir(player)) send(new JumpTuckMessage());
            }
        }
    }

    /** InputBufferMixin tagged a combo cast to wait for takeoff (JumpAttackInput.TAKEOFF). */
    public static void takeoffCastSent(LocalPlayerPatch patch) {
        takeoffCastWaiting = BufferedJumpInput.pendingOnGround(patch);
    }

    /** Only to a server that has the mod's channel. */
    private static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null && connection.hasChannel(payload.type())) ERNetwork.sendToServer(payload);
    }

    /** The player has sent its position by the end of the tick, airborne or not. */
    @SubscribeEvent
    public static void onClientTickEnd(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            BufferedJumpInput.positionReported(player);
        }
    }

    /** A buffered press fires the jump here, and a held key no longer repeats it. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (event.getEntity() == Minecraft.getInstance().player) {
            BufferedJumpInput.beforeControl(event.getInput(), EpicFightCapabilities.getCachedLocalPlayerPatch());
        }
    }

    /** A jump that happened used up the buffered press. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() == Minecraft.getInstance().player) {
            BufferedJumpInput.consumed();
            takeoffCastWaiting = false;
        }
    }

    /** A press buffered under the old jump mode is dropped. */
    public static void jumpModeChanged() {
        BufferedJumpInput.consumed();
    }

    /** Sneaking in Epic Fight mode turns the attack press into a crouch attack. */
    public static boolean requestsCrouchAttack(LocalPlayerPatch patch) {
        return patch.isEpicFightMode() && ((LocalPlayer) patch.getOriginal()).isShiftKeyDown();
    }

    /**
     * The player is about to leave the ground: a buffered jump fires this tick, or the player is
     * airborne but the server has not been told yet.
     */
    public static boolean takeoffPending(LocalPlayerPatch patch) {
        return BufferedJumpInput.ready(patch) || BufferedJumpInput.awaitingAirbornePosition(patch);
    }
}
