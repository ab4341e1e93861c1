// Stand-in for Minecraft 26.1's EntitySpawnReason.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, COMMAND, TRIGGERED, MOB_SUMMONED, LOAD, SPAWN_ITEM_USE }
