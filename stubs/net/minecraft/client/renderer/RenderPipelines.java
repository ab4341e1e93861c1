// Stand-in for Minecraft 26.1's RenderPipelines: the named pipelines the GUI uses.
package net.minecraft.client.renderer;

public class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
}
