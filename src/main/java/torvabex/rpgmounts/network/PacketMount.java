package torvabex.rpgmounts.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketMount {

    // Méthode d'enregistrement centralisée dans ce fichier
    public static void register(PayloadRegistrar registrar) {
        // On enregistre ici le contrôle de la monture
        registrar.playToServer(
                PacketMountControl.TYPE,
                PacketMountControl.STREAM_CODEC,
                (pkt, ctx) -> {
                    Player playerEntity = ctx.player();
                    if (playerEntity instanceof ServerPlayer player) {
                        ctx.enqueueWork(() -> pkt.handle(player));
                    }
                }
        );
    }

    // Hook client pour envoyer les touches de mouvement
    public static void sendToServer(PacketMountControl packet) {
        ClientPacketDistributor.sendToServer(packet);
    }
}
