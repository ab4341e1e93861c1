package torvabex.rpgmounts.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketGui {

    // Méthode d'enregistrement centralisée dans ce fichier
    public static void register(PayloadRegistrar registrar) {
        // On enregistre ici l'ouverture de la GUI
        registrar.playToClient(
                PacketOpenGui.TYPE,
                PacketOpenGui.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(pkt::handle)
        );
    }

    // Hook serveur pour envoyer l'ordre d'ouvrir la GUI
    public static void sendToPlayer(PacketOpenGui message, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, message);
    }
}
