// Stand-in for Minecraft's NBT: an int value.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override
    public byte getId() { return 3; }

    @Override
    public IntTag copy() { return this; }

    @Override
    public Number box() { return value; }

    @Override
    public String toString() { return Integer.toString(value); }
}
