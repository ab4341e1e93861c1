// Stand-in for Minecraft 26.1's RenderPipeline: names how a GUI draw call is rendered (only the name is kept).
package net.minecraft.client.renderer;

public record RenderPipeline(String name) {
}
