// Stand-in for Bootstrap (Minecraft 1.20.1): fills the vanilla registries once.
package net.minecraft;

public final class class_2966 {
    private static boolean initialized;

    private class_2966() {}

    // initialize: blocks, then items register themselves in their static initialisers
    public static synchronized void method_12851() {
        if (initialized) return;
        initialized = true;
        try {
            ClassLoader loader = class_2966.class.getClassLoader();
            // Loads only the block and item classes; the real Bootstrap fills far more registries.
            Class.forName("net.minecraft.class_2246", true, loader);
            Class.forName("net.minecraft.class_1802", true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
