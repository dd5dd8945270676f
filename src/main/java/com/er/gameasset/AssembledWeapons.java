/*
 * Loads two JSON resources when the class initializes: a catalog of weapon profiles, attack moves,
 * idles and locomotion, and a table of ground-impact events per move. These become Epic Fight
 * animations and weapon capabilities. build must run during animation registration first; it fills
 * the accessor maps and the unarmed combos. configure then records each item's weapon id in ITEMS
 * and wires combos, idles, locomotion and guard into a capability builder, and its style and
 * pairing rules read ITEMS back. At runtime, select and chargeHold turn an input name, the held
 * items and the resolved style into an animation accessor. AssemblyAttack and AssemblyPhase apply
 * each move's contact windows, chain windows, damage, poise and charge scaling.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;
import com.er.item.PerfumerBottleItem;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.WeaponRoster;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.registry.entries.EpicFightAttributes;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

public final class AssembledWeapons {
    /**
     * Base blend time for non-jump attacks; heavy moves add 0.05 s to it, and setLinkAnimation
     * adds it to the requested lead of a link.
     */
    private static final float ATTACK_BLEND_SECONDS = 0.15F;
    /**
     * One game tick at 20 ticks per second; jump blends are rounded to whole ticks of this length,
     * and short fixed clips are sized in multiples of it.
     */
    private static final float TICK_SECONDS = 1F / 20F;
    /**
     * Shared collider of three 0.375 boxes lowered 0.3 on Y, used for leg and hand contacts and
     * for every contact of a hand_to_hand move.
     */
    private static final MultiOBBCollider LIMB_CONTACT = new MultiOBBCollider(3, 0.375D, 0.375D, 0.375D, 0D, -0.3D, 0D);
    /**
     * Read while the class initializes, so a missing or unreadable resource throws
     * IllegalStateException and the whole class fails to initialize.
     */
    private static final Catalog CATALOG = read();
    /**
     * toUnmodifiableMap throws on duplicate keys, so every move id in the catalog must be unique
     * or class initialization fails.
     */
    private static final Map<String, Move> MOVES_BY_ID = CATALOG.attacks.stream().collect(Collectors.toUnmodifiableMap(Move::id, Function.identity()));
    /**
     * Keyed by full move id; Map.copyOf rejects null keys and values, so every entry in the
     * resource needs an id and a list.
     */
    private static final Map<String, List<GroundImpact>> GROUND_IMPACTS = readGroundImpacts();
    /**
     * Item to weapon id, filled only by configure; style, matches, poiseTier and profile all
     * depend on it, so items must be configured before they are queried.
     */
    private static final Map<Item, String> ITEMS = new ConcurrentHashMap<>();
    /**
     * Attack accessors keyed by the full namespaced move id, filled by build; motion checks here
     * before falling back to the global animation registry.
     */
    private static final Map<String, AnimationAccessor<? extends AttackAnimation>> ADDED = new ConcurrentHashMap<>();
    /**
     * Charge-hold accessors keyed by the id of the move they lead into; only moves with a hold
     * path get an entry.
     */
    private static final Map<String, AnimationAccessor<StaticAnimation>> CHARGE_HOLDS = new ConcurrentHashMap<>();
    /**
     * Idle accessors keyed by the idle path from the catalog, so weapons that share an idle path
     * share one accessor.
     */
    private static final Map<String, AnimationAccessor<StaticAnimation>> HOLDS = new ConcurrentHashMap<>();
    /**
     * Catalog locomotion keyed as weapon id, a slash, then the style name, for example
     * "spear/Two-handed".
     */
    private static final Map<String, GripLocomotion> LIVING = new ConcurrentHashMap<>();
    /**
     * Instant jump replacements keyed by the path of the jump they replace, without namespace.
     */
    private static final Map<String, AnimationAccessor<StaticAnimation>> INSTANT_JUMPS = new ConcurrentHashMap<>();
    /**
     * Both unarmed combos stay empty until build assigns them.
     */
    private static List<AnimationAccessor<? extends AttackAnimation>> bareHandCombo = List.of();
    private static List<AnimationAccessor<? extends AttackAnimation>> fistCombo = List.of();
    /**
     * Server event that picks the combo entry a move hands off to. If the main-hand item has no
     * profile, a greataxe outside Powerstance enters at Auto 2 and anything else does nothing.
     * With a profile, a paired move in Powerstance, a style with no moves or a style lacking "Auto
     * 2" enters at Auto 1; any other case enters at Auto 2.
     */
    private static final AnimationEvent.E0 AUTO_TWO_ENTRY = (patch, animation, params) -> { Weapon profile = profile(patch.getOriginal().getMainHandItem().getItem()); if (profile == null) { if (ERWeapons.isGreataxe(patch.getOriginal().getMainHandItem().getItem()) && patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch) != ERStyles.POWERSTANCE) GreatswordAnimations.ENTER_AT_AUTO2.fire(patch, animation, params); return; } String style = style(patch, profile); Map<String, String> moves = profile.styles.get(style); if (animation.get() instanceof AssemblyAttack attack && attack.move.paired && "Powerstance".equals(style) || moves == null || !moves.containsKey("Auto 2")) GreatswordAnimations.ENTER_AT_AUTO1.fire(patch, animation, params); else GreatswordAnimations.ENTER_AT_AUTO2.fire(patch, animation, params); };
    /**
     * Assigned in build and returned by locomotionFor for spear-family ids that have no catalog
     * locomotion.
     */
    private static GripLocomotion spearOneHanded, spearTwoHanded;

    private AssembledWeapons() {}

    /**
     * True for moves of the fist, claw, pata and hand_to_hand families, matched by id prefix.
     */
    private static boolean closeQuarters(String id) {
        return id.startsWith("er_animations:biped/bk_assembly/fist/") || id.startsWith("er_animations:biped/bk_assembly/claw/") || id.startsWith("er_animations:biped/bk_assembly/pata/") || id.startsWith("er_animations:biped/bk_assembly/hand_to_hand/");
    }

    /**
     * Swaps a jump animation for its two-tick instant version. Null stays null, and accessors
     * without a name or outside the er_animations namespace pass through. The greatsword "jump"
     * path has a dedicated replacement; others are looked up by path in INSTANT_JUMPS, and unknown
     * paths pass through unchanged.
     */
    public static AnimationAccessor<? extends StaticAnimation> instantLivingJump(AnimationAccessor<? extends StaticAnimation> animation) {
        if (animation == null) return null;
        ResourceLocation id = animation.registryName();
        if (id == null || !id.getNamespace().equals("er_animations")) return animation;
        if (id.getPath().equals("biped/greatsword/jump")) return GreatswordAnimations.JUMP_LIVING_INSTANT;
        AnimationAccessor<StaticAnimation> optimized = INSTANT_JUMPS.get(id.getPath());
        return optimized == null ? animation : optimized;
    }

    /**
     * The stream is closed by try-with-resources after Gson has parsed the whole reader; both
     * failure cases surface as IllegalStateException.
     */
    private static Catalog read() {
        try (InputStream stream = AssembledWeapons.class.getResourceAsStream("/assets/er_animations/weapon_assembly.json")) {
            if (stream == null) throw new IllegalStateException("Missing Armaments weapon assembly catalog");
            return new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Catalog.class);
        } catch (IOException e) { throw new IllegalStateException("Cannot read Armaments weapon assembly catalog", e); }
    }

    /**
     * Parsed into the GroundImpacts wrapper so the JSON's top-level "attacks" object becomes the
     * map of move id to impact list.
     */
    private static Map<String, List<GroundImpact>> readGroundImpacts() {
        try (InputStream stream = AssembledWeapons.class.getResourceAsStream("/assets/er_animations/assembly_ground_impacts.json")) {
            if (stream == null) throw new IllegalStateException("Missing assembled ground-impact events");
            return Map.copyOf(new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), GroundImpacts.class).attacks());
        } catch (IOException e) { throw new IllegalStateException("Cannot read assembled ground-impact events", e); }
    }

    /**
     * Null for unknown ids, for moves with no contacts, and for non-heavy moves unless charged is
     * set. Thrust is true only for heavy, non-jump moves of the rapier, heavy thrusting sword,
     * spear and greatspear families. Example: a heavy spear move whose first contact starts at 0.4
     * gives ProjectileRelease(0.4, chargeScaled, true).
     */
    public static ProjectileRelease projectileRelease(String id, boolean charged) {
        Move move = MOVES_BY_ID.get(id);
        if (move == null || (!move.heavy && !charged) || move.contacts.isEmpty()) return null;
        boolean thrust = move.heavy && !move.jump && (id.startsWith("er_animations:biped/bk_assembly/rapier/") || id.startsWith("er_animations:biped/bk_assembly/heavy_thrusting_sword/") || id.startsWith("er_animations:biped/bk_assembly/spear/") || id.startsWith("er_animations:biped/bk_assembly/greatspear/"));
        return new ProjectileRelease(move.contacts.get(0).start, move.chargeScaled, thrust);
    }

    /**
     * For paired assembly attacks, finds the phase at the elapsed time of this attack in the
     * animator of the given entity and returns that phase's right and left weights. Null when the
     * source has no assembly animation, the move is not paired, the entity has no patch or the
     * attack is not playing on it.
     */
    public static WeaponContact pairedContact(LivingEntity target, EpicFightDamageSource source) {
        if (source.getAnimation() == null || !(source.getAnimation().get() instanceof AssemblyAttack attack) || !attack.move.paired) return null;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (patch == null) return null;
        Optional<AnimationPlayer> player = patch.getAnimator().getPlayer(attack.getAccessor());
        if (player.isEmpty()) return null;
        Contact contact = ((AssemblyPhase)attack.getPhaseByTime(player.get().getElapsedTime())).hit;
        return new WeaponContact(contact.right, contact.left);
    }

    /**
     * Both queries are false for ids not in the catalog; chargeable means the move's charge scales
     * its poise and damage (see charge).
     */
    public static boolean isChargeableHeavy(String id) { Move move = MOVES_BY_ID.get(id); return move != null && move.chargeScaled; }
    public static boolean isHeavy(String id) { Move move = MOVES_BY_ID.get(id); return move != null && move.heavy; }

    public static Map<String, Weapon> profiles() { return CATALOG.weapons; }
    /**
     * Resolves the item through ITEMS to its weapon id, then the id to the catalog profile; items
     * never passed to configure get no profile.
     */
    public static Weapon profile(Item item) { return CATALOG.weapons.get(ITEMS.getOrDefault(item, "")); }
    public static boolean has(LivingEntityPatch<?> patch) { return profile(patch.getOriginal().getMainHandItem().getItem()) != null; }

    /**
     * Maps the configured weapon id to a poise tier name; unlisted ids and unconfigured items give
     * null.
     */
    public static String poiseTier(Item item) {
        return switch (ITEMS.getOrDefault(item, "")) {
            case "dagger" -> "ASSEMBLY_DAGGER";
            case "curved_sword", "rapier" -> "ASSEMBLY_LIGHT";
            case "spear", "milady" -> "LIGHT_GREATSWORD";
            case "mace", "heavy_thrusting_sword" -> "ASSEMBLY_MEDIUM";
            case "halberd", "glaive", "swordspear", "reaper", "great_katana", "greatspear" -> "ASSEMBLY_POLEARM";
            case "axe", "iron_cleaver" -> "AXE";
            case "colossal_weapon" -> "COLOSSAL";
            default -> null;
        };
    }

    /**
     * Registration order matters: instant jumps, spear locomotion, idles, catalog locomotion and
     * attacks are registered before the fallback combos, because fallbackCombo resolves moves
     * through ADDED. INSTANT_JUMPS is cleared on each call so a rebuild does not keep accessors
     * from an earlier builder.
     */
    public static void build(AnimationBuilder builder, HumanoidArmature armature) {
        INSTANT_JUMPS.clear();
        // Each replacement is a non-looping static animation lasting two ticks (0.1 s), registered
        // under the original path plus "_instant".
        INSTANT_JUMPS.put("biped/bk_assembly/backhand_blade/onehanded/living_jump", builder.nextAccessor("biped/bk_assembly/backhand_blade/onehanded/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/backhand_blade/powerstance/living_jump", builder.nextAccessor("biped/bk_assembly/backhand_blade/powerstance/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/claw/onehanded/living_jump", builder.nextAccessor("biped/bk_assembly/claw/onehanded/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/claw/powerstance/living_jump", builder.nextAccessor("biped/bk_assembly/claw/powerstance/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/fist/onehanded/living_jump", builder.nextAccessor("biped/bk_assembly/fist/onehanded/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/fist/powerstance/living_jump", builder.nextAccessor("biped/bk_assembly/fist/powerstance/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/hand_to_hand/onehanded/living_jump", builder.nextAccessor("biped/bk_assembly/hand_to_hand/onehanded/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/hand_to_hand/powerstance/living_jump", builder.nextAccessor("biped/bk_assembly/hand_to_hand/powerstance/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/pata/onehanded/living_jump", builder.nextAccessor("biped/bk_assembly/pata/onehanded/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/pata/powerstance/living_jump", builder.nextAccessor("biped/bk_assembly/pata/powerstance/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/perfumer_bottle/onehanded/living_jump", builder.nextAccessor("biped/bk_assembly/perfumer_bottle/onehanded/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/perfumer_bottle/powerstance/living_jump", builder.nextAccessor("biped/bk_assembly/perfumer_bottle/powerstance/living_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/greatsword/greatsword_jump", builder.nextAccessor("biped/greatsword/greatsword_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/greatsword/greatsword_onehanded_jump", builder.nextAccessor("biped/greatsword/greatsword_onehanded_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/katana/katana_onehanded_jump", builder.nextAccessor("biped/katana/katana_onehanded_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/katana/katana_twohanded_jump", builder.nextAccessor("biped/katana/katana_twohanded_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/spear/biped_spear_onehanded_jump", builder.nextAccessor("biped/spear/biped_spear_onehanded_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/spear/biped_spear_twohanded_jump", builder.nextAccessor("biped/spear/biped_spear_twohanded_jump_instant", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)));
        // One-handed spears use sneak clips for crouching while two-handed spears use crouch
        // clips.
        spearOneHanded = registerSpearLocomotion(builder, "onehanded", "sneak", "sneak_idle");
        spearTwoHanded = registerSpearLocomotion(builder, "twohanded", "crouch_walk", "crouch_idle");
        // computeIfAbsent registers an idle path once even when several weapons or styles name it;
        // idles are looping static animations.
        for (Map<String, String> styles : CATALOG.idles.values()) for (String id : styles.values()) HOLDS.computeIfAbsent(id, path -> builder.nextAccessor(path, accessor -> new StaticAnimation(true, accessor, Armatures.BIPED)));
        // Locomotion is optional. Each weapon/stance entry must name walk, run, jump, fall,
        // landing, sneak and kneel. Walk, run and sneak are looping movement animations, fall and
        // kneel loop, and jump, fall and landing last two ticks while kneel lasts three.
        if (CATALOG.locomotion != null) CATALOG.locomotion.forEach((weapon, styles) -> styles.forEach((stance, paths) -> LIVING.put(weapon + "/" + stance, new GripLocomotion(
                builder.nextAccessor(paths.get("walk"), accessor -> new MovementAnimation(true, accessor, Armatures.BIPED)),
                builder.nextAccessor(paths.get("run"), accessor -> new MovementAnimation(true, accessor, Armatures.BIPED)),
                builder.nextAccessor(paths.get("jump"), accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)),
                builder.nextAccessor(paths.get("fall"), accessor -> new StaticAnimation(TICK_SECONDS * 2F, true, accessor, Armatures.BIPED)),
                builder.nextAccessor(paths.get("landing"), accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)),
                builder.nextAccessor(paths.get("sneak"), accessor -> new MovementAnimation(true, accessor, Armatures.BIPED)),
                builder.nextAccessor(paths.get("kneel"), accessor -> new StaticAnimation(TICK_SECONDS * 3F, true, accessor, Armatures.BIPED))))));
        // A move's hold is registered before the move itself, and construction of the attack is
        // deferred to the builder, which calls make with the move and armature.
        for (Move move : CATALOG.attacks) {
            if (move.hold != null) CHARGE_HOLDS.put(move.id, builder.nextAccessor(move.hold, AssembledWeapons::assemblyCharge));
            // Drops the namespace; with no colon indexOf gives -1 and the whole id is used as the
            // path.
            String native_path = move.id.substring(move.id.indexOf(':') + 1);
            ADDED.put(move.id, builder.<ComboAttackAnimation>nextAccessor(native_path, animation -> make(animation, move, armature)));
        }
        // Both the hand_to_hand and fist profiles must exist with a One-handed style, or
        // fallbackCombo throws.
        bareHandCombo = fallbackCombo("hand_to_hand");
        fistCombo = fallbackCombo("fist");
    }

    /**
     * Builds an immutable combo from the weapon's One-handed style. Example: autos 1, 2 and 4 with
     * no running light give [Auto 1, Auto 2, Auto 1, Jump Light], since Auto 4 is past the gap.
     */
    private static List<AnimationAccessor<? extends AttackAnimation>> fallbackCombo(String weapon) {
        Map<String, String> moves = CATALOG.weapons.get(weapon).styles.get("One-handed"); List<AnimationAccessor<? extends AttackAnimation>> out = new ArrayList<>();
        // Auto inputs are read from 1 up to the first gap, then running and jump light are added;
        // a missing one falls back to Auto 1, as in the weapon combos, or is left out with no autos.
        for (int i = 1; moves.containsKey("Auto " + i); i++) out.add(motion(moves, "Auto " + i));
        for (String input : List.of("Running Light", "Jump Light")) { AnimationAccessor<? extends AttackAnimation> move = motion(moves, input); if (move != null) out.add(move); else if (!out.isEmpty()) out.add(out.get(0)); }
        return List.copyOf(out);
    }

    /**
     * vanilla selects the hand_to_hand combo, otherwise the fist combo; both are empty before
     * build.
     */
    public static List<AnimationAccessor<? extends AttackAnimation>> unarmedCombo(boolean vanilla) { return vanilla ? bareHandCombo : fistCombo; }

    /**
     * Turns each contact into a phase whose bounds sit halfway between neighbouring contacts; the
     * first starts at 0 and the last ends at the move's end. Example: contacts 0.3–0.5 and 0.7–0.9
     * with end 1.4 give phases 0–0.6 and 0.6–1.4.
     */
    private static AssemblyAttack make(AnimationAccessor<? extends ComboAttackAnimation> accessor, Move move, HumanoidArmature arm) {
        AssemblyPhase[] phases = new AssemblyPhase[move.contacts.size()];
        for (int i = 0; i < phases.length; i++) {
            Contact contact = move.contacts.get(i);
            float begin = i == 0 ? 0F : (move.contacts.get(i - 1).end + contact.start) * 0.5F;
            float end = i + 1 == phases.length ? move.end : (contact.end + move.contacts.get(i + 1).start) * 0.5F;
            phases[i] = new AssemblyPhase(move, contact, arm, begin, end);
            // In light greatsword powerstance moves, a contact that starts at or before the
            // previous one ends gets an empty swing sound.
            if (i > 0 && move.id.contains("/light_greatsword/powerstance/") && contact.start <= move.contacts.get(i - 1).end) phases[i].addProperty(AnimationProperty.AttackPhaseProperty.SWING_SOUND, SoundEvents.EMPTY);
        }
        AssemblyAttack attack = new AssemblyAttack(accessor, move, phases);
        // Jump moves are handed to GreatswordAnimations.airborne after the attack is built.
        if (move.jump) GreatswordAnimations.airborne(attack);
        // chain holds the combo window as [start, end]. Entry events are added only when the
        // window is non-empty: jump, running, dash and first-heavy moves decide at chain start
        // through AUTO_TWO_ENTRY, while second-heavy moves always enter at Auto 1.
        if (move.chain != null) {
            float chainStart = move.chain[0], chainEnd = move.chain[1];
            if (chainEnd > chainStart) {
                if (move.jump || move.id.contains("/running_") || move.id.endsWith("/dash") || move.id.contains("/heavy_1_")) attack.addEvents(AnimationEvent.InTimeEvent.create(chainStart, AUTO_TWO_ENTRY, AnimationEvent.Side.SERVER));
                else if (move.id.contains("/heavy_2_")) attack.addEvents(AnimationEvent.InTimeEvent.create(chainStart, GreatswordAnimations.ENTER_AT_AUTO1, AnimationEvent.Side.SERVER));
            }
            // Example with chain 0.6–0.9 and end 1.2: combos are blocked from 0 to 0.6, allowed
            // from 0.6 to 0.9, and allowed again from 0.9 to 1.2, with an Auto 1 entry event
            // firing at 0.9.
            if (chainStart > 0F) attack.newTimePair(0F, chainStart).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
            if (chainEnd > chainStart) attack.newTimePair(chainStart, chainEnd).addState(EntityState.COMBO_ATTACKS_DOABLE, true);
            if (move.end > chainEnd) {
                attack.newTimePair(chainEnd, move.end).addState(EntityState.COMBO_ATTACKS_DOABLE, true);
                attack.addEvents(AnimationEvent.InTimeEvent.create(chainEnd, GreatswordAnimations.ENTER_AT_AUTO1, AnimationEvent.Side.SERVER));
            }
        }
        return attack;
    }

    /**
     * Gives "long" only for assembly attacks flagged longStagger; any other animation gets null.
     */
    public static String explicitLongReaction(LivingEntity target, StaticAnimation animation) {
        return animation instanceof AssemblyAttack attack && attack.move.longStagger ? "long" : null;
    }

    /**
     * Scales poise by the current phase's share times the move's stance (when impact is set) or
     * poise, times 1.8 once charge reaches 8 ticks. Example: share 0.5, poise 2, charge 10 gives
     * 1.8. Any case where the attack or its player cannot be found returns 1.
     */
    public static double poiseMultiplier(LivingEntity target, DynamicAnimation animation, boolean impact) {
        if (!(animation instanceof AssemblyAttack attack)) return 1D;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (patch == null) return 1D;
        Optional<AnimationPlayer> player = patch.getAnimator().getPlayer(attack.getAccessor());
        if (player.isEmpty()) return 1D;
        AssemblyPhase phase = (AssemblyPhase)attack.getPhaseByTime(player.get().getElapsedTime());
        return phase.hit.share * (impact ? attack.move.stance : attack.move.poise) * (attack.charge(patch) >= 8 ? 1.8D : 1.0D);
    }

    /**
     * Starts at 1.0 and adds the amount of every main-hand attack damage modifier, whatever its
     * operation. Example: one +6 modifier gives 7.0. An empty stack gives 0. The one-element array
     * lets the lambda update the total.
     */
    private static double weaponDamage(ItemStack stack) {
        if (stack.isEmpty()) return 0.0D;
        double[] total = new double[] { 1.0D };
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> { if (attribute.equals(Attributes.ATTACK_DAMAGE)) total[0] += modifier.amount(); });
        return total[0];
    }

    /**
     * Resolves an input through the style's move map: first to an accessor registered by build,
     * otherwise by key in Epic Fight's animation registry. A null map or a missing input gives
     * null.
     */
    private static AnimationAccessor<? extends AttackAnimation> motion(Map<String, String> moves, String input) {
        if (moves == null || !moves.containsKey(input)) return null;
        String path = moves.get(input);
        AnimationAccessor<? extends AttackAnimation> added = ADDED.get(path);
        return added != null ? added : AnimationManager.byKey(path);
    }

    /**
     * Checks in order: a dancer weapon with an empty off hand uses Powerstance if defined. Any
     * empty off hand uses Two-handed if defined. Otherwise Powerstance needs both hands' weapon
     * ids to match. Everything else falls to One-handed, even for a weapon that lacks that style,
     * in which case the move map is null.
     */
    private static String style(LivingEntityPatch<?> patch, Weapon weapon) {
        LivingEntity entity = patch.getOriginal();
        ItemStack offhand = entity.getOffhandItem();
        if (offhand.isEmpty() && ReversibleWeapons.dancer(entity.getMainHandItem().getItem()) && weapon.styles.containsKey("Powerstance")) return "Powerstance";
        if (offhand.isEmpty() && weapon.styles.containsKey("Two-handed")) return "Two-handed";
        String first = ITEMS.get(entity.getMainHandItem().getItem());
        String second = ITEMS.get(offhand.getItem());
        return weapon.styles.containsKey("Powerstance") && matches(first, second) ? "Powerstance" : "One-handed";
    }

    /**
     * Same id, or both ids in one family: halberd, glaive and swordspear; or axe, mace and
     * iron_cleaver. Example: halberd with glaive matches, spear with halberd does not, and an
     * unconfigured hand never matches.
     */
    private static boolean matches(String first, String second) {
        if (first == null || second == null) return false;
        return first.equals(second)
            || Set.of("halberd", "glaive", "swordspear").contains(first) && Set.of("halberd", "glaive", "swordspear").contains(second)
            || Set.of("axe", "mace", "iron_cleaver").contains(first) && Set.of("axe", "mace", "iron_cleaver").contains(second)
            || ("axe".equals(first) || "mace".equals(first)) && ("axe".equals(second) || "mace".equals(second));
    }

    /**
     * With an empty main-hand capability, the unarmed profile applies: a truly empty hand uses
     * hand_to_hand, and an item without a weapon capability uses fist. A missing second heavy
     * falls back to the first heavy with the same suffix, for example "Heavy 2 (Charged)" to
     * "Heavy 1 (Charged)".
     */
    public static AnimationAccessor<? extends AttackAnimation> select(LivingEntityPatch<?> patch, String input) {
        if (patch.getHoldingItemCapability(InteractionHand.MAIN_HAND) == CapabilityItem.EMPTY) {
            String weaponId = patch.getOriginal().getMainHandItem().isEmpty() ? "hand_to_hand" : "fist";
            Map<String, String> moves = CATALOG.weapons.get(weaponId).styles.get("One-handed");
            AnimationAccessor<? extends AttackAnimation> move = motion(moves, input);
            if (move == null && input.startsWith("Heavy 2 ")) move = motion(moves, "Heavy 1 " + input.substring("Heavy 2 ".length()));
            return move;
        }
        Item item = patch.getOriginal().getMainHandItem().getItem();
        // Items flagged by WeaponRoster.usesLeontielHeavies get no heavy from this class at all.
        if (WeaponRoster.usesLeontielHeavies(item) && input.startsWith("Heavy ")) return null;
        // Items configured as greataxe use fixed greatsword heavies chosen by grip and by first or
        // second heavy, skipping the catalog.
        if ("greataxe".equals(ITEMS.get(item)) && (input.startsWith("Heavy 1 ") || input.startsWith("Heavy 2 "))) {
            boolean second = input.startsWith("Heavy 2 ");
            boolean two = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch) == CapabilityItem.Styles.TWO_HAND;
            return two ? second ? GreatswordAnimations.SECOND_HEAVY_ATTACK : GreatswordAnimations.HEAVY_ATTACK : second ? GreatswordAnimations.OH_SECOND_HEAVY_ATTACK : GreatswordAnimations.OH_HEAVY_ATTACK;
        }
        // Other items ERWeapons counts as greataxes take heavies from the colossal_weapon
        // Two-handed style when held two-handed, else from the greataxe One-handed style.
        if (input.startsWith("Heavy ") && ERWeapons.isGreataxe(item)) return patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch) == CapabilityItem.Styles.TWO_HAND ? motion(CATALOG.weapons.get("colossal_weapon").styles.get("Two-handed"), input) : motion(CATALOG.weapons.get("greataxe").styles.get("One-handed"), input);
        Weapon weapon = profile(item);
        if (weapon == null) return null;
        String style = style(patch, weapon);
        Map<String, String> moves = weapon.styles.get(style);
        // Powerstance running and jump lights prefer the One-handed move and only fall through to
        // the powerstance map when that is missing.
        if ("Powerstance".equals(style) && ("Running Light".equals(input) || "Jump Light".equals(input))) { AnimationAccessor<? extends AttackAnimation> move = motion(weapon.styles.get("One-handed"), input); if (move != null) return move; }
        AnimationAccessor<? extends AttackAnimation> move = moveForInput(moves, style, input);
        // Fallback order for a Powerstance "Heavy 2 (Charged)": powerstance map, one-handed same
        // input, powerstance "Heavy 1 (Charged)", then one-handed "Heavy 1 (Charged)".
        if (move == null && "Powerstance".equals(style) && input.startsWith("Heavy ")) move = motion(weapon.styles.get("One-handed"), input);
        if (move == null && input.startsWith("Heavy 2 ")) { move = motion(moves, "Heavy 1 " + input.substring("Heavy 2 ".length())); if (move == null && "Powerstance".equals(style)) move = motion(weapon.styles.get("One-handed"), "Heavy 1 " + input.substring("Heavy 2 ".length())); }
        return move;
    }

    /**
     * Exact input first. Only Powerstance then substitutes related inputs, such as Jump for Jump
     * Light, then Jump Heavy; any other style returns null.
     */
    private static AnimationAccessor<? extends AttackAnimation> moveForInput(Map<String, String> moves, String style, String input) {
        AnimationAccessor<? extends AttackAnimation> move = motion(moves, input);
        if (move != null) return move;
        return "Powerstance".equals(style) ? switch (input) {
            case "Jump Light" -> { move = motion(moves, "Jump"); yield move != null ? move : motion(moves, "Jump Heavy"); }
            case "Jump Heavy" -> motion(moves, "Jump");
            case "Running Light" -> motion(moves, "Dash");
            case "Running Heavy" -> { move = motion(moves, "Dash"); yield move != null ? move : motion(moves, "Running Light"); }
            case "Dash" -> motion(moves, "Running Light"); default -> null;
        } : null;
    }

    /**
     * Picks the hold animation class by the accessor's string form: iron cleaver charged holds get
     * CleaverChargeAnimation, everything else AssemblyCharge.
     */
    private static StaticAnimation assemblyCharge(AnimationAccessor<? extends StaticAnimation> hold) {
        String id = hold.toString();
        return id.startsWith("er_animations:biped/bk_assembly/iron_cleaver/") && id.endsWith("_charged_hold") ? new CleaverChargeAnimation((AnimationAccessor<? extends yesman.epicfight.api.animation.types.ActionAnimation>) (AnimationAccessor<?>) hold) : new AssemblyCharge(hold);
    }

    public static AnimationAccessor<StaticAnimation> chargeHold(LivingEntityPatch<?> patch, boolean second) {
        // second asks for the second charged heavy. Null unless the selected move is an
        // assembly attack with a hold.
        AnimationAccessor<? extends AttackAnimation> move = select(patch, second ? "Heavy 2 (Charged)" : "Heavy 1 (Charged)");
        // The hold is looked up by the selected move's id, so it is null when that move was
        // registered without a hold.
        return move != null && move.get() instanceof AssemblyAttack attack ? CHARGE_HOLDS.get(attack.move.id) : null;
    }

    /**
     * Chain start when the move has a non-empty chain window, otherwise NaN, so callers can test
     * with Float.isFinite or isNaN.
     */
    public static float jumpRecoveryStart(StaticAnimation animation) {
        return animation instanceof AssemblyAttack attack && attack.move.chain != null && attack.move.chain[1] > attack.move.chain[0] ? attack.move.chain[0] : Float.NaN;
    }

    /**
     * containsValue scans every registered hold, so cost grows with the number of charged moves.
     */
    public static boolean isChargeHold(AssetAccessor<?> animation) { return animation != null && CHARGE_HOLDS.containsValue(animation); }

    /**
     * The move's second-heavy window as [start, end], or null for non-assembly animations and
     * moves without one.
     */
    public static float[] sourceHeavyChain(AssetAccessor<?> accessor) {
        return accessor != null && accessor.get() instanceof AssemblyAttack attack ? attack.move.r2Chain : null;
    }

    /**
     * While a link is playing, maps its elapsed time onto the target animation: elapsed minus link
     * total plus the next start, floored at 0. Example: total 0.2, next start 0.1, elapsed 0.15
     * gives 0.05. Otherwise the elapsed time is returned.
     */
    public static float sourceAnimationTime(AnimationPlayer player) {
        return player.getAnimation().get() instanceof LinkAnimation link ? Math.max(0F, player.getElapsedTime() - link.getTotalTime() + link.getNextStartTime()) : player.getElapsedTime();
    }

    /**
     * Three results: null when nothing is playing, the player has ended, or the animation has no
     * second-heavy window; otherwise whether source time lies in [start, end).
     */
    public static Boolean sourceHeavyInputAllowed(LivingEntityPatch<?> patch) {
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (player == null || player.isEmpty() || player.isEnd()) return null;
        float[] chain = sourceHeavyChain(player.getRealAnimation());
        if (chain == null) return null;
        float time = sourceAnimationTime(player);
        return time >= chain[0] && time < chain[1];
    }

    /**
     * Returns heldLead only when the link runs from this move's charge hold into the move and
     * transitionTime is strictly negative (NaN fails). Both the link's landing offset and -transitionTime must
     * equal heldLead within 1e-5. Anything else gives NaN.
     */
    public static float chargedReleaseStart(AssetAccessor<? extends StaticAnimation> accessor, float transitionTime, LinkAnimation link) {
        if (!(transitionTime < 0F) || !(accessor.get() instanceof AssemblyAttack attack)) return Float.NaN;
        if (attack.move.hold == null || link.getNextAnimation() != accessor || link.getFromAnimation() != CHARGE_HOLDS.get(attack.move.id)) return Float.NaN;
        // Example: heldLead 0.3, transitionTime -0.3, link next start 0.5 and total 0.2 give
        // landing 0.3; both checks pass and 0.3 is returned.
        float landing = link.getNextStartTime() - link.getTotalTime();
        return Float.isFinite(landing) && !(Math.abs(landing - attack.move.heldLead) > 1.0E-5F) && !(Math.abs(-transitionTime - attack.move.heldLead) > 1.0E-5F) ? attack.move.heldLead : Float.NaN;
    }

    /**
     * When chargedReleaseStart accepts the link, jumps the player straight into the release at
     * that time. The time is marked not to reset, the attack is put on the player and the entity
     * state refreshed. Otherwise returns false and leaves everything untouched.
     */
    public static boolean continueChargedRelease(AssetAccessor<? extends StaticAnimation> accessor, float transitionTime, LinkAnimation link, AnimationPlayer player, LivingEntityPatch<?> patch) {
        float start = chargedReleaseStart(accessor, transitionTime, link);
        if (!Float.isFinite(start)) return false;
        player.setElapsedTime(start);
        player.markDoNotResetTime();
        accessor.get().putOnPlayer(player, patch);
        patch.updateEntityState();
        return true;
    }

    /**
     * Gives -heldLead, the transitionTime value chargedReleaseStart expects, only with 16 or more
     * remaining. Otherwise it gives 0.
     */
    public static float releaseLink(AnimationAccessor<? extends AttackAnimation> release, int remaining) {
        return remaining >= 16 && release.get() instanceof AssemblyAttack attack ? -attack.move.heldLead : 0F;
    }

    /**
     * True while the move select currently picks for Jump Heavy or Running Heavy is playing and
     * not ended; the answer depends on the items held at the moment of the call.
     */
    public static boolean isInstant(LivingEntityPatch<?> patch) {
        for (String input : List.of("Jump Heavy", "Running Heavy")) {
            AnimationAccessor<? extends AttackAnimation> move = select(patch, input);
            if (move != null && patch.getAnimator().getPlayer(move).filter(player -> !player.isEnd()).isPresent()) return true;
        }
        return false;
    }

    /**
     * Records the item's id first so the style and pairing lambdas can resolve it later. The
     * collider's half-length comes from the roster's reach divided by two, otherwise from the
     * catalog. Example: reach 3.0 gives half-length 1.5 with the box center at z -1.5, or +1.5 for
     * backhand_blade. A supplied capability only gets its collider and combos replaced.
     */
    public static WeaponCapability.Builder configure(String id, Item item, WeaponCapability.Builder capability) {
        Weapon weapon = CATALOG.weapons.get(id);
        ITEMS.put(item, id);
        WeaponCapability.Builder builder = capability == null ? WeaponCapability.builder() : capability;
        WeaponRoster.Definition roster = WeaponRoster.get(item);
        double halfLength = roster == null ? weapon.halfLength : roster.reach() / 2.0D;
        // The short spear without a roster entry gets its own fixed half-length instead of the
        // spear profile's.
        if (roster == null && "spear".equals(id) && item == ERItems.SHORT_SPEAR.get()) halfLength = 0.928078D;
        builder.collider(new MultiOBBCollider(3, 0.1D, 0.2D, halfLength, 0D, 0D, "backhand_blade".equals(id) ? halfLength : -halfLength));
        if (capability == null) {
            // valueOf throws IllegalArgumentException if the catalog names a category Epic Fight
            // does not define.
            builder.category(CapabilityItem.WeaponCategories.valueOf(weapon.category));
            if ("perfumer_bottle".equals(id)) builder.addStyleAttibutes(CapabilityItem.Styles.COMMON, EpicFightAttributes.IMPACT, EpicFightAttributes.getImpactModifier(1D));
            builder.canBePlacedOffhand(true);
            // The style is recomputed from the live hands each time the provider is asked, mapping
            // catalog style names onto Epic Fight styles.
            builder.styleProvider(player -> switch (style(player, weapon)) { case "Powerstance" -> ERStyles.POWERSTANCE; case "Two-handed" -> CapabilityItem.Styles.TWO_HAND; default -> CapabilityItem.Styles.ONE_HAND; });
            builder.weaponCombinationPredicator(player -> matches(id, ITEMS.get(player.getOriginal().getOffhandItem().getItem())));
        }
        // Every catalog style of the weapon becomes an Epic Fight style; names other than
        // Powerstance and Two-handed map to one-handed.
        for (var style : weapon.styles.entrySet()) {
            String key = style.getKey();
            Style styleKey = switch (key) { case "Powerstance" -> ERStyles.POWERSTANCE; case "Two-handed" -> CapabilityItem.Styles.TWO_HAND; default -> CapabilityItem.Styles.ONE_HAND; };
            List<AnimationAccessor<? extends AttackAnimation>> previous = builder.getComboAnimations().get(styleKey);
            List<AnimationAccessor<? extends AttackAnimation>> combo = new ArrayList<>();
            // Autos are read from 1 up to the first missing number.
            for (int i = 1;; i++) {
                AnimationAccessor<? extends AttackAnimation> animation = motion(style.getValue(), "Auto " + i);
                if (animation == null) break;
                combo.add(animation);
            }
            if (!combo.isEmpty()) {
                // Powerstance takes running and jump lights from One-handed first, then from its
                // own substitutes. Last resorts are the existing combo's last two entries, then
                // Auto 1. Example: autos A1, A2, A3 with no running or jump and no earlier combo
                // give [A1, A2, A3, A1, A1].
                Map<String, String> fallback = "Powerstance".equals(key) ? weapon.styles.get("One-handed") : style.getValue();
                AnimationAccessor<? extends AttackAnimation> running = motion(fallback, "Running Light"), jump = motion(fallback, "Jump Light");
                if (running == null) running = moveForInput(style.getValue(), key, "Running Light");
                if (jump == null) jump = moveForInput(style.getValue(), key, "Jump Light");
                combo.add(running != null ? running : previous != null ? previous.get(previous.size() - 2) : combo.get(0));
                combo.add(jump != null ? jump : previous != null ? previous.get(previous.size() - 1) : combo.get(0));
                setCombo(builder, styleKey, combo);
                // On a supplied capability the one-handed combo is also copied to the MIXED style.
                if (capability != null && styleKey == CapabilityItem.Styles.ONE_HAND) setCombo(builder, ERStyles.MIXED, combo);
            }
            if (capability == null) {
                // Every style gets the greatsword heavy skill except a two-handed great katana,
                // which gets the claymore thrust.
                builder.innateSkill(styleKey, stack -> "great_katana".equals(id) && styleKey == CapabilityItem.Styles.TWO_HAND ? ERSkills.CLAYMORE_THRUST : ERSkills.GREATSWORD_HEAVY);
                // A default hold is picked by weapon family and grip, then replaced by the catalog
                // idle when one exists; a null result stops configuration with an exception naming
                // id and style.
                AnimationAccessor<? extends StaticAnimation> hold = switch (id) { case "spear", "halberd", "greatspear", "reaper" -> styleKey == CapabilityItem.Styles.TWO_HAND ? Animations.BIPED_HOLD_SPEAR : GreatswordAnimations.OH_HOLD; case "great_katana" -> styleKey == CapabilityItem.Styles.TWO_HAND ? GreatswordAnimations.HOLD : GreatswordAnimations.OH_HOLD; default -> styleKey == CapabilityItem.Styles.TWO_HAND ? Animations.BIPED_HOLD_LONGSWORD : Animations.BIPED_IDLE; };
                String idle = CATALOG.idles.getOrDefault(id, Map.of()).get(key);
                if (idle != null) hold = HOLDS.get(idle);
                if (hold == null) throw new IllegalStateException("Missing assembled stance: " + id + " / " + key);
                builder.livingMotionModifier(styleKey, LivingMotions.IDLE, hold);
                // Locomotion is bound after the idle, and blocking always uses the greatsword
                // guard.
                locomotionFor(id, styleKey).bind(builder, styleKey);
                builder.livingMotionModifier(styleKey, LivingMotions.BLOCK, GreatswordAnimations.GUARD);
            }
        }
        return builder;
    }

    /**
     * Builds the spear locomotion set for one grip from paths sharing the
     * "biped/spear/biped_spear_<grip>_" prefix, with the same timings as catalog locomotion.
     */
    private static GripLocomotion registerSpearLocomotion(AnimationBuilder builder, String grip, String crouchMove, String crouchIdle) {
        String base = "biped/spear/biped_spear_" + grip + "_";
        return new GripLocomotion(
                builder.nextAccessor(base + "walk", accessor -> new MovementAnimation(true, accessor, Armatures.BIPED)),
                builder.nextAccessor(base + "run", accessor -> new MovementAnimation(true, accessor, Armatures.BIPED)),
                builder.nextAccessor(base + "jump", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)),
                builder.nextAccessor(base + "fall", accessor -> new StaticAnimation(TICK_SECONDS * 2F, true, accessor, Armatures.BIPED)),
                builder.nextAccessor(base + "landing", accessor -> new StaticAnimation(TICK_SECONDS * 2F, false, accessor, Armatures.BIPED)),
                builder.nextAccessor(base + crouchMove, accessor -> new MovementAnimation(true, accessor, Armatures.BIPED)),
                builder.nextAccessor(base + crouchIdle, accessor -> new StaticAnimation(TICK_SECONDS * 3F, true, accessor, Armatures.BIPED)));
    }

    /**
     * Walk or run from the hand_to_hand One-handed catalog locomotion; null when the catalog
     * defines none.
     */
    public static AnimationAccessor<? extends StaticAnimation> rangedBaseGait(boolean running) {
        GripLocomotion locomotion = LIVING.get("hand_to_hand/One-handed");
        return locomotion == null ? null : running ? locomotion.run() : locomotion.walk();
    }

    /**
     * Catalog locomotion wins. Otherwise greatsword-class ids get greatsword sets and spear-family
     * ids the spear sets from build. Everything else gets katana sets, each split by two-handed or
     * not; Powerstance counts as not two-handed there.
     */
    private static GripLocomotion locomotionFor(String id, Style style) {
        boolean two = style == CapabilityItem.Styles.TWO_HAND;
        String key = style == ERStyles.POWERSTANCE ? "Powerstance" : two ? "Two-handed" : "One-handed";
        GripLocomotion locomotion = LIVING.get(id + "/" + key);
        if (locomotion != null) return locomotion;
        return switch (id) {
            case "banished_knight_greatsword", "greataxe", "colossal_weapon", "great_katana" -> two ? new GripLocomotion(GreatswordAnimations.WALK, GreatswordAnimations.RUN, GreatswordAnimations.GREATSWORD_JUMP, GreatswordAnimations.GREATSWORD_FALL, GreatswordAnimations.GREATSWORD_LANDING, GreatswordAnimations.GREATSWORD_SNEAK_WALK, GreatswordAnimations.GREATSWORD_SNEAK_IDLE) : new GripLocomotion(GreatswordAnimations.OH_WALK, GreatswordAnimations.OH_RUN, GreatswordAnimations.OH_JUMP_MOTION, GreatswordAnimations.OH_FALL, GreatswordAnimations.OH_LANDING, GreatswordAnimations.OH_SNEAK_WALK, GreatswordAnimations.OH_SNEAK_IDLE);
            case "spear", "twinblade", "reaper", "greatspear", "halberd", "glaive", "swordspear" -> two ? spearTwoHanded : spearOneHanded;
            default -> two ? new GripLocomotion(KatanaAnimations.WALK, KatanaAnimations.RUN, KatanaAnimations.JUMP_MOTION, KatanaAnimations.FALL, KatanaAnimations.LANDING, KatanaAnimations.SNEAK_WALK, KatanaAnimations.SNEAK_IDLE) : new GripLocomotion(KatanaAnimations.OH_WALK, KatanaAnimations.OH_RUN, KatanaAnimations.OH_JUMP_MOTION, KatanaAnimations.OH_FALL, KatanaAnimations.OH_LANDING, KatanaAnimations.OH_SNEAK_WALK, KatanaAnimations.OH_SNEAK_IDLE);
        };
    }

    /**
     * Copies the list into an array, the form the builder's style combo setter takes.
     */
    private static void setCombo(WeaponCapability.Builder builder, Style style, List<AnimationAccessor<? extends AttackAnimation>> combo) {
        builder.newStyleCombo(style, combo.toArray(AnimationAccessor[]::new));
    }

    /**
     * vanilla gives the fixed unarmed idle; otherwise the fist One-handed idle from the catalog,
     * or null when none is defined.
     */
    public static AnimationAccessor<? extends StaticAnimation> unarmedIdle(boolean vanilla) {
        if (vanilla) return NightreignAnimations.UNARMED_IDLE;
        String idle = CATALOG.idles.getOrDefault("fist", Map.of()).get("One-handed");
        return idle == null ? null : HOLDS.get(idle);
    }

    /**
     * Catalog records: a Contact has its time span, its hit windows as [start, end, source], right
     * and left weights, and share. A Move carries chain and second-heavy windows, tuning values,
     * flags, an optional hold path and lead, and an optional recovery time.
     */
    private record Contact(float start, float end, List<float[]> contacts, float right, float left, float share) {} private record Move(String id, List<Contact> contacts, float[] chain, float[] r2Chain, float end, float blend, boolean paired, float damage, float poise, float stance, boolean longStagger, boolean chargeScaled, boolean heavy, boolean jump, String hold, float heldLead, Float recovery) {} public record Weapon(String category, float speed, float damage, double halfLength, Map<String, Map<String, String>> styles) {} private record Catalog(Map<String, Weapon> weapons, List<Move> attacks, Map<String, Map<String, String>> idles, Map<String, Map<String, Map<String, String>>> locomotion) {}
    /**
     * Attack phase built from one catalog contact. It can hit through several windows, each with
     * its own joint and collider.
     */
    private static final class AssemblyPhase extends AttackAnimation.Phase {
        private final Contact hit; private final HumanoidArmature arm; private final boolean unarmed; private final Map<Collider, Collider> backhandContactCache;

        AssemblyPhase(Move move, Contact hit, HumanoidArmature arm, float previous, float next) {
            // The hand is the main hand when the right weight is positive, else the off hand. The
            // value passed after hit.end is recovery, or chain start plus 0.15, or the move end,
            // kept at least hit.end and at most next. Example: hit end 0.5, chain start 0.6 and
            // next 1.0 give 0.75.
            super(previous, hit.start, hit.start, hit.end, Math.min(next, Math.max(hit.end, move.recovery != null ? move.recovery : move.chain == null ? move.end : move.chain[0] + 0.15F)), next, hit.right > 0F ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, hit.right > 0F ? arm.toolR : arm.toolL, null);
            this.arm = arm; this.hit = hit; unarmed = move.id.startsWith("er_animations:biped/bk_assembly/hand_to_hand/");
            // Only the charged first heavy of the backhand blade powerstance gets enlarged
            // colliders, so only it has a cache.
            backhandContactCache = move.id.equals("er_animations:biped/bk_assembly/backhand_blade/powerstance/heavy_1_charged") ? new WeakHashMap<>() : null;
            addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, move.longStagger ? StunType.LONG : StunType.SHORT);
            // Paired moves skip this multiplier; getEpicFightDamageSource sets their damage from
            // both held weapons instead.
            if (!move.paired) addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(move.damage * hit.share));
        }

        /**
         * Rebuilds the base collider from its serialized form. It has at least two boxes, widths
         * of at least 0.4 and 0.4 more length, with the same center. Example: size (0.1, 0.2, 1.2)
         * becomes (0.4, 0.4, 1.6). Results are cached per base collider under the map's lock;
         * malformed size or center lists return the base uncached.
         */
        private Collider backhandContact(Collider base) {
            synchronized (backhandContactCache) {
                Collider cached = backhandContactCache.get(base);
                if (cached != null) return cached;
                CompoundTag tag = base.serialize(new CompoundTag());
                ListTag size = tag.getList("size", Tag.TAG_DOUBLE);
                ListTag center = tag.getList("center", Tag.TAG_DOUBLE);
                if (size.size() != 3 || center.size() != 3) return base;
                Collider backhand = new MultiOBBCollider(Math.max(2, tag.getInt("number")), Math.max(0.4D, size.getDouble(0)), Math.max(0.4D, size.getDouble(1)), size.getDouble(2) + 0.4D, center.getDouble(0), center.getDouble(1), center.getDouble(2));
                backhandContactCache.put(base, backhand);
                return backhand;
            }
        }

        /**
         * Tests every window that overlaps [previous, next], clamped to the window. The source
         * code in the third slot gives the side (even is right, odd is left) and the joint: 0 and
         * 1 tool, 2 and 3 legs, 4 and 5 hands. The linked set drops entities hit by several
         * windows while keeping first-hit order.
         */
        @Override public List<Entity> getCollidingEntities(LivingEntityPatch<?> patch, AttackAnimation animation, float previous, float next, float elapsed) {
            LinkedHashSet<Entity> found = new LinkedHashSet<>();
            for (float[] contact : hit.contacts) if (!(next < contact[0]) && !(previous > contact[1])) {
                int source = (int)contact[2]; boolean rightStream = (source & 1) == 0; InteractionHand hand = rightStream ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                Joint joint = switch (source) { case 2 -> arm.legR; case 3 -> arm.legL; case 4 -> arm.handR; case 5 -> arm.handL; default -> rightStream ? arm.toolR : arm.toolL; };
                // A dancer weapon held alone drives the left-side windows from the main hand.
                if (!rightStream && patch.getOriginal().getOffhandItem().isEmpty() && ReversibleWeapons.dancer(patch.getOriginal().getMainHandItem().getItem())) hand = InteractionHand.MAIN_HAND;
                Collider collider = source < 2 && !unarmed ? patch.getColliderMatching(hand) : LIMB_CONTACT;
                ItemStack held = patch.getOriginal().getItemInHand(hand);
                // Off-hand weapons with a roster entry use their own item's weapon collider rather
                // than the patch's matching one.
                if (source < 2 && !unarmed && hand == InteractionHand.OFF_HAND && !held.isEmpty() && WeaponRoster.get(held.getItem()) != null) collider = EpicFightCapabilities.getItemStackCapability(held).getWeaponCollider();
                if (backhandContactCache != null) collider = backhandContact(collider);
                found.addAll(collider.updateAndSelectCollideEntity(patch, animation, Math.max(previous, contact[0]), Math.min(next, contact[1]), joint, elapsed));
            }
            return new ArrayList<>(found);
        }
    }
    /**
     * Combo attack driven by one catalog move, with its own blend timing, link shaping and damage
     * rules.
     */
    private static final class AssemblyAttack extends ComboAttackAnimation {
        private final Move move;
        /**
         * Set once per instance, so client trails are registered on the first begin and not again.
         */
        private boolean contactTrailsBound;

        /**
         * Requested blend: jump moves use their blend with a minimum of one tick, heavies 0.2 s,
         * others 0.15 s. Some axe and halberd jumps add ticks. The result is capped one tick
         * before the first contact, and jump blends are rounded to whole ticks. Example: a jump
         * blend of 0.12 rounds up to 3 ticks, 0.15 s, and a first contact at 0.4 allows up to 7
         * ticks.
         */
        private static float transition(Move move) {
            float requested = move.jump ? Math.max(TICK_SECONDS, move.blend) : move.heavy ? ATTACK_BLEND_SECONDS + 0.05F : ATTACK_BLEND_SECONDS;
            if (move.jump && (move.id.startsWith("er_animations:biped/bk_assembly/axe/onehanded/jump_") || move.id.startsWith("er_animations:biped/bk_assembly/axe/twohanded/jump_"))) requested += TICK_SECONDS;
            if (move.id.equals("er_animations:biped/bk_assembly/axe/twohanded/jump_light")) requested += TICK_SECONDS;
            if (move.id.startsWith("er_animations:biped/bk_assembly/halberd/onehanded/jump_heavy")) requested += TICK_SECONDS;
            // Every move needs at least one contact, since the first contact's start is read here.
            float maximumTransition = Math.max(0.001F, move.contacts.get(0).start - TICK_SECONDS);
            if (!move.jump) return Math.min(requested, maximumTransition);
            int requestedTicks = Math.max(1, (int)Math.ceil(requested / TICK_SECONDS - 1.0E-5F));
            int maximumTicks = Math.max(1, (int)Math.floor(maximumTransition / TICK_SECONDS + 1.0E-5F));
            return Math.min(maximumTransition, Math.min(requestedTicks, maximumTicks) * TICK_SECONDS);
        }

        @Override
        public void begin(LivingEntityPatch<?> patch) {
            // Client side only, skipping fist and hand_to_hand moves; only tool windows, source
            // below 2, are passed on for trails.
            if (patch.isLogicalClient() && !contactTrailsBound
                    && !move.id.contains("/bk_assembly/fist/") && !move.id.contains("/bk_assembly/hand_to_hand/")) {
                List<float[]> windows = new ArrayList<>();
                for (Contact contact : move.contacts) for (float[] window : contact.contacts) if (window[2] < 2F) windows.add(window);
                GreatswordTrails.addContactWindows(this, windows);
                contactTrailsBound = true;
            }
            super.begin(patch);
        }

        @Override
        public float getPlaySpeed(LivingEntityPatch<?> patch, DynamicAnimation animation) { return 1F; }

        AssemblyAttack(AnimationAccessor<? extends ComboAttackAnimation> accessor, Move move, AssemblyPhase[] phases) {
            // Each ground impact for this move becomes a server event at its time, placed by its
            // right and ahead offsets from the wielder.
            super(transition(move), accessor, Armatures.BIPED, phases); this.move = move;
            for (GroundImpact impact : GROUND_IMPACTS.getOrDefault(move.id, List.of()))
                addEvents(AnimationEvent.InTimeEvent.create(impact.time, GreatswordAnimations.shatterFromWielder(impact.right, impact.ahead), AnimationEvent.Side.SERVER));
            // Backhand blade moves take root motion raw, both at begin and each tick.
            addProperty(AnimationProperty.ActionAnimationProperty.CANCELABLE_MOVE, true);
            if (move.id.startsWith("er_animations:biped/bk_assembly/backhand_blade/")) {
                addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_BEGIN, MoveCoordFunctions.RAW_COORD);
                addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_TICK, MoveCoordFunctions.RAW_COORD);
            }
        }

        @Override
        public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose startsFrom, boolean isOnSameLayer, float animationTime, LivingEntityPatch<?> patch, LinkAnimation output) {
            boolean deferredHold = animationTime < 0F && move.hold != null && isChargeHold(fromAnimation);
            float cappedHold = TICK_SECONDS;
            if (animationTime <= 0F) {
                float blendTime = transition(move);
                float landing = Math.max(0F, (float)Math.ceil(blendTime / TICK_SECONDS) * TICK_SECONDS - blendTime);
                float availableLead = Math.max(0F, move.contacts.get(0).start - TICK_SECONDS - landing);
                float requestedLead = -animationTime + ATTACK_BLEND_SECONDS;
                if (!move.jump && move.id.startsWith("er_animations:biped/bk_assembly/great_katana/twohanded/")) requestedLead += 2F * TICK_SECONDS;
                if (deferredHold && requestedLead > availableLead + 1.0E-6F) cappedHold = 3F * TICK_SECONDS;
                float lead = animationTime < 0F && move.hold != null ? -animationTime + (deferredHold ? cappedHold : 0F) : blendTime - animationTime;
                if (!move.jump && move.id.startsWith("er_animations:biped/bk_assembly/great_katana/twohanded/")) lead += 2F * TICK_SECONDS;
                animationTime = -Math.min(lead, availableLead);
            }
            super.setLinkAnimation(fromAnimation, startsFrom, isOnSameLayer, animationTime, patch, output);
            // Scales every keyframe by cappedHold over the original total so the whole link fits
            // in the capped length.
            if (deferredHold) {
                AnimationClip clip = output.getAnimationClip();
                float totalTime = output.getTotalTime();
                for (TransformSheet sheet : clip.getJointTransforms().values())
                    for (Keyframe key : sheet.getKeyframes()) key.setTime(key.time() * cappedHold / totalTime);
                output.setTotalTime(cappedHold);
            }
            // The one-handed halberd jump heavy, when held as halberd or reaper, gets its link
            // clip stretched by 0.1 s, with keyframes spread proportionally.
            if (move.id.startsWith("er_animations:biped/bk_assembly/halberd/onehanded/jump_heavy") && ("halberd".equals(ITEMS.get(patch.getOriginal().getMainHandItem().getItem())) || "reaper".equals(ITEMS.get(patch.getOriginal().getMainHandItem().getItem())))) {
                AnimationClip clip = output.getAnimationClip();
                float original = clip.getClipTime(), longer = original + (TICK_SECONDS + ATTACK_BLEND_SECONDS/3F);
                for (TransformSheet sheet : clip.getJointTransforms().values())
                    for (Keyframe key : sheet.getKeyframes()) key.setTime(key.time() * longer / original);
                clip.setClipTime(longer);
            }
        }

        @Override
        public EpicFightDamageSource getEpicFightDamageSource(DamageSource source, LivingEntityPatch<?> patch, Entity target, Phase phase) {
            var epicFightSource = super.getEpicFightDamageSource(PerfumerBottleItem.magical(source, patch.getOriginal(), patch.getOriginal().getItemInHand(phase.hand)), patch, target, phase);
            AssemblyPhase assembly = (AssemblyPhase)phase; int charge = charge(patch);
            epicFightSource.attachImpactModifier(ValueModifier.multiplier(move.poise * assembly.hit.share * (charge >= 8 ? 1.8F : 1F)));
            if (charge >= 8 && !move.paired) epicFightSource.attachDamageModifier(ValueModifier.multiplier(charge >= 12 ? 1.3F : 1.15F));
            if (move.paired) {
                LivingEntity actual = patch.getOriginal();
                ItemStack main = actual.getMainHandItem();
                ItemStack off = actual.getOffhandItem();
                if (off.isEmpty() && ReversibleWeapons.dancer(main.getItem())) off = main;
                double weapons = assembly.hit.right * weaponDamage(main) + assembly.hit.left * weaponDamage(off);
                epicFightSource.attachDamageModifier(ValueModifier.setter((float)(0.75D * move.damage * weapons)));
            }
            return epicFightSource;
        }

        /**
         * Reads the synched charging-tick variable stored for this accessor; 0 for moves that do
         * not scale with charge or when no value is stored.
         */
        int charge(LivingEntityPatch<?> patch) { if (!move.chargeScaled) return 0; AnimationVariables.IndependentVariableKey key = (AnimationVariables.IndependentVariableKey) EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(); return (Integer) patch.getAnimator().getVariables().get(key, getAccessor()).orElse(0); }
    }
    /**
     * Looping hold before a charged release. From 0 to 1.05 s it locks movement, marks inaction,
     * freezes living motion and blocks combos. A zero link time becomes -0.15 s, a three-tick
     * lead.
     */
    private static final class AssemblyCharge extends StaticAnimation { AssemblyCharge(AnimationAccessor<? extends StaticAnimation> hold) { super(TICK_SECONDS * 3F, true, hold, Armatures.BIPED); newTimePair(0F, 1.05F).addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true).addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false).addStateRemoveOld(EntityState.INACTION, true).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false); GreatswordAnimations.aimThenCommit(this); } @Override public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose startsFrom, boolean isOnSameLayer, float animationTime, LivingEntityPatch<?> patch, LinkAnimation output) { super.setLinkAnimation(fromAnimation, startsFrom, isOnSameLayer, animationTime == 0F ? -TICK_SECONDS * 3F : animationTime, patch, output); } }
    /**
     * Ground impacts come from their own resource; ProjectileRelease and WeaponContact are the
     * results handed to callers of projectileRelease and pairedContact.
     */
    private record GroundImpact(float time, double right, double ahead) {} private record GroundImpacts(Map<String, List<GroundImpact>> attacks) {} public record ProjectileRelease(float contact, boolean charged, boolean thrust) {} public record WeaponContact(float right, float left) {}
    /**
     * Seven locomotion clips for one grip; bind maps walk to both WALK and CHASE and the crouch
     * clips to SNEAK and KNEEL.
     */
    private record GripLocomotion(AnimationAccessor<? extends StaticAnimation> walk, AnimationAccessor<? extends StaticAnimation> run, AnimationAccessor<? extends StaticAnimation> jump, AnimationAccessor<? extends StaticAnimation> fall, AnimationAccessor<? extends StaticAnimation> land, AnimationAccessor<? extends StaticAnimation> crouchWalk, AnimationAccessor<? extends StaticAnimation> crouchIdle) {
        void bind(WeaponCapability.Builder builder, Style style) {
            builder.livingMotionModifier(style, LivingMotions.WALK, walk); builder.livingMotionModifier(style, LivingMotions.CHASE, walk); builder.livingMotionModifier(style, LivingMotions.RUN, run); builder.livingMotionModifier(style, LivingMotions.JUMP, jump); builder.livingMotionModifier(style, LivingMotions.FALL, fall); builder.livingMotionModifier(style, LivingMotions.LANDING_RECOVERY, land); builder.livingMotionModifier(style, LivingMotions.SNEAK, crouchWalk); builder.livingMotionModifier(style, LivingMotions.KNEEL, crouchIdle);
        }
    }
}
