// Stand-in for MatrixStack (Minecraft 1.20.1): a stack of translations.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new double[3]);
    }

    // push
    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    // translate
    public void method_22904(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    // pop
    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("Matrix stack underflow");
        stack.pop();
    }

    /** The current translation along x and y (what DrawContext applies). */
    public double offsetX() {
        return stack.peek()[0];
    }

    public double offsetY() {
        return stack.peek()[1];
    }
}
