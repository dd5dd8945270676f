/*
 * Drives the client half of the ranged mode by posting client tick, GUI render and screen-init
 * events, then reading what the local player's connection sent. A bow or crossbow in hand, with
 * the use and attack keys, produces RangedInputMessage flags. The camera zooms while aiming, a
 * draw bar is rendered, and a Controls screen button switches between two bow schemes and writes
 * the preference file. Setup saves any preference file already in the working directory and
 * restores it afterwards. Each test ends by releasing both keys and ticking, so the next one
 * starts from idle input.
 */
package com.er.ranged;

import static com.er.ranged.RangedWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

/** The client side of the ranged mode: input, the controls toggle, the draw bar and the camera's aim. */
class RangedClientTest {
    /** Where the game's working directory keeps the preference; kept as found. */
    static final Path PREFERENCE = Path.of("config", "er_animations-ranged-client.json");
    /**
     * Holds the preference text from before the tests, or null when there was none.
     */
    static String found;
    /**
     * Records whether the config directory itself was absent, so cleanup removes only what the
     * tests created.
     */
    static boolean configMade;
    @TempDir
    static Path dir;
    static KeyMapping use, attack;

    @BeforeAll
    static void start() throws Exception {
        // The file is read before it is deleted, or its contents could not be restored.
        found = Files.exists(PREFERENCE) ? Files.readString(PREFERENCE) : null;
        configMade = !Files.exists(PREFERENCE.getParent());
        // Deleting it makes the mode start from its default, the Remnant 2 scheme the toggle test
        // expects first.
        Files.deleteIfExists(PREFERENCE);
        RangedWorld.start(dir, true);
        use = mc.options.keyUse;
        attack = mc.options.keyAttack;
        // Bound to keys: a mouse button is also polled from the window, and no window opens here.
        use.setKey(InputConstants.Type.KEYSYM.getOrCreate('E'));
        attack.setKey(InputConstants.Type.KEYSYM.getOrCreate('F'));
        tick();
    }

    @AfterAll
    static void restore() throws Exception {
        if (found != null) Files.writeString(PREFERENCE, found);
        else Files.deleteIfExists(PREFERENCE);
        if (configMade) Files.deleteIfExists(PREFERENCE.getParent());
    }

    @AfterEach
    void release() {
        use.setDown(false);
        attack.setDown(false);
        // This tick sends the released state, so no test inherits a held key or a stale last
        // input.
        tick();
    }

    static void tick() {
        // Pre then Post, the order in which the client ticks.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    static void hold(Item item) {
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    static List<RangedInputMessage> inputs() { return sent(local.connection.sent, RangedInputMessage.class); }

    /**
     * Reads the newest input message's flags. This filters the sent list twice and throws if
     * nothing was sent.
     */
    static int lastInput() { return inputs().get(inputs().size() - 1).flags(); }

    @Test
    void useAndAttackAreSentAsRangedInputWhileABowIsHeld() {
        // All three ranged payload types are registered as optional, and input is not sent toward
        // the client.
        for (var type : List.of(RangedInputMessage.TYPE, RangedFlightMessage.TYPE, RangedPoseMessage.TYPE))
            assertTrue(NetworkRegistry.PAYLOADS.get(type).optional());
        assertFalse(NetworkRegistry.PAYLOADS.get(RangedInputMessage.TYPE).toClient());
        hold(Items.BOW);
        tick();
        assertEquals(RangedInputMessage.CONTROLS, lastInput());
        use.setDown(true);
        tick();
        assertEquals(RangedInputMessage.CONTROLS | RangedInputMessage.AIM, lastInput());
        assertTrue(local.isUsingItem());
        assertTrue(EpicFightCameraAPI.getInstance().isZooming());
        attack.setDown(true);
        tick();
        // 7 sets all three known flag bits: controls, aim and attack.
        assertEquals(7, lastInput());
        // Unchanged input is resent every fifth tick.
        int count = inputs().size();
        for (int i = 0; i < 5; i++) tick();
        assertEquals(count + 1, inputs().size());
        // Without a bow or crossbow the use key does not aim.
        hold(Items.ARROW);
        tick();
        // The arrow drops the aim bit but keeps CONTROLS, so the mode stays on.
        assertEquals(RangedInputMessage.CONTROLS, lastInput());
        assertFalse(EpicFightCameraAPI.getInstance().isZooming());
    }

    @Test
    void bowsToggleDrawBarAndPreferenceFile() throws Exception {
        hold(Items.BOW);
        use.setDown(true);
        attack.setDown(true);
        tick();
        // Real time passes here, so the draw bar shows some progress.
        Thread.sleep(100);
        // At 854 by 480 the track spans x 402 to 452, centred on 427, and y 252 to 254, which is
        // 12 pixels below the middle at 240.
        GuiGraphics gui = new GuiGraphics(854, 480);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, null));
        // Below the screen's middle, 50 wide: the track, then the part drawn so far.
        assertEquals("fill 402,252,452,254", gui.drawn.get(0));
        // The fourth token of the second fill is its right edge. It must be past the left end and
        // at most the full width.
        int drawn = Integer.parseInt(gui.drawn.get(1).split("[ ,]")[3]);
        assertTrue(drawn > 402 && drawn <= 452, gui.drawn.get(1));

        ControlsScreen controls = new ControlsScreen(null, mc.options);
        // Posting the screen's init event is what adds the Bows button.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(controls));
        var bows = (CycleButton<?>) controls.renderables().stream()
                .filter(r -> r instanceof CycleButton<?> b && b.getMessage().getString().startsWith("Bows")).findFirst().orElseThrow();
        assertEquals("Bows: Remnant 2", bows.getMessage().getString());
        bows.onPress();
        assertEquals("Bows: Minecraft", bows.getMessage().getString());
        // Switching to the vanilla scheme writes the file at once and sends input 0, dropping both
        // the mode and the aim, even though both keys are still down.
        assertEquals("{\"remnantControls\":false}\n", Files.readString(PREFERENCE));
        assertEquals(0, lastInput());
        assertFalse(RangedInput.aiming());
        bows.onPress();
        assertEquals("{\"remnantControls\":true}\n", Files.readString(PREFERENCE));
        // Back on Remnant 2 with both keys still held, the full 7 is sent again.
        assertEquals(7, lastInput());
    }

    @Test
    void cameraAlignsTheAimBeforeACrossbowShot() {
        hold(Items.CROSSBOW);
        use.setDown(true);
        tick();
        // The list is cleared after the aim starts, so only packets caused by the attack press are
        // inspected.
        local.connection.sent.clear();
        attack.setDown(true);
        tick();
        List<Object> sent = local.connection.sent;
        int fire = sent.indexOf(new RangedInputMessage(7));
        assertTrue(fire > 0, sent.toString());
        // A single rotation packet goes out immediately before the fire input, so the server has
        // the camera's aim before it sees the shot.
        assertInstanceOf(ServerboundMovePlayerPacket.Rot.class, sent.get(fire - 1));
        assertEquals(1, sent(sent, ServerboundMovePlayerPacket.Rot.class).size());
    }
}
