package torvabex.rpgmounts.network;

import net.minecraft.client.Minecraft;

import torvabex.rpgmounts.UI.UIMenu;

public class PacketOpenGuiClient {
    // Cette méthode est appelée uniquement si on est côté client
    public static void handleOpenGui() {
        Minecraft.getInstance().setScreenAndShow(new UIMenu());
    }
}
