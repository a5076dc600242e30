/*
 * Lets the player list one inventory slot for sale by entering a quantity and a price, then sends
 * both with the slot through MarketBoardClientNetworking.sell and opens MarketBoardManageScreen.
 * Back opens MarketBoardPickItemScreen instead. Each frame re-reads the slot from the player's
 * inventory to show the item's name, stack count, icon and a hover tooltip above the two inputs.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.MarketBoardClientNetworking;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MarketBoardSellScreen extends class_437 implements IMarketBoardScreen {
    private static final int W = 240;
    private static final int H = 130;
    /**
     * Despite its name, parseIntSafe applies this cap to the quantity as well as the price.
     */
    private static final int MAX_PRICE = 999999;

    /**
     * Only 0 to 35 resolves to an item; any other value renders as "Item not found".
     */
    private final int slot;

    private class_342 qty;
    private class_342 price;

    public MarketBoardSellScreen(int slot) {
        super(class_2561.method_43470("Sell"));
        this.slot = slot;
    }

    @Override
    protected void method_25426() {
        // Centres the panel; a 400-wide window gives left = (400 - 240) / 2 = 80.
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        qty = new class_342(this.field_22793, left + 10, top + 44, 60, 18, class_2561.method_43470("Qty"));
        qty.method_1852("1");
        this.method_37063(qty);

        price = new class_342(this.field_22793, left + 80, top + 44, 80, 18, class_2561.method_43470("Price"));
        price.method_1852("1");
        this.method_37063(price);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Confirm"), btn -> {
            // Bad text falls back to 1 and numbers are clamped to 1..999999, so "abc" sends 1 and
            // "0" sends 1; quantity is not checked against the stack count here.
            int q = parseIntSafe(qty.method_1882(), 1);
            int p = parseIntSafe(price.method_1882(), 1);

            MarketBoardClientNetworking.sell(slot, q, p);

            // The screen switch is queued through execute rather than done inside the button
            // callback.
            if (this.field_22787 != null) {
                this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardManageScreen()));
            }
        }).method_46434(left + 10, top + H - 48, 85, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPickItemScreen()));
            }
        }).method_46434(left + 105, top + H - 48, 85, 18).method_46431());

        // The quantity field starts focused so typing goes there first.
        this.method_48265(qty);
    }

    /**
     * Left empty so no default background is drawn behind the custom panel.
     */
    public void method_25420(class_332 context) {
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        // Semi-transparent dark fill, then a one-pixel border drawn over its edges.
        ctx.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(ctx, left, top, W, H, 0xFF3A3A3A);

        class_1799 stack = getSelectedStack();

        class_2561 line1 = stack.method_7960()
                ? class_2561.method_43470("Item not found")
                : class_2561.method_43470("Item: ").method_10852(stack.method_7964());

        ctx.method_51439(this.field_22793, line1, left + 10, top + 10, 0xFFFFFFFF, false);

        if (!stack.method_7960()) {
            int iconX = left + W - 26;
            int iconY = top + 6;
            ctx.method_51427(stack, iconX, iconY);
            ctx.method_51439(this.field_22793, class_2561.method_43470("Max: " + stack.method_7947()), left + 10, top + 26, 0xFFCFCFCF, false);
        }

        ctx.method_51439(this.field_22793, class_2561.method_43470("Quantity"), left + 10, top + 36, 0xFFCFCFCF, false);
        ctx.method_51439(this.field_22793, class_2561.method_43470("Price (max. " + MAX_PRICE + ")"), left + 80, top + 36, 0xFFCFCFCF, false);

        // Widgets are drawn after the labels, and the tooltip after the widgets so it sits on top.
        super.method_25394(ctx, mouseX, mouseY, delta);

        if (!stack.method_7960()) {
            int iconX = left + W - 26;
            int iconY = top + 6;
            // The hover box matches the 16x16 item icon drawn at the same position above.
            if (mouseX >= iconX && mouseX < iconX + 16 && mouseY >= iconY && mouseY < iconY + 16) {
                ctx.method_51446(this.field_22793, stack, mouseX, mouseY);
            }
        }
    }

    private class_1799 getSelectedStack() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return class_1799.field_8037;
        class_1661 inv = this.field_22787.field_1724.method_31548();
        // Out-of-range slots return the empty stack instead of reading the inventory.
        if (slot < 0 || slot >= 36) return class_1799.field_8037;
        return inv.method_5438(slot);
    }

    /**
     * The catch also covers a null string, since trim would throw; only a parse that fails returns
     * def, while a parsed number is clamped to 1..MAX_PRICE.
     */
    private static int parseIntSafe(String s, int def) {
        try {
            int v = Integer.parseInt(s.trim());
            if (v < 1) v = 1;
            if (v > MAX_PRICE) v = MAX_PRICE;
            return v;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Draws four one-pixel strips (top, bottom, left, right), each spanning the full edge so the
     * corners overlap.
     */
    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
