package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.WeaponArtAnimations;
import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperty;
import java.util.List;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.gameasset.Animations;

/** Trail looks, rebuilt as the trail particle provider's mixin rebuilds each new trail. */
class TrailLookTest {
    static VisualWorld world;

    @BeforeAll
    static void start() throws Exception {
        world = new VisualWorld();
    }

    /** The clip's own trail, as Epic Fight hands it to the provider, rebuilt while the clip plays. */
    static TrailInfo swing(AssetAccessor<? extends StaticAnimation> clip) {
        world.play(clip, 0.3F);
        return TrailBand.rebuild(authored(clip), world.patch, clip);
    }

    static TrailInfo authored(AssetAccessor<? extends StaticAnimation> clip) {
        return clip.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow().get(0);
    }

    static void assertColour(int rgb, TrailInfo trail) {
        assertEquals(rgb, Math.round(trail.rCol() * 255) << 16 | Math.round(trail.gCol() * 255) << 8 | Math.round(trail.bCol() * 255));
    }

    @Test
    void coatedGreatswordTrailGlowsInItsCoatingColourAndReachesFurther() {
        WeaponCoatings.apply(world.hold(InteractionHand.MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get()), "fire", 1000);
        TrailInfo trail = swing(GreatswordAnimations.JUMP);
        assertEquals("er_animations:textures/particle/trail/glow.png", trail.texturePath().toString());
        assertColour(0xFCAD3F, trail);
        // wakes.json: a glowing attack trail lives 6 ticks; the coating adds the 0.5 block attack
        // reach to the greatsword type's blade, from z -0.04 to twice its half length 0.9.
        assertEquals(6, trail.trailLifetime());
        assertEquals(-0.04, trail.start().z, 1e-9);
        assertEquals(-2.3, trail.end().z, 1e-9);
    }

    @Test
    void colossusSlayerStrikeTakesItsClipColourOnlyWhilePlaying() {
        WeaponCoatings.apply(world.hold(InteractionHand.MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get()), "fire", 1000);
        TrailInfo strike = swing(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE);
        assertColour(0xFFAA00, strike);
        // The clip's authored lingering life; the coating's skill reach (1 block) runs past the blade.
        assertEquals(-2.8, strike.end().z, 1e-9);
        assertEquals(6, strike.trailLifetime());
        world.play(GreatswordAnimations.JUMP, 0.3F);
        assertColour(0xFCAD3F, TrailBand.rebuild(authored(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE),
                world.patch, WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE));
    }

    @Test
    void uncoatedPerfumedAndForeignTrails() {
        world.hold(InteractionHand.MAIN_HAND, ERItems.KNIGHTS_GREATSWORD.get());
        // Uncoated: the pale streak, with the streak life of its move class and no reach.
        TrailInfo heavy = swing(GreatswordAnimations.HEAVY_ATTACK);
        assertEquals("er_animations:textures/particle/trail/streak.png", heavy.texturePath().toString());
        assertColour(0xDFE9FF, heavy);
        assertEquals(6, heavy.trailLifetime());
        assertEquals(-1.8, heavy.end().z, 1e-9);
        // A perfume bottle glows in its perfume's colour, fully lit.
        world.hold(InteractionHand.MAIN_HAND, ERItems.PERFUMER_BOTTLE_FROSTBITE.get());
        TrailInfo perfume = swing(GreatswordAnimations.JUMP);
        assertColour(WeaponProperty.FROSTY.color(), perfume);
        assertEquals(15, perfume.blockLight());
        // Other mods' clips, and other mods' particles on our clips, are left to their owners.
        TrailInfo idle = TrailInfo.PREVIEWER_DEFAULT_TRAIL, cloud = new TrailInfo("Tool_R", ParticleTypes.CLOUD, null, null,
                null, null, 0, 1, 1, 1, 1, 0, 0, 4, 7);
        assertSame(idle, TrailBand.rebuild(idle, world.patch, Animations.BIPED_IDLE));
        assertSame(cloud, TrailBand.rebuild(cloud, world.patch, GreatswordAnimations.JUMP));
    }

    @Test
    void powerstanceSwingKeepsBothBladesTrailsAfterItsFirstSwing() {
        // What the contact-trail mixin does as the attack begins on the client.
        GreatswordTrails.bindLegacyContactWindows(GreatswordAnimations.PS_AUTO1.get());
        assertEquals(List.of(InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND), GreatswordAnimations.PS_AUTO1.get()
                .getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow().stream().map(TrailInfo::hand).toList());
    }
}
