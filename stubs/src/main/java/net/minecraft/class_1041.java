// Stand-in for Window (Minecraft 1.20.1): the window size in pixels and scaled by the GUI scale.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;
    private final int scale;

    public class_1041(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    // getScaledWidth
    public int method_4486() {
        return (int) Math.ceil(width / (double) scale);
    }

    // getScaledHeight
    public int method_4502() {
        return (int) Math.ceil(height / (double) scale);
    }

    // getWidth
    public int method_4480() {
        return width;
    }

    // getHeight
    public int method_4507() {
        return height;
    }
}
