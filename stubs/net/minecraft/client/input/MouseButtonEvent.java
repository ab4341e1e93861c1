// Stand-in for Minecraft 26.1's MouseButtonEvent: a mouse button (0 left, 1 right, 2 middle) at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
