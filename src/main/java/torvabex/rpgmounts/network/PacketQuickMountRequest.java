/*
 * Summons the player's most recently summoned mount again on request: send posts an empty payload,
 * the registered handler moves it to the game thread, and handle checks a per-player cooldown,
 * reads the cached config and calls MountController.summonMount. When no usable last mount is
 * found, the player gets a red chat message prefixed with Config.chatPrefixText. A missing config
 * or a throttled request is dropped silently.
 */
package torvabex.rpgmounts.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.entity.MountController;
import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;

public record PacketQuickMountRequest() implements CustomPacketPayload {

    public static final Type<PacketQuickMountRequest> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rpgmounts", "quick_mount_request"));

    public static final StreamCodec<FriendlyByteBuf, PacketQuickMountRequest> STREAM_CODEC =
            CustomPacketPayload.codec(PacketQuickMountRequest::write, PacketQuickMountRequest::new);

    public PacketQuickMountRequest(FriendlyByteBuf buf) { this(); }
    public void write(FriendlyByteBuf buf) {}
    @Override public @NotNull Type<PacketQuickMountRequest> type() { return TYPE; }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(
                TYPE,
                STREAM_CODEC,
                (pkt, ctx) -> {
                    Player playerEntity = ctx.player();
                    if (playerEntity instanceof ServerPlayer sender) {
                        ctx.enqueueWork(() -> pkt.handle(sender));
                    }
                }
        );
    }

    public static void send() {
        ClientPacketDistributor.sendToServer(new PacketQuickMountRequest());
    }

    // --- Logique Serveur ---
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * At most one accepted request per player every 300 ms. These times live in this class's own
     * map, separate from PacketDismountRequest's.
     */
    private static final long COOLDOWN_MS = 300;

    public void handle(ServerPlayer player) {
        long currentTime = System.currentTimeMillis();

        // Vérification du spam
        long lastRequestTime = COOLDOWNS.getOrDefault(player.getUUID(), 0L);
        // Example: accepted at 5,000 ms, a request at 5,250 gives 250 < 300 and is ignored; one at
        // 5,300 passes and becomes the new reference time.
        if (currentTime - lastRequestTime < COOLDOWN_MS) return;
        // The time is recorded before the config checks, so a request that later fails still
        // starts a new cooldown.
        COOLDOWNS.put(player.getUUID(), currentTime);

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
        if (cfg == null) return;

        if (cfg.lastSummonedMount == null || cfg.lastSummonedMount.isEmpty()) {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You haven't summoned a mount recently.").withStyle(ChatFormatting.RED));
            return;
        }

        String lastMountName = cfg.lastSummonedMount;
        // The name must still exist in the config and be enabled. A removed or disabled mount
        // falls through to the error message.
        if (cfg.mounts.containsKey(lastMountName) && cfg.mounts.get(lastMountName).enable) {
            MountController.summonMount(player, lastMountName);
        } else {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Your last summoned mount ('" + lastMountName + "') is no longer available.").withStyle(ChatFormatting.RED));
        }
    }
}
