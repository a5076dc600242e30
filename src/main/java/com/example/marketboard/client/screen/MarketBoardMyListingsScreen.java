/*
 * Lists the player's own market listings in a seven-row scrollable panel, where a left click
 * selects one entry that can then be withdrawn over the network or handed to a price editor by id.
 * The entries live in ClientMarketBoardData; this screen keeps only a scroll offset and an
 * absolute selected index into that list. It re-reads the list on every click, scroll and draw, so
 * each use checks the index against the current size. Each method recomputes the layout from the
 * panel size, so the click geometry and the draw geometry must change together.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardData;
import com.example.marketboard.client.net.MarketBoardClientNetworking;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** My listings: single-click selects; withdraw removes the selected listing. */
public class MarketBoardMyListingsScreen extends class_437 implements IMarketBoardScreen {

    /**
     * The panel is W by H pixels and centred in the window; every method derives left and top from
     * these.
     */
    private static final int W = 240;
    private static final int H = 180;
    /**
     * The number of list rows drawn and hit-tested; it also caps scrolling.
     */
    private static final int VISIBLE_ROWS = 7;

    /**
     * The index of the first listing shown, kept between 0 and size minus VISIBLE_ROWS by the
     * scroll handler.
     */
    private int scroll    = 0;
    /**
     * An absolute index into getMyListings(), not a row on screen, so it stays on the same entry
     * while scrolling; -1 means nothing is selected.
     */
    private int selected = -1;

    public MarketBoardMyListingsScreen() {
        super(class_2561.method_43470("My Listings"));
    }

    @Override
    protected void method_25426() {
        // Integer centring, for example a width of 400 gives left (400 - 240) / 2 = 80.
        int left = (field_22789 - W) / 2;
        int top  = (field_22790 - H) / 2;

        method_37063(class_4185.method_46430(class_2561.method_43470("Withdraw"),
                btn -> {
                    UUID id = getSelectedId();
                    if (id != null) {
                        MarketBoardClientNetworking.remove(id);
                        // Clearing the index keeps it from pointing at whichever entry moves into
                        // the withdrawn entry's position.
                        selected = -1; // the list refreshes without it
                    } else {
                        // The message appears in the status line under the title on the next draw.
                        ClientMarketBoardData.setLastStatus(false, "Select a listing.");
                    }
                }).method_46434(left + 10, top + H - 22, 60, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Price"),
                btn -> {
                    ClientMarketBoardData.MyListingEntry entry = getSelectedEntry();
                    if (entry == null) {
                        ClientMarketBoardData.setLastStatus(false, "Select a listing.");
                        return;
                    }
                    if (field_22787 != null) {
                        // The id is read from the entry captured now, and the screen switch is
                        // queued through execute rather than done inside the click callback.
                        field_22787.execute(() -> field_22787.method_1507(new MarketBoardEditPriceScreen(entry.id())));
                    }
                }).method_46434(left + 80, top + H - 22, 50, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Back"),
                btn -> {
                    if (field_22787 != null) {
                        field_22787.execute(() -> field_22787.method_1507(new MarketBoardManageScreen()));
                    }
                }).method_46434(left + 140, top + H - 22, 70, 18).method_46431());

        // Setup asks for a fresh copy of the listings; until ClientMarketBoardData changes, the
        // list shows whatever it already holds.
        MarketBoardClientNetworking.requestMyListings();
    }

    private ClientMarketBoardData.MyListingEntry getSelectedEntry() {
        List<ClientMarketBoardData.MyListingEntry> list = ClientMarketBoardData.getMyListings();
        // The bounds check matters because the list can shrink after a selection is made, which
        // would leave the index past its end.
        return (selected >= 0 && selected < list.size()) ? list.get(selected) : null;
    }

