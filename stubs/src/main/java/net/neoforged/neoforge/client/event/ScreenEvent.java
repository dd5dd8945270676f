// Stand-in for NeoForge's ScreenEvent: only what er_animations calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /**
         * Adds it only to renderables; NeoForge also makes it an input listener.
         */
        public void addListener(Renderable widget) { getScreen().renderables().add(widget); }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
