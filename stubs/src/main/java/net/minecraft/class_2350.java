// Stand-in for Direction (Minecraft 1.20.1): the six directions with name, offset, axis and opposite.
package net.minecraft;

public enum class_2350 {
    field_11033("down", 0, -1, 0, class_2351.field_11052),
    field_11036("up", 0, 1, 0, class_2351.field_11052),
    field_11043("north", 0, 0, -1, class_2351.field_11051),
    field_11035("south", 0, 0, 1, class_2351.field_11051),
    field_11039("west", -1, 0, 0, class_2351.field_11048),
    field_11034("east", 1, 0, 0, class_2351.field_11048);

    private final String name;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;
    private final class_2351 axis;

    class_2350(String name, int offsetX, int offsetY, int offsetZ, class_2351 axis) {
        this.name = name;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.axis = axis;
    }

    public String method_10151() {
        return name;
    }

    // byName: null for an unknown name.
    public static class_2350 method_10168(String name) {
        for (class_2350 d : values()) {
            if (d.name.equals(name)) return d;
        }
        return null;
    }

    public class_2350 method_10153() {
        for (class_2350 d : values()) {
            if (d.offsetX == -offsetX && d.offsetY == -offsetY && d.offsetZ == -offsetZ) return d;
        }
        throw new IllegalStateException(name);
    }

    public class_2351 method_10166() {
        return axis;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum class_2351 {
        field_11048, // X
        field_11052, // Y
        field_11051  // Z
    }
}
