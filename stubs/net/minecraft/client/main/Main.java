// Stand-in for Minecraft 26.1's client Main: starts single player with the mods loaded (ModLoader), one
// integrated server and one client in this JVM, logs one player in, and plays the player's actions read from
// standard input, one per line (see README.md for the list).
package net.minecraft.client.main;

import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Main {
    private final Minecraft client = Minecraft.getInstance();
    private final String playerName;
    private MinecraftServer server;
    private ServerPlayer player;
    private double mouseX, mouseY;

    public static void main(String[] args) throws IOException {
        // The player name is the first plain argument, or "Dev" when there is none; the game's
        // Main instead parses named options such as --username.
        Main game = new Main(args.length > 0 ? args[0] : "Dev");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("stop")) break;
            game.run(line);
        }
        game.stop();
    }

    public Main(String playerName) {
        this.playerName = playerName;
        ModLoader.loadMods(client.options);
        server = new MinecraftServer();
        server.start();
        // The client level wraps the server's overworld itself, whereas the game builds a
        // ClientLevel around a packet listener and fills it from network packets.
        client.level = new ClientLevel(server.overworld());
        login();
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }

    public void login() {
        player = server.getPlayerList().placeNewPlayer(playerName, 4);
        // The client player is handed the server player directly; in the game a LocalPlayer is
        // built with a packet listener and learns about the server side only through packets.
        client.player = new LocalPlayer(client.level, player);
        System.out.println(playerName + " joined the game");
    }

    public void logout() {
        client.setScreenAndShow(null);
        server.getPlayerList().remove(player);
        client.player = null;
        System.out.println(playerName + " left the game");
    }

    public void stop() {
        if (client.player != null) logout();
        server.stop();
        System.out.println("Stopped");
    }

    /** Plays one action line; a mistake in the line is told, not thrown. */
    public void run(String line) {
        String text = line.strip();
        if (text.isEmpty() || text.startsWith("#")) return;
        System.out.println("> " + text);
        try {
            if (text.startsWith("tab ")) System.out.println("suggestions: " + suggestions(line.stripLeading().substring(4)));
            else act(text);
        } catch (RuntimeException e) {
            System.out.println("Cannot do that: " + e.getMessage());
        }
    }

    private void act(String text) {
        if (text.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(player), text);
            return;
        }
        String[] a = text.split("\\s+");
        String rest = text.substring(a[0].length()).trim();
        switch (a[0]) {
            case "op" -> player.setPermissionLevel(Integer.parseInt(a[1]));
            case "give" -> player.getInventory().add(new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "select" -> player.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            case "creative" -> player.getAbilities().instabuild = Boolean.parseBoolean(a[1]);
            case "spawn" -> spawn(a, rest);
            case "look" -> { player.setYRot(Float.parseFloat(a[1])); player.setXRot(Float.parseFloat(a[2])); }
            case "tp" -> player.teleportTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "setblock" -> setBlock(a);
            // Calls Item.use directly on the held item; the game goes through
            // ServerPlayerGameMode.useItem, which first turns away spectators and items on
            // cooldown.
            case "use" -> System.out.println("use: " + player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND));
            case "useon" -> useOn();
            case "key" -> pressKey(a[1]);
            case "input" -> input(List.of(a).subList(1, a.length));
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "hurt" -> System.out.println("hurt: " + player.hurtServer(player.level(), new DamageSource("generic"), a.length > 1 ? Float.parseFloat(a[1]) : 1.0F));
            case "tabs" -> BuiltInRegistries.CREATIVE_MODE_TAB.keySet().forEach(id -> {
                var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
                System.out.println("tab " + id + " \"" + tab.getDisplayName().getString() + "\": " + tab.getDisplayItems().stream()
                        .map(s -> s.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(s.getItem()) + ")").collect(Collectors.joining(", ")));
            });
            case "screen" -> screenshot(Path.of(a[1]));
            case "click" -> mouse(a, () -> screen().mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false));
            case "drag" -> { double oldX = mouseX, oldY = mouseY; mouse(a, () -> screen().mouseDragged(new MouseButtonEvent(mouseX, mouseY, 0), mouseX - oldX, mouseY - oldY)); }
            case "release" -> mouse(a, () -> screen().mouseReleased(new MouseButtonEvent(mouseX, mouseY, 0)));
            case "scroll" -> { String[] at = {a[0], a[1], a[2]}; mouse(at, () -> screen().mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3]))); }
            case "type" -> rest.chars().forEach(c -> screen().charTyped((char) c));
            case "backspace" -> screen().keyPressed(259);
            case "status" -> status();
            case "logout" -> logout();
            case "login" -> login();
            default -> System.out.println("Unknown action: " + a[0]);
        }
    }

    private Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("no item " + id));
    }

    /** spawn <entity_id> [front | x y z] [snbt] */
    private void spawn(String[] a, String rest) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(a[1])).orElseThrow(() -> new IllegalArgumentException("no entity " + a[1]));
        Entity entity = type.create(server.overworld(), EntitySpawnReason.COMMAND);
        if (entity == null) throw new IllegalArgumentException(a[1] + " cannot be spawned");
        int snbtStart = rest.indexOf('{');
        String[] place = (snbtStart < 0 ? rest : rest.substring(0, snbtStart)).trim().split("\\s+");
        Vec3 at = place.length >= 4 ? new Vec3(Double.parseDouble(place[1]), Double.parseDouble(place[2]), Double.parseDouble(place[3]))
                : player.position().add(player.getLookAngle().x() * 3, 0, player.getLookAngle().z() * 3);
        entity.teleportTo(at.x(), at.y(), at.z());
        if (snbtStart >= 0) {
            try {
                EntityType.updateCustomEntityTag(server.overworld(), player, entity, TypedEntityData.of(type, TagParser.parseCompoundFully(rest.substring(snbtStart))));
            } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
        server.overworld().addFreshEntity(entity);
        System.out.println("spawned " + entity);
    }

    private void setBlock(String[] a) {
        Block block = Blocks.byName(a[4]);
        if (block == null) throw new IllegalArgumentException("no block " + a[4]);
        server.overworld().setBlock(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])), block.defaultBlockState(), 3);
    }

    /** Uses the held item on the living entity the player looks at (within 5 blocks), as a right click does. */
    private void useOn() {
        Vec3 eye = player.getEyePosition(), look = player.getLookAngle().scale(5);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player.level(), player, eye, eye.add(look),
                player.getBoundingBox().expandTowards(look).inflate(1), e -> !e.isSpectator() && e.isPickable(), 0.0F);
        if (hit == null || !(hit.getEntity() instanceof LivingEntity target)) {
            System.out.println("useon: no entity in sight");
            return;
        }
        ItemStack stack = player.getMainHandItem();
        // Only the item's interactLivingEntity runs here; in the game Player.interactOn first lets
        // the target entity handle the interaction and falls back to the item only when the entity
        // does not.
        System.out.println("useon " + target + ": " + stack.getItem().interactLivingEntity(stack, player, target, InteractionHand.MAIN_HAND));
    }

    /** key <binding name> presses the key bound to it; key <letter or digit> presses that key (its GLFW code is the upper-case character). */
    private void pressKey(String name) {
        int code = name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        KeyMapping key = client.options.keyMappings.stream().filter(k -> k.getName().equals(name) || k.getName().endsWith("." + name) || k.getDefaultKey() == code).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key " + name));
        key.setDown(true);
        // The press and release events are posted here by hand, back to back with no tick between
        // them; in the game NeoForge posts them from its keyboard handler as GLFW reports the
        // keys.
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key.getDefaultKey(), 1));
        key.setDown(false);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key.getDefaultKey(), 0));
    }

    /** input [forward] [back] [left] [right] [jump] [sneak]: the movement keys held from now on (none: all released);
     *  as the client does, a change of sneak is sent to the server player. */
    private void input(List<String> held) {
        boolean sneak = held.contains("sneak");
        if (sneak != client.player.input.keyPresses.shift()) player.setShiftKeyDown(sneak);
        client.player.input.keyPresses = new ClientInput.Input(held.contains("forward"), held.contains("back"), held.contains("left"),
                held.contains("right"), held.contains("jump"), sneak, false);
        client.options.keyShift.setDown(sneak);
    }

    /** Game ticks: the client's, then the server's. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only the Post event fires, and no client tick work runs; the game's client tick
            // posts ClientTickEvent.Pre before its work and Post after it, and the game runs the
            // integrated server on its own thread rather than in step like this.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            server.tick();
        }
    }

    public List<String> suggestions(String partial) {
        String line = partial.startsWith("/") ? partial.substring(1) : partial;
        var dispatcher = server.getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, server.createCommandSourceStack(player))).join()
                .getList().stream().map(Suggestion::getText).toList();
    }

    private Screen screen() {
        Screen screen = client.gui.screen();
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private void mouse(String[] a, Runnable action) {
        mouseX = Double.parseDouble(a[1]);
        mouseY = Double.parseDouble(a[2]);
        action.run();
    }

    private void screenshot(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            ImageIO.write(Screen.draw(screen(), (int) mouseX, (int) mouseY), "png", file.toFile());
            System.out.println("saved " + screen().getClass().getSimpleName() + " as " + file);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    private void status() {
        System.out.printf(Locale.ROOT, "player %s at (%.2f, %.2f, %.2f) yaw %.1f pitch %.1f, op level %d, holding %s%n", playerName,
                player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot(), player.getPermissionLevel(), player.getMainHandItem());
        Entity vehicle = player.getVehicle();
        System.out.println("vehicle: " + (vehicle == null ? "none" : describe(vehicle)));
        for (Entity e : server.overworld().getAllEntities()) if (e != player && e != vehicle) System.out.println("entity: " + describe(e));
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) System.out.println("slot " + i + ": " + stack + " \"" + stack.getHoverName().getString() + "\"");
        }
        System.out.println("particles: " + server.overworld().getSentParticles());
        System.out.println("screen: " + (client.gui.screen() == null ? "none" : client.gui.screen().getClass().getSimpleName()));
        Path file = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("rpgmounts/" + player.getUUID() + ".json");
        try {
            System.out.println(file.getFileName() + ": " + (Files.exists(file) ? Files.readString(file) : "absent"));
        } catch (IOException e) {
            System.out.println("cannot read " + file);
        }
    }

    private static String describe(Entity e) {
        StringBuilder text = new StringBuilder(e.toString());
        text.append(String.format(Locale.ROOT, " onGround=%s", e.onGround()));
        if (e instanceof LivingEntity living && living.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED) != null) {
            text.append(String.format(Locale.ROOT, " speed=%.4f", living.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED)));
        }
        if (e instanceof Mob mob) text.append(" NoAi=").append(mob.isNoAi()).append(" persistent=").append(mob.isPersistenceRequired());
        text.append(" invulnerable=").append(e.isInvulnerable());
        TagValueOutput out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        e.saveWithoutId(out);
        var data = out.buildResult();
        text.append(" data=").append(data.getCompoundOrEmpty("NeoForgeData"));
        if (!e.getExtraData().isEmpty()) text.append(" extra=").append(e.getExtraData());
        return text.toString();
    }
}
