/*
 * Shows a searchable, sortable, scrollable list of market listings from the client-side listing
 * cache and lets the player buy the selected one. Typing in the search box asks the server for a
 * new list and also narrows the cached list locally. refilterClient rebuilds the filtered list
 * that every hit test, scroll bound and draw uses, and it runs again on every tick so newly
 * arrived data appears. Selection is an index into that filtered list and is carried across
 * rebuilds by listing id. A narrow bar left of the list works as a drag-to-position scrollbar,
 * tracked by fastScrollHeld between press and release.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardPlusData;
import com.example.marketboard.client.net.MarketBoardPlusClientNetworking;
import com.example.marketboard.net.MBPlusNetTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MarketBoardPlusBrowseScreen extends class_437 implements IMarketBoardScreen {

    /**
     * Panel size in GUI pixels. Every widget and list position is an offset from the panel's
     * top-left corner, and the panel is centred on the screen.
     */
    private static final int W = 340;
    private static final int H = 190;

    /**
     * Rows shown at once. With rows 16 px tall, the list and the scrollbar are both 112 px high.
     */
    private static final int VISIBLE_ROWS = 7;

    /**
     * UPDATED keeps the order the cache returns; ALPHA sorts by lower-cased compact display name.
     */
    private enum SortMode { UPDATED, ALPHA }

    private class_342 search;
    /**
     * First visible row, as an index into filtered, kept between 0 and filtered.size() -
     * VISIBLE_ROWS.
     */
    private int scroll = 0;
    /**
     * Index into filtered, or -1 when nothing is selected.
     */
    private int selected = -1;

    /**
     * True from a left press on the scrollbar until the left release; while true, drags and ticks
     * move the scroll to the cursor.
     */
    private boolean fastScrollHeld = false;

    private SortMode sortMode = SortMode.UPDATED;

    private final List<ClientMarketBoardPlusData.ListingEntry> filtered = new ArrayList<>();

    public MarketBoardPlusBrowseScreen() {
        super(class_2561.method_43470("Market Board +"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        this.search = new class_342(this.field_22793, left + 10, top + 10, 254, 18, class_2561.method_43470("Search"));
        // Every edit sends a server list request with the raw text, then refilters the cached
        // listings at once and drops the selection.
        this.search.method_1863(s -> {
            MarketBoardPlusClientNetworking.requestList(s);
            refilterClient(true);
        });
        this.method_37063(this.search);

        // Toggling the sort keeps the selection, because refilterClient(false) finds the selected
        // listing again by id after reordering.
        this.method_37063(class_4185.method_46430(getSortButtonLabel(), b -> {
            sortMode = (sortMode == SortMode.UPDATED) ? SortMode.ALPHA : SortMode.UPDATED;
            b.method_25355(getSortButtonLabel());
            refilterClient(false);
        }).method_46434(left + W - 70, top + 10, 60, 18).method_46431());

        // Does nothing when no row is selected or the selected index is out of range.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Buy"), b -> {
            UUID id = getSelectedId();
            if (id != null) MarketBoardPlusClientNetworking.buy(id);
        }).method_46434(left + 10, top + H - 18, 80, 18).method_46431());

        // Asks for the full list and the config, then filters whatever is already cached so the
        // list is not empty while the reply is pending.
        MarketBoardPlusClientNetworking.requestList("");
        MarketBoardPlusClientNetworking.requestConfig();
        refilterClient(true);
        this.method_48265(this.search);
    }

    private UUID getSelectedId() {
        if (selected >= 0 && selected < filtered.size()) return filtered.get(selected).id();
        return null;
    }

    private class_2561 getSortButtonLabel() {
        return class_2561.method_43470(sortMode == SortMode.UPDATED ? "Upd" : "A-Z");
    }

    /**
     * Returns the text used for both searching and sorting. For one particular item, the first
     * non-blank tooltip line after the title is used instead of the item name. Any error while
     * building the tooltip falls back to the plain name, and null or empty stacks give an empty
     * string.
     */
    private String getCompactDisplayName(class_1799 stack) {
        if (stack == null || stack.method_7960()) return "";
        try {
            if (stack.method_31574(class_1802.field_8598) && this.field_22787 != null) {
                java.util.List<class_2561> lines = this.method_25408(this.field_22787, stack);
                for (int i = 1; i < lines.size(); i++) {
                    String s = lines.get(i).getString().trim();
                    if (!s.isEmpty()) return s;
                }
            }
        } catch (Throwable ignored) {}
        return stack.method_7964().getString();
    }

    /**
     * Returns x, y, width and height of the scrollbar: 6 px wide, 8 px left of the list, and as
     * tall as the visible rows. Click hit testing, dragging and drawing all use this same
     * rectangle.
     */
    private int[] getFastScrollRect() {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        int listX = left + 10;
        int listY = top + 34;
        int rowH = 16;

        int barW = 6;
        int barH = rowH * VISIBLE_ROWS;
        int barX = listX - 8;
        int barY = listY;
        return new int[]{barX, barY, barW, barH};
    }

    /**
     * Maps the cursor's height on the bar linearly onto 0..maxScroll. Example: 20 entries give
     * maxScroll 13, and a cursor 55.5 px below the bar top gives t = 55.5 / 111 = 0.5, so scroll =
     * round(6.5) = 7. Positions above or below the bar clamp to the ends, and a list that fits
     * entirely forces scroll to 0.
     */
    private void updateFastScrollFromMouse(double mouseY) {
        int[] r = getFastScrollRect();
        int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
        if (maxScroll <= 0) {
            scroll = 0;
            return;
        }
        double t = (mouseY - r[1]) / Math.max(1, (r[3] - 1));
        t = Math.max(0.0, Math.min(1.0, t));
        scroll = (int) Math.round(t * maxScroll);
    }

    /**
     * Keeps entries whose lower-cased name contains the lower-cased, trimmed query, sorts them in
     * ALPHA mode, and pulls scroll down if the list shrank. Otherwise the previously selected
     * listing is looked up by id and selected becomes -1 if that listing is gone. If nothing valid
     * was selected before, selected is left as it is.
     */
    private void refilterClient(boolean resetSelection) {
        UUID keepSelected = null;
        if (!resetSelection && selected >= 0 && selected < filtered.size()) {
            keepSelected = filtered.get(selected).id();
        }

        filtered.clear();
        // search is null only before the first init, and then every entry passes.
        String q = (this.search == null ? "" : this.search.method_1882().trim()).toLowerCase(Locale.ROOT);

        for (ClientMarketBoardPlusData.ListingEntry e : ClientMarketBoardPlusData.getListings()) {
            String name = getCompactDisplayName(e.stack()).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && !name.contains(q)) continue;
            filtered.add(e);
        }

        if (sortMode == SortMode.ALPHA) {
            // List.sort is stable, so entries with equal names keep their cache order.
            filtered.sort(Comparator.comparing(e -> getCompactDisplayName(e.stack()).toLowerCase(Locale.ROOT)));
        }

        int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
        this.scroll = Math.min(this.scroll, maxScroll);

        if (resetSelection) {
            selected = -1;
            return;
        }

        if (keepSelected != null) {
            selected = -1;
            for (int i = 0; i < filtered.size(); i++) {
                if (filtered.get(i).id().equals(keepSelected)) {
                    selected = i;
                    break;
                }
            }
        }
    }

    /**
     * Moves one row per wheel event whatever the size of amount: negative scrolls down, positive
     * scrolls up, each clamped to the valid range. Always reports the event as handled.
     */
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
        if (amount < 0) scroll = Math.min(maxScroll, scroll + 1);
        if (amount > 0) scroll = Math.max(0, scroll - 1);
        return true;
    }

    /**
     * A left press on the scrollbar starts a drag and jumps the scroll to the cursor; a left press
     * on a visible row selects it. Row bounds are inclusive at both ends, so a click on the edge
     * two rows share selects the upper one, which the loop tests first. Other buttons and misses
     * go to the inherited handler.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;
        int listX = left + 10;
        int listY = top + 34;
        int rowH = 16;

        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int[] fs = getFastScrollRect();
        if (mouseX >= fs[0] && mouseX <= fs[0] + fs[2] && mouseY >= fs[1] && mouseY <= fs[1] + fs[3]) {
            fastScrollHeld = true;
            updateFastScrollFromMouse(mouseY);
            return true;
        }

        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y0 = listY + i * rowH;
            if (mouseX >= listX && mouseX <= listX + 320 && mouseY >= y0 && mouseY <= y0 + rowH) {
                selected = idx;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * While a scrollbar drag started by a left press is active, left drags only move the scroll.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (fastScrollHeld && button == 0) {
            updateFastScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Any left release ends the scrollbar drag, wherever the cursor is.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) fastScrollHeld = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Refilters without resetting the selection, so listings arriving from the server show up and
     * the selection survives them.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        refilterClient(false);

        // Follows the held scrollbar even when no drag event arrives. Raw mouse Y is in window
        // pixels and is scaled by scaled height over window height: with a window 1080 px high
        // shown at 270 scaled px, raw Y 540 becomes GUI Y 135.
        if (fastScrollHeld && this.field_22787 != null && this.field_22787.field_1729 != null) {
            updateFastScrollFromMouse(this.field_22787.field_1729.method_1604()
                    * this.field_22787.method_22683().method_4502()
                    / Math.max(1.0, this.field_22787.method_22683().method_4507()));
        }
    }

    /**
     * Empty, so the inherited background drawing adds nothing; render paints its own translucent
     * panel.
     */
    public void method_25420(class_332 context) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;

        context.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(context, left, top, W, H, 0xFF3A3A3A);

        context.method_51439(this.field_22793, class_2561.method_43470("Market Board +"), left + 10, top + 2, 0xFFFFFFFF, false);


        // Widgets are drawn after the panel so they sit on top of it. A
        // ConcurrentModificationException in this step is dropped, and the rest of the frame is
        // still drawn.
        try { super.method_25394(context, mouseX, mouseY, delta); }
        catch (ConcurrentModificationException ignored) {}

        int listX = left + 10;
        int listY = top + 34;
        int listW = 320;
        int rowH = 16;

        drawBorder(context, listX, listY, listW, rowH * VISIBLE_ROWS, 0xFF2A2A2A);

        int[] fs = getFastScrollRect();
        context.method_25294(fs[0], fs[1], fs[0] + fs[2], fs[1] + fs[3], 0x80202020);

        int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
        // Thumb height is the visible share of the bar, at least 10 px. Example: 20 entries give
        // round(112 × 7 / 20) = 39 px, and at scroll 13 of 13 the thumb starts 73 px down.
        int thumbH = Math.max(10, Math.min(fs[3], (int) Math.round(fs[3] * (VISIBLE_ROWS / (double) Math.max(VISIBLE_ROWS, filtered.size())))));
        int thumbY = fs[1] + ((maxScroll <= 0) ? 0 : (int) Math.round((fs[3] - thumbH) * (scroll / (double) maxScroll)));
        context.method_25294(fs[0] + 1, thumbY, fs[0] + fs[2] - 1, thumbY + thumbH, fastScrollHeld ? 0xFFB0B0B0 : 0xFF7A7A7A);

        // An empty stack means no tooltip. A hovered row replaces it, and the tooltip is drawn
        // last so it lies above everything else.
        class_1799 hovered = class_1799.field_8037;

        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;

            int y0 = listY + i * rowH;
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y0 && mouseY <= y0 + rowH) {
                hovered = filtered.get(idx).stack();
            }

            if (idx == selected) {
                context.method_25294(listX + 1, y0 + 1, listX + listW - 1, y0 + rowH - 1, 0x803A3A3A);
            }

            ClientMarketBoardPlusData.ListingEntry e = filtered.get(idx);

            int iconX = listX + 3;
            int iconY = y0;
            drawStackWithOverlay(context, e.stack(), iconX, iconY);


            int priceRight = listX + listW - 4;
            // Prices are drawn first, from the right edge, so the left edge they return can limit
            // the name width.
            priceRight = drawPrice(context, e.price(), priceRight, y0);

            String namePart = getCompactDisplayName(e.stack()) + " x" + e.stack().method_7947();
            int textX = listX + 22;
            // Name text must end 6 px before the price, with at least 10 px allowed; longer text
            // is cut to fit.
            int maxPx = Math.max(10, priceRight - 6 - textX);

            String draw = this.field_22793.method_1727(namePart) <= maxPx ? namePart
                    : this.field_22793.method_27523(namePart, maxPx);

            context.method_51439(this.field_22793, class_2561.method_43470(draw), textX, y0 + 4, 0xFFE0E0E0, false);
        }

        String status = ClientMarketBoardPlusData.getLastStatus();
        if (status != null && !status.isBlank()) {
            int col = ClientMarketBoardPlusData.getLastOk() ? 0xFFB8FFB8 : 0xFFFFB8B8;
            int maxPx = 320;
            String s = this.field_22793.method_1727(status) <= maxPx ? status : this.field_22793.method_27523(status, maxPx);
            // Placed under the list, or 34 px above the panel bottom if that is lower. With the
            // current sizes, top + 150 and top + 156 give top + 156.
            int statusY = Math.max(listY + rowH * VISIBLE_ROWS + 4, top + H - 34);
            context.method_51439(this.field_22793, class_2561.method_43470(s), left + 10, statusY, col, false);
        }

        if (!hovered.method_7960()) {
            context.method_51446(this.field_22793, hovered, mouseX, mouseY);
        }
    }

    /**
     * Draws up to the first three price parts from right to left, starting with the last, so the
     * first part ends up leftmost. Each part takes a 16 px icon, a 2 px gap, the amount text and
     * an 8 px spacer, so an amount 40 px wide moves x left by 66. Null or non-positive parts are
     * skipped without pulling in a fourth part. Returns the leftmost x reached, or rightX when
     * nothing is drawn.
     */
    private int drawPrice(class_332 ctx, List<MBPlusNetTypes.PricePart> parts, int rightX, int y0) {
        if (parts == null || parts.isEmpty()) return rightX;

        int x = rightX;
        int count = Math.min(3, parts.size());
        for (int i = count - 1; i >= 0; i--) {
            MBPlusNetTypes.PricePart p = parts.get(i);
            if (p == null) continue;
            if (p.amount() <= 0) continue;

            class_1799 icon = ClientMarketBoardPlusData.getCurrencyStack(p.currencyId());
            x -= 16;
            if (!icon.method_7960()) ctx.method_51427(icon, x, y0);

            String amt = String.valueOf(p.amount());
            int w = this.field_22793.method_1727(amt);
            x -= (2 + w);
            ctx.method_51439(this.field_22793, class_2561.method_43470(amt), x, y0 + 4, 0xFFFFE0A8, false);

            x -= 8;
        }
        return x;
    }

    /**
     * The overlay is drawn after the item so it sits over the icon.
     */
    private void drawStackWithOverlay(class_332 ctx, class_1799 stack, int x, int y) {
        ctx.method_51427(stack, x, y);
        ctx.method_51431(this.field_22793, stack, x, y);
    }

    /**
     * Draws four 1 px strips along the inside edges of the given rectangle.
     */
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
