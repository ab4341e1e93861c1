// Stand-in for Minecraft 26.1's TypedEntityData: entity NBT tied to the entity type it is meant for.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record TypedEntityData<T>(T type, CompoundTag tag) {
    public static <T> TypedEntityData<T> of(T type, CompoundTag tag) { return new TypedEntityData<>(type, tag.copy()); }

    public CompoundTag copyTagWithoutId() { return tag.copy(); }
}
