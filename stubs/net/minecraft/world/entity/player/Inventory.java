// Stand-in for Minecraft 26.1's Inventory: the player's 36 slots and selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    private int selected;

    public Inventory() { super(36); }

    public ItemStack getSelectedItem() { return getItem(selected); }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { this.selected = slot; }

    /** Adds the stack, first onto matching stacks, then into empty slots; false when some of it does not fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack slot = getItem(i);
            if (!slot.isEmpty() && slot.isSameItemSameComponents(stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                setItem(i, placed);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) count += getItem(i).getCount();
        return count;
    }

    /** Counts matching items here and in the crafting grid, removing up to maxCount of them unless simulate is set. */
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, boolean simulate, int maxCount, Container craftSlots) {
        int found = 0;
        for (Container container : new Container[]{this, craftSlots}) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack stack = container.getItem(i);
                if (stack.isEmpty() || !predicate.test(stack)) continue;
                int take = simulate ? stack.getCount() : Math.min(stack.getCount(), maxCount - found);
                found += take;
                if (!simulate) stack.shrink(take);
                if (!simulate && found >= maxCount) return found;
            }
        }
        return found;
    }
}
