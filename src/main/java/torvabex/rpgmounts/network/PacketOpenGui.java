/*
 * Defines an empty payload whose codec reads and writes nothing; handle passes control to
 * PacketOpenGuiClient.handleOpenGui.
 */
package torvabex.rpgmounts.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

public record PacketOpenGui() implements CustomPacketPayload {

    public static final Type<PacketOpenGui> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rpgmounts", "open_gui"));

    public static final StreamCodec<FriendlyByteBuf, PacketOpenGui> STREAM_CODEC =
            CustomPacketPayload.codec(PacketOpenGui::write, PacketOpenGui::new);

    public PacketOpenGui(FriendlyByteBuf ignoredBuf) { this(); }
    public void write(FriendlyByteBuf ignoredBuf) {}
    @Override public @NotNull Type<PacketOpenGui> type() { return TYPE; }

    // --- Logique Client ---
    public void handle() {
        // The distribution check means the client-only handler is invoked only on the client side;
        // on a dedicated server handle does nothing.
        if (FMLEnvironment.getDist() == Dist.CLIENT) PacketOpenGuiClient.handleOpenGui();
    }
}
