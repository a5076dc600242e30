/*
 * Lets the player put the stack in one inventory slot up for sale, setting a quantity and a price
 * of up to three currencies, and sends that offer with MarketBoardPlusClientNetworking.sell. Setup
 * centres a 340 by 170 panel, places the quantity field and three rows of currency button plus
 * amount field, asks for the config, and labels the buttons from ClientMarketBoardPlusData's
 * allowed currency list. Each currency button cycles its own index through that shared list, and
 * on Confirm buildPrice merges the three rows into price parts. Rendering draws the panel and its
 * labels first, then the widgets, then the item tooltip on top.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardPlusData;
import com.example.marketboard.client.net.MarketBoardPlusClientNetworking;
import com.example.marketboard.net.MBPlusNetTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public class MarketBoardPlusSellScreen extends class_437 implements IMarketBoardScreen {
    private static final int W = 340;
    private static final int H = 170;

    /**
     * Index of the inventory stack being sold; getSelectedStack only reads it when it is in the
     * range 0 to 35.
     */
    private final int slot;

    private class_342 qty;

    private class_4185 currencyButton1;
    private class_4185 currencyButton2;
    private class_4185 currencyButton3;

    private class_342 amountField1;
    private class_342 amountField2;
    private class_342 amountField3;

    /**
     * Each index points into the allowed currency list as it stands when it is read;
     * updateCurrencyButtons resets any index past the list's end to 0 so that buildPrice can call
     * allowed.get on it.
     */
    private int currencyIndex1 = 0;
    private int currencyIndex2 = 0;
    private int currencyIndex3 = 0;

    /**
     * Upper clamp for each amount field, so typing 50000 is read as 9999.
     */
    private static final int MAX_AMT = 9999;

    public MarketBoardPlusSellScreen(int slot) {
        super(class_2561.method_43470("Sell (+)"));
        this.slot = slot;
    }

    @Override
    protected void method_25426() {
        // Centring, for example a width of 854 gives left = (854 - 340) / 2 = 257; render works
        // these out again the same way, so both must use the same W and H.
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        // qty
        qty = new class_342(this.field_22793, left + 10, top + 44, 60, 18, class_2561.method_43470("Qty"));
        qty.method_1852("1");
        this.method_37063(qty);

        int yBase = top + 72;

        // Zeile 1: Button (links) + Amount (rechts)
        currencyButton1 = this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Currency 1"), btn -> {
                    currencyIndex1 = nextIdx(currencyIndex1);
                    updateCurrencyButtons();
                }).method_46434(left + 10, yBase, 160, 18).method_46431()
        );

        amountField1 = new class_342(this.field_22793, left + 180, yBase, 60, 18, class_2561.method_43470("Amt1"));
        amountField1.method_1852("1");
        this.method_37063(amountField1);

        // Zeile 2
        currencyButton2 = this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Currency 2"), btn -> {
                    currencyIndex2 = nextIdx(currencyIndex2);
                    updateCurrencyButtons();
                }).method_46434(left + 10, yBase + 22, 160, 18).method_46431()
        );

        amountField2 = new class_342(this.field_22793, left + 180, yBase + 22, 60, 18, class_2561.method_43470("Amt2"));
        // Rows two and three start at 0, so by default only the first row adds a price part.
        amountField2.method_1852("0");
        this.method_37063(amountField2);

        // Zeile 3
        currencyButton3 = this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Currency 3"), btn -> {
                    currencyIndex3 = nextIdx(currencyIndex3);
                    updateCurrencyButtons();
                }).method_46434(left + 10, yBase + 44, 160, 18).method_46431()
        );

        amountField3 = new class_342(this.field_22793, left + 180, yBase + 44, 60, 18, class_2561.method_43470("Amt3"));
        amountField3.method_1852("0");
        this.method_37063(amountField3);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Confirm"), btn -> {
            // A bad quantity falls back to 1 and a valid one is clamped, so "0" becomes 1 and
            // "100" becomes 64.
            int q = parseIntSafe(qty.method_1882(), 1, 1, 64);

            List<MBPlusNetTypes.PricePart> price = buildPrice();
            // An empty price means either no allowed currencies are known yet or every row amount
            // was 0 or less; nothing is sent, only a failure status is stored before going back.
            if (price.isEmpty()) {
                ClientMarketBoardPlusData.setLastStatus(false, "Invalid price.");
                if (this.field_22787 != null) {
                    // The screen change is passed to execute instead of being made directly inside
                    // the click handler.
                    this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPlusManageScreen()));
                }
                return;
            }

            MarketBoardPlusClientNetworking.sell(slot, q, price);

            if (this.field_22787 != null) {
                this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPlusManageScreen()));
            }
        }).method_46434(left + 250, top + H - 22, 80, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPlusPickItemScreen()));
            }
        }).method_46434(left + 160, top + H - 22, 80, 18).method_46431());

        // The allowed currencies may still be empty at this point, in which case the labels below
        // read "-" and Confirm reports an invalid price.
        MarketBoardPlusClientNetworking.requestConfig();
        updateCurrencyButtons();

        // Gives the quantity field initial focus.
        this.method_48265(qty);
    }

    /**
     * Steps to the next currency and wraps around, so with three allowed currencies the index goes
     * 0, 1, 2, 0; with none it stays at 0.
     */
    private int nextIdx(int cur) {
        List<String> allowed = ClientMarketBoardPlusData.getAllowedCurrencies();
        if (allowed.isEmpty()) return 0;
        return (cur + 1) % allowed.size();
    }

    /**
     * Also the point where the indices are brought back into range, because the allowed list can
     * change size between calls.
     */
    private void updateCurrencyButtons() {
        List<String> allowed = ClientMarketBoardPlusData.getAllowedCurrencies();
        if (allowed.isEmpty()) {
            if (currencyButton1 != null) currencyButton1.method_25355(class_2561.method_43470("Currency 1: -"));
            if (currencyButton2 != null) currencyButton2.method_25355(class_2561.method_43470("Currency 2: -"));
            if (currencyButton3 != null) currencyButton3.method_25355(class_2561.method_43470("Currency 3: -"));
            return;
        }

        if (currencyIndex1 >= allowed.size()) currencyIndex1 = 0;
        if (currencyIndex2 >= allowed.size()) currencyIndex2 = 0;
        if (currencyIndex3 >= allowed.size()) currencyIndex3 = 0;

        if (currencyButton1 != null) currencyButton1.method_25355(class_2561.method_43470("Currency 1: " + displayName(allowed.get(currencyIndex1))));
        if (currencyButton2 != null) currencyButton2.method_25355(class_2561.method_43470("Currency 2: " + displayName(allowed.get(currencyIndex2))));
        if (currencyButton3 != null) currencyButton3.method_25355(class_2561.method_43470("Currency 3: " + displayName(allowed.get(currencyIndex3))));
    }

    /**
     * Reads each row's currency and amount; the LinkedHashMap keeps currencies in the order they
     * first appear and joins rows that repeat one. For example gold 5, gold 3 and silver 0 become
     * the single part gold 8, since silver's 0 is dropped in addPricePart.
     */
    private List<MBPlusNetTypes.PricePart> buildPrice() {
        List<String> allowed = ClientMarketBoardPlusData.getAllowedCurrencies();
        if (allowed.isEmpty()) return List.of();

        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();

        addPricePart(map, allowed.get(currencyIndex1), parseIntSafe(amountField1.method_1882(), 0, 0, MAX_AMT));
        addPricePart(map, allowed.get(currencyIndex2), parseIntSafe(amountField2.method_1882(), 0, 0, MAX_AMT));
        addPricePart(map, allowed.get(currencyIndex3), parseIntSafe(amountField3.method_1882(), 0, 0, MAX_AMT));

        List<MBPlusNetTypes.PricePart> out = new ArrayList<>();
        for (var e : map.entrySet()) {
            // Three rows can give at most three distinct currencies, so this cap also holds the
            // list to the three parts the label promises.
            if (out.size() >= 3) break;
            if (e.getValue() <= 0) continue;
            out.add(new MBPlusNetTypes.PricePart(e.getKey(), e.getValue()));
        }
        return out;
    }

    private static void addPricePart(LinkedHashMap<String, Integer> map, String id, int amt) {
        // Rows with no currency id or a non-positive amount add nothing, so they can't produce
        // zero entries.
        if (id == null || id.isBlank()) return;
        if (amt <= 0) return;
        map.merge(id, amt, Integer::sum); // two rows of one currency add up
    }

    /**
     * Looks the id up in the item registry and uses the item's name; if building the id or the
     * lookup throws, or no item comes back, the raw id string is shown instead.
     */
    private static String displayName(String itemId) {
        try {
            class_1792 item = class_7923.field_41178.method_10223(new class_2960(itemId));
            if (item == null) return itemId;
            return new class_1799(item).method_7964().getString();
        } catch (Throwable ignored) {
            return itemId;
        }
    }

    /**
     * Left empty, so no background is drawn before the panel.
     */
    public void method_25420(class_332 context) {
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        // Translucent dark fill for the panel, with a 1-pixel border drawn over its edges.
        ctx.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(ctx, left, top, W, H, 0xFF3A3A3A);

        // This is read again on every frame, so the label and icon follow the slot's current
        // contents if the inventory changes while the screen is open.
        class_1799 stack = getSelectedStack();

        class_2561 line1 = stack.method_7960()
                ? class_2561.method_43470("Item not found")
                : class_2561.method_43470("Item: ").method_10852(stack.method_7964());

        ctx.method_51439(this.field_22793, line1, left + 10, top + 10, 0xFFFFFFFF, false);

        if (!stack.method_7960()) {
            int iconX = left + W - 26;
            int iconY = top + 6;
            ctx.method_51427(stack, iconX, iconY);
            // Shows the stack's current count, not the quantity cap of 64 used on Confirm.
            ctx.method_51439(this.field_22793, class_2561.method_43470("Max: " + stack.method_7947()), left + 10, top + 26, 0xFFCFCFCF, false);
        }

        ctx.method_51439(this.field_22793, class_2561.method_43470("Quantity"), left + 10, top + 36, 0xFFCFCFCF, false);

        ctx.method_51439(this.field_22793, class_2561.method_43470("Price (1 to 3 currencies)"), left + 10, top + 64, 0xFFCFCFCF, false);

        // Widgets are drawn after the panel so they sit on top of its fill.
        super.method_25394(ctx, mouseX, mouseY, delta);

        if (!stack.method_7960()) {
            int iconX = left + W - 26;
            int iconY = top + 6;
            // Hit test over the 16 by 16 icon drawn above, done after the widgets so the tooltip
            // covers them.
            if (mouseX >= iconX && mouseX < iconX + 16 && mouseY >= iconY && mouseY < iconY + 16) {
                ctx.method_51446(this.field_22793, stack, mouseX, mouseY);
            }
        }
    }

    /**
     * Answers false for this screen.
     */
    public boolean method_25421() {
        return false;
    }

    private class_1799 getSelectedStack() {
        // With no client or player yet, the empty stack is returned so render shows "Item not
        // found".
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return class_1799.field_8037;
        class_1661 inv = this.field_22787.field_1724.method_31548();
        if (slot < 0 || slot >= 36) return class_1799.field_8037;
        return inv.method_5438(slot);
    }

    /**
     * Trims, parses and clamps into min..max; any parse failure, such as "abc" or an empty string,
     * returns def unchanged, so for parseIntSafe(" 70 ", 1, 1, 64) the result is 64.
     */
    private static int parseIntSafe(String s, int def, int min, int max) {
        try {
            int v = Integer.parseInt(s.trim());
            if (v < min) v = min;
            if (v > max) v = max;
            return v;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Four 1-pixel strips (top, bottom, left, right) lying inside the rectangle x..x+w by y..y+h,
     * with end coordinates exclusive.
     */
    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
