// Stand-in for Minecraft 26.1's Style: the colour of a chat or screen text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Only a colour is kept; the real Style has more fields.
 */
public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF); }
    public Style withColor(ChatFormatting formatting) { return new Style(formatting.getColor()); }
    public Integer getColor() { return color; }
}
