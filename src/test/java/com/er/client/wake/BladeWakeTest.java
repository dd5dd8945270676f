/*
 * Tests the wakes shed along weapon trails, in the per-tick trail order. That order asks whether
 * the ribbon still waits, smooths the newest edges in place, then sheds wake particles and sounds
 * from them. A frenzy-coated greatsword on VisualWorld's player exercises shedding. Replacement
 * wakes.json files pushed through VisualWorld.reload check how parts and trail lives are resolved.
 * Hand-built edge lists check TrailSmoothing and TrailCurveHistory. Particles and sounds are
 * observed as the strings the level records, each starting with its type followed by " at ".
 */
package com.er.client.wake;

import static org.junit.jupiter.api.Assertions.*;
import static com.er.client.MoveClass.ATTACK;
import static com.er.client.MoveClass.HEAVY;

import com.er.client.TrailBand;
import com.er.client.VisualWorld;
import com.er.gameasset.GreatswordAnimations;
import com.er.particle.ERParticles;
import com.er.registry.ERItems;
import com.er.wake.WakeSpec;
import com.er.weapon.WeaponCoatings;
import java.util.*;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle.TrailEdge;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.gameasset.Armatures;

/** Blade wakes, driven in the order the trail mixins drive them each trail tick. */
class BladeWakeTest {
    static VisualWorld world;

    @BeforeAll
    static void start() throws Exception {
        world = new VisualWorld();
    }

