// Stand-in for SoundEvent (Minecraft 1.20.1): a sound named by its identifier.
package net.minecraft;

public class class_3414 {
    private final class_2960 id;

    private class_3414(class_2960 id) {
        this.id = id;
    }

    // of
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }

    // getId
    public class_2960 method_14833() {
        return id;
    }
}
