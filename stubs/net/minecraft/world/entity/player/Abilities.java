// Stand-in for Minecraft 26.1's Abilities: instabuild is creative mode.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean invulnerable;
}
