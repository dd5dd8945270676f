// Stand-in for Minecraft's Style: only what er_animations calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    public TextColor getColor() { return color; }
    public Style withColor(TextColor value) { return new Style(value); }
    /**
     * Only the color is applied here; formats such as bold or italic leave the style unchanged,
     * unlike Minecraft.
     */
    public Style applyFormat(ChatFormatting format) { return format.getColor() == null ? this : new Style(TextColor.fromRgb(format.getColor())); }
}
