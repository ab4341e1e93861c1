// Stand-in for Minecraft 26.1's GuiEventListener: something on a screen that takes mouse and keyboard input.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }
    default boolean mouseReleased(MouseButtonEvent event) { return false; }
    default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) { return false; }
    /**
     * Takes a bare key code, unlike the game, which passes a key event object.
     */
    default boolean keyPressed(int key) { return false; }
    default boolean charTyped(char c) { return false; }
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
    void setFocused(boolean focused);
    boolean isFocused();
}
