// Stand-in for Minecraft 26.1's MutableComponent: a Component with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String translationKey;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String translationKey) {
        this.literal = literal;
        this.translationKey = translationKey;
    }

    public MutableComponent withStyle(ChatFormatting formatting) { style = style.withColor(formatting); return this; }
    public MutableComponent withStyle(Style newStyle) { style = newStyle; return this; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }

    @Override public Style getStyle() { return style; }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : Language.getInstance().getOrDefault(translationKey));
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    /**
     * This stub returns the plain text, while the game's MutableComponent prints a debug form of
     * its contents, style and siblings.
     */
    @Override public String toString() { return getString(); }
}
