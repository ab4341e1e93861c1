/*
 * Lets a rider eat this item to raise the saved speed modifier of the mount they are controlling.
 * use only starts the 32-tick eating animation when the player's vehicle is the exact entity
 * stored for them in MountController.controlledMounts, and finishUsingItem repeats that check on
 * the server. The boost is then added to the matching entry in the player's cached config, capped,
 * copied into the mount's persistent data and saved, and one item is consumed outside instabuild
 * mode.
 */
package torvabex.rpgmounts.items;

import java.util.Optional;
import java.util.function.DoubleSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.entity.MountController;
import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;

public class ItemMountFeeder extends Item {

    /**
     * Read on every finished use rather than once at construction, so the boost applied is
     * whatever the supplier returns at that moment.
     */
    private final DoubleSupplier boostValue;

    public ItemMountFeeder(Properties pProperties, DoubleSupplier boostValue) {
        super(pProperties);
        this.boostValue = boostValue;
    }

    @NotNull
    @Override
    public InteractionResult use(@NotNull Level pLevel, Player pPlayer, @NotNull InteractionHand pHand) {
        Entity vehicle = pPlayer.getVehicle();
        // This compares object identity, so riding any entity other than the one stored under this
        // player's UUID fails; with no vehicle the map lookup is skipped.
        if (vehicle != null && MountController.controlledMounts.get(pPlayer.getUUID()) == vehicle) {
            pPlayer.startUsingItem(pHand);
            return InteractionResult.CONSUME;
        } else {
            if (!pLevel.isClientSide()) {
                pPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You must be riding your active mount to use this!").withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
    }

    @NotNull
    @Override
    public ItemStack finishUsingItem(@NotNull ItemStack pStack, @NotNull Level pLevel, @NotNull LivingEntity pLivingEntity) {
        if (pLivingEntity instanceof ServerPlayer serverPlayer) {

            Entity entity = serverPlayer.getVehicle();
            // Checked again because the player may dismount or change mounts during the eating
            // time.
            if (entity != null && MountController.controlledMounts.get(serverPlayer.getUUID()) == entity) {

                // Find the mount's config name from its Persistent Data
                String configName = entity.getPersistentData().getString("RpgMounts_ConfigName").orElse("");

                // An entity without the RpgMounts_ConfigName key reads as an empty name and cannot
                // be matched to a config entry.
                if (configName.isEmpty()) {
                    serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] This mount cannot be boosted (config name missing).").withStyle(ChatFormatting.RED));
                    return pStack;
                }

                // Load the player's config
                JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(serverPlayer.getUUID());
                // A missing player config ends the use silently, with no message and nothing
                // consumed.
                if (cfg == null) return pStack;

                // Find the entry in the map
                Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(configName));

                if (entryOpt.isPresent()) {
                    JsonPlayer.MountEntry entry = entryOpt.get();
                    double oldSpeed = entry.speedModifier;

                    // Increase speed
                    double newSpeed = entry.speedModifier + boostValue.getAsDouble();

                    // A cap of zero or less disables the limit. Example: speed 0.20, boost 0.05,
                    // cap 0.22 gives 0.25, reduced to 0.22, and the message reads 0.20 to 0.22; a
                    // speed already above the cap is lowered to it.
                    if(Config.mountMaxSpeed > 0) {
                        newSpeed = Math.min(newSpeed, Config.mountMaxSpeed);
                    }

                    // The config entry and the live entity's data receive the same value, so the
                    // running mount and the saved file hold the same modifier.
                    entry.speedModifier = newSpeed; // Update the config map

                    // Update the live entity's NBT tag
                    entity.getPersistentData().putDouble("RpgMounts_SpeedMod", entry.speedModifier);

                    // Save the player's config to disk
                    PlayerConfigCache.savePlayer(serverPlayer.getUUID());

                    serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Mount '" + entry.customName + "' speed boosted from " + String.format("%.2f", oldSpeed) + " to " + String.format("%.2f", newSpeed) + "!").withStyle(ChatFormatting.GREEN));

                    // The stack only shrinks on this success path; every failure path returns it
                    // unchanged.
                    if(!serverPlayer.getAbilities().instabuild) {
                        pStack.shrink(1);
                    }

                } else {
                    // No config entry exists for this mount
                    serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Could not find mount config entry '" + configName + "'.").withStyle(ChatFormatting.RED));
                }

            } else {
                serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You are not riding your mount!").withStyle(ChatFormatting.RED));
                return pStack;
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
