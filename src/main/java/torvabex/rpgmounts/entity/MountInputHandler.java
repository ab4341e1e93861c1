package torvabex.rpgmounts.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import torvabex.rpgmounts.network.PacketMount;
import torvabex.rpgmounts.network.PacketMountControl;

/**
 * Captures local player input and sends it to the server.
 * While the mount stands still, its head follows the player's view.
 */
@EventBusSubscriber(modid = "rpgmounts", value = Dist.CLIENT)
public class MountInputHandler {

    private static float lastForward = 0f;
    private static float lastSideways = 0f;
    private static boolean lastJump = false;
    private static boolean lastSwim = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.getVehicle() == null) {
            return; // Not in a vehicle, do nothing
        }

        var input = player.input;

        float forward = input.getMoveVector().y;
        float sideways = input.getMoveVector().x;
        boolean jump = input.keyPresses.jump();
        boolean swim = Minecraft.getInstance().options.keyShift.isDown();

        // Head rotation is only adjusted while the mount is not moving
        if (player.getVehicle() instanceof LivingEntity livingMount) {
            boolean isMoving = Math.abs(forward) > 1.0E-5F || Math.abs(sideways) > 1.0E-5F;

            if (!isMoving) {
                float bodyYRot = livingMount.getYRot();
                livingMount.yBodyRot = bodyYRot; // Align body with the mount's yaw
                livingMount.yBodyRotO = bodyYRot;

                // Get the difference between where you are looking and the bodyRot
                float headDiff = Mth.wrapDegrees(player.getYRot() - bodyYRot);

                // Clamp the difference so the head can't spin 360 degrees
                float clampedHeadDiff = Mth.clamp(headDiff, -75.0f, 75.0f);

                // Apply the new bodyRot + the clamped head difference
                livingMount.setYHeadRot(bodyYRot + clampedHeadDiff);
                livingMount.yHeadRotO = livingMount.getYHeadRot(); // Sync old head rotation instantly
            }
        }

        // --- Packet Sending Logic ---

        if (forward != lastForward || sideways != lastSideways ||
                jump != lastJump || swim != lastSwim ||
                forward != 0f || sideways != 0f)
        {
            PacketMount.sendToServer(new PacketMountControl(
                    forward,
                    sideways,
                    jump,
                    swim
            ));

            lastForward = forward;
            lastSideways = sideways;
            lastJump = jump;
            lastSwim = swim;
        }
    }
}
