// Stand-in for PlayerInventory (Minecraft 1.20.1): 41 slots (0-8 hotbar, 9-35 main, 36-40 armour and offhand).
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;

public class class_1661 {
    private static final int MAIN_SIZE = 36;
    public int field_7545;
    private final class_1799[] slots = new class_1799[41];

    public class_1661() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() {
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : class_1799.field_8037;
    }

    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    /** Nothing listens for inventory changes in one process. */
    public void method_5431() {
    }

    /** Fills matching stacks in slots 0-35, then empty ones; shrinks the stack by what went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        if (stack.method_7946()) {
            // Searches matching stacks in slot order 0-35 only, while the game looks at the
            // selected hotbar slot and then the offhand first.
            for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
                class_1799 cur = slots[i];
                if (cur.method_7960() || cur.method_7909() != stack.method_7909()
                        || !Objects.equals(cur.method_7969(), stack.method_7969())) continue;
                int n = Math.min(stack.method_7947(), cur.method_7914() - cur.method_7947());
                if (n <= 0) continue;
                cur.method_7939(cur.method_7947() + n);
                stack.method_7934(n);
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (!slots[i].method_7960()) continue;
            int n = Math.min(stack.method_7947(), stack.method_7914());
            class_1799 put = stack.method_7972();
            put.method_7939(n);
            slots[i] = put;
            stack.method_7934(n);
        }
        return stack.method_7947() < before;
    }
}
