// Stand-in for Minecraft 26.1's KeyMapping: a named key binding that counts its presses until they are consumed.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public String getName() { return name; }
    public int getDefaultKey() { return defaultKey; }
    public Category getCategory() { return category; }
    public boolean isDown() { return down; }

    /** The key went down (a press counts as one click) or up. */
    public void setDown(boolean down) {
        // Minecraft's setDown only sets the state and counts no click.
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
    }
}
