/*
 * Bootstraps the mod. The constructor is run once by NeoForge with the mod event bus and
 * container. It registers three common config files, the deferred registries for game content,
 * networking, skills and VFX, and the Epic Fight weapon-preset and style hooks. Static handler
 * classes go on the game bus, and lifecycle listeners go on the mod bus. Client-only listeners are
 * added only on the physical client. Later, commonSetup and clientSetup queue registration work
 * onto the main thread, and addCreative fills the Combat tab with every weapon in
 * ERItems.ALL_WEAPONS.
 */
package com.er;

import com.er.client.BuildupBarOverlay;
import com.er.client.CoatingModelProperty;
import com.er.client.ColossusModelProperty;
import com.er.client.ERClientEvents;
import com.er.client.EREntityRenderers;
import com.er.client.ERParticleProviders;
import com.er.client.EmissiveItemModels;
import com.er.client.OccultRestoreOverlay;
import com.er.client.SharedBladeCoatings;
import com.er.client.ShieldBlockingProperty;
import com.er.client.wake.WakeConfig;
import com.er.combat.ArtEffects;
import com.er.combat.BladeGather;
import com.er.combat.DashComboLink;
import com.er.combat.LongStaggers;
import com.er.combat.PoiseStanceIntegration;
import com.er.combat.PowerstanceCombat;
import com.er.combat.StanceArtFiring;
import com.er.combat.VortexCharge;
import com.er.compat.BksDefaultArts;
import com.er.config.ERConfig;
import com.er.config.ERRecipeConfig;
import com.er.config.GroundShatterConfig;
import com.er.gameasset.ERStyles;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.item.WeaponCareEvents;
import com.er.particle.ERParticles;
import com.er.progression.ProgressionEvents;
import com.er.ranged.RangedClientEvents;
import com.er.ranged.RangedPackets;
import com.er.registry.ERCreativeTabs;
import com.er.registry.ERDataComponents;
import com.er.registry.EREntities;
import com.er.registry.ERItems;
import com.er.registry.ERRecipes;
import com.er.skill.ERSkills;
import com.er.status.ERMobEffects;
import com.er.status.ERNetwork;
import com.er.status.StatusEvents;
import com.er.status.StatusReactions;
import com.er.vfx.effect.AimLock;
import com.er.vfx.registry.VfxParticles;
import com.er.vfx.registry.WAEntities;
import com.er.weapon.CoatingEvents;
import com.er.weapon.ColossusStormEvents;
import com.er.weapon.SlashFiring;
import com.er.weapon.TachiStats;
import com.er.weapon.WeaponPropertyEvents;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.world.capabilities.item.Style;

