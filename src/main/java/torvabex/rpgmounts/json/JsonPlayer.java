/*
 * Stores each player's mount list as a pretty-printed JSON file in an "rpgmounts" folder under the
 * mod loader's config directory, with the player's UUID as the file name. ensureConfigFile writes
 * defaults when the file is missing, empty or parses to null, but it reports an unparseable file
 * and leaves it alone. loadConfig reads the file and rebuilds its mounts map as a
 * ConcurrentHashMap, while saveConfig and saveConfigString overwrite the file.
 * validateAndCleanAllConfigs scans every .json file, drops entries whose mount id is not a
 * registered entity type, and rewrites only the files it changed. The nested classes give the
 * shape that Gson maps to and from.
 */
package torvabex.rpgmounts.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.FMLPaths;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.RpgMounts;

public class JsonPlayer {

    /**
     * Pretty printing keeps the saved files indented so they can be edited by hand. Gson instances
     * are thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class load. Each per-player path is this directory plus the UUID string
     * plus FILE_EXT.
     */
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("rpgmounts");
    private static final String FILE_EXT = ".json";

    /**
     * Creates the directory if needed, then decides whether to write defaults. A missing file, a
     * zero-byte file, or JSON that Gson reads as null (such as the literal text null) each trigger
     * a rewrite.
     */
    public static void ensureConfigFile(UUID uuid) throws IOException {
        if (!Files.exists(CONFIG_DIR)) Files.createDirectories(CONFIG_DIR);
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);

        boolean create = false;
        if (!Files.exists(file)) create = true;
        else if (Files.size(file) == 0) create = true;
        else {
            try (Reader reader = Files.newBufferedReader(file)) {
                PlayerMountConfig config = GSON.fromJson(reader, PlayerMountConfig.class);
                if (config == null) create = true;
            } catch (JsonSyntaxException | IOException e) {
                throw new IOException("Cannot read " + file + ", left as it is", e);
            }
        }

