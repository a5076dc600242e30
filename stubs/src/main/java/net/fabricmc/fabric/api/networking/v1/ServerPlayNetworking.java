// Stand-in for ServerPlayNetworking (Fabric API): server-side packet channels, all in one process with the client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new LinkedHashMap<>();

    private ServerPlayNetworking() {}

    /** False when the channel already has a receiver. */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channelName, handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return new LinkedHashSet<>(RECEIVERS.keySet());
    }

    /** Reaches the client only when the player is the one the client plays as; otherwise dropped. */
    public static void send(class_3222 player, class_2960 channelName, class_2540 buf) {
        if (player != null && class_310.method_1551().field_1724 == player) {
            ClientPlayNetworking.deliver(channelName, buf);
        }
    }

    /** Stand-in plumbing: the client's packet arrives at the server receiver, if any, with a fresh copy. */
    public static void deliver(class_3222 player, class_2960 channelName, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channelName);
        if (handler == null) return;
        handler.receive(player.field_13995, player, player.field_13987, buf.copy(),
                (id, b) -> send(player, id, b));
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
