// Stand-in for ServerCommandSource (Minecraft 1.20.1): who runs a command (server, player or console, level).
package net.minecraft;

import java.util.function.Supplier;
import net.fabricmc.host.Output;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /**
     * broadcastToOps is ignored here, unlike Minecraft, which also sends this feedback to
     * operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        Output.line("[chat " + name() + "] " + feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        Output.line("[error " + name() + "] " + message.getString());
    }

    private String name() {
        return player == null ? "console" : player.method_7334().getName();
    }
}
