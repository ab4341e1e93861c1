/*
 * Tests of startup and persistence: registrations after load, command permission levels, how
 * config text turns into Config fields, and how player mount files are saved, reloaded, kept when
 * unreadable or rewritten when empty. The last test starts the game's main in a separate JVM with
 * its own game directory, so startup-only settings run on files written before launch.
 */
package torvabex.rpgmounts;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import torvabex.rpgmounts.json.PlayerConfigCache;
import torvabex.rpgmounts.keybind.Keybinds;

class StartTest extends GameTest {

    @Test
    void modLoadsWithItemsTabKeysAndCommands() {
        assertTrue(BuiltInRegistries.ITEM.containsKey(Identifier.parse("rpgmounts:mount_unlock_item")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(Identifier.parse("rpgmounts:rpgmounts_tab")));
        assertTrue(Minecraft.getInstance().options.keyMappings.containsAll(List.of(Keybinds.OPEN_MENU_KEY, Keybinds.DISMOUNT_KEY, Keybinds.QUICK_MOUNT_KEY)));
        assertNotNull(GAME.server().getCommands().getDispatcher().getRoot().getChild("rpgmounts"));
        // The player's mount file exists right after start, before any mount is added.
        assertTrue(Files.exists(playerFile()));
    }

    @Test
    void creditsForAllListmountsForOperatorsOnly() {
        // Credits works at permission level 0; listmounts is rejected there with an argument
        // error, and at level 4 it replies in chat while the list goes to the console.
        run("op 0", "/rpgmounts credits");
        assertEquals("[RpgMounts] Mod by ModAuthor of Example Studio", lastChat());
        run("/rpgmounts listmounts");
        assertTrue(lastChat().startsWith("Incorrect argument for command"), lastChat());
        run("op 4", "/rpgmounts listmounts");
        assertEquals("List of summonable mounts printed to server console.", lastChat());
    }

    @Test
    void configValuesReachTheModFields() {
        // Each value exercises one conversion: #112233 gains alpha FF, an eight-digit 80FF0000
        // keeps its alpha, the colour name red is not accepted, and 99999 seconds is outside the
        // cooldown range.
        config("[General]", "chatPrefixText = \"Hi\"", "[UI.General]", "menuBackgroundStyle = \"procedural\"",
                "[UI.Colors]", "guiSlotBackgroundColor = \"#112233\"", "guiFilterPanelColor = \"80FF0000\"", "guiCostTextColor = \"red\"",
                "[Mounts.Mechanics]", "mountBlacklist = [\"minecraft:pig\"]", "mountSummonCooldownSeconds = 99999",
                "[Mounts.Visuals]", "mountSpawnParticlesType = \"heart\"");
        assertEquals("Hi", Config.chatPrefixText);
        assertEquals(Config.BackgroundStyle.PROCEDURAL, Config.menuBackgroundStyle);
        assertEquals(0xFF112233, Config.guiSlotBackgroundColor);
        assertEquals(0x80FF0000, Config.guiFilterPanelColor);
        assertEquals(0xFFFF5555, Config.guiCostTextColor, "an invalid colour falls back to its default");
        assertEquals(List.of("minecraft:pig"), Config.mountBlacklist);
        assertEquals(5, Config.mountSummonCooldownSeconds, "out of range: corrected to the default");
        // Lower-case text is mapped to upper case, both for the background style enum and for the
        // particle type string.
        assertEquals("HEART", Config.mountSpawnParticlesType);
        run("/rpgmounts credits");
        // The configured prefix replaces RpgMounts inside the brackets.
        assertEquals("[Hi] Mod by ModAuthor of Example Studio", lastChat());
    }

    @Test
    void playerFileIsSavedAndComesBackAtLogin() throws Exception {
        run("/rpgmounts addmount Steve minecraft:horse Blaze");
        // Adding a mount writes the file at once, with the entity id under idMonture.
        assertTrue(savedFile("Blaze").contains("\"idMonture\": \"minecraft:horse\""));
        run("logout");
        PlayerConfigCache.shutdown();
        // After logout and shutdown no mounts are loaded until the next login.
        assertNull(mounts());
        run("login");
        assertEquals("minecraft:horse", mount("Blaze").idMonture);
    }

    @Test
    void brokenPlayerFileIsKeptAndEmptyOneIsRewrittenWithDefaults() throws Exception {
        // Truncated JSON with its closing braces missing.
        String broken = "{\"mounts\": {\"Blaze\": {\"idMonture\": \"minecraft:horse\"";
        for (String text : List.of(broken, "", "null")) {
            run("logout");
            PlayerConfigCache.shutdown();
            Files.writeString(playerFile(), text);
            run("login");
            // A file that fails to parse gives no mounts and is left as it is on disk.
            if (text.equals(broken)) {
                assertNull(mounts(), "no mounts until the file is mended");
                assertEquals(broken, Files.readString(playerFile()));
                continue;
            }
            // Empty text and the literal null both give an empty mount map, and the file is
            // rewritten as JSON indented by two spaces.
            assertTrue(mounts().mounts.isEmpty());
            assertEquals("{\n  \"mounts\": {}\n}", Files.readString(playerFile()));
        }
    }

    /** A real restart: the game's main in its own JVM, fed its actions on standard input. */
    @Test
    void restartReadsTheConfigAndCleansUnknownMountsWhenAsked() throws Exception {
        Path dir = Path.of("target/restart-game");
        // Starts from an empty directory so that files from an earlier run cannot affect the
        // checks.
        deleteTree(dir);
        Path players = Files.createDirectories(dir.resolve("config/rpgmounts"));
        Files.writeString(dir.resolve("config/rpgmounts-common.toml"), "[General]\nchatPrefixText = \"Hey\"\nenableStartupMountValidation = true\n");
        String file = "{\"mounts\": {\"Blaze\": {\"idMonture\": \"minecraft:horse\", \"enable\": true, \"customName\": \"Blaze\", \"speedModifier\": 1.0},"
                + " \"Ghost\": {\"idMonture\": \"minecraft:unicorn\", \"enable\": true, \"customName\": \"Ghost\", \"speedModifier\": 1.0}}}";
        // The file name is the offline-mode UUID, a name-based UUID built with nameUUIDFromBytes
        // from the bytes of OfflinePlayer:Dev.
        Path dev = players.resolve(java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()) + ".json");
        Files.writeString(dev, file);
        // The same content under a name that is not a UUID must be reported and left byte for
        // byte.
        Files.writeString(players.resolve("notauuid.json"), file);

        // The child JVM reuses this JVM's java binary and classpath, with fml.gameDir pointing at
        // the prepared directory; merged stderr puts all log lines in the output checked below.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfml.gameDir=" + dir,
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main").redirectErrorStream(true).start();
        // Closing stdin after stop ends the input, and reading all output before waitFor keeps the
        // child from blocking on a full pipe.
        game.getOutputStream().write("/rpgmounts credits\nstop\n".getBytes());
        game.getOutputStream().close();
        String output = new String(game.getInputStream().readAllBytes());
        assertEquals(0, game.waitFor());

        assertTrue(output.contains("Found file with invalid UUID format: notauuid.json"), output);
        assertTrue(output.contains("[chat] [Hey] Mod by ModAuthor of Example Studio"), output);
        assertTrue(Files.readString(dev).contains("Blaze"));
        // Startup validation, turned on in the TOML, drops the unknown unicorn entry from the
        // valid player file and keeps Blaze.
        assertFalse(Files.readString(dev).contains("Ghost"));
        assertEquals(file, Files.readString(players.resolve("notauuid.json")));
    }
}
