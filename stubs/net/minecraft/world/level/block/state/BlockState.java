// Stand-in for Minecraft 26.1's BlockState: a block placed in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    public boolean is(Block other) { return block == other; }
    public Block getBlock() { return block; }
    public boolean isAir() { return block.getName().equals("air"); }

    @Override public String toString() { return block.toString(); }
}
