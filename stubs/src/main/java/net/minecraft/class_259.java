// Stand-in for VoxelShapes (Minecraft 1.20.1): the empty shape and the full cube.
package net.minecraft;

import java.util.List;

public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL_CUBE = class_265.box(0, 0, 0, 1, 1, 1);

    private class_259() {}

    public static class_265 method_1073() {
        return EMPTY;
    }

    public static class_265 method_1077() {
        return FULL_CUBE;
    }
}
