// Stand-in for Minecraft 26.1's ItemEntity: an item stack lying in the world (not a living entity).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<ItemEntity> type, Level level) { super(type, level); }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }

    @Override
    public void tick() {
        super.tick();
        // Horizontal motion is zeroed each tick in this stub; Minecraft keeps it and slows it with
        // drag.
        setDeltaMovement(0, getDeltaMovement().y() - 0.04, 0);
        move(MoverType.SELF, getDeltaMovement());
    }

    @Override public String toString() { return super.toString() + " " + item; }
}
