/*
 * Defines three client key mappings under one category, registers them when the registration event
 * fires, and on each key input event turns pending presses into actions. The open-menu key opens
 * the mount GUI on the client, and the dismount and quick-mount keys send request packets.
 */
package torvabex.rpgmounts.keybind;

import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import torvabex.rpgmounts.network.PacketDismountRequest;
import torvabex.rpgmounts.network.PacketOpenGuiClient;
import torvabex.rpgmounts.network.PacketQuickMountRequest;

public class Keybinds {
    /**
     * tryParse returns null for text that is not a valid identifier. requireNonNull turns that
     * into an immediate NullPointerException at class load instead of a later failure.
     */
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
            Objects.requireNonNull(Identifier.tryParse("key.categories.rpgmounts"))
    );

    public static final KeyMapping OPEN_MENU_KEY = new KeyMapping(
            "key.rpgmounts.open_menu",
            77, // GLFW key M
            CATEGORY
    );

    public static final KeyMapping DISMOUNT_KEY = new KeyMapping(
            "key.rpgmounts.dismount",
            78, // GLFW key N
            CATEGORY
    );

    public static final KeyMapping QUICK_MOUNT_KEY = new KeyMapping(
            "key.rpgmounts.quick_mount",
            66, // GLFW key B
            CATEGORY
    );


    /**
     * Registering the mappings makes them appear in the controls screen, where players can rebind
     * them.
     */
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MENU_KEY);
        event.register(DISMOUNT_KEY);
        event.register(QUICK_MOUNT_KEY);
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // consumeClick returns true once per queued press, so each loop handles every press since
        // the last event, and two quick presses give two actions.
        while (OPEN_MENU_KEY.consumeClick()) {
            PacketOpenGuiClient.handleOpenGui();
        }

        while (DISMOUNT_KEY.consumeClick()) {
            PacketDismountRequest.send();
        }

        while (QUICK_MOUNT_KEY.consumeClick()) {
            PacketQuickMountRequest.send();
        }
    }
}
