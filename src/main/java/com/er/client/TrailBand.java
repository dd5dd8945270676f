package com.er.client;

import com.er.client.wake.DeathFireWake;
import com.er.client.wake.WakeConfig;
import com.er.combat.AshSwingReach;
import com.er.combat.ElementalReach;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.AssembledWeapons;
import com.er.item.PerfumerBottleItem;
import com.er.registry.ERItems;
import com.er.weapon.ColossusCollider;
import com.er.weapon.ColossusStage;
import com.er.weapon.ReverseArtState;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponRoster;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Rebuilds the look of trails that belong to er_animations moves: weapon skin, coating colour, move-class lifetime and
 * alpha, colossus growth and the ash reach extension.
 */
public final class TrailBand {

    private TrailBand() {
    }

    /**
     * Z where colossus growth starts along the blade. The part from the grip up to here stays
     * fixed and only the rest is scaled: end.z -1.9 with growth 1.5 gives 0.1 + (-2.0 × 1.5) =
     * -2.9.
     */
    private static final double GUARD_Z = 0.1;

    private static final String STREAK = "er_animations:textures/particle/trail/streak.png";

    private static final String GLOW = "er_animations:textures/particle/trail/glow.png";

    /**
     * Wake or appearance name to 0-255 RGB, divided by 255 when painted. An unknown name leaves
     * the trail unchanged.
     */
    private static final Map<String, int[]> IMBUED_COLOURS = Map.ofEntries(Map.entry("fiery", new int[] { 0xFC, 0xAD, 0x3F }),
            Map.entry("frosty", new int[] { 0x8C, 0xCD, 0xFF }), Map.entry("holy", new int[] { 0xFF, 0xDA, 0x6E }),
            Map.entry("magic", new int[] { 0xA9, 0x8A, 0xE8 }), Map.entry("glintstone", new int[] { 0x78, 0xE6, 0xE8 }),
            Map.entry("frenzy", new int[] { 0xF3, 0xB0, 0x30 }), Map.entry("velvet", new int[] { 0xC4, 0xA2, 0xE0 }),
            Map.entry("dark", new int[] { 0x46, 0xC8, 0xB4 }), Map.entry("occult", new int[] { 0x96, 0xE6, 0xDC }),
            Map.entry("bloody", new int[] { 0xDF, 0x4C, 0x52 }), Map.entry("poisonous", new int[] { 0x96, 0xDC, 0x5A }),
            Map.entry("storm", new int[] { 0xB4, 0xCD, 0xFF }), Map.entry("lightning", new int[] { 0x9D, 0xB9, 0xFA }),
            Map.entry("death", new int[] { 0xFF, 0x05, 0x09 }));
    /**
     * The patch is not consulted. The answer is always the same as ownsParticle.
     */
    public static boolean handles(TrailInfo info, LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> anim) {
        return ownsParticle(info, anim);
    }

    /**
     * With no particle, the animation's namespace decides. A particle from any namespace other
     * than epicfight or ours is never handled, even for our animations. An unregistered particle
     * (null key) also falls back to the animation.
     */
    public static boolean ownsParticle(TrailInfo info, AssetAccessor<? extends StaticAnimation> anim) {
        if (info == null || info.particle() == null) {
            return TrailOwnership.owns(anim);
        }
        ResourceLocation key = BuiltInRegistries.PARTICLE_TYPE.getKey(info.particle());
        return key == null || "epicfight".equals(key.getNamespace()) || TrailOwnership.ownsNamespace(key.getNamespace())
                ? TrailOwnership.owns(anim) : false;
    }

    /**
     * Fixed pale streak, RGB 223/233/255, with block and sky light 0. Reversible items never take
     * a base skin here.
     */
    private static TrailInfo uncoated(TrailInfo info, ItemStack stack) {
        TrailInfo local = info.unpackAsBuilder()
                .r(223 / 255.0f).g(233 / 255.0f).b(255 / 255.0f)
                .texture(ResourceLocation.parse(STREAK))
                .blockLight(0).skyLight(0)
                .create();
        // Non-reversible items with a registered base item take the streak's rig from that base.
        Item base = ReversibleWeapons.baseOf(stack.getItem()) != null ? null : ERItems.baseOf(stack.getItem());
        return base == null ? local : skinned(local, new ItemStack(base));
    }

