/*
 * Sends the name of a mount chosen on the client to the server, which summons it: send wraps the
 * name, the registered handler queues handle on the game thread, and handle passes the name to
 * MountController.summonMount for the sender.
 */
package torvabex.rpgmounts.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.entity.MountController;

public record PacketUiMountRequest(String mountCustomName) implements CustomPacketPayload {

    public static final Type<PacketUiMountRequest> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rpgmounts", "ui_mount_request"));

    public static final StreamCodec<FriendlyByteBuf, PacketUiMountRequest> STREAM_CODEC =
            CustomPacketPayload.codec(PacketUiMountRequest::write, PacketUiMountRequest::new);

    public PacketUiMountRequest(FriendlyByteBuf buf) {
        // The name is capped at 32767 characters on both read and write. A longer name fails to
        // encode on the client or to decode on the server.
        this(buf.readUtf(32767));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(mountCustomName, 32767);
    }

    @Override public @NotNull Type<PacketUiMountRequest> type() { return TYPE; }

    // Enregistrement du type et du handler
    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(
                TYPE,
                STREAM_CODEC,
                (packet, context) -> {
                    Player playerEntity = context.player();
                    // Only a ServerPlayer sender is served; otherwise the request is discarded
                    // without queuing work.
                    if (playerEntity instanceof ServerPlayer player) {
                        context.enqueueWork(() -> packet.handle(player));
                    }
                }
        );
    }

    // Hook client pour envoyer le nom de la monture sélectionnée
    public static void send(String mountCustomName) {
        PacketUiMountRequest pkt = new PacketUiMountRequest(mountCustomName);
        ClientPacketDistributor.sendToServer(pkt);
    }

    // Logique pour le serveur
    public void handle(ServerPlayer player) {
        // The name is passed on exactly as received; this method adds no check of its own before
        // summoning.
        MountController.summonMount(player, mountCustomName);
    }
}
