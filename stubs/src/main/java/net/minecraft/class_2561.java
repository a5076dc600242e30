// Stand-in for Text (Minecraft 1.20.1): a piece of chat text, a literal string here.
package net.minecraft;

public interface class_2561 {
    // literal
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    String getString();
}
