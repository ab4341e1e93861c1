// Stand-in for Minecraft 26.1's Player: a named living entity with an inventory, abilities and sneaking.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final String name;
    private boolean shiftKeyDown;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public String getGameProfileName() { return name; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    @Override public Component getName() { return Component.literal(name); }
    @Override public boolean isInvulnerable() { return super.isInvulnerable() || abilities.invulnerable; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : super.getItemInHand(hand);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemInHand(hand, stack);
    }

    /** Throws the stack into the world in front of the player as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = EntityType.ITEM.create(level(), null);
        entity.setItem(stack);
        entity.teleportTo(getX() + getLookAngle().x(), getEyePosition().y() - 0.3, getZ() + getLookAngle().z());
        level().addFreshEntity(entity);
        return entity;
    }

    /** Vanilla rule: sneaking while riding makes the player stop riding; the sneak is used up until the client sends it again. */
    @Override
    public void tick() {
        if (shiftKeyDown && isPassenger()) {
            stopRiding();
            shiftKeyDown = false;
        }
        super.tick();
    }
}
