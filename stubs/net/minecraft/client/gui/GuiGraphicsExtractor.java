// Stand-in for Minecraft 26.1's GuiGraphicsExtractor: draws a screen into an ARGB image (fills, text, textures, tooltip).
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        // JOML would otherwise use sun.misc.Unsafe, which Java 25 warns about on the console
        if (System.getProperty("joml.nounsafe") == null) System.setProperty("joml.nounsafe", "true");
    }

    private static final Map<Identifier, BufferedImage> TEXTURES = new ConcurrentHashMap<>();
    private static final BufferedImage MISSING = missingTexture();

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private Rectangle scissor;
    private Font tooltipFont;
    private Component tooltip;
    private int tooltipX, tooltipY;

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
        this.graphics.setComposite(AlphaComposite.SrcOver);
    }

    public BufferedImage image() { return image; }
    public int guiWidth() { return image.getWidth(); }
    public int guiHeight() { return image.getHeight(); }
    public Matrix3x2fStack pose() { return pose; }

    /** Clips later drawing to the rectangle (in current pose coordinates) until {@link #disableScissor()}. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21())
                .createTransformedShape(new Rectangle(x1, y1, x2 - x1, y2 - y1)).getBounds();
    }

    public void disableScissor() { scissor = null; }

    private Graphics2D prepare() {
        graphics.setTransform(new AffineTransform());
        graphics.setClip(scissor);
        graphics.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        return graphics;
    }

    /** Fills the rectangle, blending the colour over what is there by its alpha (alpha 0 draws nothing). */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        if ((argb >>> 24) == 0) return;
        Graphics2D g = prepare();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws text with a 1 px dark shadow; the top left of the text is at (x, y). */
    public void text(Font font, String text, int x, int y, int argb) {
        if (text == null || text.isEmpty() || (argb >>> 24) == 0) return;
        Graphics2D g = prepare();
        int shadow = (argb & 0xFF000000) | ((argb >> 2) & 0x3F3F3F);
        font.draw(g, text, x + 1, y + 1, new Color(shadow, true));
        font.draw(g, text, x, y, new Color(argb, true));
    }

    /** Draws a component: its style colour, when it has one, replaces the RGB of the given colour (alpha kept). */
    public void text(Font font, Component text, int x, int y, int argb) {
        if (text == null) return;
        Integer styleColor = text.getStyle() != null ? text.getStyle().getColor() : null;
        text(font, text.getString(), x, y, styleColor != null ? (argb & 0xFF000000) | (styleColor & 0xFFFFFF) : argb);
    }

    public void centeredText(Font font, String text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb);
    }

    /**
     * Draws the part of a texture starting at (u, v), w x h texels of a texture of texW x texH, at (x, y) with the
     * same size. The PNG comes from the classpath at assets/namespace/path; a missing one is a magenta/black checker.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        BufferedImage tex = texture == null ? MISSING : TEXTURES.computeIfAbsent(texture, GuiGraphicsExtractor::load);
        double sx = tex.getWidth() / (double) texW, sy = tex.getHeight() / (double) texH;
        prepare().drawImage(tex, x, y, x + w, y + h, (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + w) * sx), (int) Math.round((v + h) * sy), null);
    }

    /** Asks for a tooltip at the mouse; it is drawn over everything by {@link #extractTooltips()}. */
    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
        this.tooltipFont = font;
        this.tooltip = text;
        this.tooltipX = mouseX;
        this.tooltipY = mouseY;
    }

    /** Draws the pending tooltip (box right of and above the mouse, kept inside the screen) and clears it. */
    public void extractTooltips() {
        if (tooltip == null) return;
        String text = tooltip.getString();
        Rectangle savedScissor = scissor;
        scissor = null;
        pose.pushMatrix();
        pose.identity();
        int w = tooltipFont.width(text), h = 8;
        int x = tooltipX + 12, y = tooltipY - 12;
        if (x + w + 4 > guiWidth()) x = Math.max(4, tooltipX - 16 - w);
        y = Math.max(4, Math.min(y, guiHeight() - h - 4));
        fill(x - 3, y - 4, x + w + 3, y + h + 4, 0xF0100010);
        fill(x - 4, y - 3, x + w + 4, y + h + 3, 0xF0100010);
        int border = 0xFF3A0F86;
        fill(x - 3, y - 3, x + w + 3, y - 2, border);
        fill(x - 3, y + h + 2, x + w + 3, y + h + 3, border);
        fill(x - 3, y - 2, x - 2, y + h + 2, border);
        fill(x + w + 2, y - 2, x + w + 3, y + h + 2, border);
        text(tooltipFont, tooltip, x, y, 0xFFFFFFFF);
        pose.popMatrix();
        scissor = savedScissor;
        tooltip = null;
    }

    private static BufferedImage load(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = GuiGraphicsExtractor.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            BufferedImage img = in == null ? null : ImageIO.read(in);
            if (img != null) return img;
        } catch (Exception ignored) {
            // falls through to the missing texture, as the game does
        }
        System.err.println("Missing texture " + path);
        return MISSING;
    }

    private static BufferedImage missingTexture() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) img.setRGB(x, y, ((x < 8) == (y < 8)) ? 0xFFF800F8 : 0xFF000000);
        }
        return img;
    }
}
