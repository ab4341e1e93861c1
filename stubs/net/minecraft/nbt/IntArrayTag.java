// Stand-in for Minecraft's NBT: an array of int values.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return 11; }

    @Override
    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[I;", "]");
        for (int v : data) j.add(String.valueOf(v));
        return j.toString();
    }
}
