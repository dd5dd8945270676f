/*
 * Tests combat rules on a started mod through a CombatWorld. The world holds a client player and
 * patch, a server player and patch, the loader and a tick driver. It is built once in a temporary
 * directory and settled before each test. The tests cover deferring a jump-attack cast to takeoff
 * and the ways it is dropped, and holding a combo press until basic attacks return or the buffer
 * runs out. They also cover the dodge and jump locks measured from an attack's recovery, a roll's
 * jump window, and the left-attack message sent during a twin hand-axe roll. Ground shatter is
 * checked under its config lists. Config values are written straight into the ModConfigSpec
 * values, and only the input-buffer change is announced with a Reloading event. Each deferred
 * callback increments casts, so the count shows whether and how often it fired.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.client.ERClientEvents;
import com.er.config.ERConfig;
import com.er.config.GroundShatterConfig;
import com.er.registry.ERItems;
import java.nio.file.Path;
import java.util.List;
import java.util.function.DoublePredicate;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.Style;

/** Jump attacks, buffered attack input, the jump and dodge locks and ground shatter, on a started mod. */
class CombatRulesTest {
    /**
     * Fist auto_1, whose recovery at 0.35 s the lock timings are measured against.
     */
    static final String AUTO_1 = "biped/bk_assembly/fist/onehanded/auto_1";
    /**
     * A colossal heavy attack that already makes one shatter of its own.
     */
    static final String HEAVY = "biped/bk_assembly/colossal_weapon/twohanded/heavy_1_charged";
    @TempDir
    static Path dir;
    static CombatWorld world;
    /**
     * An instance field, so with JUnit's default instance per test it starts at 0 in each test. It
     * is an array so lambdas can increment it.
     */
    final int[] casts = {0};

    @BeforeAll
    static void start() {
        world = new CombatWorld(dir);
        // Fixes where shatters land: from x 10.3, z 4 and feet at y 64, the expected centre is
        // 10.5, 63.5, 5.5. That is the block below the feet, one block on in z.
        world.serverPlayer.setPos(10.3, 64, 4);
    }

    @BeforeEach
    void settle() {
        world.settle();
    }

    @Test
    void lightPressAtTakeoffIsFlaggedAndCastOnceAirborne() {
        assertFalse(ERClientEvents.takeoffPending(world.patch));
        // A jump buffered on the ground makes a light press a jump attack (InputBufferMixin sets the flag).
        world.mc.options.keyJump.setDown(true);
        // One tick with the key down buffers a jump while on the ground.
        world.tick();
        assertTrue(ERClientEvents.takeoffPending(world.patch) && JumpAttackInput.hasLightSlot(world.patch));
        // So does leaving the ground before the position has been sent.
        world.player.setOnGround(false);
        world.player.setDeltaMovement(0, 0.42, 0);
        assertTrue(ERClientEvents.takeoffPending(world.patch));
        world.tick();
        assertFalse(ERClientEvents.takeoffPending(world.patch));
        // JumpAttackCastMixin reads the flag by this name and defers the cast to takeoff.
        assertEquals("er_animations:await_takeoff", JumpAttackInput.TAKEOFF);
        // Nothing runs while still on the ground. After takeoff and two ticks the callback has run
        // exactly once.
        JumpAttackInput.deferToTakeoff(world.serverPatch, () -> casts[0]++);
        world.tick();
        assertEquals(0, casts[0]);
        takeOff();
        world.tick();
        world.tick();
        assertEquals(1, casts[0]);
    }

