// Stand-in for Minecraft's MutableComponent: only what er_animations calls. (No language is loaded: a translatable text reads as its key, followed by its arguments.)
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    @Override
    public Style getStyle() { return style; }

    /**
     * Replaces the whole style here, while Minecraft merges the given style over the current one.
     */
    public MutableComponent withStyle(Style value) { style = value; return this; }
    public MutableComponent withStyle(ChatFormatting format) { style = style.applyFormat(format); return this; }

    public MutableComponent append(String more) { return append(Component.literal(more)); }

    public MutableComponent append(Component more) {
        siblings.add(more);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : key);
        for (Object a : args) b.append(' ').append(a instanceof Component c ? c.getString() : a);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public String toString() { return getString(); }
}
