// Stand-in for the NeoForge loader: finds the mod by its META-INF/neoforge.mods.toml, makes its
// mod bus and ModContainer, constructs its @Mod class, registers its @EventBusSubscriber classes
// by bus and dist, fires the registration, config, payload, Epic Fight, setup, client and
// creative-tab events in NeoForge's order, runs enqueued work, and prints what was registered.
// The game itself does not run.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.LinkedHashMap;
import java.util.function.Function;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class StandInLoader {
    private static StandInLoader started;

    public final String modId;
    public final Dist dist;
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final ModContainer container;
    public Object mod;
    public final List<String> subscribers = new ArrayList<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Weapon capability presets by type, as Epic Fight's preset event collects them. */
    public final Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> weaponPresets = new LinkedHashMap<>();
    /** The creative tabs' contents, as their build events left them. */
    public final Map<ResourceKey<CreativeModeTab>, BuildCreativeModeTabContentsEvent> creativeTabs = new LinkedHashMap<>();
    public final ModelEvent.RegisterAdditional additionalModels = new ModelEvent.RegisterAdditional();
    public final RegisterParticleProvidersEvent particleProviders = new RegisterParticleProvidersEvent();
    public final EntityRenderersEvent.RegisterRenderers entityRenderers = new EntityRenderersEvent.RegisterRenderers();
    public final RegisterGuiLayersEvent guiLayers = new RegisterGuiLayersEvent();

    private StandInLoader(String modId, Dist dist) {
        this.modId = modId;
        this.dist = dist;
        this.container = new ModContainer(modId, modBus);
    }

    /** Starts the mod once per JVM, on the given side; later calls return the started mod. */
    public static synchronized StandInLoader start(Dist dist) {
        if (started != null) return started;
        try {
            URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Takes the first modId match in the raw text, so a file naming several mods starts
            // only the first, and a commented-out modId line earlier in the file matches too;
            // NeoForge parses the TOML and reads every [[mods]] entry.
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
            if (!id.find()) throw new IllegalStateException("No modId in " + toml);
            StandInLoader loader = new StandInLoader(id.group(1), dist);
            started = loader;
            loader.run(modClasses(toml));
            return loader;
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    /** Every class beside the mods.toml, in the same directory tree or jar. */
    private static List<Class<?>> modClasses(URL toml) throws IOException, URISyntaxException {
        List<Class<?>> classes = new ArrayList<>();
        String url = toml.toString();
        FileSystem jar = null;
        Path root;
        if (url.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(new java.net.URI(url.substring(4, url.indexOf("!/")))), Map.of());
            root = jar.getPath("/");
        } else {
            root = Path.of(toml.toURI()).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (!name.endsWith(".class")) continue;
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, StandInLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError optional) {
                    // A class that reaches an absent optional mod is not the loader's to start.
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }

    @SuppressWarnings("unchecked")
    private void run(List<Class<?>> classes) throws ReflectiveOperationException {
        FMLEnvironment.dist = dist;
        ModList.get().add(modId);
        for (Class<?> type : classes) {
            Mod annotation = type.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) mod = construct(type);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
            if (annotation == null || !Arrays.asList(annotation.value()).contains(dist)) continue;
            if (!annotation.modid().isEmpty() && !annotation.modid().equals(modId)) continue;
            boolean modBusSide = annotation.bus() == EventBusSubscriber.Bus.MOD;
            (modBusSide ? modBus : NeoForge.EVENT_BUS).register(type);
            subscribers.add(type.getName() + (modBusSide ? " (mod bus)" : " (game bus)"));
        }
        // Registration, one event per registry, then configs and payloads.
        Class.forName(NeoForgeRegistries.class.getName());
        Class.forName(yesman.epicfight.registry.EpicFightRegistries.class.getName());
        for (Map.Entry<ResourceKey<?>, Registry<?>> e : List.copyOf(BuiltInRegistries.REGISTRIES.entrySet()))
            modBus.post(new RegisterEvent((ResourceKey<? extends Registry<?>>) (ResourceKey<?>) e.getKey(), e.getValue()));
        // Each config's Loading event carries its spec's defaults, since no file is read; NeoForge
        // posts it once the file has been loaded.
        for (ModConfig config : container.configs) modBus.post(new ModConfigEvent.Loading(config));
        modBus.post(new RegisterPayloadHandlersEvent());
        // Epic Fight: the animations of every namespace, then the weapon presets.
        modBus.post(new AnimationManager.AnimationRegistryEvent());
        EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.post(new WeaponCapabilityPresetRegistryEvent(weaponPresets));
        FMLCommonSetupEvent common = modBus.post(new FMLCommonSetupEvent());
        common.runEnqueuedWork();
        // Epic Fight's data reload: each item named by a capabilities/weapons file gets its type's capability.
        yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener.reload(StandInLoader.class.getClassLoader(), weaponPresets);
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterKeyMappingsEvent(keyMappings));
            modBus.post(particleProviders);
            modBus.post(entityRenderers);
            modBus.post(additionalModels);
            RegisterClientReloadListenersEvent reload = modBus.post(new RegisterClientReloadListenersEvent());
            reload.listeners().forEach(l -> {
                // Only ResourceManagerReloadListener instances run, once, against the classpath;
                // other registered listeners are never reloaded, whereas a game resource reload
                // runs every listener.
                if (l instanceof ResourceManagerReloadListener r) r.onResourceManagerReload(ResourceManager.CLASSPATH);
            });
            modBus.post(guiLayers);
            FMLClientSetupEvent client = modBus.post(new FMLClientSetupEvent());
            client.runEnqueuedWork();
            modBus.post(new ModelEvent.ModifyBakingResult(net.minecraft.client.Minecraft.getInstance().getModelManager().models()));
        }
        Class.forName(net.minecraft.world.item.CreativeModeTabs.class.getName());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceKey<CreativeModeTab> key = ResourceKey.create(net.minecraft.core.registries.Registries.CREATIVE_MODE_TAB,
                    BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab));
            creativeTabs.put(key, modBus.post(new BuildCreativeModeTabContentsEvent(key)));
        }
    }

    /** The ids registered under the mod's namespace in the registry. */
    public <T> List<ResourceLocation> registered(Registry<T> registry) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (T entry : registry) {
            ResourceLocation id = registry.getKey(entry);
            if (id != null && id.getNamespace().equals(modId)) ids.add(id);
        }
        return ids;
    }

    /** Calls the @Mod constructor with the arguments NeoForge offers: the bus, the container, the dist. */
    private Object construct(Class<?> type) throws ReflectiveOperationException {
        // Uses the first public constructor, in getConstructors' unfixed order, whose parameters
        // are all bus, container or dist; NeoForge instead requires exactly one public
        // constructor.
        for (Constructor<?> constructor : type.getConstructors()) {
            Object[] args = new Object[constructor.getParameterCount()];
            boolean known = true;
            for (int i = 0; i < args.length; i++) {
                Class<?> p = constructor.getParameterTypes()[i];
                if (p == IEventBus.class) args[i] = modBus;
                else if (p == ModContainer.class) args[i] = container;
                else if (p == Dist.class) args[i] = dist;
                else known = false;
            }
            if (known) return constructor.newInstance(args);
        }
        throw new IllegalStateException(type + " has no constructor NeoForge can call");
    }

    /** Starts the mod as a client, or as a server with the argument "server", and prints what it registered. */
    public static void main(String[] args) {
        Dist dist = args.length > 0 && args[0].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        StandInLoader loader = start(dist);
        System.out.println("Loaded " + loader.modId + " on " + dist + (loader.mod != null ? " (" + loader.mod.getClass().getName() + ")" : ""));
        System.out.println("Subscribers (" + loader.subscribers.size() + "):");
        loader.subscribers.forEach(s -> System.out.println("  " + s));
        System.out.println("Game-bus listeners (" + NeoForge.registered().size() + "): " + NeoForge.registered());
        for (Map.Entry<ResourceKey<?>, Registry<?>> e : BuiltInRegistries.REGISTRIES.entrySet()) {
            List<ResourceLocation> ids = loader.registered(e.getValue());
            if (!ids.isEmpty()) System.out.println("Registered " + e.getKey().location() + " (" + ids.size() + "): " + ids);
        }
        loader.container.configs.forEach(c -> System.out.println("Config " + c.getType() + " " + c.getFileName()
                + " (" + c.getSpec().getValues().size() + " values)"));
        System.out.println("Payloads (" + NetworkRegistry.PAYLOADS.size() + "): " + NetworkRegistry.PAYLOADS.keySet().stream()
                .map(t -> t.id() + (NetworkRegistry.PAYLOADS.get(t).toClient() ? " to client" : " to server")).toList());
        long animations = AnimationManager.getAnimations().keySet().stream().filter(id -> id.getNamespace().equals(loader.modId)).count();
        System.out.println("Animations under " + loader.modId + ": " + animations);
        System.out.println("Weapon presets (" + loader.weaponPresets.size() + "): " + loader.weaponPresets.keySet());
        System.out.println("Epic Fight hook listeners: " + EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.getSubscriberIds() + " "
                + EpicFightEventHooks.Animation.INIT_ANIMATOR.getSubscriberIds());
        System.out.println("Key mappings (" + loader.keyMappings.size() + "):");
        loader.keyMappings.forEach(k -> System.out.println("  " + k.getName() + " [" + k.getCategory() + "]"));
        loader.creativeTabs.forEach((k, e) -> {
            if (!e.getEntries().stacks().isEmpty()) System.out.println("Creative tab " + k.location() + ": " + e.getEntries().stacks().size() + " entries");
        });
    }
}
