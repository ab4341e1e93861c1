// Stand-in for Minecraft 26.1's ServerPlayer: the server's player; chat sent to it is printed on the console,
// and each of its ticks ends with PlayerTickEvent.Post.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<String> chat = new ArrayList<>();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    public List<String> getChat() { return chat; }

    @Override
    public void sendSystemMessage(Component message) {
        // The message is only kept in a list and printed on the console here; the game's
        // ServerPlayer sends it to the player's client as a chat packet.
        chat.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }

    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
