/*
 * Adds a "menu" subcommand that, when run by a player, sends a packet telling that player's client
 * to open the mod's GUI. Sources that are not players get no packet.
 */
package torvabex.rpgmounts.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.UnknownNullability;

import torvabex.rpgmounts.network.PacketGui;
import torvabex.rpgmounts.network.PacketOpenGui;

public class CommandGui {

    public static void register(@UnknownNullability LiteralArgumentBuilder<CommandSourceStack> dispatcher) {
        dispatcher.then(Commands.literal("menu").executes(CommandGui::openGui));
    }

    private static int openGui(CommandContext<CommandSourceStack> context) {
        // Console and command-block sources have no ServerPlayer entity, so they are silently
        // skipped, yet the command still returns 1 and counts as a success.
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            PacketGui.sendToPlayer(new PacketOpenGui(), player);
        }
        return 1;
    }

}
