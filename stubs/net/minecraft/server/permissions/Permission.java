// Stand-in for Minecraft 26.1's Permission: a right that needs a given operator level.
package net.minecraft.server.permissions;

public record Permission(String name, int level) {
}