    @Test
    void takeoffCastIsDroppedWhenThePlayerStaysDownTucksTheJumpOrLogsOut() {
        // Three ways, each followed by settle: five ticks on the ground, a changed jump mode after
        // a sent takeoff cast, and logging out. The callback must never fire in any of them.
        for (int way = 0; way < 3; way++, world.settle()) {
            JumpAttackInput.deferToTakeoff(world.serverPatch, () -> casts[0]++);
            if (way == 0) for (int i = 0; i < 5; i++) world.tick();
            if (way == 1) {
                // The cast waits for a buffered press (InputBufferMixin tags it); a new jump mode drops the press.
                world.mc.options.keyJump.setDown(true);
                world.tick();
                ERClientEvents.takeoffCastSent(world.patch);
                ERClientEvents.jumpModeChanged();
                world.tick();
                // The mode change sends exactly one tuck message to the server.
                assertEquals(1, world.toServer(JumpTuckMessage.TYPE));
            }
            if (way == 2) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(world.serverPlayer));
            takeOff();
            world.tick();
        }
        assertEquals(0, casts[0]);
    }

    @Test
    void chainPressDuringAnAttackIsHeldUntilBasicAttacksReturn() {
        startAttack();
        assertTrue(deferChain());
        // Ticks until the attack lets basic attacks in again; the held press must not fire before
        // that tick.
        while (!world.serverPatch.getEntityState().canBasicAttack()) {
            assertEquals(0, casts[0]);
            world.tick();
        }
        assertEquals(1, casts[0]);
        assertFalse(deferChain(), "not held once basic attacks are allowed");
    }

    @Test
    void chainPressIsDroppedWhenTheBufferRunsOutOrTheHandChanges() {
        // First pass: a 2-tick buffer outlives itself over 8 ticks. Second pass: the buffer is set
        // to 0 and the press is dropped by a hand change.
        bufferTicks(2);
        startAttack();
        deferChain();
        for (int i = 0; i < 8; i++) world.tick();
        bufferTicks(0);
        startAttack();
        deferChain();
        // The same item in a new stack is another hand.
        world.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, world.serverPlayer.getMainHandItem().copy());
        for (int i = 0; i < 8; i++) world.tick();
        // The attack has recovered by now, so a kept press would have fired; 0 casts shows both
        // were dropped.
        assertTrue(world.serverPatch.getEntityState().canBasicAttack());
        assertEquals(0, casts[0]);
    }

    @Test
    void attackLocksDodgeAndJumpAndARollOpensItsJumpNearItsEnd() {
        ServerPlayerPatch p = world.serverPatch;
        // The main animation player, reused below to time the roll.
        AnimationPlayer clock = p.getAnimator().getPlayerFor(null);
        startAttack();
        float dodgeOpens = Float.NaN, jumpOpens = Float.NaN;
        // Records the first elapsed time at which dodging unlocks and at which jumping is allowed,
        // stopping at the jump or after 20 ticks.
        for (int i = 0; i < 20 && Float.isNaN(jumpOpens); i++, world.tick()) {
            if (Float.isNaN(dodgeOpens) && !AttackDodgeGate.blocked(p)) dodgeOpens = clock.getElapsedTime();
            if (AttackJumpGate.allowed(p)) jumpOpens = clock.getElapsedTime();
        }
        // fist auto_1 recovers at 0.35 s, and jumps wait DELAY_TICKS more.
        assertEquals(0.35, dodgeOpens, 1e-4);
        // At 0.05 s per tick, jumping opens DELAY_TICKS ticks after the 0.35 s recovery.
        assertEquals(0.35 + AttackJumpGate.DELAY_TICKS * 0.05, jumpOpens, 1e-4);

        p.getAnimator().playAnimation(roll(), 0);
        float rollJump = Float.NaN;
        for (int i = 0; i < 20 && Float.isNaN(rollJump); i++, world.tick())
            if (AttackJumpGate.allowed(p)) rollJump = clock.getElapsedTime();
        // For the 0.52 s roll, the jump opens between 0.37 and 0.42 s, that is 0.15 to 0.1 s
        // before its end.
        assertTrue(rollJump >= 0.52F - 0.15F && rollJump < 0.52F - 0.1F, "roll jump at " + rollJump);
    }

    /**
     * Registered lazily once and shared by both tests that play it.
     */
    static AnimationManager.AnimationAccessor<DodgeAnimation> roll;

    /** A 0.52 s roll of another mod. */
    static AnimationManager.AnimationAccessor<DodgeAnimation> roll() {
        // Built under another mod's namespace; the builder callback stores the accessor in roll,
        // and its clip time is forced to 0.52 s.
        if (roll == null) new AnimationManager.AnimationRegistryEvent().newBuilder("epicfight_poise", b -> roll = b.nextAccessor(
                "biped/skill/biped_roll_light_forward", a -> {
                    DodgeAnimation dodge = new DodgeAnimation(0.1F, a, Armatures.BIPED);
                    dodge.getAnimationClip().setClipTime(0.52F);
                    return dodge;
                }));
        return roll;
    }

    @Test
    void attackPressedWhileTwoHandAxesRollReachesTheServerAndPlaysTheirDash() {
        ItemStack main = world.serverPlayer.getMainHandItem();
        // Both hands get a hand axe for the dash; the hands are restored at the end so later tests
        // keep their items.
        world.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.HAND_AXE.get()));
        world.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ERItems.HAND_AXE.get()));
        world.serverPatch.getAnimator().playAnimation(roll(), 0);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(world.serverPlayer));
        // Held across two ticks, yet only one message must reach the server.
        world.mc.options.keyAttack.setDown(true);
        world.tick();
        world.tick();
        world.mc.options.keyAttack.setDown(false);
        assertEquals(1, world.toServer(LeftAttackMessage.TYPE), "one press, however long it is held");
        assertEquals("er_animations:biped/bk_assembly/axe/powerstance/dash",
                world.serverPatch.getAnimator().getPlayerFor(null).getRealAnimation().registryName().toString());
        world.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, main);
        world.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void attackEndingBeforeItRecoversLeavesLocksUntilANewActionStarts() {
        ServerPlayerPatch p = world.serverPatch;
        var attack = CombatWorld.<StaticAnimation>animation(AUTO_1).get();
        startAttack();
        // Where the attack is cut. Both locks are then marked finished with true and keep running
        // on this time after idle starts.
        float at = p.getAnimator().getPlayerFor(null).getElapsedTime();
        AttackDodgeGate.finished(attack, p, true);
        AttackJumpGate.finished(attack, p, true);
        p.getAnimator().playAnimation(Animations.BIPED_IDLE, 0);
        int dodge = 0, jump = 0;
        for (int i = 0; i < 20; i++, world.tick()) {
            if (AttackDodgeGate.blocked(p)) dodge++;
            if (AttackJumpGate.blocked(p)) jump++;
        }
        // The dodge lock lasts the rest of the recovery in ticks; for example, cut at 0.25 s it
        // lasts (0.35 - 0.25) / 0.05 = 2 ticks.
        assertEquals(Math.round((0.35F - at) / 0.05F), dodge);
        // The jump lock lasts DELAY_TICKS longer than the dodge lock.
        assertEquals(dodge + AttackJumpGate.DELAY_TICKS, jump);
        // A replaced attack leaves no lock; a hit that starts drops one.
        startAttack();
        AttackDodgeGate.finished(attack, p, false);
        AttackJumpGate.finished(attack, p, true);
        p.getAnimator().playAnimation(Animations.BIPED_IDLE, 0);
        world.tick();
        // Starting a hit animation clears the jump lock, and the dodge finish with false left
        // none.
        AttackJumpGate.started(new HitAnimation(0.1F, null, Armatures.BIPED), p);
        assertFalse(AttackDodgeGate.blocked(p) || AttackJumpGate.blocked(p));
    }

    @Test
    void lockTimingRunsFromRecoveryPlusTheDelayAndAlwaysEnds() {
        // Recovery at 0.3 s. With a 5-tick delay the lock ends at 0.3 + 5 × 0.05 = 0.55 s.
        DoublePredicate recovered = t -> t >= 0.3;
        assertTrue(AttackDodgeTiming.blockedAt(0.29, recovered));
        assertFalse(AttackDodgeTiming.blockedAt(0.3, recovered));
        assertTrue(AttackDodgeTiming.blockedAt(0.5, 5, recovered));
        assertFalse(AttackDodgeTiming.blockedAt(0.55, 5, recovered));
        // remainingTicks from 0.1 s with end 1.0: (0.3 - 0.1) / 0.05 = 4 at speed 1, half that at
        // speed 2, and 4 again at speed 0.
        assertEquals(4, AttackDodgeTiming.remainingTicks(0.1, 1.0, 1.0, recovered));
        assertEquals(2, AttackDodgeTiming.remainingTicks(0.1, 1.0, 2.0, recovered));
        assertEquals(4, AttackDodgeTiming.remainingTicks(0.1, 1.0, 0.0, recovered), "a stopped clock runs at speed 1");
        // When recovery never comes, the end at 1.0 counts as recovery: (1.0 - 0.9) / 0.05 = 2.
        assertEquals(2, AttackDodgeTiming.remainingTicks(0.9, 1.0, 1.0, t -> false), "past the end counts as recovered");
    }

    @Test
    void lightSlotIsRefusedForAStyleThatPrintsAsTheStance() {
        // The fist stack is saved and restored at the end, since the world is shared.
        ItemStack fist = world.player.getMainHandItem();
        var autos = world.patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(world.patch);
        Style stance = new Style() { // as BK Weapon Arts' stance style prints itself
            public int universalOrdinal() { return 1000; }
            public boolean canUseOffhand() { return false; }
            public String toString() { return "bks_weapon_arts:stance"; }
        };
        // The combo reuses the fist's auto attacks, so the refusal can only come from the style.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(world.weapon("fist", b -> b.styleProvider(p -> stance)
                .newStyleCombo(stance, autos.toArray(new AnimationManager.AnimationAccessor[0])))));
        assertFalse(JumpAttackInput.hasLightSlot(world.patch));
        world.player.setItemInHand(InteractionHand.MAIN_HAND, fist);
    }

    @Test
    void heavyShattersTheGroundAheadUnlessTheConfigDisablesIt() {
        // With the lists untouched, the heavy's own shatter gives one fracture centred ahead of
        // the player.
        assertEquals(List.of(new Vec3(10.5, 63.5, 5.5)), play(HEAVY, false).stream().map(LevelUtil.Fracture::center).toList());
        // A disabled entry wins over an enabled one.
        shatterList("disabled", "er_animations:" + HEAVY);
        shatterList("enabled", "er_animations:" + HEAVY);
        assertTrue(play(HEAVY, false).isEmpty());
        shatterList("disabled");
        shatterList("enabled");
    }

    @Test
    void listedAttackGetsOneAdditiveShatterButAssembledAndGreataxeMovesNone() {
        String plain = "biped/colossal_greatsword/auto1", greataxe = "biped/greataxe/powerstance_auto1";
        // The plain attack gets exactly one added fracture, with 1.2 as its last value. The
        // greataxe move gets none though listed, and the heavy keeps only its own.
        shatterList("additional", "er_animations:" + plain, "er_animations:" + greataxe, "er_animations:" + HEAVY);
        assertEquals(List.of(new LevelUtil.Fracture(world.serverPlayer, new Vec3(10.5, 63.5, 5.5), 1.2)), play(plain, true));
        assertTrue(play(greataxe, true).isEmpty());
        assertEquals(1, play(HEAVY, true).size(), "only its authored shatter");
        shatterList("additional");
    }

    /** The fractures the attack makes, played to its end with or without the attack-tick hook. */
    static List<LevelUtil.Fracture> play(String path, boolean additive) {
        // fractures() is one running list, so slicing from its earlier size isolates this play.
        int before = LevelUtil.fractures().size();
        var animation = CombatWorld.<AttackAnimation>animation(path);
        world.serverPatch.getAnimator().playAnimation(animation, 0);
        // 40 ticks, 2 s. With additive on, the shatter hook runs after each tick.
        for (int i = 0; i < 40; i++) {
            world.tick();
            if (additive) GroundShatterPolicy.tick(animation.get(), world.serverPatch);
        }
        List<LevelUtil.Fracture> all = LevelUtil.fractures();
        return all.subList(before, all.size());
    }

    @SuppressWarnings("unchecked")
    static void shatterList(String list, String... ids) {
        ((ModConfigSpec.ConfigValue<List<? extends String>>) GroundShatterConfig.CONFIG.getValues().get(list)).set(List.of(ids));
    }

    /** Plays fist auto_1 on the server player into its attack phase. */
    static void startAttack() {
        world.serverPatch.getAnimator().playAnimation(CombatWorld.animation(AUTO_1), 0);
        // Five ticks put the attack past the point where basic attacks are locked, which the
        // assertion confirms.
        for (int i = 0; i < 5; i++) world.tick();
        assertFalse(world.serverPatch.getEntityState().canBasicAttack());
    }

    boolean deferChain() {
        return JumpAttackInput.deferToChain(world.serverPatch, world.serverPatch.getSkill(SkillSlots.COMBO_ATTACKS), () -> casts[0]++);
    }

    static void takeOff() {
        // The same takeoff the client case uses: off the ground with upward speed 0.42.
        world.serverPlayer.setOnGround(false);
        world.serverPlayer.setDeltaMovement(0, 0.42, 0);
    }

    @SuppressWarnings("unchecked")
    static void bufferTicks(int ticks) {
        ((ModConfigSpec.ConfigValue<Integer>) ERConfig.SPEC.getValues().get("inputBufferTicks")).set(ticks);
        // Posts Reloading for the mod config built from ERConfig.SPEC, so listeners pick up the
        // new buffer length.
        world.loader.modBus.post(new ModConfigEvent.Reloading(world.loader.container.configs.stream()
                .filter(c -> c.getSpec() == ERConfig.SPEC).findFirst().orElseThrow()));
    }
}
