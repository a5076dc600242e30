// Stand-in for ClientPlayNetworking (Fabric API): client-side packet channels, all in one process with the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new LinkedHashMap<>();
    private static final class_634 HANDLER = new class_634();

    private ClientPlayNetworking() {}

    /** False when the channel already has a receiver. */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channelName, handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return new LinkedHashSet<>(RECEIVERS.keySet());
    }

    /** Hands the packet to the server as the player the client plays as; dropped when nobody plays. */
    public static void send(class_2960 channelName, class_2540 buf) {
        if (class_310.method_1551().field_1724 instanceof class_3222 player) {
            ServerPlayNetworking.deliver(player, channelName, buf);
        }
    }

    /** Stand-in plumbing: the server's packet arrives at the client receiver, if any, with a fresh copy. */
    public static void deliver(class_2960 channelName, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channelName);
        if (handler == null) return;
        handler.receive(class_310.method_1551(), HANDLER, buf.copy(), ClientPlayNetworking::send);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
