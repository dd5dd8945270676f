// Stand-in for Epic Fight's EventHook: only what er_animations calls. Holds the subscribers of one
// event, by id, and fires them in the order they registered.
package yesman.epicfight.api.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventHook<T> {
    private final Map<String, DefaultEventSubscription<T>> subscriptions = new LinkedHashMap<>();

    public synchronized void registerEvent(DefaultEventSubscription<T> subscription, String id) {
        subscriptions.put(id, subscription);
    }

    /** Gives the event to every subscriber and returns it. */
    public T post(T event) {
        List<DefaultEventSubscription<T>> current;
        synchronized (this) {
            current = List.copyOf(subscriptions.values());
        }
        for (DefaultEventSubscription<T> subscription : current) subscription.fire(event);
        return event;
    }

    public synchronized List<String> getSubscriberIds() { return List.copyOf(subscriptions.keySet()); }

    @FunctionalInterface
    public interface DefaultEventSubscription<T> {
        void fire(T event);
    }
}
