// Stand-in for Minecraft's NBT: an array of long values.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsLongArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return 12; }

    @Override
    public LongArrayTag copy() { return new LongArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[L;", "]");
        for (long v : data) j.add(v + "L");
        return j.toString();
    }
}
