// Stand-in for Minecraft 26.1's PermissionSet: the rights of a command source, from its operator level.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) { return level >= permission.level(); }
}
