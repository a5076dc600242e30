// Stand-in for MinecraftClient (Minecraft 1.20.1): the one client: player, world, mouse, window, screen, tasks and sounds.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 extends class_1255 {
    private static final class_310 INSTANCE = new class_310();

    public class_1657 field_1724; // player (the server's class_3222 in one process)
    public class_638 field_1687; // world
    public final class_312 field_1729 = new class_312(); // mouse
    public class_437 field_1755; // currentScreen
    public final class_327 field_1772 = new class_327(); // textRenderer
    private final class_1041 window = new class_1041(854, 480, 2);
    private final class_1144 soundManager = new class_1144();

    private class_310() {}

    // getInstance
    public static class_310 method_1551() {
        return INSTANCE;
    }

    // setScreen: the old screen is removed, the new one initialised at the scaled size
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    // tick: the screen, then END_CLIENT_TICK, then the sounds
    public void method_1574() {
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        soundManager.method_18670();
    }

    // getSoundManager
    public class_1144 method_1483() {
        return soundManager;
    }

    // getWindow
    public class_1041 method_22683() {
        return window;
    }
}
