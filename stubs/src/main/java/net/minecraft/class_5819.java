// Stand-in for Random (Minecraft 1.20.1): a random source, here java.util.Random.
package net.minecraft;

public class class_5819 extends java.util.Random {
    private static final long serialVersionUID = 1L;

    private class_5819(long seed) {
        super(seed);
    }

    // create
    public static class_5819 method_43047() {
        return new class_5819(System.nanoTime());
    }
}