    /** Paints the wake's element colour on a glow texture. Without an explicit wake, an already-glowing trail stays as it is
     * and the stack's conjured-blade wake is used otherwise. */
    private static TrailInfo imbued(TrailInfo info, ItemStack stack, String wake) {
        if (stack == null || stack.isEmpty())
            return info;
        // Boolean.TRUE.equals lets the null "neither texture" case fall through to the wake
        // lookup.
        if (wake == null && Boolean.TRUE.equals(glowOrStreak(info)))
            return info;
        if (wake == null)
            wake = ConjuredBlades.wakeOf(stack);
        int[] rgb = wake == null ? null : IMBUED_COLOURS.get(wake);
        if (rgb == null)
            return info;
        return info.unpackAsBuilder()
                .texture(ResourceLocation.parse(GLOW))
                .r(rgb[0] / 255.0f).g(rgb[1] / 255.0f).b(rgb[2] / 255.0f)
                .create();
    }

    /** Paints a weapon art's appearance element ({@code destined_death} maps to death) on a glow texture. */
    public static TrailInfo weaponArtAppearance(TrailInfo info, String appearance) {
        if (info == null || appearance == null)
            return info;
        if ("destined_death".equals(appearance))
            appearance = "death";
        int[] rgb = IMBUED_COLOURS.get(appearance);
        if (rgb == null)
            return info;
        return info.unpackAsBuilder()
                .texture(ResourceLocation.parse(GLOW))
                .r(rgb[0] / 255f).g(rgb[1] / 255f).b(rgb[2] / 255f)
                .create();
    }

    /**
     * Tri-state: TRUE for glow, FALSE for streak, null for any other texture. A null path is
     * compared as "" and so yields null.
     */
    private static Boolean glowOrStreak(TrailInfo info) {
        String tex = info.texturePath() == null ? "" : info.texturePath().toString();
        return GLOW.equals(tex) ? Boolean.TRUE : STREAK.equals(tex) ? Boolean.FALSE : null;
    }

    /** Sets the lifetime by move class. Trails with neither of our textures are left alone unless {@code imbuedLight}
     * treats them as glow. */
    private static TrailInfo byMove(TrailInfo info, MoveClass cls, boolean imbuedLight) {
        Boolean glow = glowOrStreak(info);
        if (glow == null) {
            if (!imbuedLight)
                return info;
            // Imbued light treats an unknown texture as glow, so it gets the glow lifetime.
            glow = true;
        }
        return info.unpackAsBuilder()
                .lifetime(WakeConfig.trailLife(glow, cls))
                .create();
    }

    private static TrailInfo skinned(TrailInfo info, ItemStack stack) {
        if (stack == null || stack.isEmpty())
            return info;

        // Without a client engine the render engine is not asked, and the trail is returned
        // unchanged.
        if (ClientEngine.getInstance() == null)
            return info;
        // Prefer the item renderer's authored trail; fall back to the assembled weapon profile's blade length.
        RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(stack);
        TrailInfo src = renderer == null ? null : renderer.trailInfo();
        // Fallback geometry: the start sits just past the origin at z -0.04 and the end at -2 ×
        // halfLength. For example, halfLength 0.8 puts the end at z -1.6.
        if (src == null || src.end() == null || src.start() == null) {
            AssembledWeapons.Weapon profile = AssembledWeapons.profile(stack.getItem());
            if (profile == null)
                return info;
            return info.unpackAsBuilder()
                    .startPos(new Vec3(0, 0, -0.04))
                    .endPos(new Vec3(0, 0, -2.0 * profile.halfLength()))
                    .create();
        }
        var builder = info.unpackAsBuilder();
        if (src.start() != null)
            builder.startPos(src.start());
        if (src.end() != null)
            builder.endPos(src.end());
        // Negative components mean the renderer set no colour. All three must be set, or the
        // colour is kept.
        if (src.rCol() >= 0 && src.gCol() >= 0 && src.bCol() >= 0)
            builder.r(src.rCol()).g(src.gCol()).b(src.bCol());
        // A non-positive lifetime or interpolation count keeps the incoming value.
        if (src.trailLifetime() > 0)
            builder.lifetime(src.trailLifetime());
        if (src.interpolateCount() > 0)
            builder.interpolations(src.interpolateCount());
        if (src.texturePath() != null)
            builder.texture(src.texturePath());
        return builder.create();
    }

