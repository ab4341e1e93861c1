// Stand-in for Minecraft 26.1's ItemUseAnimation.
package net.minecraft.world.item;

public enum ItemUseAnimation { NONE, EAT, DRINK }
