// Stand-in for Minecraft 26.1's DifficultyInstance: the local difficulty at a place.
package net.minecraft.world;

public record DifficultyInstance(float effectiveDifficulty) {
}
