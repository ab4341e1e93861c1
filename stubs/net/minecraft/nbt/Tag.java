// Stand-in for Minecraft's NBT: the common interface of every NBT value.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    byte getId();

    Tag copy();

    /** The value written as SNBT. */
    String toString();

    default Optional<String> asString() { return Optional.empty(); }

    default Optional<Number> asNumber() { return Optional.empty(); }
}
