// Stand-in for TickableSoundInstance (Minecraft 1.20.1): a sound ticked each client tick until it is done.
package net.minecraft;

public interface class_1117 extends class_1113 {
    // isDone
    boolean method_4793();

    // tick
    void method_16896();
}
