// Stand-in for NeoForge's NeoForge: the game event bus. It is the real bus; what registers on
// it is also kept, so the loader can print the listeners.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = new Recording(BusBuilder.builder().build());

    private NeoForge() {}

    /** The names of the classes and objects registered on the game bus, in order. */
    public static List<String> registered() { return ((Recording) EVENT_BUS).registered; }

    private record Recording(IEventBus bus, List<String> registered) implements IEventBus {
        Recording(IEventBus bus) {
            this(bus, new ArrayList<>());
        }

        @Override
        public void register(Object target) {
            bus.register(target);
            // A Class target is recorded under its own name and any other object under its class's
            // name; addListener calls are not recorded, and unregister leaves names in the list,
            // while NeoForge's bus keeps no such list at all.
            registered.add(target instanceof Class<?> c ? c.getName() : target.getClass().getName());
        }

        @Override
        public <T extends Event> void addListener(Consumer<T> consumer) { bus.addListener(consumer); }

        @Override
        public <T extends Event> void addListener(Class<T> type, Consumer<T> consumer) { bus.addListener(type, consumer); }

        @Override
        public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) { bus.addListener(priority, consumer); }

        @Override
        public <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> consumer) { bus.addListener(priority, type, consumer); }

        @Override
        public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
            bus.addListener(priority, receiveCanceled, consumer);
        }

        @Override
        public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
            bus.addListener(priority, receiveCanceled, type, consumer);
        }

        @Override
        public <T extends Event> void addListener(boolean receiveCanceled, Consumer<T> consumer) { bus.addListener(receiveCanceled, consumer); }

        @Override
        public <T extends Event> void addListener(boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
            bus.addListener(receiveCanceled, type, consumer);
        }

        @Override
        public void unregister(Object target) { bus.unregister(target); }

        @Override
        public <T extends Event> T post(T event) { return bus.post(event); }

        @Override
        public <T extends Event> T post(EventPriority phase, T event) { return bus.post(phase, event); }

        @Override
        public void start() { bus.start(); }
    }
}
