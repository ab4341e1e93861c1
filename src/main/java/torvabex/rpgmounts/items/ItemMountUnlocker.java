/*
 * Turns a data-carrying item into a permanent mount unlock for the player who eats it. When eating
 * finishes on the server, finishUsingItem reads the MountData compound from the stack's custom
 * data, checks the entity id against the blacklist and the entity registry, and refuses a name the
 * player already owns. It then strips placement fields from any stored NBT, caps the speed, adds a
 * new entry keyed by the custom name to the player's cached config, saves it, and consumes one
 * item outside instabuild mode.
 */
package torvabex.rpgmounts.items;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;

public class ItemMountUnlocker extends Item {
    public ItemMountUnlocker(Properties pProperties) {
        super(pProperties);
    }

    @NotNull
    @Override
    public InteractionResult use(@NotNull Level pLevel, Player pPlayer, @NotNull InteractionHand pHand) {
        // Unlike the feeder, eating starts without any riding check, so the item works anywhere
        // and all validation waits for finishUsingItem.
        pPlayer.startUsingItem(pHand);

        return InteractionResult.CONSUME;
    }

    @NotNull
    @Override
    public ItemStack finishUsingItem(@NotNull ItemStack pStack, @NotNull Level pLevel, @NotNull LivingEntity pLivingEntity) {
        if (pLivingEntity instanceof ServerPlayer serverPlayer) {

            // Every rejection below returns the stack untouched, so an unlocker is only consumed
            // after a successful unlock.
            CustomData customData = pStack.get(DataComponents.CUSTOM_DATA);
            if (customData == null) {
                serverPlayer.sendSystemMessage(Component.literal("This unlocker item has no data.").withStyle(ChatFormatting.RED));
                return pStack;
            }

            // Read the item's whole custom data tag
            CompoundTag allData = customData.copyTag();
            // contains only confirms the key exists; if MountData is not a compound, getCompound
            // yields an empty tag and the id and name check below rejects it.
            if (!allData.contains("MountData")) {
                serverPlayer.sendSystemMessage(Component.literal("This unlocker item is corrupted or misconfigured.").withStyle(ChatFormatting.RED));
                return pStack;
            }

            // Get the nested "MountData" tag
            CompoundTag data = allData.getCompound("MountData").orElse(new CompoundTag());

            String entityId = data.getString("entity_id").orElse("");
            String customName = data.getString("customName").orElse("");
            // A missing speed falls back to 0.0, and a missing type or nbt to an empty string.
            double speed = data.getDouble("speed").orElse(0.0);
            String type = data.getString("type").orElse("");
            String nbtData = data.getString("nbt").orElse("");

            if (!entityId.isEmpty() && !customName.isEmpty()) {

                // The blacklist is matched against the id string exactly as written on the item,
                // before it is parsed.
                if(Config.mountBlacklist.contains(entityId)) {
                    serverPlayer.sendSystemMessage(Component.literal("This entity is blacklisted: " + entityId).withStyle(ChatFormatting.RED));
                    return pStack;
                }

                // Check if the Entity ID is valid
                Identifier entityRL = Identifier.tryParse(entityId);
                // tryParse returns null for a malformed id, and a well-formed id must also be a
                // registered entity type to pass.
                if (entityRL != null && BuiltInRegistries.ENTITY_TYPE.containsKey(entityRL)) {

                    JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(serverPlayer.getUUID());
                    if (cfg == null) return pStack; // Player config failed to load/create

                    // Prevent duplicate keys
                    if (cfg.mounts.containsKey(customName)) {
                        serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You have already unlocked a mount named '" + customName + "'.").withStyle(ChatFormatting.RED));
                        return pStack;
                    }

                    // Sanitize NBT data before saving
                    if (!nbtData.isEmpty()) {
                        try {
                            // Position, motion, UUID and passenger tags are removed before storage
                            // while other tags are kept as parsed. If parsing throws, the NBT is
                            // cleared and the unlock still goes ahead with a warning.
                            CompoundTag nbt = TagParser.parseCompoundFully(nbtData);
                            // Strip position, motion, UUID and passengers
                            nbt.remove("Pos");
                            nbt.remove("Motion");
                            nbt.remove("UUID");
                            nbt.remove("Passengers");
                            nbtData = nbt.toString(); // Use the cleaned NBT
                        } catch (Exception e) {
                            nbtData = ""; // NBT is invalid, spawn a default mount instead
                            serverPlayer.sendSystemMessage(Component.literal("Warning: Invalid NBT data in unlocker, mount will be default.").withStyle(ChatFormatting.YELLOW));
                        }
                    }

                    // Prevents exceedingly fast mounts
                    double finalSpeed = speed;
                    // Zero or less means no limit; otherwise a speed of 0.5 with a cap of 0.3 is
                    // stored as 0.3.
                    if(Config.mountMaxSpeed > 0) {
                        finalSpeed = Math.min(finalSpeed, Config.mountMaxSpeed);
                    }

                    // Create the new entry using the full constructor
                    // (We pass the cleaned nbtData)
                    JsonPlayer.MountEntry entry = new JsonPlayer.MountEntry(
                            entityId,
                            true,
                            customName,
                            nbtData,
                            finalSpeed,
                            type,
                            null,
                            null,
                            0,
                            null,
                            0
                    );

                    // Add to the map with the customName as the KEY
                    cfg.mounts.put(customName, entry);

                    // Save the player's config to disk
                    PlayerConfigCache.savePlayer(serverPlayer.getUUID());

                    serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You have unlocked a new mount: '" + customName + "'!").withStyle(ChatFormatting.GREEN));

                    // Consume item
                    if(!serverPlayer.getAbilities().instabuild) {
                        // The stack only shrinks after the entry has been stored and saved.
                        pStack.shrink(1);
                    }
                } else {
                    serverPlayer.sendSystemMessage(Component.literal("Entity ID not found: " + entityId).withStyle(ChatFormatting.RED));
                }
            } else {
                serverPlayer.sendSystemMessage(Component.literal("This unlocker item is missing required data (entity_id, customName).").withStyle(ChatFormatting.RED));
            }
        }
        return pStack;
    }

    @Override
    public int getUseDuration(@NotNull ItemStack pStack, @NotNull LivingEntity pEntity) {
        return 32;
    }

    @NotNull
    @Override
    public ItemUseAnimation getUseAnimation(@NotNull ItemStack stack) {
        return ItemUseAnimation.EAT;
    }
}
