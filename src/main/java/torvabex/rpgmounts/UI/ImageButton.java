package torvabex.rpgmounts.UI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * A button drawn with custom textures: one for the normal state, one when hovered and one while pressed.
 * <p>
 * The texture is stretched over the whole button; the label is drawn centred on top when enabled.
 */
public class ImageButton extends Button {

    private final boolean showText;
    private final Identifier normalTexture;
    private final Identifier hoveredTexture;
    private final Identifier clickedTexture;
    private boolean pressed = false;

    /**
     * Constructs a textured button.
     *
     * @param x left position.
     * @param y top position.
     * @param w width.
     * @param h height.
     * @param message label (also used for narration).
     * @param showText whether the label is drawn over the texture.
     * @param normal texture in the idle state.
     * @param hovered texture while hovered (falls back to normal when null).
     * @param clicked texture while the mouse button is held on it (falls back to normal when null).
     * @param onPress action run when clicked.
     */
    public ImageButton(int x, int y, int w, int h, Component message, boolean showText,
                       Identifier normal, Identifier hovered, Identifier clicked, Button.OnPress onPress) {
        super(Button.builder(message, onPress).bounds(x, y, w, h));
        this.showText = showText;
        this.normalTexture = normal;
        this.hoveredTexture = hovered;
        this.clickedTexture = clicked;
    }

    /**
     * Handles a click like any button, and shows the clicked texture while the mouse button stays down.
     */
    @Override
    public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean doubleClick) {
        boolean clicked = super.mouseClicked(event, doubleClick);
        if (clicked) {
            this.pressed = true;
        }
        return clicked;
    }

    /**
     * Goes back to the normal or hovered texture when the mouse button is released.
     */
    @Override
    public boolean mouseReleased(@NotNull MouseButtonEvent event) {
        this.pressed = false;
        return super.mouseReleased(event);
    }

    /**
     * Draws the texture matching the current state, then the label when enabled.
     */
    @Override
    protected void extractContents(@NotNull GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        Identifier texture = normalTexture;
        if (pressed && clickedTexture != null) {
            texture = clickedTexture;
        } else if (!pressed && isHovered() && hoveredTexture != null) {
            texture = hoveredTexture;
        }
        gui.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0, 0, width, height, width, height);

        if (showText) {
            Font font = Minecraft.getInstance().font;
            int textX = getX() + (width - font.width(getMessage())) / 2;
            int textY = getY() + (height - font.lineHeight) / 2 + 1;
            gui.text(font, getMessage(), textX, textY, 0xFFFFFFFF);
        }
    }
}
