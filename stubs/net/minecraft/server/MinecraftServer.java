// Stand-in for Minecraft 26.1's MinecraftServer (the integrated server of single player): one level, the
// players, the commands; starting posts RegisterCommandsEvent then ServerStartedEvent, stopping logs everyone
// out then posts ServerStoppedEvent.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }
    public CommandSourceStack createCommandSourceStack(ServerPlayer player) { return new CommandSourceStack(this, player, player.getPermissionLevel()); }

    /**
     * Only these two events are posted. NeoForge's real server also posts others, such as
     * ServerStartingEvent before ServerStartedEvent.
     */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void tick() {
        tickCount++;
        overworld.tick();
    }

    /**
     * The real server also posts ServerStoppingEvent and saves before ServerStoppedEvent; this
     * stub does neither.
     */
    public void stop() {
        playerList.getPlayers().forEach(playerList::remove);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