    private UUID getSelectedId() {
        List<ClientMarketBoardData.MyListingEntry> list = ClientMarketBoardData.getMyListings();
        return (selected >= 0 && selected < list.size()) ? list.get(selected).id() : null;
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // With 10 listings, maxScroll = 3; with 5 listings, it is 0, so the view cannot scroll.
        // Each event moves one row whatever the size of amount.
        int maxScroll = Math.max(0, ClientMarketBoardData.getMyListings().size() - VISIBLE_ROWS);
        if (amount < 0) scroll = Math.min(maxScroll, scroll + 1);
        if (amount > 0) scroll = Math.max(0, scroll - 1);
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int left  = (field_22789 - W) / 2;
        int top   = (field_22790 - H) / 2;
        int listX = left + 10;
        int listY = top + 28;
        int listW = 220;
        int rowH  = 16;

        // Only the left button selects rows; other buttons go to the base handler untouched.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        List<ClientMarketBoardData.MyListingEntry> list = ClientMarketBoardData.getMyListings();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= list.size()) break;
            int y0 = listY + i * rowH;
            // Both row edges are inclusive, so the pixel shared by two rows selects the upper one,
            // because the loop returns on its first match.
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y0 && mouseY <= y0 + rowH) {
                selected = idx;
                return true;
            }
        }
        // Clicks outside the rows fall through to the base handler, which is how the three buttons
        // still receive them.
        return super.method_25402(mouseX, mouseY, button);
    }

    public void method_25420(class_332 context) {
        // Custom panel rendering in method_25394
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int left = (field_22789 - W) / 2;
        int top  = (field_22790 - H) / 2;

        context.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(context, left, top, W, H, 0xFF3A3A3A);

        context.method_51439(field_22793,
                class_2561.method_43470("Remove Listing"),
                left + 10, top + 8, 0xFFFFFFFF, false);

        super.method_25394(context, mouseX, mouseY, delta);

        int listX = left + 10;
        int listY = top + 28;
        int listW = 220;
        int rowH  = 16;

        // List border
        drawBorder(context, listX, listY, listW, rowH * VISIBLE_ROWS, 0xFF2A2A2A);

        // Tooltip: deferred draw on top of everything
        class_1799 hovered = class_1799.field_8037;

        List<ClientMarketBoardData.MyListingEntry> list = ClientMarketBoardData.getMyListings();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= list.size()) break;
            int y0 = listY + i * rowH;

            // Hover tracking for deferred tooltip
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y0 && mouseY <= y0 + rowH) {
                // The same inclusive bounds as the click test are used, so the tooltip matches the
                // row a click would select.
                hovered = list.get(idx).stack();
            }

            // Selection highlight
            if (idx == selected) {
                context.method_25294(listX + 1, y0 + 1, listX + listW - 1, y0 + rowH - 1, 0x803A3A3A);
            }

            var e = list.get(idx);

            // Item icon (no tooltip)
            int iconX = listX + 3;
            int iconY = y0;
            context.method_51427(e.stack(), iconX, iconY);

            // Price right-aligned (text only, no item count overlay)
            String priceStr = e.price() + "\u2666";
            int priceW = field_22793.method_1727(priceStr);
            // The price text ends 3 px inside the list's right edge; for example, listX 90 and a
            // 20-px string give priceX = 90 + 220 - 3 - 20 = 287.
            int priceX = listX + listW - 3 - priceW;
            context.method_51439(field_22793, class_2561.method_43470(priceStr), priceX, y0 + 4, 0xFFFFE0A8, false);

            // Name + count snippet, ellipsized to avoid overlapping price
            String namePart = e.stack().method_7964().getString() + " x" + e.stack().method_7947();
            int textX = listX + 18 + 4; // icon slot + padding
            // The room left for the name stops 6 px before the price, with a floor of 10 px. For
            // example, listX 90 and priceX 287 give textX 112 and maxPx = 281 - 112 = 169.
            int maxPx = Math.max(10, (priceX - 6) - textX);
            // The name is trimmed only when it is too wide, so short names are drawn as they are.
            String draw = field_22793.method_1727(namePart) <= maxPx
                    ? namePart : field_22793.method_27523(namePart, maxPx);
            context.method_51439(field_22793, class_2561.method_43470(draw), textX, y0 + 4, 0xFFE0E0E0, false);
        }

        // Status line
        String status = ClientMarketBoardData.getLastStatus();
        if (status != null && !status.isBlank()) {
            int col = ClientMarketBoardData.getLastOk() ? 0xFFB8FFB8 : 0xFFFFB8B8;
            int maxPx = 220;
            // The status text is trimmed to the 220-px list width so it stays inside the panel.
            String s = field_22793.method_1727(status) <= maxPx ? status : field_22793.method_27523(status, maxPx);
            context.method_51439(field_22793, class_2561.method_43470(s), left + 10, top + 18, col, false);
        }

        // The tooltip is drawn last so it lies over the rows, the status line and the buttons.
        if (!hovered.method_7960()) {
            context.method_51446(field_22793, hovered, mouseX, mouseY);
        }
    }

    /**
     * The border is four 1-px strips along the inside edges of the w by h rectangle at x, y, so it
     * does not widen the box.
     */
    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
