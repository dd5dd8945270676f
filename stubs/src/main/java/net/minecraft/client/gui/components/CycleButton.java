// Stand-in for Minecraft's CycleButton: only what er_animations calls.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class CycleButton<T> implements Renderable {
    private final List<T> values;
    private final Function<T, Component> label;
    private final Function<T, Tooltip> tooltip;
    private final OnValueChange<T> onChange;
    private final Component caption;
    private T value;

    private CycleButton(Builder<T> b, Component caption, OnValueChange<T> onChange) {
        values = b.values;
        label = b.label;
        tooltip = b.tooltip;
        value = b.initial != null ? b.initial : values.get(0);
        this.caption = caption;
        this.onChange = onChange;
    }

    public static <T> Builder<T> builder(Function<T, Component> label) { return new Builder<>(label); }

    public T getValue() { return value; }
    public Component getMessage() { return Component.literal(caption.getString() + ": " + label.apply(value).getString()); }
    public Tooltip getTooltip() { return tooltip == null ? null : tooltip.apply(value); }

    /** Moves to the next value, as a click does. */
    public void onPress() {
        value = values.get((values.indexOf(value) + 1) % values.size());
        onChange.onValueChange(this, value);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { graphics.drawn.add(getMessage().getString()); }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> label;
        private List<T> values = List.of();
        private T initial;
        private Function<T, Tooltip> tooltip;

        Builder(Function<T, Component> label) {
            this.label = label;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... list) { values = List.of(list); return this; }
        public Builder<T> withInitialValue(T value) { initial = value; return this; }
        public Builder<T> withTooltip(Function<T, Tooltip> value) { tooltip = value; return this; }

        /**
         * x, y, width and height are ignored, so the button has no bounds, unlike Minecraft's
         * CycleButton.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onChange) {
            return new CycleButton<>(this, caption, onChange);
        }
    }
}
