/*
 * Handles a client's request to get off its mount: the client calls send, the registered server
 * handler passes the request to the game thread, and handle dismounts the player. The payload
 * carries no data, so the codec reads and writes nothing. handle limits each player to one
 * accepted request per second through a static map of last-accepted times shared by all requests.
 * It acts only if MountController.controlledMounts holds a mount for the player and that mount is
 * the entity the player is riding.
 */
package torvabex.rpgmounts.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.entity.MountController;

public record PacketDismountRequest() implements CustomPacketPayload {

    public static final Type<PacketDismountRequest> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rpgmounts", "dismount_request"));

    public static final StreamCodec<FriendlyByteBuf, PacketDismountRequest> STREAM_CODEC =
            CustomPacketPayload.codec(PacketDismountRequest::write, PacketDismountRequest::new);

    public PacketDismountRequest(FriendlyByteBuf buf) { this(); }
    public void write(FriendlyByteBuf buf) {}
    @Override public @NotNull Type<PacketDismountRequest> type() { return TYPE; }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(
                TYPE,
                STREAM_CODEC,
                (pkt, ctx) -> {
                    Player playerEntity = ctx.player();
                    // Only server-side players are handled; for any other player object the packet
                    // is ignored and no work is queued.
                    if (playerEntity instanceof ServerPlayer sender) {
                        ctx.enqueueWork(() -> pkt.handle(sender));
                    }
                }
        );
    }

    public static void send() {
        ClientPacketDistributor.sendToServer(new PacketDismountRequest());
    }

    // --- Logique Serveur ---
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();
    private static final long COOLDOWN_MS = 1000; // 1 seconde

    public void handle(ServerPlayer player) {
        long currentTime = System.currentTimeMillis();

        // Vérification du spam
        long lastRequestTime = COOLDOWNS.getOrDefault(player.getUUID(), 0L);
        // A player absent from the map defaults to 0, so the first request always passes. Example:
        // accepted at 10,000 ms, a request at 10,600 gives 600 < 1000 and is dropped without
        // updating the stored time.
        if (currentTime - lastRequestTime < COOLDOWN_MS) return;
        COOLDOWNS.put(player.getUUID(), currentTime);

        Entity mount = MountController.controlledMounts.get(player.getUUID());
        // Both must hold: the tracked mount has to be the entity currently ridden before the
        // player is dismounted and the mount's entry is cleaned up.
        if (mount != null && player.getVehicle() == mount) {
            player.stopRiding();
            MountController.cleanupMount(player.getUUID(), mount);
        }
    }
}
