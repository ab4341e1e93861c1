/*
 * Builds the "rpgmounts" root command when the command-registration event fires. Each command
 * class then attaches its subcommands to that one shared builder, and the finished tree is
 * registered with the dispatcher. The dispatcher registration must come after every subcommand is
 * attached, or the late ones would be missing from the tree.
 */
package torvabex.rpgmounts.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class CommandRegister {

    @EventBusSubscriber(modid = "rpgmounts")
    public static class ModEventHandler {
        @SubscribeEvent
        public static void onCommandRegister(RegisterCommandsEvent event) {
            // The builder is shared: each register call below adds branches to it in place through
            // then(), rather than returning a new builder.
            final LiteralArgumentBuilder<CommandSourceStack> mainCommand = Commands.literal("rpgmounts");

            // Register each command
            CommandUtils.register(mainCommand);
            CommandGui.register(mainCommand);
            CommandMount.register(mainCommand);

            // Finally, register everything under "rpgmounts"
            event.getDispatcher().register(mainCommand);
        }
    }

}
