/*
 * Tests the local player's jump features on a CombatWorld. These are the toggle key between the
 * mod's jump animation and Epic Fight's own, and a jump press held back while an attack blocks
 * jumping. They also cover dropping a buffered press when a hit animation starts, and
 * JumpPressBuffer's edge and window rules. The world is created once in a JUnit temporary
 * directory and settled before each test. Key presses are made by setting key states and ticking
 * the world, and the toggle persists its choice in a config file under that directory.
 */
package com.er.client.jump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.combat.AttackJumpGate;
import com.er.combat.CombatWorld;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.gameasset.Armatures;

/** The local player's jump jobs, driven through the events the loader wires. */
class JumpInputTest {
    /**
     * Shared by the whole class; the jump config file is read back from here.
     */
    @TempDir
    static Path dir;
    static CombatWorld world;

    @BeforeAll
    static void start() {
        world = new CombatWorld(dir);
    }

    @BeforeEach
    void settle() {
        world.settle();
    }

    @Test
    void toggleKeySwitchesCustomAndNativeJumpsAndTheFileKeepsIt() throws Exception {
        assertTrue(world.loader.keyMappings.contains(JumpMode.TOGGLE));
        var animator = world.patch.getClientAnimator();
        var jump = animator.getJumpAnimation();
        // Custom jumps start enabled, so the loop's first toggle switches to native and the second
        // switches back.
        assertEquals("er_animations:biped/katana/katana_onehanded_jump_instant",
                JumpMode.selected(animator, jump).registryName().toString());
        // The English lang file, used to check that the key mapping and each mode message have
        // text.
        JsonObject lang = JsonParser.parseString(new String(getClass().getResourceAsStream(
                "/assets/er_animations/lang/en_us.json").readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(lang.has(JumpMode.TOGGLE.getName()) && lang.has(JumpMode.TOGGLE.getCategory()));
        for (String mode : new String[] {"native", "custom"}) {
            toggle(1);
            assertEquals(mode.equals("custom"), JumpMode.enabled());
            // The whole file is rewritten on each switch, e.g. {"customJump":false} after the
            // first toggle.
            assertEquals("{\"customJump\":" + mode.equals("custom") + "}",
                    Files.readString(dir.resolve("config/er_jump_client.json")).trim());
            // The mode announcement is the newest chat message sent to the player.
            String key = ((MutableComponent) world.player.messages.get(world.player.messages.size() - 1)).getKey();
            assertEquals("message.er_animations.jump." + mode, key);
            assertTrue(lang.has(key), key);
            // In native mode, Epic Fight's own jump animation is handed back unchanged.
            if (mode.equals("native")) assertSame(jump, JumpMode.selected(animator, jump));
        }
        // The loop leaves custom on, and an even number of clicks within one tick leaves it there.
        toggle(2);
        assertTrue(JumpMode.enabled(), "two clicks in one tick cancel out");
    }

    /**
     * Each click is a full down-then-up before the single tick, so every click of one call lands
     * in the same tick.
     */
    static void toggle(int clicks) {
        for (int i = 0; i < clicks; i++) {
            JumpMode.TOGGLE.setDown(true);
            JumpMode.TOGGLE.setDown(false);
        }
        world.tick();
    }

    @Test
    void jumpPressedDuringAnAttackFiresWhenTheAttackAllowsIt() {
        world.patch.getAnimator().playAnimation(CombatWorld.animation("biped/bk_assembly/fist/onehanded/auto_1"), 0);
        for (int i = 0; i < 9; i++) world.tick();
        // Pressed and released around one tick, so only the buffered press can make the later
        // jump.
        world.mc.options.keyJump.setDown(true);
        world.tick();
        world.mc.options.keyJump.setDown(false);
        int waited = 0;
        // While the attack blocks jumping, the jump input stays off. The counter proves the press
        // really waited before firing.
        for (; AttackJumpGate.blocked(world.patch); waited++) {
            assertFalse(world.jumpInput(false));
            world.tick();
        }
        assertTrue(waited > 0);
        assertTrue(world.jumpInput(false));
        // The jump used the press, and a held key repeats it only for players who may fly.
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(world.player));
        assertFalse(world.jumpInput(true));
        world.player.getAbilities().mayfly = true;
        assertTrue(world.jumpInput(true));
        world.player.getAbilities().mayfly = false;
    }

    @Test
    void hitAnimationDropsTheBufferedPressButAnAttackKeepsIt() {
        // A key held over a tick buffers a press while on the ground.
        world.mc.options.keyJump.setDown(true);
        world.tick();
        // Starting an attack keeps the buffered press; the hit animation below clears it.
        BufferedJumpInput.animationStarted(CombatWorld.animation("biped/bk_assembly/fist/onehanded/auto_1").get(), world.patch);
        assertTrue(BufferedJumpInput.pendingOnGround(world.patch));
        BufferedJumpInput.animationStarted(new HitAnimation(0.1F, null, Armatures.BIPED), world.patch);
        assertFalse(BufferedJumpInput.pendingOnGround(world.patch));
    }

    @Test
    void pressBufferKeepsOneKeyEdgeForItsWindow() {
        JumpPressBuffer press = new JumpPressBuffer();
        // Records the key as already down, so the held sample at tick 10 is no new edge.
        press.reset(true);
        press.sample(10, true);
        assertFalse(press.pending(10), "a key already held is no press");
        press.sample(11, false);
        // The release at 11 and press at 12 make an edge at tick 12, and the repeated sample in
        // tick 12 adds nothing.
        press.sample(12, true);
        press.sample(12, true);
        // Pending from tick 12 through 12 + WINDOW_TICKS - 1, and no longer at 12 + WINDOW_TICKS.
        assertTrue(press.pending(12 + JumpPressBuffer.WINDOW_TICKS - 1));
        assertFalse(press.pending(12 + JumpPressBuffer.WINDOW_TICKS));
        assertFalse(press.pending(11), "not before it was made");
        // Consuming succeeds once for the edge; a second call in the same tick finds nothing.
        assertTrue(press.consume(13));
        assertFalse(press.consume(13));
    }
}
