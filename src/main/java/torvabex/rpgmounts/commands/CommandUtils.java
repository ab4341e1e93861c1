/*
 * Adds two subcommands to the root builder it is given. "credits" replies to the sender with a
 * blue line that starts with the configured chat prefix. "listmounts" requires owner-level
 * permission; it writes the sorted ids of every summonable entity type to the server log and only
 * tells the sender that the list was logged.
 */
package torvabex.rpgmounts.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.UnknownNullability;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.RpgMounts;

public class CommandUtils {

    public static void register(@UnknownNullability LiteralArgumentBuilder<CommandSourceStack> dispatcher) {
        dispatcher.then(Commands.literal("credits").executes(CommandUtils::showCredits));
        // The requires check hides the subcommand from any source without owner-level permission
        // and blocks it from running for them.
        dispatcher.then(Commands.literal("listmounts")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                .executes(CommandUtils::listMounts));
    }

    private static int listMounts(CommandContext<CommandSourceStack> context) {
        final CommandSourceStack source = context.getSource();

        // Collect the ids of all summonable entity types
        final String mountList = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(EntityType::canSummon)
                .map(BuiltInRegistries.ENTITY_TYPE::getKey)
                .sorted()
                .map(Identifier::toString)
                .collect(Collectors.joining(", "));

        // Log to the server console
        RpgMounts.LOGGER.info("[{}] Summonable entities: {}", Config.chatPrefixText, mountList);

        // Notify the command source
        source.sendSuccess(() -> Component.literal("List of summonable mounts printed to server console.")
                .withStyle(ChatFormatting.GREEN), false);

        return 1;
    }
    private static int showCredits(CommandContext<CommandSourceStack> context) {
        final CommandSourceStack source = context.getSource();
        final Component message = Component.literal("[" + Config.chatPrefixText + "] Mod by ModAuthor of Example Studio")
                .withStyle(ChatFormatting.BLUE);
        source.sendSuccess(() -> message, false);
        return 1;
    }

}
