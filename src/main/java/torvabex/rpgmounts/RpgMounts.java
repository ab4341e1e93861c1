/*
 * Wires the mod into NeoForge as it loads, using two event buses: the mod bus gets the registries,
 * the common config and the payload setup, while the game bus gets this instance and, on a
 * physical client, the key handlers. While the game runs, the cache in PlayerConfigCache follows
 * the server's life. A player's entry is loaded at login and dropped at logout. Stored configs are
 * optionally checked when the server starts, and the cache is shut down when it stops.
 */
package torvabex.rpgmounts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import torvabex.rpgmounts.items.ItemRegister;
import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;
import torvabex.rpgmounts.keybind.Keybinds;
import torvabex.rpgmounts.network.PacketDismountRequest;
import torvabex.rpgmounts.network.PacketGui;
import torvabex.rpgmounts.network.PacketMount;
import torvabex.rpgmounts.network.PacketMountListRequest;
import torvabex.rpgmounts.network.PacketMountListResponse;
import torvabex.rpgmounts.network.PacketQuickMountRequest;
import torvabex.rpgmounts.network.PacketUiMountRequest;
import torvabex.rpgmounts.tabs.ModCreativeTabs;

/**
 * Entry point of RPG Mounts: registers the items, the creative tab, the common config,
 * the network payloads, the key mappings (client) and the player and server hooks.
 */
@Mod(RpgMounts.MODID)
public class RpgMounts {
    public static final String MODID = "rpgmounts";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public RpgMounts(IEventBus modEventBus, ModContainer modContainer) {
        ItemRegister.ITEMS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        // A COMMON config exists on both sides; onServerStarted reads its
        // enableStartupMountValidation value.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, RpgMounts::registerPayloads);

        // Only a physical client runs this branch, so a dedicated server never adds the
        // key-mapping listener that points at Keybinds.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            modEventBus.addListener(RegisterKeyMappingsEvent.class, Keybinds::registerKeys);
            // Registering the class rather than an instance hooks only the static @SubscribeEvent
            // methods of Keybinds.
            NeoForge.EVENT_BUS.register(Keybinds.class);
        }
        // Registering this instance hooks the non-static @SubscribeEvent methods below on the game
        // bus, where player and server events are posted, not on the mod bus.
        NeoForge.EVENT_BUS.register(this);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string here, or the connection is
        // refused.
        final PayloadRegistrar registrar = event.registrar("1");
        // Each packet class registers its own payload type and handler with this shared registrar;
        // a payload left out of this list cannot be sent or received.
        PacketGui.register(registrar);
        PacketMount.register(registrar);
        PacketDismountRequest.register(registrar);
        PacketMountListRequest.register(registrar);
        PacketMountListResponse.register(registrar);
        PacketQuickMountRequest.register(registrar);
        PacketUiMountRequest.register(registrar);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Keyed by UUID, so the cached entry stays put across name changes and pairs with the
        // unload on logout.
        PlayerConfigCache.loadPlayer(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PlayerConfigCache.unloadPlayer(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        if (Config.enableStartupMountValidation) {
            // Runs once per server start, and only when the config option is on.
            JsonPlayer.validateAndCleanAllConfigs();
        }
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        // On an integrated server this fires each time a world is left, and the next world starts
        // a new server.
        PlayerConfigCache.shutdown();
    }
}
