// Stand-in for Minecraft 26.1's InventoryScreen entity preview: a plain stand-in for the 3D renderer, drawing a flat silhouette.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    private InventoryScreen() {
    }

    /**
     * Draws the entity in the box (x1, y1)-(x2, y2), clipped to it, at scale GUI pixels per block: a body box of the
     * type's width and height, a head turned toward the mouse, and the type id. The point {@code height / 2 + yOffset}
     * blocks above its feet is at the centre of the box.
     */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor gui, int x1, int y1, int x2, int y2, int scale,
                                                            float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        if (entity == null) return;
        float w = entity.getType().getWidth(), h = entity.getType().getHeight();
        int centreX = (x1 + x2) / 2;
        int feetY = Math.round((y1 + y2) / 2f + (h / 2f + yOffset) * scale);
        int bodyW = Math.max(2, Math.round(w * scale)), bodyH = Math.max(2, Math.round(h * scale));
        int left = centreX - bodyW / 2, top = feetY - bodyH;

        gui.enableScissor(x1, y1, x2, y2);
        gui.fill(left, top, left + bodyW, feetY, 0xFF303030);
        gui.fill(left + 1, top + 1, left + bodyW - 1, feetY - 1, 0xFF8C7B68);

        float eyeY = top + bodyH * 0.15f;
        float lookX = (float) (Math.atan((mouseX - centreX) / 40.0) / (Math.PI / 2));
        float lookY = (float) (Math.atan((mouseY - eyeY) / 40.0) / (Math.PI / 2));
        int head = Math.max(4, Math.round(Math.min(w, h) * scale * 0.6f));
        int headX = centreX - head / 2 + Math.round(lookX * Math.max(0, bodyW - head) / 2f);
        int headY = top - head / 3 + Math.round(lookY * head / 4f);
        gui.fill(headX, headY, headX + head, headY + head, 0xFF303030);
        gui.fill(headX + 1, headY + 1, headX + head - 1, headY + head - 1, 0xFFB09C84);
        int eye = Math.max(1, head / 6);
        int eyeX = headX + head / 2 + Math.round(lookX * head / 4f), eyeRow = headY + head / 3 + Math.round(lookY * head / 6f);
        gui.fill(eyeX - eye * 2, eyeRow, eyeX - eye, eyeRow + eye, 0xFF101010);
        gui.fill(eyeX + eye, eyeRow, eyeX + eye * 2, eyeRow + eye, 0xFF101010);

        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (id != null) {
            Font font = Minecraft.getInstance().font;
            String label = font.width(id.toString()) <= x2 - x1 - 2 ? id.toString() : id.getPath();
            gui.centeredText(font, label, centreX, Math.max(top + 2, feetY - 10), 0xFFFFFFFF);
        }
        gui.disableScissor();
    }
}
