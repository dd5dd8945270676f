package com.er.client;

import java.util.EnumSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

/**
 * Shared weapon trail helpers for attack animations.
 */
public final class GreatswordTrails {
    private GreatswordTrails() {}

    /** Near end of the swept smear in the tool-joint's local space (forward = -Z). */
    private static final Vec3 TIP_NEAR = new Vec3(0.0, 0.0, -0.3);
    /** Far end of the swept smear — this is what sets the visible tip length. */
    private static final Vec3 TIP_FAR  = new Vec3(0.0, 0.0, -2.1);

    /** Light grey trail colour. */
    private static final float TRAIL_R = 0.847f;
    /**
     * skinTrail repeats this value as a literal for the mainhand. Keep the two in step.
     */
    private static final float TRAIL_G = 0.847f;
    private static final float TRAIL_B = 0.847f;

    /**
     * Lingering trails outlive the regular ones: 6 against 4.
     */
    private static final int TRAIL_LIFETIME  = 4;
    private static final int LINGER_LIFETIME = 6;
    private static final int TRAIL_INTERPOLATIONS = 4;
    /** Lead subtracted from each trail's start time. */
    private static final float START_LEAD = 0.05F;

    /** Item-skin trail on the mainhand {@code Tool_R} joint. */
    public static void add(StaticAnimation anim, float start, float end) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                java.util.List.of(skinTrail("Tool_R", InteractionHand.MAIN_HAND, start, end)));
    }

    /** One item-skin-hand trail per {start, end, hand} window; hand 0 is the mainhand. */
    public static void addContactWindows(StaticAnimation anim, java.util.List<float[]> windows) {
        // Each window needs at least three entries. A hand value of 0 means the mainhand, and any
        // other value, including NaN, means the offhand.
        java.util.ArrayList<TrailInfo> trails = new java.util.ArrayList<>(windows.size());
        for (float[] window : windows) {
            InteractionHand hand = window[2] == 0F
                    ? InteractionHand.MAIN_HAND
                    : InteractionHand.OFF_HAND;
            trails.add(skinTrail(jointOf(hand), hand, window[0], window[1]));
        }
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, java.util.List.copyOf(trails));
    }

    /** Animations whose contact trails have already been bound. */
    private static final java.util.Set<AttackAnimation> LEGACY_CONTACT_TRAILS =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * Binds trails to the contact windows of this mod's melee attack animations, once per
     * animation. Each phase with a {@code Tool_R} or {@code Tool_L} collider gets a trail for
     * that hand, retimed to the phase's contact window; an existing trail for the same hand is
     * reused when present.
     */
    public static void bindLegacyContactWindows(AttackAnimation anim) {
        ResourceLocation id = anim.getAccessor().registryName();
        // Only this mod's animations in the listed weapon folders are rebound. A null id is
        // skipped.
        if (id == null || !id.getNamespace().equals("er_animations")) return;
        String path = id.getPath();
        if (!(path.startsWith("biped/greatsword/") || path.startsWith("biped/greataxe/")
                || path.startsWith("biped/sword/")
                || path.startsWith("biped/katana/") || path.startsWith("biped/tachi/")
                || path.startsWith("biped/lefthand/"))) return;
        // Binding happens once per animation. The weak set lets animations that are dropped be
        // collected.
        if (!LEGACY_CONTACT_TRAILS.add(anim)) return;

        java.util.List<TrailInfo> existing = anim.getProperty(ClientAnimationProperties.TRAIL_EFFECT)
                .orElse(java.util.List.of());
        java.util.ArrayList<TrailInfo> trails = new java.util.ArrayList<>();
        for (AttackAnimation.Phase phase : anim.phases) {
            // Skip inverted or non-finite contact windows.
            if (phase.preDelay > phase.contact || !Float.isFinite(phase.preDelay) || !Float.isFinite(phase.contact)) {
                continue;
            }
            // Several colliders on one tool joint still give a single trail per hand.
            EnumSet<InteractionHand> hands = EnumSet.noneOf(InteractionHand.class);
            for (AttackAnimation.JointColliderPair pair : phase.getColliders()) {
                Joint joint = pair.getFirst();
                if (joint == null) continue;
                if ("Tool_R".equals(joint.getName())) hands.add(InteractionHand.MAIN_HAND);
                if ("Tool_L".equals(joint.getName())) hands.add(InteractionHand.OFF_HAND);
            }
            for (InteractionHand hand : hands) {
                // For example, preDelay 0.2 gives a start of 0.15, and preDelay 0.03 is clamped to
                // 0.
                float preTime = Math.max(0F, phase.preDelay - START_LEAD);
                // The existing trail for this hand whose start is nearest to preTime is reused.
                // Only its timing is replaced.
                java.util.Optional<TrailInfo> matchingTrail =
                        existing.stream()
                                .filter(trail -> trail.hand() == hand)
                                .min(java.util.Comparator.comparingDouble(
                                        trail -> Math.abs(trail.startTime() - preTime)));
                trails.add(matchingTrail
                        .map(trail -> trail.unpackAsBuilder()
                                .time(preTime, phase.contact).create())
                        .orElseGet(() -> skinTrail(jointOf(hand), hand,
                                phase.preDelay, phase.contact)));
            }
        }
        // An animation without tool colliders keeps whatever trail property it already had.
        if (!trails.isEmpty()) {
            anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, java.util.List.copyOf(trails));
        }
    }

    /** Lingering trail: extends further along the blade and persists longer. */
    public static void addLingering(StaticAnimation anim, float start, float end) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                java.util.List.of(buildTrail("Tool_R", InteractionHand.MAIN_HAND, start, end, TIP_FAR, LINGER_LIFETIME)));
    }

    /** Extended arc for the greatsword vortex. */
    public static void addVortex(StaticAnimation anim, float start, float end) {
        // VORTEX_TIP_FAR is declared below. Class initialisation runs in declaration order, so it
        // must not be read from a static initialiser placed above it.
        TrailInfo trail = buildTrail("Tool_R", InteractionHand.MAIN_HAND, start, end, VORTEX_TIP_FAR, VORTEX_LIFETIME, VORTEX_INTERPOLATIONS);
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, java.util.List.of(trail));
    }

    /** The vortex smear is longer, lives longer and is sampled more densely than other arcs. */
    private static final int VORTEX_LIFETIME  = 13;
    private static final int VORTEX_INTERPOLATIONS = 12;
    private static final Vec3 VORTEX_TIP_FAR = new Vec3(0.0, 0.0, -2.6);

    /** Katana trail: same as {@link #add}. */
    public static void addKatana(StaticAnimation anim, float start, float end) {
        add(anim, start, end);
    }

    /**
     * Dual-wield trails: paired trails on mainhand {@code Tool_R} and offhand {@code Tool_L}.
     */
    public static void addDual(StaticAnimation anim, float start, float end) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, java.util.List.of(
                skinTrail("Tool_R", InteractionHand.MAIN_HAND, start, end),
                skinTrail("Tool_L", InteractionHand.OFF_HAND, start, end)));
    }

    /** Katana dual wield: same as {@link #addDual}. */
    public static void addDualKatana(StaticAnimation anim, float start, float end) {
        addDual(anim, start, end);
    }

    /**
     * Two trails, each on its own hand's {@code Tool_} joint with its own time window.
     */
    public static void addKatanaPerPhase(StaticAnimation anim,
            InteractionHand hand, float start, float end,
            InteractionHand hand2, float start2, float end2) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, java.util.List.of(
                skinTrail(jointOf(hand), hand, start, end),
                skinTrail(jointOf(hand2), hand2, start2, end2)));
    }

    /** The {@code Tool_} joint a given hand's item rides on. */
    private static String jointOf(InteractionHand hand) {
        // Any hand other than the mainhand maps to Tool_L.
        return hand == InteractionHand.MAIN_HAND ? "Tool_R" : "Tool_L";
    }

 public static void addLeft(StaticAnimation anim, float start, float end) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                java.util.List.of(skinTrail("Tool_L", InteractionHand.OFF_HAND, start, end)));
    }

    private static TrailInfo skinTrail(String joint, InteractionHand hand,
            float start, float end) {
        float preTime = Math.max(0F, start - START_LEAD);
        // Offhand trails keep the default colour and light. Only the mainhand is recoloured grey
        // and given zero block and sky light.
        if (hand == InteractionHand.OFF_HAND) {
            return TrailInfo.PREVIEWER_DEFAULT_TRAIL.unpackAsBuilder()
                    .joint(joint)
                    .time(preTime, end)
                    .itemSkinHand(hand)
                    .create();
        }
        return TrailInfo.PREVIEWER_DEFAULT_TRAIL.unpackAsBuilder()
                .joint(joint)
                .time(preTime, end)
                .r(0.84705883F).g(0.84705883F).b(0.84705883F)
                .blockLight(0).skyLight(0)
                .itemSkinHand(hand)
                .create();
    }

    /** Trail with the default lifetime. */
    private static TrailInfo buildTrail(String joint, InteractionHand hand, float start, float end, Vec3 tipFar) {
        return buildTrail(joint, hand, start, end, tipFar, TRAIL_LIFETIME);
    }

    private static TrailInfo buildTrail(String joint, InteractionHand hand, float start, float end, Vec3 tipFar, int lifetime) {
        return buildTrail(joint, hand, start, end, tipFar, lifetime, TRAIL_INTERPOLATIONS);
    }

    /**
     * Only buildTrail sets start and end positions. skinTrail keeps the default trail's positions.
     */
    private static TrailInfo buildTrail(String joint, InteractionHand hand, float start, float end, Vec3 tipFar, int lifetime, int interpolations) {
        return TrailInfo.PREVIEWER_DEFAULT_TRAIL.unpackAsBuilder()
                .joint(joint)
                .startPos(TIP_NEAR)
                .endPos(tipFar)
                .time(Math.max(0F, start - START_LEAD), end)
                .r(TRAIL_R).g(TRAIL_G).b(TRAIL_B)
                .lifetime(lifetime)
                .interpolations(interpolations)
                .itemSkinHand(hand)
                .create();
    }
}
