/*
 * An item that, when used on a living entity, makes the holding player ride that entity. It
 * refuses with a red chat message, prefixed by the configured text, when the player already rides
 * something or when mounting fails. The checks run in a fixed order: the client side passes, then
 * the vehicle check, then the self or already-carrying check, and last the startRiding attempt.
 */
package torvabex.rpgmounts.items;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.Config;

public class ItemMounter extends Item {
    public ItemMounter(Properties properties) {
        super(properties);
    }
    @NotNull
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only the server runs the mount logic, so the client returns PASS without sending
        // messages or changing riding state.
        if (player.level().isClientSide()) {
            return InteractionResult.PASS;
        }

        // Check if the player is already riding something
        if (player.getVehicle() != null) {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You are already riding an entity.").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // Check if we are targeting self or an entity the player already rides
        if (target.getUUID().equals(player.getUUID()) || target.hasPassenger(player)) {
            return InteractionResult.FAIL;
        }

        // Try to start riding the entity
        if (player.startRiding(target)) {
            return InteractionResult.SUCCESS;
        } else {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Could not mount this entity.").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
    }
}
