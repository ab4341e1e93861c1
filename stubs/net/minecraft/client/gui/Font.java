// Stand-in for Minecraft 26.1's Font: the GUI font, with fixed per-character widths (6 px, some narrower) drawn with Java2D.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import net.minecraft.network.chat.Component;

public class Font {
    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private static final String W2 = "!',.:;i|", W3 = "`l", W4 = " \"()*[]{}", W5 = "<>fk", W7 = "@~";
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);

    public final int lineHeight = 9;

    public Font() {
    }

    /** Advance of one character, in GUI pixels (glyph plus 1 px spacing). */
    public static int charWidth(char c) {
        if (W2.indexOf(c) >= 0) return 2;
        if (W3.indexOf(c) >= 0) return 3;
        if (W4.indexOf(c) >= 0) return 4;
        if (W5.indexOf(c) >= 0) return 5;
        if (W7.indexOf(c) >= 0) return 7;
        return 6;
    }

    public int width(String text) {
        int w = 0;
        if (text != null) for (int i = 0; i < text.length(); i++) w += charWidth(text.charAt(i));
        return w;
    }

    public int width(Component text) { return text == null ? 0 : width(text.getString()); }

    /** The longest start of the text whose width is at most maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /** Draws the text with its top left at (x, y), each glyph centred in its fixed-width cell (squeezed if much wider). */
    void draw(Graphics2D g, String text, float x, float y, Color color) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setFont(AWT_FONT);
        g.setColor(color);
        java.awt.FontMetrics metrics = g.getFontMetrics();
        AffineTransform base = g.getTransform();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int cell = charWidth(c);
            if (c != ' ') {
                int glyph = metrics.charWidth(c);
                g.translate(x, y + 7);
                if (glyph > cell + 1) g.scale(cell / (double) glyph, 1.0);
                else g.translate(Math.ceil((cell - glyph) / 2.0), 0);
                g.drawString(String.valueOf(c), 0, 0);
                g.setTransform(base);
            }
            x += cell;
        }
    }
}
