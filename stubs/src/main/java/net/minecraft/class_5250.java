// Stand-in for MutableText (Minecraft 1.20.1): a literal with the texts appended to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal == null ? "" : literal;
    }

    // append
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal);
        for (class_2561 t : siblings) sb.append(t.getString());
        return sb.toString();
    }

    /**
     * Plain string here; Minecraft's toString instead shows content, style and siblings.
     */
    @Override
    public String toString() {
        return getString();
    }
}
