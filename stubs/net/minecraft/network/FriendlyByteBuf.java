// Stand-in for Minecraft 26.1's FriendlyByteBuf: Minecraft's reads and writes over a netty ByteBuf
// (VarInt-prefixed UTF-8 strings, big-endian numbers).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Unlike the game's FriendlyByteBuf, which extends ByteBuf itself, this stub only wraps one, so
 * raw ByteBuf calls go through unwrap().
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public ByteBuf unwrap() { return source; }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        if (bytes > maxLength * 3) throw new IllegalStateException("String too long: " + bytes + " bytes");
        String text = source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) throw new IllegalStateException("String too long: " + text.length() + " > " + maxLength);
        return text;
    }

    public FriendlyByteBuf writeUtf(String text) { return writeUtf(text, 32767); }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalStateException("String too long: " + text.length() + " > " + maxLength);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public float readFloat() { return source.readFloat(); }
    public void writeFloat(float value) { source.writeFloat(value); }
    public double readDouble() { return source.readDouble(); }
    public void writeDouble(double value) { source.writeDouble(value); }
    public int readInt() { return source.readInt(); }
    public void writeInt(int value) { source.writeInt(value); }
    public boolean readBoolean() { return source.readBoolean(); }
    public void writeBoolean(boolean value) { source.writeBoolean(value); }
}
