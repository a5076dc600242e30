// Stand-in for the game's input and rendering loop (Minecraft 1.20.1): mouse, typing, screen and sound output for the host.
package net.fabricmc.host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_1113;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public final class ClientActions {
    private ClientActions() {}

    public static void click(int x, int y) {
        class_437 screen = screenOrSay();
        if (screen == null) return;
        moveMouse(x, y);
        // Always sends button 0, the left one, where the game's mouse handler passes whichever
        // button was pressed.
        screen.method_25402(x, y, 0);
    }

    public static void drag(int x, int y) {
        class_437 screen = screenOrSay();
        if (screen == null) return;
        class_310 client = class_310.method_1551();
        class_1041 w = client.method_22683();
        double oldX = client.field_1729.method_1603() * w.method_4486() / w.method_4480();
        double oldY = client.field_1729.method_1604() * w.method_4502() / w.method_4507();
        moveMouse(x, y);
        screen.method_25403(x, y, 0, x - oldX, y - oldY);
    }

    public static void release(int x, int y) {
        class_437 screen = screenOrSay();
        if (screen == null) return;
        moveMouse(x, y);
        screen.method_25406(x, y, 0);
    }

    public static void scroll(int x, int y, double amount) {
        class_437 screen = screenOrSay();
        if (screen == null) return;
        moveMouse(x, y);
        screen.method_25401(x, y, amount);
    }

    /** Sets the focused text field's text. */
    public static void type(String text) {
        class_437 screen = screenOrSay();
        if (screen == null) return;
        if (screen.method_25399() instanceof class_342 field) {
            // Sets the whole text in one call, where the game's keyboard handler feeds each typed
            // character to the focused element.
            field.method_1852(text);
        } else {
            Output.line("no text field has focus");
        }
    }

    /** Renders the open screen with the mouse at X Y: "screen: TITLE", then what was drawn. */
    public static List<String> screen(int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        class_437 screen = client.field_1755;
        List<String> out = new ArrayList<>();
        if (screen == null) {
            out.add("no screen");
            return out;
        }
        if (mouseX >= 0 && mouseY >= 0) moveMouse(mouseX, mouseY);
        class_332 context = new class_332(client);
        // Renders once with a tick delta of 0, where the game passes the partial tick each frame.
        screen.method_25394(context, mouseX, mouseY, 0.0f);
        out.add("screen: " + screen.method_25440().getString());
        out.addAll(context.lines());
        return out;
    }

    /** "ID at X Y Z" for each playing sound. */
    public static List<String> sounds() {
        List<String> out = new ArrayList<>();
        for (class_1113 s : class_310.method_1551().method_1483().playingSounds()) {
            out.add(s.method_4775() + " at " + s.method_4784() + " " + s.method_4779() + " " + s.method_4778());
        }
        return out;
    }

    private static class_437 screenOrSay() {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen == null) Output.line("no screen");
        return screen;
    }

    // screen position (scaled) to window pixels
    private static void moveMouse(int x, int y) {
        class_310 client = class_310.method_1551();
        class_1041 w = client.method_22683();
        client.field_1729.setPos(x * (double) w.method_4480() / w.method_4486(),
                y * (double) w.method_4507() / w.method_4502());
    }
}