@Mod(ERAnimations.MOD_ID)
public class ERAnimations {
    public static final String MOD_ID = "er_animations";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ERAnimations(IEventBus modEventBus, ModContainer modContainer) {
        // Gets its own file name, so these settings are kept apart from the main common config
        // registered from ERConfig.SPEC further down.
        modContainer.registerConfig(ModConfig.Type.COMMON, GroundShatterConfig.CONFIG, "er_animations-ground-shatter.toml");
        // Deferred registers are attached to the mod bus here in the constructor, before the
        // registry events they depend on are fired.
        ERItems.register(modEventBus);
        ERDataComponents.register(modEventBus);
        ERCreativeTabs.register(modEventBus);
        ERRecipes.register(modEventBus);
        ERMobEffects.register(modEventBus);
        ERParticles.register(modEventBus);
        EREntities.register(modEventBus);
        ERNetwork.register(modEventBus);
        // Mod-bus listeners receive lifecycle and registration events, while the game-bus
        // registrations below receive in-game events.
        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(GreatswordAnimations::register);
        // Registered during construction, ahead of the weapon preset hook two lines below.
        Style.ENUM_MANAGER.registerEnumCls(MOD_ID, ERStyles.class);
        modEventBus.addListener(RangedPackets::register);
        EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.registerEvent(ERWeapons::register, "er_animations:weapon_presets");
        ERSkills.register(modEventBus);
        // Registering a Class object subscribes its static @SubscribeEvent methods; instance
        // methods of these classes are not picked up.
        NeoForge.EVENT_BUS.register(ERGameplayEvents.class);
        NeoForge.EVENT_BUS.register(PowerstanceCombat.class);
        NeoForge.EVENT_BUS.register(LongStaggers.class);
        NeoForge.EVENT_BUS.register(DashComboLink.class);
        NeoForge.EVENT_BUS.register(StatusEvents.class);
        NeoForge.EVENT_BUS.register(ProgressionEvents.class);
        NeoForge.EVENT_BUS.register(StatusReactions.class);
        NeoForge.EVENT_BUS.register(WeaponPropertyEvents.class);
        NeoForge.EVENT_BUS.register(CoatingEvents.class);
        NeoForge.EVENT_BUS.register(TachiStats.class);
        NeoForge.EVENT_BUS.register(SlashFiring.class);
        NeoForge.EVENT_BUS.register(VortexCharge.class);
        WAEntities.register(modEventBus);
        VfxParticles.register(modEventBus);
        NeoForge.EVENT_BUS.register(ArtEffects.class);
        NeoForge.EVENT_BUS.register(BladeGather.class);
        NeoForge.EVENT_BUS.register(AimLock.class);
        NeoForge.EVENT_BUS.register(StanceArtFiring.class);
        NeoForge.EVENT_BUS.register(ColossusStormEvents.class);
        NeoForge.EVENT_BUS.register(WeaponCareEvents.class);
        // No file name is passed, so NeoForge uses its default common config file name for
        // ERConfig.
        modContainer.registerConfig(ModConfig.Type.COMMON, ERConfig.SPEC);
        modEventBus.addListener(ERConfig::onModConfig);
        modContainer.registerConfig(ModConfig.Type.COMMON, ERRecipeConfig.SPEC, "er_animations-recipes.toml");
        // The dist check keeps client-only classes such as renderers, overlays, key mappings and
        // the animator hook from being registered on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.register(ERClientEvents.class);
            NeoForge.EVENT_BUS.register(RangedClientEvents.class);
            modEventBus.addListener(ERClientEvents::onRegisterKeyMappings);
            EpicFightEventHooks.Animation.INIT_ANIMATOR.registerEvent(ERClientEvents::onInitAnimator, "er_animations:init_animator");
            modEventBus.addListener(BuildupBarOverlay::onRegisterOverlays);
            modEventBus.addListener(OccultRestoreOverlay::onRegisterOverlays);
            modEventBus.addListener(ERParticleProviders::onRegisterProviders);
            modEventBus.addListener(WakeConfig::onRegisterReloadListeners);
            modEventBus.addListener(EREntityRenderers::onRegisterRenderers);
            modEventBus.addListener(EmissiveItemModels::onModifyBakingResult);
            modEventBus.addListener(CoatingModelProperty::setup);
            modEventBus.addListener(SharedBladeCoatings::registerReload);
            // clientSetup is subscribed only inside this branch, so the item-property
            // registrations it queues never run on a server.
            modEventBus.addListener(this::clientSetup);
        }
        LOGGER.info("Epic Fight: ER Animations loaded.");
    }

    /**
     * enqueueWork defers each task to the main thread after the setup event, because setup events
     * can be dispatched in parallel with other mods.
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(ColossusModelProperty::register);
        event.enqueueWork(ShieldBlockingProperty::register);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Uses the same deferral for common setup, so poise multipliers and default arts are
        // registered on the main thread on both client and server.
        event.enqueueWork(PoiseStanceIntegration::registerFlatMultipliers);
        event.enqueueWork(BksDefaultArts::register);
    }

    private void addCreative(final BuildCreativeModeTabContentsEvent event) {
        // Only the vanilla Combat tab is touched; other tabs pass through unchanged.
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            // Each holder is resolved with get() when the tab is built, which happens after item
            // registration has completed.
            ERItems.ALL_WEAPONS.forEach(holder -> event.accept(holder.get()));
        }
    }
}
