// Stand-in for Minecraft 26.1's Gui: the in-game overlay, which holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;

    public Screen screen() { return screen; }
    public void setScreen(Screen screen) { this.screen = screen; }
}
