// Stand-in for Minecraft 26.1's Minecraft (the client): its player, level, options, font and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Closes the open screen, if any, and opens the given one (null: back to the game). */
    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null) old.removed();
        gui.setScreen(screen);
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
