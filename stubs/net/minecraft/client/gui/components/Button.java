// Stand-in for Minecraft 26.1's Button: a clickable labelled box that runs its OnPress, drawn in the vanilla look.
package net.minecraft.client.gui.components;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final OnPress onPress;

    protected Button(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, builder.message);
        this.onPress = builder.onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(); }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        extractContents(gui, mouseX, mouseY, partialTick);
    }

    /** Vanilla look: grey bevelled box, white outline when hovered or focused, the label centred. */
    protected void extractContents(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // The box is drawn from plain fills here, whereas Minecraft draws the button background
        // from sprite textures.
        int x = getX(), y = getY();
        boolean lit = active && isHoveredOrFocused();
        gui.fill(x, y, x + width, y + height, lit ? 0xFFFFFFFF : 0xFF000000);
        gui.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF6F6F6F : 0xFF2C2C2C);
        if (active) {
            gui.fill(x + 1, y + 1, x + width - 1, y + 2, 0xFFA8A8A8);
            gui.fill(x + 1, y + 2, x + 2, y + height - 1, 0xFFA8A8A8);
            gui.fill(x + 1, y + height - 3, x + width - 1, y + height - 1, 0xFF4A4A4A);
        }
        extractLabel(gui, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** Draws the message centred, in its style colour or the given default. */
    private void extractLabel(GuiGraphicsExtractor gui, int defaultColor) {
        Font font = Minecraft.getInstance().font;
        Component message = getMessage();
        if (message == null) return;
        Integer styleColor = message.getStyle() != null ? message.getStyle().getColor() : null;
        int color = styleColor != null && active ? 0xFF000000 | styleColor : defaultColor;
        // A label too wide for the button is cut off at width minus 4 pixels here, whereas
        // Minecraft scrolls an overlong message back and forth.
        String text = font.plainSubstrByWidth(message.getString(), Math.max(0, width - 4));
        gui.text(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - 8) / 2, color);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return build(Button::new); }
        public Button build(Function<Builder, Button> factory) { return factory.apply(this); }
    }
}
