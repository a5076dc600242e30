// Stand-in for ItemGroups (Minecraft 1.20.1): the keys of the creative tabs the mod adds to.
package net.minecraft;

public final class class_7706 {
    private static final class_2960 ITEM_GROUP = new class_2960("minecraft", "item_group");
    public static final class_5321<class_1761> field_40197 = new class_5321<>(ITEM_GROUP, new class_2960("minecraft", "functional_blocks"));
    public static final class_5321<class_1761> field_40200 = new class_5321<>(ITEM_GROUP, new class_2960("minecraft", "search"));

    private class_7706() {}
}