    /** Colours the trail with the override colour and takes geometry, lifetime and interpolations from the
     * animation's authored trail for this hand, where present. */
    private static TrailInfo artTrail(TrailInfo info, float[] rgb,
            AssetAccessor<? extends StaticAnimation> anim, InteractionHand artHand) {
        // rgb is already in the 0-1 range, as registered with TrailOverrides.
        var b = info.unpackAsBuilder().r(rgb[0]).g(rgb[1]).b(rgb[2]);
        TrailInfo authored = authoredTrail(anim, artHand);
        if (authored != null) {
            if (authored.start() != null) b.startPos(authored.start());
            if (authored.end() != null) b.endPos(authored.end());
            if (authored.trailLifetime() > 0) b.lifetime(authored.trailLifetime());
            if (authored.interpolateCount() > 0) b.interpolations(authored.interpolateCount());
        }
        return b.create();
    }

    /** The animation's authored trail for this hand, else its first one. Null = none. */
    private static TrailInfo authoredTrail(AssetAccessor<? extends StaticAnimation> anim, InteractionHand artHand) {
        if (anim == null) return null;
        StaticAnimation clip;
        // A failing accessor is treated as having no authored trail.
        try {
            clip = anim.get();
        } catch (RuntimeException ignored) {
            return null;
        }
        if (clip == null) return null;
        var trails = clip.getProperty(ClientAnimationProperties.TRAIL_EFFECT);
        // No trail property, or an empty list, counts as none.
        if (trails.isEmpty() || trails.get().isEmpty()) return null;
        for (TrailInfo ti : trails.get()) {
            if (ti.hand() == artHand) return ti;
        }
        // No trail for this hand, so the first one is used even though it belongs to the other
        // hand.
        return trails.get().get(0);
    }

    /** Colossus stage for a main-hand colossus weapon that is the entity's actual main-hand stack; 0 otherwise. */
    private static int colossusStage(LivingEntity mob, ItemStack stack, InteractionHand hand,
            LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> anim) {
        // Compared by identity: a copy of the main-hand stack, such as a transmuted base-item
        // stack, always yields stage 0.
        if (hand != InteractionHand.MAIN_HAND || !ColossusStage.isColossus(stack)
                || mob.getMainHandItem() != stack) return 0;
        return Math.max(0, ColossusStage.of(patch, anim));
    }

    /** End point with x and y kept and the blade run past the guard (end.z - guard) scaled by growth. */
    private static Vec3 colossusBand(TrailInfo trail, double growth) {
        Vec3 end = trail.end();
        return new Vec3(end.x,
                end.y,
                GUARD_Z + (end.z - GUARD_Z) * growth);
    }

    /**
     * At least 1 tick, and never shortened. Life 10 with growth 1.5 gives 15; growth below 1 keeps
     * 10.
     */
    private static int lifetimeFor(TrailInfo trail, double growth) {
        int life = Math.max(1, trail.trailLifetime());
        return Math.max(life, (int) Math.round(life * growth));
    }

