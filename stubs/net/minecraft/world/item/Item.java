// Stand-in for Minecraft 26.1's Item: a kind of item, with the use/eat/interact hooks the mod overrides.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

public class Item {
    private final FoodProperties food;
    private final String descriptionId;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        this.food = properties.food;
        this.descriptionId = "item." + properties.id.location().getNamespace() + "." + properties.id.location().getPath();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (food == null) return InteractionResult.PASS;
        // Eating starts whatever the player's hunger in this stub, as if the food were always
        // edible; Minecraft refuses when the player is full.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only the stack shrinks in this stub; no nutrition is given to the eater.
        if (food != null && !(entity instanceof Player player && player.getAbilities().instabuild)) stack.shrink(1);
        return stack;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return food != null ? 32 : 0; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return food != null ? ItemUseAnimation.EAT : ItemUseAnimation.NONE; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public String getDescriptionId() { return descriptionId; }
    public Component getName(ItemStack stack) { return Component.translatable(descriptionId); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        private FoodProperties food;
        private ResourceKey<Item> id;

        public Properties food(FoodProperties food) { this.food = food; return this; }
        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
    }
}
