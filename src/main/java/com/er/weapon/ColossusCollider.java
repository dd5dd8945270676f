/*
 * Stands in for a fixed weapon hit-box by choosing, at every collision or draw call, one of many
 * pre-built grown boxes. The constructor builds one ladder of boxes per growth ladder from the six
 * base numbers. It also builds matching ladders for each listed colossal reach, which swap in that
 * reach's half-length and Z center; any other reach met later is built once on demand and cached.
 * forStage reads the hand's stack, its ladder and the holder's stage from ColossusStage, then
 * hands the call to the picked box. Calls with no entity patch to read, such as serialization,
 * collision checks and render type, use the rung-0 box of the NONE ladder.
 */
package com.er.weapon;

import com.er.compat.ConjuredBlades;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

//  A collider that grows with the held weapon's charge stage. Each growth ladder rung gets its own
// pre-built hit-box, widened and lengthened by the rung's growth factor; colossal reaches get their own set.
public final class ColossusCollider extends Collider {
    /**
     * Sets how fast the width grows: widen = 1 + 2 × (growth − 1). A rung scale of 1.5 makes the X
     * and Y extents and center offsets twice as large, and a scale of 2 makes them three times as
     * large.
     */
    private static final double WIDTH_PER_GROWTH = 2.0;
    //  Extra tip length added at every rung above the base.
    private static final double LENGTH_BONUS = 0.3;

    //  Hit-boxes per growth ladder, one per rung.
    private final EnumMap<ColossusStage.Growth, MultiOBBCollider[]> byGrowth = new EnumMap<>(ColossusStage.Growth.class);

    //  The same ladders, built from each colossal reach's length and center instead of this collider's.
    private final Map<ColossalGreatsword.Reach, EnumMap<ColossusStage.Growth, MultiOBBCollider[]>> colossalByReach =
            new ConcurrentHashMap<>();

    /**
     * Kept so boxesForReach and deepCopy can rebuild the same boxes later.
     */
    private final double vertexX, vertexY, vertexZ;
    private final double centerX, centerY, centerZ;

    public ColossusCollider(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        //  The outer cube must hold the largest box any ladder can reach.
        super(new Vec3(centerX, centerY, centerZ), outerCube(vertexX, vertexY, vertexZ, centerX, centerY, centerZ));
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        for (ColossusStage.Growth growth : ColossusStage.Growth.values()) {
            // One slot per rung: SERPENT's four scales give rungs 0 to 3, and NONE's single scale
            // gives only rung 0.
            MultiOBBCollider[] tiers = new MultiOBBCollider[growth.max() + 1];
            for (int tier = 0; tier <= growth.max(); tier++) {
                tiers[tier] = grown(vertexX, vertexY, vertexZ, centerX, centerY, centerZ, growth.growth(tier));
            }
            byGrowth.put(growth, tiers);
            for (ColossalGreatsword.Reach reach : ColossalGreatsword.REACHES) {
                MultiOBBCollider[] rungs = new MultiOBBCollider[growth.max() + 1];
                for (int tier = 0; tier < rungs.length; tier++) {
                    // Only the Z extent and Z center come from the reach; X and Y use this
                    // collider's own values.
                    rungs[tier] = grown(vertexX, vertexY, reach.halfLength(),
                            centerX, centerY, reach.centerZ(), growth.growth(tier));
                }
                colossalByReach.computeIfAbsent(reach, key -> new EnumMap<>(ColossusStage.Growth.class)).put(growth, rungs);
            }
        }
    }

