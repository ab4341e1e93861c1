/*
 * Carries the rider's movement input to the server as two float axes plus jump and swim flags.
 * handle forwards them with the sender's UUID to MountController.handleControlPacket.
 */
package torvabex.rpgmounts.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.entity.MountController;

public record PacketMountControl(float forward, float sideways, boolean jump, boolean swim) implements CustomPacketPayload {
    public static final Type<PacketMountControl> TYPE = new Type<>(Identifier.fromNamespaceAndPath("rpgmounts", "mount_control"));

    public static final StreamCodec<FriendlyByteBuf, PacketMountControl> STREAM_CODEC =
            CustomPacketPayload.codec(PacketMountControl::write, PacketMountControl::new);

    /**
     * Fields are read in the same order write puts them: forward, sideways, jump, swim. Changing
     * the order on one side without the other misaligns every field.
     */
    public PacketMountControl(FriendlyByteBuf buf) {
        this(buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeFloat(forward);
        buf.writeFloat(sideways);
        buf.writeBoolean(jump);
        buf.writeBoolean(swim);
    }

    @Override public @NotNull Type<PacketMountControl> type() { return TYPE; }

    // Logique pour le serveur
    public void handle(ServerPlayer player) {
        MountController.handleControlPacket(player.getUUID(), forward, sideways, jump, swim);
    }
}
