// Stand-in for ServerWorld (Minecraft 1.20.1): the server's world with its persistent state manager.
package net.minecraft;

import java.io.File;
import java.util.HashMap;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, File worldDir) {
        super(false, new HashMap<>());
        this.server = server;
        this.persistentStateManager = new class_26(new File(worldDir, "data"));
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    public MinecraftServer method_8503() {
        return server;
    }
}