    /**
     * The reach bonus is applied on top of the finished look, using the rig geometry of the
     * skinned trail, not of the look.
     */
    public static TrailInfo rebuild(TrailInfo info, LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> anim) {
        TrailInfo look = rebuildLook(info, patch, anim);
        // An ash reach bonus extends the rebuilt look along the weapon's rig line.
        if (look != null && patch != null && anim != null && handles(info, patch, anim)) {
            LivingEntity mob = patch.getOriginal();
            InteractionHand traceHand = renderedHand(info, patch);
            double reach = AshSwingReach.bonus(mob, anim.registryName().toString(), traceHand.name(),
                    MoveClass.of(patch, anim));
            if (reach > 0.0) {
                ItemStack stack = WeaponCoatings.artHandStack(mob, traceHand);
                Item base = ReversibleWeapons.baseOf(stack.getItem());
                // Weapon-art clips on a reversible weapon use the base item's trail rig.
                if (base != null && anim.registryName().getNamespace().equals("bks_weapon_arts"))
                    stack = stack.transmuteCopy(base, stack.getCount());
                TrailInfo skinned = skinned(info, stack);
                // Without rig start and end points there is no line to extend, so the look is
                // returned without reach.
                if (skinned.end() != null && skinned.start() != null) {
                    int stage = colossusStage(mob, stack, traceHand, patch, anim);
                    double growth = ColossusCollider.growth(ColossusStage.growthOf(stack), stage);
                    Vec3 tip = growth > 1.0 ? colossusBand(skinned, growth) : skinned.end();
                    return bladeReach(look, skinned, tip, reach);
                }
                return look;
            }
        }
        return look;
    }

    /**
     * Order matters: reversed skin, then the death-fire glow, then the clip colour override, then
     * perfume bottles, then coating or imbuement, then move-class lifetime, then colossus growth.
     * Each earlier branch returns before the later ones run.
     */
    private static TrailInfo rebuildLook(TrailInfo info, LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> anim) {
        if (info == null || patch == null || !handles(info, patch, anim))
            return info;
        LivingEntity mob = patch.getOriginal();
        if (mob == null)
            return info;
        InteractionHand traceHand = renderedHand(info, patch);
        ItemStack stack = WeaponCoatings.artHandStack(mob, traceHand);

        // A different object back means the weapon is reversed, so its normal form is skinned. The
        // reference check avoids reskinning the same stack.
        ItemStack normal = ReverseArtState.normalStack(mob, stack);
        if (normal != stack) info = skinned(info, normal);

        // Checked before overrides, so death-fire moves ignore any registered clip colour.
        if (DeathFireWake.matches(anim)) {
            // Death-fire moves always get a red glow trail.
            return byMove(skinned(info, normal).unpackAsBuilder()
                    .texture(ResourceLocation.parse(GLOW)).r(1.0f).g(0.018f).b(0.035f).create(),
                    MoveClass.of(patch, anim), true);
        }

        // A playing clip with a registered colour override wins over the weapon's look.
        float[] art = TrailOverrides.colorFor(patch);
        if (art != null)
            return artTrail(info, art, anim, traceHand);

        // Wakes depend on the mob's UUID, game time and hand, so the chosen wake can change from
        // tick to tick. Only the first wake is painted.
        List<String> coatWakes = WeaponCoatings.swingWakes(normal, mob.getUUID(), mob.level().getGameTime(), traceHand);
        boolean coated = !coatWakes.isEmpty();
        TrailInfo skinned = skinned(info, normal);
        // Bottles return before the coating branch, so coatings never recolour a perfume trail.
        if (normal.getItem() instanceof PerfumerBottleItem bottle) {
            int rgb = bottle.perfume().color();
            // Perfume bottles glow in the perfume's colour.
            return byMove(skinned.unpackAsBuilder()
                    .r(((rgb >> 16) & 0xFF) / 255.0f).g(((rgb >> 8) & 0xFF) / 255.0f).b((rgb & 0xFF) / 255.0f)
                    .texture(ResourceLocation.parse(GLOW))
                    .blockLight(15)
                    .interpolations(4)
                    .create(), MoveClass.of(patch, anim), true);
        }
        TrailInfo painted;
        // Uncoated weapons with a natural wake or a roster entry get the flat streak; everything else is imbued.
        if (!coated && (WeaponCoatings.naturalWake(normal) != null || WeaponRoster.get(normal.getItem()) != null)) {
            painted = uncoated(skinned, normal);
        } else {
            painted = imbued(skinned, normal, coated ? coatWakes.get(0) : null);
        }
        // A coated trail whose texture is neither ours still gets the glow lifetime.
        TrailInfo out = byMove(painted, MoveClass.of(patch, anim), coated);
        int stage = colossusStage(mob, normal, traceHand, patch, anim);
        double growth = ColossusCollider.growth(ColossusStage.growthOf(normal), stage);
        // Growth at or below 1 leaves both the end point and the lifetime alone, and so does a
        // trail with no rig end to grow.
        if (growth > 1.0 && out.end() != null)
            out = out.unpackAsBuilder().endPos(colossusBand(out, growth))
                    .lifetime(lifetimeFor(out, growth)).create();
        return out;
    }

