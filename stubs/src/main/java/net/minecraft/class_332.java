// Stand-in for DrawContext (Minecraft 1.20.1): records what is drawn (text, items, tooltips, widgets) at its translated position.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final List<String> lines = new ArrayList<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    // getMatrices
    public class_4587 method_51448() {
        return matrices;
    }

    // fill: colour only, not part of the printed screen
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    // drawText: answers the x where the text ends
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        record("text", x, y, s);
        return x + textRenderer.method_1727(s) + (shadow ? 1 : 0);
    }

    // drawItem
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        record("item", x, y, stack.method_7964().getString() + " x" + stack.method_7947());
    }

    // drawItemInSlot: the count over the icon when it is not 1 (the item bar is colour only)
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        if (stack.method_7960() || stack.method_7947() == 1) return;
        String count = String.valueOf(stack.method_7947());
        matrices.method_22903();
        matrices.method_22904(0.0, 0.0, 200.0);
        method_51439(textRenderer, class_2561.method_43470(count), x + 19 - 2 - textRenderer.method_1727(count), y + 6 + 3, 0xFFFFFF, true);
        matrices.method_22909();
    }

    // drawItemTooltip
    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        List<String> parts = new ArrayList<>();
        for (class_2561 line : class_437.method_25408(client, stack)) parts.add(line.getString());
        lines.add("tooltip " + String.join(" | ", parts));
    }

    /** Records one drawn thing: KIND X Y REST, with the matrix translation applied. */
    void record(String kind, int x, int y, String rest) {
        long tx = Math.round(x + matrices.offsetX());
        long ty = Math.round(y + matrices.offsetY());
        lines.add(kind + " " + tx + " " + ty + (rest.isEmpty() ? "" : " " + rest));
    }

    /** What was drawn so far, one line each (for the host). */
    public List<String> lines() {
        return Collections.unmodifiableList(lines);
    }
}
