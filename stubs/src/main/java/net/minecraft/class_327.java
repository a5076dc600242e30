// Stand-in for TextRenderer (Minecraft 1.20.1): a fixed-width font, 6 pixels a character.
package net.minecraft;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    // getWidth
    public int method_1727(String text) {
        // Every character counts 6 pixels; real glyph widths vary.
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    // trimToWidth: the longest start of the text that fits in the width
    public String method_27523(String text, int width) {
        int n = Math.max(0, Math.min(text.length(), width / CHAR_WIDTH));
        return text.substring(0, n);
    }
}
