// Stand-in for Minecraft 26.1's PathNavigation: where a mob is walking to, if anywhere.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 target;

    /**
     * Always succeeds and stays not done until stop(); the real navigation can find no path and
     * finishes on arrival.
     */
    public boolean moveTo(double x, double y, double z) { target = new Vec3(x, y, z); return true; }
    public void stop() { target = null; }
    public boolean isDone() { return target == null; }
}
