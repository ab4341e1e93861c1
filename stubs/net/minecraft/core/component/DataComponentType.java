// Stand-in for Minecraft 26.1's DataComponentType: the key of one piece of data on an item stack.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override public String toString() { return name; }
}
