/*
 * Keeps every loaded player's mount config in memory, keyed by UUID and backed by JsonPlayer's
 * files. loadPlayer makes sure the file exists, reads it and caches the result, and getConfig and
 * updateConfig read or replace the cached object. savePlayer serializes that object on a single
 * background daemon thread. unloadPlayer queues a save and then drops the entry, and shutdown lets
 * queued saves finish within three seconds.
 */
package torvabex.rpgmounts.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.RpgMounts;
import torvabex.rpgmounts.json.JsonPlayer.PlayerMountConfig;

public class PlayerConfigCache {

    private static final Map<UUID, PlayerMountConfig> configCache = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Named, numbered daemon threads show up clearly in thread dumps and do not keep the JVM alive
     * at exit.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable run) {
            Thread t = new Thread(run, "Mounts-IO-Worker-" + count.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    };

    private static ExecutorService saveExecutor;

    /**
     * Synchronized so concurrent callers cannot each create a pool. A pool stopped by shutdown is
     * replaced on next use, so a save requested after shutdown starts a new worker.
     */
    private static synchronized ExecutorService getExecutor() {
        if (saveExecutor == null || saveExecutor.isShutdown() || saveExecutor.isTerminated()) {
            // With a single thread, queued saves run one at a time in submission order, so two
            // saves of the same player never write the file at once.
            saveExecutor = Executors.newFixedThreadPool(1, THREAD_FACTORY);
        }
        return saveExecutor;
    }

    public static void loadPlayer(final UUID playerUUID) {
        try {
            JsonPlayer.ensureConfigFile(playerUUID);
            PlayerMountConfig config = JsonPlayer.loadConfig(playerUUID);
            configCache.put(playerUUID, config);
        } catch (IOException e) {
            RpgMounts.LOGGER.error("[{}] Failed to load config for player {}", Config.chatPrefixText, playerUUID, e);
        }
    }

    public static void unloadPlayer(final UUID playerUUID) {
        // The save task captures the config object before removal, so removing the map entry
        // straight after does not cancel the queued write.
        savePlayer(playerUUID);
        configCache.remove(playerUUID);
    }

    public static void savePlayer(final UUID playerUUID) {
        PlayerMountConfig config = configCache.get(playerUUID);
        if (config == null) return;

        Runnable saveTask = () -> {
            try {
                // Serialization happens when the task runs, so the file reflects the object's
                // state at that moment, not at submission.
                String configJson = GSON.toJson(config);
                JsonPlayer.saveConfigString(playerUUID, configJson);
            } catch (Exception e) {
                RpgMounts.LOGGER.error("[{}] Async save failed for player {}", Config.chatPrefixText, playerUUID, e);
            }
        };

        try {
            getExecutor().submit(saveTask);
        } catch (RejectedExecutionException e) {
            // Submission is rejected once the pool is shutting down. Running the task on the
            // calling thread still writes the file.
            RpgMounts.LOGGER.warn("[{}] Executor rejected save for {}, saving synchronously to prevent data loss.", Config.chatPrefixText, playerUUID);
            saveTask.run();
        }
    }

    public static PlayerMountConfig getConfig(final UUID playerUUID) {
        return configCache.get(playerUUID);
    }

    public static void updateConfig(final UUID playerUUID, final PlayerMountConfig config) {
        configCache.put(playerUUID, config);
    }

    public static void shutdown() {
        // shutdown stops new tasks, but already-queued saves still run for up to three seconds
        // before shutdownNow interrupts them.
        if (saveExecutor != null && !saveExecutor.isShutdown()) {
            saveExecutor.shutdown();
            try {
                if (!saveExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
                    saveExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                saveExecutor.shutdownNow();
                // Restores the interrupt flag so code higher up still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
