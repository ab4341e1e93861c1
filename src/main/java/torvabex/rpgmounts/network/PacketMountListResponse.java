/*
 * Carries a list of mount descriptions from the server to one player's client and hands it to the
 * open menu screen. On the server, send wraps the list in a packet and sends it to that player.
 * STREAM_CODEC writes the list as a size-prefixed sequence of MountInfo entries, each encoded
 * field by field. On the client, the registered handler queues handleClient, which passes the list
 * on only when the current screen is a UIMenu. The payload is registered through register as
 * play-to-client only.
 */
package torvabex.rpgmounts.network;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.UI.UIMenu;

public record PacketMountListResponse(List<PacketMountListResponse.MountInfo> mountInfos) implements CustomPacketPayload {

    public static final Type<PacketMountListResponse> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rpgmounts", "mount_list_response"));

    /**
     * Delegates to write and the buffer constructor, so both sides must build the same list codec
     * from MountInfo.STREAM_CODEC.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketMountListResponse> STREAM_CODEC =
            CustomPacketPayload.codec(PacketMountListResponse::write, PacketMountListResponse::new);

    public PacketMountListResponse(FriendlyByteBuf buf) {
        // ByteBufCodecs.list reads the element count first, then decodes that many MountInfo
        // entries in order.
        this(MountInfo.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf));
    }

    public void write(FriendlyByteBuf buf) {
        MountInfo.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, mountInfos);
    }

    @Override public @NotNull Type<PacketMountListResponse> type() { return TYPE; }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToClient(
                TYPE,
                STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(pkt::handleClient)
        );
    }

    public static void send(ServerPlayer player, List<MountInfo> mountInfos) {
        PacketMountListResponse pkt = new PacketMountListResponse(mountInfos);
        PacketDistributor.sendToPlayer(player, pkt);
    }

    // --- Logique Client ---
    public void handleClient() {
        Minecraft mc = Minecraft.getInstance();
        // If no screen or a different screen is open, the received list is discarded without
        // notice.
        if (mc.gui.screen() instanceof UIMenu ui) {
            ui.onReceiveMountList(this.mountInfos);
        }
    }

    public record MountInfo(
            String customName,
            String entityId,
            String nbtData,
            double speedModifier,
            String mountType,
            String description,
            String costItem,
            int costAmount
    ) {

        /**
         * decode must read fields in exactly the order encode writes them: three strings, a
         * double, three strings, then an int; a mismatch makes every later field read from the
         * wrong bytes.
         */
        public static final StreamCodec<FriendlyByteBuf, MountInfo> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public @NotNull MountInfo decode(@NotNull FriendlyByteBuf buf) {
                String customName = buf.readUtf();
                String entityId = buf.readUtf();
                String nbtData = buf.readUtf();
                double speedModifier = buf.readDouble();
                String mountType = buf.readUtf();
                String description = buf.readUtf();
                String costItem = buf.readUtf();
                int costAmount = buf.readInt();
                return new MountInfo(customName, entityId, nbtData, speedModifier, mountType, description, costItem, costAmount);
            }

            @Override
            public void encode(@NotNull FriendlyByteBuf buf, @NotNull MountInfo info) {
                buf.writeUtf(info.customName);
                buf.writeUtf(info.entityId);
                buf.writeUtf(info.nbtData);
                buf.writeDouble(info.speedModifier);
                buf.writeUtf(info.mountType);
                buf.writeUtf(info.description);
                buf.writeUtf(info.costItem);
                buf.writeInt(info.costAmount);
            }
        };

    }
}
