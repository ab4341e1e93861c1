/*
 * Lets a client ask the server for the player's usable mounts: send posts an empty request, the
 * registered handler moves it to the game thread, and handle answers the same player with a
 * PacketMountListResponse. The list is built from the player's cached mount config and keeps only
 * entries whose enable flag is set.
 */
package torvabex.rpgmounts.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;

public record PacketMountListRequest() implements CustomPacketPayload {

    public static final Type<PacketMountListRequest> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rpgmounts", "mount_list_request"));

    public static final StreamCodec<FriendlyByteBuf, PacketMountListRequest> STREAM_CODEC =
            CustomPacketPayload.codec(PacketMountListRequest::write, PacketMountListRequest::new);

    public PacketMountListRequest(FriendlyByteBuf buf) { this(); }
    public void write(FriendlyByteBuf buf) {}
    @Override public @NotNull Type<PacketMountListRequest> type() { return TYPE; }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(
                TYPE,
                STREAM_CODEC,
                (pkt, ctx) -> {
                    Player playerEntity = ctx.player();
                    // Non-server players are skipped, so nothing is queued or answered.
                    if (playerEntity instanceof ServerPlayer sender) {
                        ctx.enqueueWork(() -> pkt.handle(sender));
                    }
                }
        );
    }

    public static void send() {
        ClientPacketDistributor.sendToServer(new PacketMountListRequest());
    }

    public void handle(ServerPlayer player) {
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
        // Without a cached config no response is sent at all. With a config but no enabled mounts,
        // an empty list is still sent.
        if (cfg != null) {
            // Entries follow the iteration order of cfg.mounts' values, so the client receives
            // mounts in whatever order that map yields.
            List<PacketMountListResponse.MountInfo> enabledMounts = cfg.mounts.values().stream()
                    .filter(e -> e.enable)
                    .map(e -> new PacketMountListResponse.MountInfo(
                            e.customName,
                            e.idMonture,
                            e.nbtData,
                            e.speedModifier,
                            e.mountType,
                            e.description != null ? e.description : "",
                            e.costItem != null ? e.costItem : "",
                            e.costAmount))
                    .toList();
            PacketMountListResponse.send(player, enabledMounts);
        }
    }
}
