/*
 * Starts one game shared by every test class and, before each test, resets its screen, player,
 * entities, blocks, particles, inventory, mounts, chat and config. The static helpers type command
 * lines into that game and read back the player, chat, mount entries and the saved player file.
 */
package torvabex.rpgmounts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;

import torvabex.rpgmounts.entity.MountController;
import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;

/** One stand-in game for all tests (the mod loads once per JVM, as in the game); each test starts from a clean world. */
abstract class GameTest {
    /**
     * CONFIG and TOML come before GAME because static fields initialise in order and start()
     * writes TOML before the game starts.
     */
    static final Path CONFIG = FMLPaths.CONFIGDIR.get();
    static final Path TOML = CONFIG.resolve("rpgmounts-common.toml");
    static final Main GAME = start();

    private static Main start() {
        try {
            // Removes whatever an earlier run left in the game folder, then writes a config with a
            // zero summon cooldown so summons in tests never wait.
            deleteTree(FMLPaths.GAMEDIR.get());
            Files.createDirectories(CONFIG);
            Files.writeString(TOML, "[Mounts.Mechanics]\nmountSummonCooldownSeconds = 0\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Main("Steve");
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            // Reverse path order lists children before their parent, e.g. rpgmounts/x.json before
            // rpgmounts, so each folder is empty when it is deleted.
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    /** Rewrites the common config with the given toml lines and loads it as the game does at start. */
    static void config(String... lines) {
        try {
            Files.writeString(TOML, String.join("\n", lines) + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Loads the rewritten file into the spec and runs the mod's load handler so the new values
        // apply at once.
        Config.SPEC.load(TOML);
        Config.onLoad(new ModConfigEvent.Loading(null));
    }

    @BeforeEach
    void cleanWorld() {
        Minecraft.getInstance().setScreenAndShow(null);
        run("input", "op 4", "tp 0.5 0 0.5", "look 0 0", "creative false", "select 0");
        // Loops over a copy of the keys so the mount map may change while each controlled mount is
        // cleaned up.
        new java.util.ArrayList<>(MountController.controlledMounts.keySet()).forEach(id -> MountController.cleanupMount(id, MountController.controlledMounts.get(id)));
        player().stopRiding();
        // Discards every entity except the player, so mounts and dropped items from the previous
        // test are gone.
        GAME.server().overworld().getAllEntities().stream().filter(e -> e != player()).forEach(e -> e.remove(Entity.RemovalReason.DISCARDED));
        GAME.server().overworld().blocks().clear();
        GAME.server().overworld().getSentParticles().clear();
        for (int i = 0; i < 36; i++) player().getInventory().setItem(i, ItemStack.EMPTY);
        mounts().mounts.clear();
        mounts().lastSummonedMount = null;
        player().getChat().clear();
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
    }

    static ServerPlayer player() { return GAME.player(); }

    static void run(String... lines) {
        for (String line : lines) GAME.run(line);
    }

    static List<String> chat() { return player().getChat(); }

    static String lastChat() { return chat().isEmpty() ? "" : chat().getLast(); }

    static JsonPlayer.PlayerMountConfig mounts() { return PlayerConfigCache.getConfig(player().getUUID()); }

    static JsonPlayer.MountEntry mount(String name) { return mounts().mounts.get(name); }

    static Path playerFile() { return CONFIG.resolve("rpgmounts/" + player().getUUID() + ".json"); }

    /** The player's file once the async save has written text containing the given part (or after 2 s). */
    static String savedFile(String part) throws Exception {
        String text = "";
        // Polls every 10 ms up to 200 times; if the text never appears, the last text read, or an
        // empty string when the file is missing, is returned and the caller's assertion fails.
        for (int i = 0; i < 200 && !text.contains(part); i++) {
            Thread.sleep(10);
            text = Files.exists(playerFile()) ? Files.readString(playerFile()) : "";
        }
        return text;
    }
}
