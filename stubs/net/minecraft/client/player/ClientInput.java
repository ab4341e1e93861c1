// Stand-in for Minecraft 26.1's ClientInput: the movement keys the player holds.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;

    /** x is sideways (left positive), y is forward (forward positive). */
    public Vec2 getMoveVector() {
        float forward = (keyPresses.forward() ? 1 : 0) - (keyPresses.backward() ? 1 : 0);
        float sideways = (keyPresses.left() ? 1 : 0) - (keyPresses.right() ? 1 : 0);
        return new Vec2(sideways, forward);
    }

    public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift, boolean sprint) {
        public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
    }
}
