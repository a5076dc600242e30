// Stand-in for ClientPlayNetworkHandler (Minecraft 1.20.1): the client's connection, handed to client packet receivers.
package net.minecraft;

public class class_634 {
}
