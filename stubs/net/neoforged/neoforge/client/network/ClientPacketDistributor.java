// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Each payload goes to the player's server counterpart through NetworkRegistry, unlike NeoForge,
 * which sends it over the client's connection.
 */
public class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) throw new IllegalStateException("Not connected to a server");
        for (CustomPacketPayload payload : payloads) NetworkRegistry.deliver(payload, true, client.player.getServerPlayer());
    }
}
