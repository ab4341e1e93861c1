// Stand-in for Minecraft 26.1's Renderable: anything a screen draws each frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Renderable {
    void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick);
}
