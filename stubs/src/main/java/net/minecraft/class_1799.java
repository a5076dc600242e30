// Stand-in for ItemStack (Minecraft 1.20.1): an item, a count and optional NBT (damage in "Damage").
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    // isEmpty
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    // getItem
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    // isOf
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    // getCount
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    // setCount
    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    // decrement
    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    // getMaxCount
    public int method_7914() {
        return method_7909().method_7882();
    }

    // isStackable: more than one fits and not damaged
    public boolean method_7946() {
        return method_7914() > 1 && (!method_7963() || !method_7986());
    }

    // getMaxDamage
    public int method_7936() {
        return method_7909().method_7841();
    }

    // isDamageable
    public boolean method_7963() {
        return !method_7960() && method_7936() > 0;
    }

    // isDamaged
    public boolean method_7986() {
        return method_7963() && method_7919() > 0;
    }

    // getDamage
    public int method_7919() {
        return nbt == null ? 0 : nbt.method_10550("Damage");
    }

    // isItemBarVisible
    public boolean method_31578() {
        return method_7986();
    }

    // getItemBarStep: 13 x what is left of the durability
    public int method_31579() {
        return Math.round(13.0F - method_7919() * 13.0F / method_7936());
    }

    // getItemBarColor: green (all left) to red (nothing left)
    public int method_31580() {
        float max = method_7936();
        float left = Math.max(0.0F, (max - method_7919()) / max);
        return java.awt.Color.HSBtoRGB(left / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    // getNbt
    public class_2487 method_7969() {
        return nbt;
    }

    // getName
    public class_2561 method_7964() {
        // Gives only the item's own name; the game first looks for a custom name under display
        // Name in the stack's NBT.
        return method_7909().method_7848();
    }

    // copy
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (nbt != null) copy.nbt = nbt.method_10707();
        return copy;
    }

    // writeNbt: {id, Count, tag}
    public class_2487 method_7953(class_2487 out) {
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        out.method_10582("id", id == null ? "minecraft:air" : id.toString());
        out.method_10567("Count", (byte) method_7947());
        if (nbt != null) out.method_10566("tag", nbt.method_10707());
        return out;
    }

    // fromNbt: an unknown id reads back as EMPTY
    public static class_1799 method_7915(class_2487 in) {
        class_2960 id = class_2960.method_12829(in.method_10558("id"));
        if (id == null || !class_7923.field_41178.method_10250(id)) return field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), in.method_10571("Count"));
        if (stack.method_7960()) return field_8037;
        if (in.method_10573("tag", 10)) stack.nbt = in.method_10562("tag").method_10707();
        return stack;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