        if (create) {
            writeDefaultConfig(file);
        }
    }

    /**
     * The default has an empty mounts map and a null lastSummonedMount. Gson skips null fields by
     * default, so the written file holds only an empty mounts object.
     */
    private static void writeDefaultConfig(Path file) throws IOException {
        PlayerMountConfig cfg = new PlayerMountConfig();
        // CREATE with TRUNCATE_EXISTING replaces any earlier content, such as a stored null,
        // rather than writing over only its start.
        try (Writer writer = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            GSON.toJson(cfg, writer);
        }
    }

    /**
     * There is no existence check, so a missing file makes newBufferedReader throw
     * NoSuchFileException, an IOException. Callers therefore run ensureConfigFile first. A null
     * parse gives a fresh default instead of null.
     */
    public static PlayerMountConfig loadConfig(UUID uuid) throws IOException {
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);
        try (Reader reader = Files.newBufferedReader(file)) {
            PlayerMountConfig config = GSON.fromJson(reader, PlayerMountConfig.class);
            if (config == null) return new PlayerMountConfig();
            // Gson builds its own Map implementation for a field declared as Map, so the entries
            // are copied into a ConcurrentHashMap. A missing mounts key becomes an empty map, so
            // callers always get a non-null, concurrent map.
            config.mounts = config.mounts == null ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(config.mounts);
            return config;
        }
    }

    public static void saveConfig(UUID uuid, PlayerMountConfig cfg) throws IOException {
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);
        try (Writer writer = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            GSON.toJson(cfg, writer);
        }
    }

    /**
     * Writes already-serialized JSON exactly as given, without parsing it, so the text's validity
     * is up to the caller.
     */
    public static void saveConfigString(UUID uuid, String jsonString) throws IOException {
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);
        try (Writer writer = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            writer.write(jsonString);
        }
    }

    public static void validateAndCleanAllConfigs() {
        RpgMounts.LOGGER.info("[{}] Starting validation of all player mount configs...", Config.chatPrefixText);

        // Registry keys print as namespace:path, for example minecraft:horse. Any entry whose
        // idMonture is not in this set counts as invalid and is removed below.
        Set<String> validIds = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .map(Identifier::toString)
                .collect(Collectors.toSet());

        if (!Files.exists(CONFIG_DIR)) {
            RpgMounts.LOGGER.info("[{}] Config directory not found. Skipping validation.", Config.chatPrefixText);
            return;
        }

        int filesChecked = 0;
        int entriesRemoved = 0;

        // Files.walk also descends into subfolders. Only non-directory paths ending in .json are
        // kept, and try-with-resources closes the walk stream.
        try (Stream<Path> stream = Files.walk(CONFIG_DIR)) {
            List<Path> jsonFiles = stream
                    .filter(path -> !Files.isDirectory(path))
                    .filter(path -> path.getFileName().toString().endsWith(FILE_EXT))
                    .toList();

            for (Path file : jsonFiles) {
                filesChecked++;
                boolean modified = false;

                try {
                    String fileName = file.getFileName().toString();
                    // Strips the five-character extension to recover the UUID text.
                    // UUID.fromString throws IllegalArgumentException for any other name, and the
                    // catch below handles it so one odd file does not stop the scan.
                    String uuidString = fileName.substring(0, fileName.length() - FILE_EXT.length());
                    UUID uuid = UUID.fromString(uuidString);

                    PlayerMountConfig config = loadConfig(uuid);

                    if (config.mounts == null) continue;

                    // Removal goes through the iterator, which the ConcurrentHashMap entry set
                    // supports while it is being iterated.
                    Iterator<Map.Entry<String, MountEntry>> iterator = config.mounts.entrySet().iterator();
                    while (iterator.hasNext()) {
                        MountEntry entry = iterator.next().getValue();
                        if (!validIds.contains(entry.idMonture)) {
                            RpgMounts.LOGGER.warn("[{}] Removing invalid mount ID '{}' ({}) from player config {}",
                                    Config.chatPrefixText, entry.idMonture, entry.customName, fileName);
                            iterator.remove();
                            modified = true;
                            entriesRemoved++;
                        }
                    }

                    // Only files that lost entries are rewritten, so untouched files keep their
                    // exact text and modification time.
                    if (modified) {
                        saveConfig(uuid, config);
                        RpgMounts.LOGGER.info("[{}] Cleaned and saved config for {}", Config.chatPrefixText, fileName);
                    }

                } catch (IllegalArgumentException e) {
                    // A file whose name is not a UUID is logged and skipped, and it stays on disk
                    // unchanged.
                    RpgMounts.LOGGER.warn("[{}] Found file with invalid UUID format: {}", Config.chatPrefixText, file.getFileName());
                } catch (IOException | JsonSyntaxException e) {
                    // I/O and parse errors are logged per file, and the loop continues with the
                    // next file. JsonSyntaxException is unchecked, so it has to be named here to
                    // be caught.
                    RpgMounts.LOGGER.error("[{}] Failed to read or parse config file: {}", Config.chatPrefixText, file.getFileName(), e);
                }
            }
        } catch (IOException e) {
            RpgMounts.LOGGER.error("[{}] Failed to scan config directory: {}", Config.chatPrefixText, CONFIG_DIR, e);
        }

        // filesChecked counts every .json file found, including the ones skipped because of a bad
        // name or a read error.
        RpgMounts.LOGGER.info("[{}] Validation complete. Checked {} files, removed {} invalid entries.", Config.chatPrefixText, filesChecked, entriesRemoved);
    }

    /**
     * Root object of each player file, where field names become JSON keys. Validation checks only
     * the idMonture of each map value, not lastSummonedMount.
     */
    public static class PlayerMountConfig {
        public Map<String, MountEntry> mounts = new ConcurrentHashMap<>();
        public String lastSummonedMount;
    }

    /**
     * There is no no-argument constructor, so Gson creates instances without running any
     * constructor. Fields absent from the JSON stay at Java defaults: null, false or 0.
     */
    public static class MountEntry {
        public String idMonture;
        public boolean enable;
        public String customName;
        public String nbtData;
        public double speedModifier;
        public String mountType;
        public String description;
        public String costItem;
        public int costAmount;
        public String particleType;
        public int particleAmount;

        public MountEntry(String idMonture, boolean enable, String customName, String nbtData, double speedModifier, String mountType, String description, String costItem, int costAmount, String particleType, int particleAmount) {
            this.idMonture = idMonture;
            this.enable = enable;
            this.customName = customName;
            this.nbtData = nbtData;
            this.speedModifier = speedModifier;
            this.mountType = mountType;
            this.description = description;
            this.costItem = costItem;
            this.costAmount = costAmount;
            this.particleType = particleType;
            this.particleAmount = particleAmount;
        }
    }
}
