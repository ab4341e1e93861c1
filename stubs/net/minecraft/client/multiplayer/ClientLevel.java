// Stand-in for Minecraft 26.1's ClientLevel: the client's view of the single-player world; it shares the server
// level's blocks and entity objects, as the integrated server and client do in one JVM here.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) { super(serverLevel.blocks(), serverLevel.entities()); }

    @Override public boolean isClientSide() { return true; }
}
