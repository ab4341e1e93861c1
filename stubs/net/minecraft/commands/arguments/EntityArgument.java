// Stand-in for Minecraft 26.1's EntityArgument (player form): a player name, @s (the source) or @p (the nearest player).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    public record Selector(String text) {
    }

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String text = context.getArgument(name, Selector.class).text();
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        // Only @s, @p and plain names resolve here. Selectors Minecraft accepts, such as @a, @e or
        // @r, are looked up as a player name and fail, and bracketed selector arguments are not
        // parsed.
        ServerPlayer found = switch (text) {
            case "@s" -> source.getEntity() instanceof ServerPlayer self ? self : null;
            case "@p" -> source.getEntity() == null ? players.stream().findFirst().orElse(null)
                    : players.stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getEntity().position()))).orElse(null);
            default -> source.getServer().getPlayerList().getPlayerByName(text);
        };
        if (found == null) throw NO_PLAYERS_FOUND.create();
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            return new Selector("@" + reader.readUnquotedString());
        }
        return new Selector(reader.readUnquotedString());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>(List.of("@p", "@s"));
        if (context.getSource() instanceof CommandSourceStack source) {
            source.getServer().getPlayerList().getPlayers().forEach(p -> names.add(p.getGameProfileName()));
        }
        return SharedSuggestionProvider.suggest(names, builder);
    }
}
