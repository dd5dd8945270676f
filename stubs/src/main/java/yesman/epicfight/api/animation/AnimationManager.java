// Stand-in for Epic Fight's AnimationManager: only what er_animations calls. Animations are
// registered through AnimationRegistryEvent builders, one builder per namespace; each accessor
// builds its animation the first time it is asked for it.
package yesman.epicfight.api.animation;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public final class AnimationManager {
    private static final Map<ResourceLocation, AnimationAccessor<? extends StaticAnimation>> BY_NAME = new LinkedHashMap<>();
    private static final Set<String> NAMESPACES = new HashSet<>();
    private static int nextId;

    private AnimationManager() {}

    /** The animation registered under the name, such as "epicfight:biped/living/idle"; null when none is. */
    @SuppressWarnings("unchecked")
    public static synchronized <A extends StaticAnimation> AnimationAccessor<A> byKey(String registryName) {
        return (AnimationAccessor<A>) BY_NAME.get(ResourceLocation.parse(registryName));
    }

    /** Every registered animation by name, in registration order. */
    public static synchronized Map<ResourceLocation, AnimationAccessor<? extends StaticAnimation>> getAnimations() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(BY_NAME));
    }

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
        /** The number the animation was registered with. */
        int id();
    }

    private static final class Accessor<A extends StaticAnimation> implements AnimationAccessor<A> {
        private final int id;
        private final ResourceLocation registryName;
        private final Function<AnimationAccessor<A>, A> onLoad;
        private A animation;

        Accessor(int id, ResourceLocation registryName, Function<AnimationAccessor<A>, A> onLoad) {
            this.id = id;
            this.registryName = registryName;
            this.onLoad = onLoad;
        }

        @Override
        public synchronized A get() {
            if (animation == null) animation = onLoad.apply(this);
            return animation;
        }

        @Override
        public ResourceLocation registryName() { return registryName; }

        @Override
        public int id() { return id; }

        @Override
        public String toString() { return registryName.toString(); }
    }

    /** Registers the animations of one namespace. */
    public static final class AnimationBuilder {
        private final String namespace;

        private AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        /** Registers namespace:path; the animation is built by onLoad the first time the accessor is read. */
        public <T extends StaticAnimation> AnimationAccessor<T> nextAccessor(String path, Function<AnimationAccessor<T>, T> onLoad) {
            ResourceLocation name = ResourceLocation.fromNamespaceAndPath(namespace, path);
            synchronized (AnimationManager.class) {
                if (BY_NAME.containsKey(name)) throw new IllegalStateException("Animation " + name + " is registered twice");
                Accessor<T> accessor = new Accessor<>(nextId++, name, onLoad);
                BY_NAME.put(name, accessor);
                return accessor;
            }
        }
    }

    /** Posted on the mod bus; each mod registers its animations through newBuilder. */
    public static class AnimationRegistryEvent extends Event implements IModBusEvent {
        /** Runs the task with the namespace's builder; a namespace can be built only once. */
        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            synchronized (AnimationManager.class) {
                if (!NAMESPACES.add(namespace)) throw new IllegalStateException("Animation namespace " + namespace + " is already built");
            }
            task.accept(new AnimationBuilder(namespace));
        }
    }
}
