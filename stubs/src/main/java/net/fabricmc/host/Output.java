// Stand-in: where the host example prints what the game shows (chat, action bar, errors, drops).
package net.fabricmc.host;

import java.util.function.Consumer;

public final class Output {
    private Output() {}

    /** The host (or a test) points this at its own printer. */
    public static Consumer<String> sink = System.out::println;

    public static void line(String text) {
        sink.accept(text);
    }
}
