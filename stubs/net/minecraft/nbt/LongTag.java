// Stand-in for Minecraft's NBT: a long value.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override
    public byte getId() { return 4; }

    @Override
    public LongTag copy() { return this; }

    @Override
    public Number box() { return value; }

    @Override
    public String toString() { return value + "L"; }
}
