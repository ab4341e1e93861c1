// Stand-in for Minecraft 26.1's Vec2: the movement input vector (x = sideways, y = forward).
package net.minecraft.world.phys;

public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
