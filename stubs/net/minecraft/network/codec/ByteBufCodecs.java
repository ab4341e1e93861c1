// Stand-in for Minecraft 26.1's ByteBufCodecs: the list codec (a VarInt count, then each element).
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, StreamCodec<B, List<V>>> list() {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buffer) {
                int size = buffer.readVarInt();
                List<V> values = new ArrayList<>(size);
                for (int i = 0; i < size; i++) values.add(element.decode(buffer));
                return values;
            }

            @Override
            public void encode(B buffer, List<V> values) {
                buffer.writeVarInt(values.size());
                for (V value : values) element.encode(buffer, value);
            }
        };
    }
}
