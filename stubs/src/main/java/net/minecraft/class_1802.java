// Stand-in for Items (Minecraft 1.20.1): the vanilla items the mod and the host use.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8477 = register("diamond", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8687 = register("emerald", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8695 = register("gold_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8598 = register("enchanted_book", new class_1792(new class_1792.class_1793().method_7889(1)));
    /**
     * A plain item with 1561 durability here; the game's is a sword item whose durability comes
     * from the diamond tool material.
     */
    public static final class_1792 field_8802 = register("diamond_sword", new class_1792(new class_1792.class_1793().method_7895(1561)));

    private class_1802() {}

    public static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), item);
    }
}
