// Stand-in for Minecraft 26.1's MoverType.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER }
