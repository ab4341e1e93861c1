// Stand-in for Minecraft 26.1's Blocks: the blocks the stand-in world is built from.
package net.minecraft.world.level.block;

import java.util.List;

public class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block WATER = new Block("water", false);
    public static final Block LAVA = new Block("lava", false);
    public static final Block POWDER_SNOW = new Block("powder_snow", false);

    public static Block byName(String name) {
        String path = name.startsWith("minecraft:") ? name.substring(10) : name;
        // Unknown names give null here; the game's block registry gives air instead.
        return List.of(AIR, STONE, WATER, LAVA, POWDER_SNOW).stream().filter(b -> b.getName().equals(path)).findFirst().orElse(null);
    }
}
