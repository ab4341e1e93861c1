// Stand-in for Minecraft 26.1's Level: a block map over a flat solid floor below y = 0, and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities;

    protected Level(Map<BlockPos, BlockState> blocks, List<Entity> entities) {
        this.blocks = blocks;
        this.entities = entities;
    }

    public abstract boolean isClientSide();

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.y() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /**
     * Flags are ignored in this stub and no neighbour updates follow, unlike Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /** True when no solid block overlaps the box (entities do not collide with each other here). */
    public boolean noCollision(Entity entity, AABB box) {
        for (BlockPos pos : blocksIn(box)) {
            if (getBlockState(pos).getBlock().isSolid() && box.intersects(new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1))) return false;
        }
        return true;
    }

    /** True when no block other than air stands above the position. */
    public boolean canSeeSky(BlockPos pos) {
        return blocks.entrySet().stream().noneMatch(e -> e.getKey().x() == pos.x() && e.getKey().z() == pos.z()
                && e.getKey().y() > pos.y() && !e.getValue().isAir());
    }

    public static List<BlockPos> blocksIn(AABB box) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) positions.add(new BlockPos(x, y, z));
        return positions;
    }

    public void addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
    }

    /** The entities still in the level, removed ones dropped. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getAllEntities().stream().filter(clazz::isInstance).filter(e -> e.getBoundingBox().intersects(box)).map(clazz::cast).toList();
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<Entity> filter) {
        return getAllEntities().stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    /**
     * The difficulty is fixed in this stub; Minecraft computes it from the game difficulty, day
     * time, moon phase and how long the chunk has been inhabited.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(1.5F); }
}
