package com.example.marketboard.hv;

import java.util.Objects;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class MarketBoardUtil {
    private MarketBoardUtil() {}

    public static boolean hasItem(class_3222 player, class_1792 item, int amount) {
        if (item == null) return false;
        // Counts every slot returned by countItem, not just main slots 0-35.
        return countItem(player.method_31548(), item) >= amount;
    }

    public static int countItem(class_1661 inv, class_1792 item) {
        if (item == null) return 0;
        int total = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(item)) total += s.method_7947();
        }
        return total;
    }

    public static boolean removeItems(class_3222 player, class_1792 item, int amount) {
        if (item == null) return false;
        if (amount <= 0) return true;

        class_1661 inv = player.method_31548();
        int toRemove = amount;
        // The total is checked first, so removal never stops part-way on a shortfall.
        if (countItem(inv, item) < amount) return false;

        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(item)) {
                // Takes from the lowest slots first. For example, 10 needed from slots holding 4
                // and 64 takes 4, then 6.
                int take = Math.min(toRemove, s.method_7947());
                s.method_7934(take);
                toRemove -= take;
                if (toRemove <= 0) return true;
            }
        }
        return false;
    }

    // --------- Diamond conveniences ---------
    public static boolean hasDiamonds(class_3222 player, int amount) {
        return hasItem(player, class_1802.field_8477, amount);
    }

    public static int countDiamonds(class_1661 inv) {
        return countItem(inv, class_1802.field_8477);
    }

    public static boolean removeDiamonds(class_3222 player, int amount) {
        if (amount <= 0) return true;
        return removeItems(player, class_1802.field_8477, amount);
    }

    /**
     * Checks if ALL of the given stack can fit into the player's MAIN inventory slots (0-35), including partial stacks.
     * Does NOT include armor/offhand slots.
     */
    public static boolean canFullyInsertMainInventory(class_1661 inv, class_1799 stack) {
        // A null or empty stack always fits.
        if (stack == null || stack.method_7960()) return true;
        return canFitCountMainInventory(inv, stack, stack.method_7947());
    }

    /**
     * Convenience: checks if N items of a given item type can fully fit into MAIN inventory (0-35).
     */
    public static boolean canFitItemMainInventory(class_1661 inv, class_1792 item, int amount) {
        if (item == null || amount <= 0) return true;
        class_1799 proto = new class_1799(item);
        return canFitCountMainInventory(inv, proto, amount);
    }

    /**
     * Convenience: checks if N diamonds can fully fit into MAIN inventory (0-35).
     */
    public static boolean canFitDiamondsMainInventory(class_1661 inv, int amount) {
        return canFitItemMainInventory(inv, class_1802.field_8477, amount);
    }

    /**
     * All-or-rollback insert.
     * Inserts the ENTIRE stack into the player's inventory.
     * If it cannot fully fit, it inserts NOTHING and returns false.
     */
    public static boolean insertStackAllOrRollbackMain(class_3222 player, class_1799 stack) {
        // Returns true for null or empty input. On success the caller's stack is consumed by
        // method_7394.
        if (player == null || stack == null || stack.method_7960()) return true;

        class_1661 inv = player.method_31548();

        // Snapshot current inventory
        class_1799[] snap = snapshot(inv);

        class_1799 toInsert = stack;
        int count = stack.method_7947();

        // Vanilla insert
        inv.method_7394(toInsert);

        // If fully consumed, success
        if (toInsert.method_7960()) return true;

        // Otherwise rollback (insert nothing)
        restore(inv, snap);
        // method_7394 shrinks the stack it is given, so its count is reset for the caller after a
        // rollback.
        stack.method_7939(count);
        trySync(player);
        return false;
    }

    /**
     * Gives N items of a currency in max-size stacks, all-or-rollback.
     * If the entire withdrawal cannot fit, nothing is added.
     */
    public static boolean giveItemsAllOrRollbackMain(class_3222 player, class_1792 item, int amount) {
        if (player == null || item == null) return false;
        if (amount <= 0) return true;

        class_1661 inv = player.method_31548();
        class_1799[] snap = snapshot(inv);

        // Math.max keeps the chunk size at least 1 so the loop always makes progress.
        int maxStack = Math.max(1, item.method_7882());
        int remaining = amount;

        while (remaining > 0) {
            // Chunks are capped at the stack size. For example, 130 items with a stack size of 64
            // are given as 64, 64 and 2.
            int give = Math.min(maxStack, remaining);
            class_1799 stack = new class_1799(item, give);
            inv.method_7394(stack);

            // If we couldn't fully insert this chunk, rollback everything for this withdrawal
            if (!stack.method_7960()) {
                // One failed chunk undoes all earlier chunks of the same call.
                restore(inv, snap);
                trySync(player);
                return false;
            }

            remaining -= give;
        }

        return true;
    }

    /**
     * Gives N diamonds, all-or-rollback.
     * If the entire withdrawal cannot fit, nothing is added.
     */
    public static boolean giveDiamondsAllOrRollbackMain(class_3222 player, int amount) {
        return giveItemsAllOrRollbackMain(player, class_1802.field_8477, amount);
    }

    /**
     * Best-effort placement: inserts the stack and drops whatever does not fit.
     */
    public static void giveOrDrop(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) return;
        boolean ok = player.method_31548().method_7394(stack);
        // Whatever remains after the insert is dropped at the player.
        if (!ok || !stack.method_7960()) player.method_7328(stack, false);
    }

    // --------- Snapshot/Restore helpers ---------

    private static class_1799[] snapshot(class_1661 inv) {
        class_1799[] snap = new class_1799[inv.method_5439()];
        for (int i = 0; i < inv.method_5439(); i++) snap[i] = inv.method_5438(i).method_7972();
        return snap;
    }

    private static void restore(class_1661 inv, class_1799[] snap) {
        for (int i = 0; i < snap.length; i++) inv.method_5447(i, snap[i]);
        // Each slot is written back with its snapshot copy before method_5431() is called.
        inv.method_5431();
    }

    private static void trySync(class_3222 player) {
        // Resync the client after a rollback
        try { player.field_7512.method_7623(); } catch (Throwable ignored) {}
    }

    // --------- Core fit simulation (MAIN inventory only) ---------

    /**
     * Simulates inserting/merging `count` items of `prototype` stack into main inventory.
     * Only considers slots 0-35.
     */
    private static boolean canFitCountMainInventory(class_1661 inv, class_1799 prototype, int count) {
        if (prototype == null || count <= 0) return true;

        int remaining = count;

        int maxPerStack = prototype.method_7914();
        // Limited to slots 0-35 even when the inventory is larger.
        int end = Math.min(inv.method_5439(), 36);

        for (int i = 0; i < end; i++) {
            class_1799 cur = inv.method_5438(i);

            if (cur.method_7960()) {
                // Empty slots take up to the prototype's max stack size. For example, 100 items of
                // size 64 with a partial stack of 40 use 24 there, then 64 in an empty slot,
                // leaving 12.
                int take = Math.min(maxPerStack, remaining);
                remaining -= take;
            } else if (canMerge(cur, prototype)) {
                int space = cur.method_7914() - cur.method_7947();
                if (space > 0) {
                    int take = Math.min(space, remaining);
                    remaining -= take;
                }
            }

            if (remaining <= 0) return true;
        }

        return false;
    }

    private static boolean canMerge(class_1799 existing, class_1799 incoming) {
        if (existing.method_7960()) return false;
        if (!existing.method_7946()) return false;
        if (existing.method_7947() >= existing.method_7914()) return false;
        if (existing.method_7909() != incoming.method_7909()) return false;
        // Item and method_7969() must both match. Objects.equals lets two null values count as
        // equal.
        return Objects.equals(existing.method_7969(), incoming.method_7969());
    }
}
