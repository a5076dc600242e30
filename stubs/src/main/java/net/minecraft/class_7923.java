// Stand-in for Registries (Minecraft 1.20.1): the block, item and sound event registries.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>("minecraft:air");
    public static final class_7922<class_1792> field_41178 = new class_7922<>("minecraft:air");
    public static final class_2378<class_3414> field_41172 = new class_2378<>();

    private class_7923() {}
}
