// Stand-in for the NeoForge loader: finds the mod by its META-INF/neoforge.mods.toml, makes its
// mod bus and ModContainer, constructs its @Mod class, registers its @EventBusSubscriber classes
// by bus and dist, fires the events the mod listens to in NeoForge's order, and prints what was
// registered. The game itself does not run.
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
import net.minecraft.client.KeyMapping;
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

    private void run(List<Class<?>> classes) throws ReflectiveOperationException {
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
        if (dist == Dist.CLIENT) modBus.post(new RegisterKeyMappingsEvent(keyMappings));
    }

    /** Calls the @Mod constructor with the arguments NeoForge offers: the bus, the container, the dist. */
    private Object construct(Class<?> type) throws ReflectiveOperationException {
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
        System.out.println("Key mappings (" + loader.keyMappings.size() + "):");
        loader.keyMappings.forEach(k -> System.out.println("  " + k.getName() + " [" + k.getCategory() + "]"));
    }
}
