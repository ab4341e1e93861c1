// Stand-in for Minecraft 26.1's EditBox: a one-line text field that takes focus on click and typed characters at its end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    /** Sets the text (cut to the maximum length); the responder hears of it when it changed. */
    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // Equal text returns here without calling the responder, whereas Minecraft's EditBox calls
        // it on every accepted setValue, changed or not.
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused() || !isActive() || c < ' ' || c == 127 || c == '\u00a7') return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (!isFocused() || !isActive()) return false;
        // Only Backspace, which removes the last character, is handled here. Minecraft's field
        // also moves a cursor and selection with the arrows, Home and End, and handles Delete,
        // copy, cut and paste.
        if (key == KEY_BACKSPACE) {
            if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        int textX = x, textY = y, inner = width;
        if (bordered) {
            gui.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            gui.fill(x, y, x + width, y + height, 0xFF000000);
            textX = x + 4;
            textY = y + (height - 8) / 2;
            inner = width - 8;
        }
        String shown = value;
        while (font.width(shown) > inner - 2 && !shown.isEmpty()) shown = shown.substring(1);
        gui.text(font, shown, textX, textY, textColor);
        if (isFocused()) {
            int cursorX = textX + font.width(shown);
            gui.fill(cursorX, textY - 1, cursorX + 1, textY + 10, 0xFFD0D0D0);
        }
    }
}
