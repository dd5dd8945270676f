// Stand-in for NeoForge's InputEvent: only what er_animations calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class MouseButton extends InputEvent {
        public static class Post extends MouseButton {}
    }

    public static class Key extends InputEvent {
        private final int action;

        /**
         * Carries only the action, while NeoForge's key event also holds the key, scan code and
         * modifiers.
         */
        public Key(int action) {
            this.action = action;
        }

        public int getAction() { return action; }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {}
}
