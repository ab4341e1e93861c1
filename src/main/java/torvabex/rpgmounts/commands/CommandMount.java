/*
 * Adds owner-only mount-management subcommands to a command tree and runs handlers that change the
 * mount entries of a target player. Most handlers follow one pattern. They read the parsed
 * arguments, fetch the player's PlayerMountConfig from PlayerConfigCache, and stop with a red
 * failure if it is null or the named mount is missing (or already present, when adding). Otherwise
 * they change the MountEntry in place and save through the cache before reporting. Two paths
 * differ. "addbyview" copies saved data from the entity the executing player is looking at,
 * through getTargetEntity and sanitizeNbt. "giveunlocker" leaves the config alone and writes the
 * mount's values into an item's custom data instead. Speed values are capped by
 * Config.mountMaxSpeed whenever that setting is positive.
 */
package torvabex.rpgmounts.commands;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.UnknownNullability;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.items.ItemRegister;
import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;

/**
 * Has no fields. All shared state lives in Config and PlayerConfigCache, so every method is
 * static.
 */
public class CommandMount {

    /**
     * Attaches subcommands to the builder it is given instead of creating a root literal, so the
     * caller chooses the root and registers it. Optional trailing arguments work by putting an
     * executes on both a node and its child. For example, "addmount <player> <entity_id> <name>"
     * runs addMount(ctx, 1.0, "GROUND"). Adding "1.5" runs it with 1.5 and "GROUND". Adding
     * "flying" as well passes the word through, and the handler upper-cases it.
     */
    public static void register(@UnknownNullability LiteralArgumentBuilder<CommandSourceStack> dispatcher) {
        // doubleArg(0.1) makes the parser reject any speed below 0.1 before a handler runs.
        // mountType is a free word: the suggestion list offers three values, but any string is
        // accepted and stored upper-cased. nbtData and description are greedy, so they must be the
        // last argument and take the rest of the line, spaces included. setcost defaults count to
        // 1 and accepts nothing below 1. setparticle defaults amount to
        // Config.mountSpawnParticlesAmount and limits a typed amount to 1 through 500.
        dispatcher

                .then(Commands.literal("addbyview")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .executes(ctx -> addMountByView(ctx, 1.0, "GROUND"))
                                        .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                                                .executes(ctx -> addMountByView(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), "GROUND"))
                                                .then(Commands.argument("mountType", StringArgumentType.string())
                                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(List.of("GROUND", "AQUATIC", "FLYING"), builder))
                                                        .executes(ctx -> addMountByView(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), StringArgumentType.getString(ctx, "mountType")))
                                                )
                                        )
                                )
                        )
                )

                .then(Commands.literal("addmount")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("entity_id", IdentifierArgument.id())
                                        .suggests(CommandMount::suggestEntities)
                                        .then(Commands.argument("customName", StringArgumentType.string())
                                                .executes(ctx -> addMount(ctx, 1.0, "GROUND"))
                                                .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                                                        .executes(ctx -> addMount(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), "GROUND"))
                                                        .then(Commands.argument("mountType", StringArgumentType.string())
                                                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(List.of("GROUND", "AQUATIC", "FLYING"), builder))
                                                                .executes(ctx -> addMount(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), StringArgumentType.getString(ctx, "mountType")))
                                                        )
                                                )
                                        )
                                )
                        )
                )

                .then(Commands.literal("giveunlocker")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("entity_id", IdentifierArgument.id())
                                        .suggests(CommandMount::suggestEntities)
                                        .then(Commands.argument("customName", StringArgumentType.string())
                                                .executes(ctx -> giveUnlocker(ctx, 1.0, "GROUND", ""))
                                                .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                                                        .executes(ctx -> giveUnlocker(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), "GROUND", ""))
                                                        .then(Commands.argument("mountType", StringArgumentType.string())
                                                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(List.of("GROUND", "AQUATIC", "FLYING"), builder))
                                                                .executes(ctx -> giveUnlocker(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), StringArgumentType.getString(ctx, "mountType"), ""))
                                                                .then(Commands.argument("nbtData", StringArgumentType.greedyString())
                                                                        .executes(ctx -> giveUnlocker(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), StringArgumentType.getString(ctx, "mountType"), StringArgumentType.getString(ctx, "nbtData")))
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )

                .then(Commands.literal("delmount")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .executes(CommandMount::deleteMount)
                                )
                        )
                )

                .then(Commands.literal("setenabled")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                                .executes(CommandMount::setEnabled)
                                        )
                                )
                        )
                )

                .then(Commands.literal("setdesc")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .then(Commands.argument("description", StringArgumentType.greedyString())
                                                .executes(CommandMount::setDescription)
                                        )
                                )
                        )
                )

                .then(Commands.literal("cleardesc")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .executes(CommandMount::clearDescription)
                                )
                        )
                )

                .then(Commands.literal("setspeed")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                                                .executes(CommandMount::setSpeed)
                                        )
                                )
                        )
                )

                .then(Commands.literal("setcost")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .then(Commands.argument("item_id", IdentifierArgument.id())
                                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ITEM.keySet(), builder))
                                                .executes(ctx -> setCost(ctx, 1))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setCost(ctx, IntegerArgumentType.getInteger(ctx, "count")))
                                                )
                                        )
                                )
                        )
                )

                .then(Commands.literal("clearcost")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .executes(CommandMount::clearCost)
                                )
                        )
                )

                .then(Commands.literal("setparticle")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("customName", StringArgumentType.string())
                                        .suggests(CommandMount::suggestPlayerMounts)
                                        .then(Commands.argument("particleId", IdentifierArgument.id())
                                                .suggests(CommandMount::suggestParticles)
                                                .executes(ctx -> setMountParticle(ctx, Config.mountSpawnParticlesAmount))
                                                .then(Commands.argument("amount", IntegerArgumentType.integer(1, 500))
                                                        .executes(ctx -> setMountParticle(ctx, IntegerArgumentType.getInteger(ctx, "amount")))
                                                )
                                        )
                                )
                        )
                );
    }

    /**
     * Reparses SNBT text into a compound and strips position, motion, rotation, both UUID forms,
     * passengers, and ground, fall and portal state. The stored data therefore keeps none of the
     * source entity's location, identity or riders. For example,
     * "{Health:20.0f,Pos:[1.0d,2.0d,3.0d]}" comes back as a compound holding only Health. The
     * result is "" for null, empty or unparsable input, so callers read "" as either "no data" or
     * "bad data".
     */
    private static String sanitizeNbt(String rawNbt) {
        // Returns early, so an empty string never reaches the parser.
        if (rawNbt == null || rawNbt.isEmpty()) return "";
        try {
            // parseCompoundFully requires the whole string to be one compound. Trailing text after
            // the closing brace throws and ends in the catch below.
            CompoundTag tag = TagParser.parseCompoundFully(rawNbt);

            // Removing a key that is not present leaves the compound unchanged, so partial input
            // such as "{Health:5f}" passes through untouched.
            tag.remove("Pos");
            tag.remove("Motion");
            tag.remove("Rotation");
            tag.remove("UUID");
            tag.remove("UUIDMost");
            tag.remove("UUIDLeast");
            tag.remove("Passengers");
            tag.remove("OnGround");
            tag.remove("FallDistance");
            tag.remove("PortalCooldown");

            // Serialises the trimmed compound back to SNBT. A compound that held only stripped
            // keys becomes "{}", which is not empty and so counts as valid data.
            return tag.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Offers every registered entity type ID as a completion for entity_id.
     */
    private static CompletableFuture<Suggestions> suggestEntities(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggestResource(BuiltInRegistries.ENTITY_TYPE.keySet(), builder);
    }

    /**
     * Completes mount names from the player argument typed earlier on the same line. If that
     * argument cannot be resolved yet, getPlayer throws, the exception is swallowed, and no
     * suggestions are shown instead of an error.
     */
    private static CompletableFuture<Suggestions> suggestPlayerMounts(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
            JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
            // A null config means the player has no entry loaded in the cache, so there is nothing
            // to suggest.
            if (cfg != null) {
                // The keys of the mounts map are the custom names that every edit subcommand looks
                // up.
                return SharedSuggestionProvider.suggest(cfg.mounts.keySet(), builder);
            }
        } catch (CommandSyntaxException ignored) {}
        return Suggestions.empty();
    }

    /**
     * Involves two players. The executing player, whose line of sight picks the entity, must be a
     * player: getPlayerOrException throws for a console or command-block source. The target player
     * receives the mount. The checks run in a set order: sight, blacklist, NBT capture, config,
     * duplicate name. So nothing is written unless every check passes.
     */
    private static int addMountByView(CommandContext<CommandSourceStack> ctx, double speedModifier, String mountType) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer player = src.getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        // 1. Locate the entity target
        Entity targetEntity = getTargetEntity(player);
        // getTargetEntity returns null when no pickable, non-spectator entity lies within 10
        // blocks along the view line.
        if (targetEntity == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText+"] You must be looking at an entity to copy.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The registry key is the namespaced type ID, such as "minecraft:horse". It becomes the
        // entity_id stored in the entry.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(targetEntity.getType());
        String sId = id.toString();

        // The blacklist is matched against the full namespaced string, so an entry without its
        // namespace would not match.
        if(Config.mountBlacklist.contains(sId)){
            ctx.getSource().sendFailure(Component.literal("["+ Config.chatPrefixText+"] This entity is blacklisted: " + sId).withStyle(ChatFormatting.RED));
            return 0;
        }

        // 2. Scan NBT data from the entity
        TagValueOutput output = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        // saveWithoutId writes the entity's full saved state except its type ID, which is already
        // held separately in sId.
        targetEntity.saveWithoutId(output);
        CompoundTag nbt = output.buildResult();
        // An empty compound maps straight to "", so the stored entry then carries no extra data.
        String rawNbt = nbt.isEmpty() ? "" : nbt.toString();
        // Strips per-instance keys such as position and UUID before the data is stored. If the
        // text fails to reparse, the mount is still added with "".
        rawNbt = sanitizeNbt(rawNbt);

        // 3. Save to target player's cache
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        // The target's config has to be loaded in PlayerConfigCache already; this command never
        // creates one.
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // Names are exact, case-sensitive map keys, so "Horse" and "horse" are two different
        // mounts. A duplicate is rejected, never overwritten.
        boolean exists = cfg.mounts.containsKey(customName);

        if (exists) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] A mount with the name '" + customName + "' already exists for this player.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The argument parser has already enforced a minimum of 0.1. Here a positive
        // Config.mountMaxSpeed caps the value: with a cap of 2.0, a request of 3.5 is stored as
        // 2.0. A cap of 0 or less means no cap.
        double finalSpeed = speedModifier;
        if (Config.mountMaxSpeed > 0) {
            finalSpeed = Math.min(finalSpeed, Config.mountMaxSpeed);
        }

        // New entries start enabled, and the type is upper-cased, so "flying" is stored as
        // "FLYING". The remaining constructor slots get fixed null and 0 values.
        JsonPlayer.MountEntry entry = new JsonPlayer.MountEntry(sId, true, customName, rawNbt, finalSpeed, mountType.toUpperCase(), null, null, 0, null, 0);
        cfg.mounts.put(customName, entry);
        // Puts the changed config back into the cache for this UUID and then calls savePlayer. The
        // add and edit handlers below repeat this pair after each successful change.
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        // Passing false sends the confirmation only to the command source, without echoing it to
        // other operators. The message is built lazily by the supplier.
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' (" + sId + ") added to " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Works like addMountByView but takes the entity type as an argument and stores "" as its
     * data, so it needs no executing player and runs from the console. Its blacklist, unknown-ID
     * and unloaded-config messages carry no chat prefix, unlike the other handlers.
     */
    static int addMount(CommandContext<CommandSourceStack> ctx, double speedModifier, String mountType) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        Identifier id = IdentifierArgument.getId(ctx, "entity_id");
        String customName = StringArgumentType.getString(ctx, "customName");
        String sId = id.toString();

        // The blacklist check comes before the registry check, so a blacklisted ID reports as
        // blacklisted even if no such type is registered.
        if(Config.mountBlacklist.contains(sId)){
            src.sendFailure(Component.literal("This entity is blacklisted: " + sId).withStyle(ChatFormatting.RED));
            return 0;
        }

        // IdentifierArgument accepts any well-formed ID, so whether the entity type actually
        // exists is checked only here.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            src.sendFailure(Component.literal("Entity ID not found: " + sId).withStyle(ChatFormatting.RED));
            return 0;
        }

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        boolean exists = cfg.mounts.containsKey(customName);

        if (exists) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] A mount with the name '" + customName + "' already exists for this player.").withStyle(ChatFormatting.RED));
            return 0;
        }

        double finalSpeed = speedModifier;
        if (Config.mountMaxSpeed > 0) {
            finalSpeed = Math.min(finalSpeed, Config.mountMaxSpeed);
        }

        // Stores "" as the data, so the mount carries no extra saved state.
        JsonPlayer.MountEntry entry = new JsonPlayer.MountEntry(sId, true, customName, "", finalSpeed, mountType.toUpperCase(), null, null, 0, null, 0);
        cfg.mounts.put(customName, entry);
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' (" + sId + ") added to " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Map.remove both looks up and deletes, returning null when the name is absent. The cache
     * update and save therefore run only when something was removed.
     */
    private static int deleteMount(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // A misspelled or differently cased name removes nothing and falls through to the
        // not-found message.
        JsonPlayer.MountEntry removed = cfg.mounts.remove(customName);

        if (removed == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' removed from " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Sets the enabled flag on the entry held inside the cached config and then saves it. Setting
     * it to its current value still counts as success.
     */
    private static int setEnabled(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // Wraps the map lookup, which may be null, so a missing name is caught before anything is
        // changed.
        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        entryOpt.get().enable = enabled;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        // Disabling still returns 1 and uses sendSuccess; only the message colour switches to red.
        String action = enabled ? "Enabled" : "Disabled";
        ChatFormatting color = enabled ? ChatFormatting.GREEN : ChatFormatting.RED;
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] " + action + " mount '" + customName + "' for " + target.getName().getString()).withStyle(color), false);
        return 1;
    }

    /**
     * Replaces any earlier description with the greedy argument exactly as typed, spaces and
     * quotes included.
     */
    private static int setDescription(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        String description = StringArgumentType.getString(ctx, "description");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        // The entry is changed in place inside cfg.mounts, so the updateConfig and save below
        // carry the new description.
        entryOpt.get().description = description;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Set description for mount '" + customName + "' for " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Resets the description to null rather than an empty string, whether or not one was set.
     */
    private static int clearDescription(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        entryOpt.get().description = null;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Cleared description for mount '" + customName + "' for " + target.getName().getString()).withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }

    /**
     * Applies the same optional cap as the add commands before storing. The confirmation reports
     * the capped value, not the typed one.
     */
    private static int setSpeed(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        double speed = DoubleArgumentType.getDouble(ctx, "speedModifier");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        double speedToApply = speed;
        if (Config.mountMaxSpeed > 0) {
            speedToApply = Math.min(speedToApply, Config.mountMaxSpeed);
        }
        // The lambda passed to sendSuccess can capture only effectively final locals. speedToApply
        // may be reassigned by the cap, so this final copy is needed.
        final double effectiveSpeed = speedToApply;

        entryOpt.get().speedModifier = effectiveSpeed;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Set speed for mount '" + customName + "' to " + effectiveSpeed + " for " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Checks the item before loading the config, so an invalid item ID is reported even for a
     * player with no loaded config. count is at least 1: it is either parsed with that minimum or
     * defaults to 1.
     */
    private static int setCost(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        Identifier itemId = IdentifierArgument.getId(ctx, "item_id");

        Optional<Item> itemOpt = BuiltInRegistries.ITEM.getOptional(itemId);
        // getOptional is empty for unregistered IDs. Air is registered, so it passes that check
        // and is rejected separately.
        if (itemOpt.isEmpty() || itemOpt.get() == Items.AIR) {
            src.sendFailure(Component.literal("Invalid item ID: " + itemId).withStyle(ChatFormatting.RED));
            return 0;
        }

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        // Stores the item ID as its namespaced string, together with the count.
        entryOpt.get().costItem = itemId.toString();
        entryOpt.get().costAmount = count;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Set cost for mount '" + customName + "' to " + count + "x " + itemId + " for " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Clears the cost by setting the item to null and the amount to 0.
     */
    private static int clearCost(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        entryOpt.get().costItem = null;
        entryOpt.get().costAmount = 0;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Cleared cost for mount '" + customName + "' for " + target.getName().getString()).withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }

    /**
     * Casts a 10-block segment from the eyes along the look vector, which is unit length, so
     * scaling it by 10 gives 10 blocks. The search box is the player's own box stretched along
     * that vector and inflated by 1 on every side, so candidate entities near the line are
     * included. getEntityHitResult excludes the player and returns the closest candidate whose box
     * the segment crosses. For example, a horse directly ahead 6 blocks away is returned; at 12
     * blocks it is not.
     */
    private static Entity getTargetEntity(ServerPlayer player) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.scale(10.0));

        AABB searchBox = player.getBoundingBox()
                .expandTowards(lookVec.scale(10.0))
                .inflate(1.0);

        // The filter skips spectators and entities that cannot be picked. The final 0.0F adds no
        // extra margin to each candidate's hit box.
        EntityHitResult hitResult = ProjectileUtil.getEntityHitResult(
                player.level(),
                player,
                eyePos,
                endPos,
                searchBox,
                (e) -> !e.isSpectator() && e.isPickable(),
                0.0F
        );

        // Returns null rather than throwing; the caller turns null into a failure message.
        return hitResult != null ? hitResult.getEntity() : null;
    }

    // Give an item that unlocks a mount
    private static int giveUnlocker(CommandContext<CommandSourceStack> ctx, double speedModifier, String mountType, String nbtData) throws CommandSyntaxException {
        // Leaves the player's config alone: the mount values travel in the item's custom data as
        // typed, with the type upper-cased. Its "" default for nbtData means "none given", not
        // "invalid".
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        Identifier id = IdentifierArgument.getId(ctx, "entity_id");
        String customName = StringArgumentType.getString(ctx, "customName");
        String sId = id.toString();

        // Only text the user actually supplied is sanitised. If it was supplied but comes back
        // empty, it failed to parse and the command aborts before any item is built.
        if (!nbtData.isEmpty()) {
            nbtData = sanitizeNbt(nbtData);
            if (nbtData.isEmpty()) {
                src.sendFailure(Component.literal("Invalid NBT data provided.").withStyle(ChatFormatting.RED));
                return 0;
            }
        }

        ItemStack stack = new ItemStack(ItemRegister.MOUNT_UNLOCK_ITEM.get());

        // Create tag for MountData
        CompoundTag mountDataTag = new CompoundTag();
        // The item's custom data holds one "MountData" compound with the keys entity_id,
        // customName, speed and type, plus an optional nbt. Whatever reads the item has to use
        // these same key names.
        mountDataTag.putString("entity_id", sId);
        mountDataTag.putString("customName", customName);
        mountDataTag.putDouble("speed", speedModifier);
        mountDataTag.putString("type", mountType.toUpperCase());
        
        if (!nbtData.isEmpty()) {
            // The nbt key is left out entirely, not stored as "", when no data was given.
            mountDataTag.putString("nbt", nbtData);
        }

        // Wrap it in a main tag
        CompoundTag mainTag = new CompoundTag();
        mainTag.put("MountData", mountDataTag);

        // The wrapper compound is attached as the stack's custom data component.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(mainTag));
        
        // Set display names and lore
        Component itemName = Component.literal("Unlocker: ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(customName).withStyle(ChatFormatting.AQUA));
        // Sets a custom name on the stack, replacing the item's default display name.
        stack.set(DataComponents.CUSTOM_NAME, itemName);

        List<Component> lore = new ArrayList<>();
        lore.add(Component.literal("Entity: ").withStyle(ChatFormatting.GRAY).append(Component.literal(sId)));
        // "%.2f" rounds to two decimals, so 1.5 shows as "1.50". Without a locale argument,
        // String.format uses the default locale, which may change the decimal separator.
        lore.add(Component.literal("Speed: ").withStyle(ChatFormatting.GRAY).append(Component.literal(String.format("%.2f", speedModifier))));
        lore.add(Component.literal("Type: ").withStyle(ChatFormatting.GRAY).append(Component.literal(mountType.toUpperCase())));
        // An empty component adds a blank line before the closing hint in the tooltip.
        lore.add(Component.empty());
        lore.add(Component.literal("Use this item to unlock the mount!").withStyle(ChatFormatting.GREEN));
        
        stack.set(DataComponents.LORE, new ItemLore(lore));

        // Inventory.add returns false when it cannot place the whole stack. Whatever is left is
        // then dropped at the player's position, so the item is never silently lost.
        if (!target.getInventory().add(stack)) {
            target.drop(stack, false);
        }
        
        // Passing true echoes this confirmation to operators as well, unlike most handlers here,
        // which pass false.
        src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Gave mount unlocker '" + customName + "' to " + target.getName().getString()), true);
        return 1;
    }

    /**
     * Checks the particle ID against the registry, then changes the cached entry in place and
     * calls savePlayer. A null config and a missing mount share one failure message. amount is
     * either the parsed 1–500 value or Config.mountSpawnParticlesAmount.
     */
    private static int setMountParticle(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        Identifier particleId = IdentifierArgument.getId(ctx, "particleId");

        // IdentifierArgument accepts any well-formed ID, so an unregistered particle type is
        // rejected here.
        if (!BuiltInRegistries.PARTICLE_TYPE.containsKey(particleId)) {
            src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Invalid particle ID: " + particleId).withStyle(ChatFormatting.RED));
            return 0;
        }

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg != null && cfg.mounts.containsKey(customName)) {
            JsonPlayer.MountEntry entry = cfg.mounts.get(customName);
            entry.particleType = particleId.toString();
            entry.particleAmount = amount;
            PlayerConfigCache.savePlayer(target.getUUID());
            // Passing true broadcasts the confirmation to operators, as giveUnlocker does.
            src.sendSuccess(() -> Component.literal("["+ Config.chatPrefixText +"] Set particle for '" + customName + "' to " + particleId + " (x" + amount + ").").withStyle(ChatFormatting.GREEN), true);
            return 1;
        }
        
        src.sendFailure(Component.literal("["+ Config.chatPrefixText +"] Mount not found: " + customName).withStyle(ChatFormatting.RED));
        return 0;
    }

    /**
     * Offers every registered particle type ID; the handler still checks the chosen ID itself.
     */
    private static CompletableFuture<Suggestions> suggestParticles(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggestResource(BuiltInRegistries.PARTICLE_TYPE.keySet(), builder);
    }

}
