/*
 * Lets the player set a new price of up to three currency-and-amount rows for one of their own
 * listings, found by id in the client's cache of own listings. Each row pairs a button that cycles
 * through the allowed currencies with an amount field. On opening, the rows are filled from the
 * listing's current price when the cache already holds it. Confirm merges the rows into a price
 * and sends it. Every Confirm outcome and Back return to the my-listings screen, and a failed
 * Confirm leaves a status message in the shared client data.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardPlusData;
import com.example.marketboard.client.net.MarketBoardPlusClientNetworking;
import com.example.marketboard.net.MBPlusNetTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public class MarketBoardPlusEditPriceScreen extends class_437 implements IMarketBoardScreen {

    private static final int W = 340;
    private static final int H = 150;
    /**
     * Caps every amount, both when prefilling and when parsing typed text.
     */
    private static final int MAX_AMT = 9999;

    /**
     * Only the id is kept. The entry is fetched from the cache each time it is needed, so drawing
     * and Confirm see the latest data.
     */
    private final UUID listingId;

    private class_4185 currencyButton1;
    private class_4185 currencyButton2;
    private class_4185 currencyButton3;

    private class_342 amountField1;
    private class_342 amountField2;
    private class_342 amountField3;

    /**
     * Indices into the allowed-currency list, one per row.
     */
    private int currencyIndex1 = 0;
    private int currencyIndex2 = 0;
    private int currencyIndex3 = 0;

    public MarketBoardPlusEditPriceScreen(UUID listingId) {
        super(class_2561.method_43470("Change Price (+)"));
        this.listingId = listingId;
    }

    @Override
    protected void method_25426() {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        // The three rows sit 22 px apart, starting at yBase.
        int yBase = top + 52;

        currencyButton1 = this.method_37063(class_4185.method_46430(class_2561.method_43470("Currency 1"), b -> {
            currencyIndex1 = nextIdx(currencyIndex1);
            updateCurrencyButtons();
        }).method_46434(left + 10, yBase, 160, 18).method_46431());

        amountField1 = new class_342(this.field_22793, left + 180, yBase, 60, 18, class_2561.method_43470("Amt1"));
        // These defaults give a price of 1 in the first currency if no prefill happens.
        amountField1.method_1852("1");
        this.method_37063(amountField1);

        currencyButton2 = this.method_37063(class_4185.method_46430(class_2561.method_43470("Currency 2"), b -> {
            currencyIndex2 = nextIdx(currencyIndex2);
            updateCurrencyButtons();
        }).method_46434(left + 10, yBase + 22, 160, 18).method_46431());

        amountField2 = new class_342(this.field_22793, left + 180, yBase + 22, 60, 18, class_2561.method_43470("Amt2"));
        amountField2.method_1852("0");
        this.method_37063(amountField2);

        currencyButton3 = this.method_37063(class_4185.method_46430(class_2561.method_43470("Currency 3"), b -> {
            currencyIndex3 = nextIdx(currencyIndex3);
            updateCurrencyButtons();
        }).method_46434(left + 10, yBase + 44, 160, 18).method_46431());

        amountField3 = new class_342(this.field_22793, left + 180, yBase + 44, 60, 18, class_2561.method_43470("Amt3"));
        amountField3.method_1852("0");
        this.method_37063(amountField3);


        // Runs only after all amount fields exist, because it writes into them.
        prefill();
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Confirm"), b -> {
            // Each failure sets a status message and still moves to the my-listings screen.
            ClientMarketBoardPlusData.MyListingEntry entry = getEntry();
            if (entry == null) {
                ClientMarketBoardPlusData.setLastStatus(false, "Listing not found.");
                // The screen switch is handed to the client's execute rather than done directly
                // inside the click.
                if (this.field_22787 != null) this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPlusMyListingsScreen()));
                return;
            }

            List<MBPlusNetTypes.PricePart> price = buildPrice();
            if (price.isEmpty()) {
                ClientMarketBoardPlusData.setLastStatus(false, "Invalid price.");
                if (this.field_22787 != null) this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPlusMyListingsScreen()));
                return;
            }

            // The server's answer is not awaited; the screen is left right away.
            MarketBoardPlusClientNetworking.reprice(entry.id(), price);
            if (this.field_22787 != null) this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPlusMyListingsScreen()));
        }).method_46434(left + W - 90, top + H - 22, 80, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> {
            if (this.field_22787 != null) this.field_22787.execute(() -> this.field_22787.method_1507(new MarketBoardPlusMyListingsScreen()));
        }).method_46434(left + W - 180, top + H - 22, 80, 18).method_46431());

        // The currency config is requested after prefill, so prefill and these labels use only
        // what was already cached.
        MarketBoardPlusClientNetworking.requestConfig();
        updateCurrencyButtons();
    }

    /**
     * Searches the cached own listings in order by id; a null id or no match gives null.
     */
    private ClientMarketBoardPlusData.MyListingEntry getEntry() {
        if (listingId == null) return null;
        for (ClientMarketBoardPlusData.MyListingEntry e : ClientMarketBoardPlusData.getMyListings()) {
            if (listingId.equals(e.id())) return e;
        }
        return null;
    }

    /**
     * Copies up to three parts of the current price into the rows. A currency missing from the
     * allowed list gets -1 from indexOf, which becomes 0, the first allowed currency. Amounts are
     * clamped to 0..MAX_AMT. Does nothing when no currencies are known or the listing is not
     * cached, which leaves the defaults.
     */
    private void prefill() {
        List<String> allowed = ClientMarketBoardPlusData.getAllowedCurrencies();
        ClientMarketBoardPlusData.MyListingEntry e = getEntry();
        if (allowed.isEmpty() || e == null) return;

        List<MBPlusNetTypes.PricePart> p = e.price();
        if (p == null) return;

        if (p.size() > 0) {
            currencyIndex1 = Math.max(0, allowed.indexOf(p.get(0).currencyId()));
            amountField1.method_1852(String.valueOf(Math.max(0, Math.min(MAX_AMT, p.get(0).amount()))));
        }
        if (p.size() > 1) {
            currencyIndex2 = Math.max(0, allowed.indexOf(p.get(1).currencyId()));
            amountField2.method_1852(String.valueOf(Math.max(0, Math.min(MAX_AMT, p.get(1).amount()))));
        }
        if (p.size() > 2) {
            currencyIndex3 = Math.max(0, allowed.indexOf(p.get(2).currencyId()));
            amountField3.method_1852(String.valueOf(Math.max(0, Math.min(MAX_AMT, p.get(2).amount()))));
        }
    }

    /**
     * Cycles to the next currency and wraps: with three allowed currencies, 2 becomes 0.
     */
    private int nextIdx(int cur) {
        List<String> allowed = ClientMarketBoardPlusData.getAllowedCurrencies();
        if (allowed.isEmpty()) return 0;
        return (cur + 1) % allowed.size();
    }

    /**
     * Resets any index past the end of the allowed list to 0, since the list can be shorter than
     * when the index was chosen. Then shows each row's currency name; with no currencies known,
     * every label shows a dash.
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
     * Merges the rows into at most three price parts, in row order. Rows (A, 5), (B, 0), (A, 3)
     * give the single part A = 8, because zero rows are dropped. An empty result, from no known
     * currencies or all-zero amounts, makes Confirm report an invalid price.
     */
    private List<MBPlusNetTypes.PricePart> buildPrice() {
        List<String> allowed = ClientMarketBoardPlusData.getAllowedCurrencies();
        if (allowed.isEmpty()) return List.of();

        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        addPricePart(map, allowed.get(currencyIndex1), parseIntSafe(amountField1.method_1882(), 0));
        addPricePart(map, allowed.get(currencyIndex2), parseIntSafe(amountField2.method_1882(), 0));
        addPricePart(map, allowed.get(currencyIndex3), parseIntSafe(amountField3.method_1882(), 0));

        List<MBPlusNetTypes.PricePart> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            if (out.size() >= 3) break;
            if (e.getValue() <= 0) continue;
            out.add(new MBPlusNetTypes.PricePart(e.getKey(), e.getValue()));
        }
        return out;
    }

    /**
     * Blank ids and non-positive amounts never enter the map.
     */
    private static void addPricePart(LinkedHashMap<String, Integer> map, String id, int amt) {
        if (id == null || id.isBlank()) return;
        if (amt <= 0) return;
        map.merge(id, amt, Integer::sum); // two rows of one currency add up
    }

    /**
     * Trims, parses and clamps to 0..MAX_AMT: "-5" gives 0, "12000" gives 9999, and text that is
     * not an integer gives def.
     */
    private static int parseIntSafe(String s, int def) {
        try {
            int v = Integer.parseInt(s.trim());
            if (v < 0) v = 0;
            if (v > MAX_AMT) v = MAX_AMT;
            return v;
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * Looks the id up in the item registry and returns that item's name. Falls back to the raw id
     * if the id cannot be parsed, the lookup gives null, or anything else throws.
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
     * Empty, so the inherited background drawing adds nothing; render paints its own panel.
     */
    public void method_25420(class_332 context) {}

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        ctx.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(ctx, left, top, W, H, 0xFF3A3A3A);

        ctx.method_51439(this.field_22793, class_2561.method_43470("Change Price (+)"), left + 10, top + 8, 0xFFFFFFFF, false);

        // The item line and icon come from the cached entry on every frame. If the entry is gone,
        // a not-found message is drawn instead.
        ClientMarketBoardPlusData.MyListingEntry e = getEntry();
        if (e != null) {
            class_1799 st = e.stack();
            ctx.method_51439(this.field_22793,
                    class_2561.method_43470("Item: ").method_10852(st.method_7964()),
                    left + 10, top + 22, 0xFFE0E0E0, false);

            int iconX = left + W - 26;
            int iconY = top + 18;
            ctx.method_51427(st, iconX, iconY);
            // The hover test is half-open, so it covers exactly the 16 px icon.
            if (mouseX >= iconX && mouseX < iconX + 16 && mouseY >= iconY && mouseY < iconY + 16) {
                ctx.method_51446(this.field_22793, st, mouseX, mouseY);
            }
        } else {
            ctx.method_51439(this.field_22793, class_2561.method_43470("Listing not found."), left + 10, top + 22, 0xFFFFB8B8, false);
        }

        ctx.method_51439(this.field_22793, class_2561.method_43470("New Price"), left + 10, top + 40, 0xFFCFCFCF, false);

        // Widgets are drawn last so the buttons and fields lie over the panel.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * The screen does not pause the game.
     */
    public boolean method_25421() { return false; }
}
