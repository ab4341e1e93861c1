// Stand-in for Minecraft 26.1's LocalPlayer: the client's player. In this single-player stand-in it follows the
// server player: its level is the client level, and its position, rotations and vehicle are the server player's.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientInput input = new ClientInput();
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfileName(), serverPlayer.getUUID());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer getServerPlayer() { return serverPlayer; }

    @Override public Entity getVehicle() { return serverPlayer.getVehicle(); }
    @Override public float getYRot() { return serverPlayer.getYRot(); }
    @Override public float getXRot() { return serverPlayer.getXRot(); }
    @Override public double getX() { return serverPlayer.getX(); }
    @Override public double getY() { return serverPlayer.getY(); }
    @Override public double getZ() { return serverPlayer.getZ(); }
}
