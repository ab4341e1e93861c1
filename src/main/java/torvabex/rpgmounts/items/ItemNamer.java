/*
 * Right-clicking a living entity with this item shows the player that entity's registry id in
 * chat.
 */
package torvabex.rpgmounts.items;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.Config;

public class ItemNamer extends Item {
    public ItemNamer(Properties properties) {
        super(properties);
    }

    @NotNull
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The message is sent only from the server, while SUCCESS is returned on both sides so the
        // click counts as handled.
        if (!player.level().isClientSide()) {
            // Look up the entity type's registry ID
            String id = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString();
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Entity ID: " + id).withStyle(ChatFormatting.BLUE));
        }
        return InteractionResult.SUCCESS;
    }
}