    private static MultiOBBCollider grown(double vertexX, double vertexY, double halfLength,
                                          double centerX, double centerY, double centerZ, double growth) {
        double tipFront = centerZ + halfLength;
        // At scale 1 there is no bonus and widen is 1, so rung 0 reproduces the base box exactly:
        // length equals halfLength and the center lands back on centerZ.
        double bonus = growth > 1.0 ? LENGTH_BONUS : 0.0;
        double widen = 1.0 + WIDTH_PER_GROWTH * (growth - 1.0);
        double length = halfLength * growth + bonus;
        // Worked numbers for halfLength 0.5, centerZ −1.0 and scale 2: tipFront is −0.5, length
        // 1.3, widen 3, covering 5 and box center −1.8. At scale 1, covering is 3.
        int covering = 3 + (int) Math.round(WIDTH_PER_GROWTH * (growth - 1.0));
        //  The tip keeps its front position fixed relative to the longer box: the box center moves back by
        // the added length.
        return new SizedBox(covering, vertexX * widen, vertexY * widen, length,
                centerX * widen, centerY * widen, tipFront - length);
    }

    /**
     * Returns a cube centered on the origin. Its half-size is the largest girth or front reach
     * that any ladder's top rung can produce, over this collider's own span and every listed
     * colossal reach.
     */
    private static AABB outerCube(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        double reach = 0.0;
        for (ColossusStage.Growth growth : ColossusStage.Growth.values()) {
            double topGrowth = growth.growth(growth.max());
            double widen = 1.0 + WIDTH_PER_GROWTH * (topGrowth - 1.0);
            // Girth is the half-extent plus the center offset, taken on X and then on Y, after the
            // top rung's widening.
            double girth = Math.abs(vertexX * widen) + Math.abs(centerX * widen);
            girth = Math.max(girth, Math.abs(vertexY * widen) + Math.abs(centerY * widen));
            List<double[]> spans = new ArrayList<>();
            spans.add(new double[] {vertexZ, centerZ});
            for (ColossalGreatsword.Reach colossal : ColossalGreatsword.REACHES) {
                spans.add(new double[] {colossal.halfLength(), colossal.centerZ()});
            }
            for (double[] span : spans) {
                //  Must agree with the boxes built by grown().
                double halfLength = span[0] * topGrowth + (topGrowth > 1.0 ? LENGTH_BONUS : 0.0);
                // Same center as grown(): the tip front span[1] + span[0], minus the grown
                // half-length.
                double center = span[1] + span[0] - halfLength;
                double front = Math.abs(halfLength) + Math.abs(center);
                reach = Math.max(reach, Math.max(girth, front));
            }
        }
        return new AABB(reach, reach, reach, -reach, -reach, -reach);
    }

    /** Blade scale of the `tier`-th ladder rung. */
    public static double growth(ColossusStage.Growth growth, int tier) { return growth.growth(tier); }

