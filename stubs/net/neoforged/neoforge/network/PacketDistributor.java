// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        // Only this JVM's own client player receives the payloads, whereas NeoForge sends over the
        // target player's network connection.
        if (client.player == null || client.player.getServerPlayer() != player) return;
        for (CustomPacketPayload payload : payloads) NetworkRegistry.deliver(payload, false, client.player);
    }
}
