// Stand-in for Minecraft's Button: only what er_animations calls. Not drawn; onPress runs its
// action as a click would.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button implements Renderable {
    private final Component message;
    private final OnPress onPress;
    private final Tooltip tooltip;
    public final int x, y, width, height;

    private Button(Builder b) {
        message = b.message;
        onPress = b.onPress;
        tooltip = b.tooltip;
        x = b.x;
        y = b.y;
        width = b.width;
        height = b.height;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }
    public Tooltip getTooltip() { return tooltip; }
    public void onPress() { onPress.onPress(this); }

    /**
     * Instead of drawing the button as Minecraft does, adds its message text to the graphics'
     * drawn list.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { graphics.drawn.add(message.getString()); }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = 150, height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder tooltip(Tooltip value) {
            tooltip = value;
            return this;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(this); }
    }
}
