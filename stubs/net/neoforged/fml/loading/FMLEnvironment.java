// Stand-in for FML's FMLEnvironment: the stand-in game is single player, so it runs as the client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist getDist() { return Dist.CLIENT; }
}