    /** A swing's 6 newest edges, oldest first: a 1.5 blade turning about the wielder. */
    static List<TrailEdge> sweep() {
        // Angle i × 0.3 rad about the vertical: i = 0 points along +x and i = 5 is 1.5 rad round.
        // Each edge runs from 0.2 to 1.5 along its direction and has lifetime 6.
        List<TrailEdge> edges = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Vec3 dir = new Vec3(Math.cos(i * 0.3), 0, Math.sin(i * 0.3));
            edges.add(new TrailEdge(dir.scale(0.2), dir.scale(1.5), 6));
        }
        return edges;
    }

    /**
     * Family names in order, for list comparison.
     */
    static List<String> families(List<WakeSpec.Part> parts) {
        return parts.stream().map(WakeSpec.Part::family).toList();
    }

    /** One trail tick that made 4 edges, as TrailWakeMixin runs it; false while the ribbon waits. */
    static boolean trailTick(AnimationTrailParticle particle, TrailInfo trail) {
        // Checked first: while the ribbon waits, nothing is smoothed or shed and tickCount stays
        // put.
        if (BladeWake.ribbonWaits(world.patch, trail, GreatswordAnimations.JUMP)) return false;
        List<TrailEdge> edges = sweep();
        // Smooths the 4 newest edges in place with the configured strength before shed reads them.
        TrailSmoothing.smooth(edges, 4, WakeConfig.trailSmooth());
        BladeWake.shed(particle, world.patch, trail, GreatswordAnimations.JUMP, edges, 4, true);
        // Advances the player's tick counter so each call counts as a new tick.
        world.player.tickCount++;
        return true;
    }

    @Test
    void frenzyCoatingShedsItsLoadedPartsOnceTheRibbonStarts() {
        WeaponCoatings.apply(world.hold(InteractionHand.MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get()), "frenzy", 1000);
        // The shipped wakes.json gives frenzy these two parts for an attack-class move on the jump
        // clip.
        assertEquals(List.of("frenzy_flame", "frenzy_ember"),
                families(WakeConfig.resolve("frenzy", ATTACK, GreatswordAnimations.JUMP.registryName())));
        // Marks the attack as landed and starts the elemental swing sounds, whose fire sound is
        // checked below.
        world.patch.setLastAttackSuccess(true);
        ElementalSwingSounds.begin(world.patch, GreatswordAnimations.JUMP.get());
        // The clock is kept so the test can move it past the trail's start later.
        var clock = world.play(GreatswordAnimations.JUMP, 0.1F);
        TrailInfo trail = TrailBand.rebuild(GreatswordAnimations.JUMP.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT)
                .orElseThrow().get(0), world.patch, GreatswordAnimations.JUMP);
        // Bound to the right-hand tool joint, so edges come from the main-hand blade.
        var particle = new AnimationTrailParticle(world.level, world.patch, Armatures.BIPED.get().toolR, GreatswordAnimations.JUMP, trail);
        // Before its trail starts (0.25 s) an elemental combo holds its ribbon back.
        assertFalse(trailTick(particle, trail));
        // Past the 0.25 s start, so the next ticks stop waiting and shed.
        clock.setElapsedTime(0.3F);
        assertTrue(trailTick(particle, trail) && trailTick(particle, trail));
        String flame = ERParticles.WAKES.get("frenzy_flame").get() + " at ";
        assertTrue(world.level.particles.stream().anyMatch(p -> p.startsWith(flame)));
        assertTrue(world.level.sounds.stream().anyMatch(s -> s.startsWith(SoundEvents.FIRE_AMBIENT + " at ")));
        // A trail with no blade end has no length to size a wake by: it sheds nothing.
        world.level.particles.clear();
        // The copy without an end still ticks, since the ribbon no longer waits, but it adds no
        // particles.
        assertTrue(trailTick(particle, trail.unpackAsBuilder().endPos(null).create()));
        assertEquals(List.of(), world.level.particles);
    }

    @Test
    void wakeDataPicksClipThenMoveClassThenDefaultPartsAndFallsBackWhenBroken() {
        // A clip entry beats the heavy entry, which beats the default parts, and a heavy glow
        // trail lives 9 ticks.
        world.reload(Map.of("er_animations:wakes.json", """
                {"trail": {"smooth": 0.5, "glow": {"heavy": {"life": 9, "alpha": 0.5}}, "streak": {}}, "families": {},
                 "wakes": {"frenzy": {"parts": [{"family": "frenzy_flame"}], "heavy": [{"family": "frenzy_ember"}],
                   "clips": {"er_animations:biped/greatsword/jump_attack": [{"family": "velvet_dust"}]}}}}"""));
        // With no clip id, resolution falls to the move class and then to the default parts.
        assertEquals(List.of("frenzy_flame"), families(WakeConfig.resolve("frenzy", ATTACK, null)));
        assertEquals(List.of("frenzy_ember"), families(WakeConfig.resolve("frenzy", HEAVY, null)));
        assertEquals(List.of("velvet_dust"), families(WakeConfig.resolve("frenzy", HEAVY, GreatswordAnimations.JUMP.registryName())));
        // A wake the file does not name resolves to nothing, and the shipped parts are not used.
        assertEquals(List.of(), WakeConfig.resolve("fiery", ATTACK, null));
        assertEquals(9, WakeConfig.trailLife(true, HEAVY));
        // A move class the file leaves out takes the default trail: 4 ticks.
        assertEquals(4, WakeConfig.trailLife(true, ATTACK));
        // A file without its trail section loads nothing.
        world.reload(Map.of("er_animations:wakes.json", "{\"wakes\": {}}"));
        // The shipped frenzy parts are dropped as well: resolve is empty and the heavy life is
        // back to the default.
        assertEquals(List.of(), WakeConfig.resolve("frenzy", ATTACK, null));
        assertEquals(4, WakeConfig.trailLife(true, HEAVY));
        // An empty map restores the mod's own file for later tests.
        world.reload(Map.of());
    }

    @Test
    void smoothingPullsTheNewEdgesButTheNewestTowardTheirUnmovedNeighbours() {
        List<TrailEdge> edges = new ArrayList<>();
        // Start heights 0, 4, 0, 2, 0, 0, each edge ending one block back along z.
        for (double y : new double[] {0, 4, 0, 2, 0, 0}) edges.add(new TrailEdge(new Vec3(0, y, 0), new Vec3(0, y, -1), 5));
        // With strength 0.5, edge 3 (y 2) moves halfway to the mean of its neighbours 0 and 0,
        // giving 1. Edge 4 (y 0) moves halfway to the mean of the unmoved 2 and 0, giving 0.5.
        // Edge 5 is the newest and stays.
        TrailSmoothing.smooth(edges, 3, 0.5F);
        // Only the 3 newest count; the newest stays on the blade, the older ones are left.
        assertEquals(List.of(0.0, 4.0, 0.0, 1.0, 0.5, 0.0), edges.stream().map(e -> e.start.y).toList());
    }

    @Test
    void shortHistoryIsPaddedInFrontWithItsOldestEdge() {
        TrailEdge oldest = new TrailEdge(Vec3.ZERO, new Vec3(0, 0, -1), 3), newest = new TrailEdge(Vec3.ZERO, new Vec3(1, 0, -1), 3);
        List<TrailEdge> visible = new ArrayList<>(List.of(oldest, newest)), hidden = new ArrayList<>(List.of(newest));
        // The sampler reads 7 / 2 + 1 = 4 edges back: into the visible edges once there are any, else the hidden ones.
        TrailCurveHistory.repairShortHistory(visible, hidden, 7, e -> new TrailEdge(e.start, e.end, e.lifetime));
        assertEquals(List.of(oldest.end, oldest.end, oldest.end, newest.end), visible.stream().map(e -> e.end).toList());
        assertEquals(1, hidden.size());
        // With visible empty and 4 / 2 + 1 = 3 needed, the hidden list is padded from 1 edge to 3.
        TrailCurveHistory.repairShortHistory(new ArrayList<>(), hidden, 4, e -> e);
        assertEquals(3, hidden.size());
    }
}
