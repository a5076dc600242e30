// Stand-in for ScreenHandler (Minecraft 1.20.1): the player's open container.
package net.minecraft;

public class class_1703 {
    /** Client and server share the inventory objects in one process, so there is nothing to send. */
    public void method_7623() {
    }
}
