// Stand-in for Minecraft's NBT: an array of byte values.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsByteArray() { return data; }

    public int size() { return data.length; }

    @Override
    public byte getId() { return 7; }

    @Override
    public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[B;", "]");
        for (byte v : data) j.add(v + "b");
        return j.toString();
    }
}
