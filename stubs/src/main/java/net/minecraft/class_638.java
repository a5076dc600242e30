// Stand-in for ClientWorld (Minecraft 1.20.1): a client view over the server world's blocks (one process).
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_3218 server) {
        super(true, server.blocks);
    }
}