    /**
     * The grown hit-box for the item in the hand the joint belongs to, at the holder's current stage.
     * The off-hand tool joint always uses rung 0.
     */
    private MultiOBBCollider forStage(LivingEntityPatch<?> patch, Joint joint) {
        boolean offHand = isOffHandTool(joint);
        // With no patch or entity there is no hand or stage to read, so the unscaled resting box
        // is used.
        if (patch == null || patch.getOriginal() == null) return resting();
        ItemStack piece = patch.getOriginal().getItemInHand(
                offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        // An empty hand falls back to the main-hand stack when the main-hand item passes
        // ReversibleWeapons.dancer, so that item's ladder and reach apply to this joint too.
        if (piece.isEmpty() && ReversibleWeapons.dancer(patch.getOriginal().getMainHandItem().getItem())) {
            piece = patch.getOriginal().getMainHandItem();
        }
        ItemStack normal = ReverseArtState.normalStack(patch.getOriginal(), piece);
        // Growth and reach are looked up on the stack returned by ReverseArtState.normalStack, not
        // on the raw held stack.
        ColossusStage.Growth growth = ColossusStage.growthOf(normal);
        //  A conjured blade's reach takes precedence over the colossal greatsword's.
        ColossalGreatsword.Reach reach = ConjuredBlades.reachOf(normal);
        if (reach == null) reach = ColossalGreatsword.reachOf(normal);
        EnumMap<ColossusStage.Growth, MultiOBBCollider[]> ladders =
                reach == null ? byGrowth : colossalByReach.computeIfAbsent(reach, this::boxesForReach);
        MultiOBBCollider[] tiers = ladders.get(growth);
        // ColossusStage.of reads the main-hand weapon's stage, so only the main-hand joint follows
        // it.
        int stage = offHand ? 0 : ColossusStage.of(patch);
        //  Clamp to the rungs this ladder actually has.
        MultiOBBCollider hit = tiers[Math.max(0, Math.min(tiers.length - 1, stage))];
        // The picked box is moved by the stack's grip offset through SizedBox.shifted; any other
        // collider type is returned unmoved.
        if (hit instanceof SizedBox sized) return sized.shifted(WeaponGripOffsets.of(normal));
        return hit;
    }

    /**
     * Builds the same per-ladder rungs as the constructor's reach loop, for one reach.
     */
    private EnumMap<ColossusStage.Growth, MultiOBBCollider[]> boxesForReach(ColossalGreatsword.Reach reach) {
        EnumMap<ColossusStage.Growth, MultiOBBCollider[]> ladders =
                new EnumMap<>(ColossusStage.Growth.class);
        for (ColossusStage.Growth growth : ColossusStage.Growth.values()) {
            MultiOBBCollider[] boxes = new MultiOBBCollider[growth.max() + 1];
            for (int tier = 0; tier < boxes.length; tier++) {
                boxes[tier] = grown(vertexX, vertexY, reach.halfLength(), centerX, centerY,
                        reach.centerZ(), growth.growth(tier));
            }
            ladders.put(growth, boxes);
        }
        return ladders;
    }

    /**
     * A null joint counts as the main hand.
     */
    private static boolean isOffHandTool(Joint joint) { return joint != null && "Tool_L".equals(joint.getName()); }

    /** Persists as its resting box. */
    @Override
    public CompoundTag serialize(CompoundTag tag) {
        // No stage or reach is stored, only the rung-0 box.
        return resting().serialize(tag);
    }

    /**
     * NONE has a single scale of 1, so this is the ungrown base box.
     */
    private MultiOBBCollider resting() { return byGrowth.get(ColossusStage.Growth.NONE)[0]; }

    @Override
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float prevElapsedTime, float elapsedTime, Joint parentJoint, float weight) {
        // The box is chosen again on each call, so the hit-box changes size as soon as the stage
        // changes.
        return forStage(entitypatch, parentJoint).updateAndSelectCollideEntity(entitypatch, animation, prevElapsedTime, elapsedTime, parentJoint, weight);
    }

    @OnlyIn(Dist.CLIENT)
    public void draw(PoseStack poseStack, MultiBufferSource buffers, LivingEntityPatch<?> entitypatch,
                     AttackAnimation animation, Joint parentJoint, float prevElapsedTime, float elapsedTime, float partialTicks, float weight) {
        // Drawing picks the box by the same rules as collision, so what is drawn matches what
        // hits.
        forStage(entitypatch, parentJoint).draw(poseStack, buffers, entitypatch, animation, parentJoint, prevElapsedTime, elapsedTime, partialTicks, weight);
    }

    @OnlyIn(Dist.CLIENT)
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexBuilder, Armature armature, Joint parentJoint,
                             Pose startPose, Pose endPose, float partialTicks, int color) {
        // No entity patch is passed here, so the resting box is drawn.
        resting().drawInternal(poseStack, vertexBuilder, armature, parentJoint, startPose, endPose, partialTicks, color);
    }

    public Collider deepCopy() {
        // The copy rebuilds all ladders from the six base values, and its reach cache starts with
        // only the listed reaches.
        return new ColossusCollider(this.vertexX, this.vertexY, this.vertexZ, this.centerX, this.centerY, this.centerZ);
    }

    /**
     * Checked against the resting box only, whatever the current stage.
     */
    public boolean isCollide(Entity entity) { return resting().isCollide(entity); }

    @OnlyIn(Dist.CLIENT)
    public RenderType getRenderType() { return resting().getRenderType(); }
}