    /** Trail alpha from WakeConfig by texture and move class. Overridden clips and trails with neither of our textures
     * stay opaque, unless the hand's stack has elemental buildup, which counts as glow. */
    public static float alphaFor(TrailInfo info, LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> anim) {
        // Trails with a clip colour override always stay fully opaque.
        if (info == null || TrailOverrides.colorFor(patch) != null) return 1.0f;
        Boolean glow = glowOrStreak(info);
        if (glow == null) {
            LivingEntity mob = patch == null ? null : patch.getOriginal();
            InteractionHand hand = renderedHand(info, patch);
            if (mob == null || !ElementalReach.hasBuildup(WeaponCoatings.artHandStack(mob, hand))) return 1.0f;
            glow = Boolean.TRUE;
        }
        return WakeConfig.trailAlpha(glow, MoveClass.of(patch, anim));
    }

    /** The trail's hand (main hand by default), swapped to the off hand when the patch renders mirrored. */
    public static InteractionHand renderedHand(TrailInfo info, LivingEntityPatch<?> patch) {
        // A null trail or null hand counts as the main hand. Only the main hand is swapped; an
        // explicit off hand stays put.
        InteractionHand hand = info != null && info.hand() != null ? info.hand() : InteractionHand.MAIN_HAND;
        return patch != null && patch.isMirrorMode() && hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : hand;
    }

    /** Trail for a bks_weapon_arts clip: the weapon's skin (base item for reversible weapons), the art's appearance
     * colour, colossus growth and the ash reach bonus. */
    public static TrailInfo weaponArtTrail(TrailInfo info, LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> anim,
            ItemStack stack, String trailColor) {
        // Any missing input, an empty stack or a clip outside bks_weapon_arts returns the trail
        // untouched.
        if (info == null || patch == null || patch.getOriginal() == null || anim == null || stack == null || stack.isEmpty())
            return info;
        if (!"bks_weapon_arts".equals(anim.registryName().getNamespace()))
            return info;
        InteractionHand artHand = renderedHand(info, patch);
        Item base = ReversibleWeapons.baseOf(stack.getItem());
        if (base != null)
            stack = stack.transmuteCopy(base, stack.getCount());
        TrailInfo skinned = skinned(info, stack);
        TrailInfo appearance = weaponArtAppearance(skinned, trailColor);
        // Without rig points, only the appearance colour is applied, with no growth or reach.
        if (skinned.start() == null || skinned.end() == null) return appearance;
        LivingEntity mob = patch.getOriginal();
        int stage = colossusStage(mob, stack, artHand, patch, anim);
        double growth = ColossusCollider.growth(ColossusStage.growthOf(stack), stage);
        Vec3 tip = growth > 1.0 ? colossusBand(skinned, growth) : skinned.end();
        // The bonus is not checked here. A zero bonus leaves the end at the tip.
        return bladeReach(appearance, skinned, tip,
                AshSwingReach.bonus(mob, anim.registryName().toString(), artHand.name(),
                        MoveClass.of(patch, anim)));
    }

    /** Starts the trail at the rig's start and pushes the end {@code bonus} further along the start-to-end line
     * (straight down -z when the two points coincide). */
    private static TrailInfo bladeReach(TrailInfo look, TrailInfo base, Vec3 end, double bonus) {
        Vec3 dir = end.subtract(base.start());
        // Squared length below 1e-8 means start and end coincide, and normalising would divide by
        // zero. Start (0,0,0), end (0,0,-2) and bonus 0.5 give the end (0,0,-2.5).
        Vec3 ext = dir.lengthSqr() > 1e-8 ? dir.normalize().scale(bonus) : new Vec3(0, 0, -bonus);
        return look.unpackAsBuilder().startPos(base.start()).endPos(end.add(ext)).create();
    }
}
