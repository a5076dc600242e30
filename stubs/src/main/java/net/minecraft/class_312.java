// Stand-in for Mouse (Minecraft 1.20.1): the cursor position in window pixels.
package net.minecraft;

public class class_312 {
    private double x;
    private double y;

    // getX
    public double method_1603() {
        return x;
    }

    // getY
    public double method_1604() {
        return y;
    }

    /** Moves the cursor (the host's mouse input). */
    public void setPos(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
