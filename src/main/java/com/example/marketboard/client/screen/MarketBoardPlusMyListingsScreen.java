/*
 * Shows the player's own listings in a fixed W by H panel with a seven-row scrollable list, and
 * lets them select a row, withdraw it, open a price editor for it, or go back. The list is read
 * again from ClientMarketBoardPlusData on every draw, click, scroll and button press, so replies
 * to the requests sent in method_25426 show up without a local copy. scroll and selected are plain
 * indexes into that shared list. Drawing and click handling use the same row layout: the list
 * starts at top + 28 and each row is 16 pixels high.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardPlusData;
import com.example.marketboard.client.net.MarketBoardPlusClientNetworking;
import com.example.marketboard.net.MBPlusNetTypes;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MarketBoardPlusMyListingsScreen extends class_437 implements IMarketBoardScreen {
    private static final int W = 320;
    private static final int H = 190;
    private static final int VISIBLE_ROWS = 7;

    /**
     * Index of the first visible row; method_25401 keeps it between 0 and the list size minus
     * VISIBLE_ROWS.
     */
    private int scroll = 0;
    /**
     * Index into the current listing list, or -1 for no selection; getSelectedEntry and
     * getSelectedId check it against the list size before they use it.
     */
    private int selected = -1;

    public MarketBoardPlusMyListingsScreen() {
        super(class_2561.method_43470("My Listings (+)"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        // The panel is centred by taking half the gap between field_22789 or field_22790 and the
        // panel size; the other methods repeat this sum, so all of them share the same origin.
        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;

        // The three buttons sit on one row at top + H - 22, starting 10, 80 and 140 pixels from
        // the left edge.
        method_37063(class_4185.method_46430(class_2561.method_43470("Withdraw"), btn -> {
            UUID id = getSelectedId();
            if (id != null) {
                MarketBoardPlusClientNetworking.remove(id);
                selected = -1; // the list refreshes without it
            } else ClientMarketBoardPlusData.setLastStatus(false, "Select a listing.");
        }).method_46434(left + 10, top + H - 22, 60, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Price"), btn -> {
            ClientMarketBoardPlusData.MyListingEntry e = getSelectedEntry();
            if (e == null) {
                ClientMarketBoardPlusData.setLastStatus(false, "Select a listing.");
                return;
            }
            // Only the id is passed on, and the screen is swapped through execute rather than
            // directly inside the button callback.
            if (field_22787 != null) field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusEditPriceScreen(e.id())));
        }).method_46434(left + 80, top + H - 22, 50, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), btn -> {
            if (field_22787 != null) field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusManageScreen()));
        }).method_46434(left + 140, top + H - 22, 70, 18).method_46431());

        // Replies are stored in ClientMarketBoardPlusData, and the list and the status line read
        // them on each frame.
        MarketBoardPlusClientNetworking.requestMyListings();
        MarketBoardPlusClientNetworking.requestConfig();
    }

    private ClientMarketBoardPlusData.MyListingEntry getSelectedEntry() {
        List<ClientMarketBoardPlusData.MyListingEntry> list = ClientMarketBoardPlusData.getMyListings();
        // Returns null when nothing is selected or when the list has shrunk below the selected
        // index.
        return (selected >= 0 && selected < list.size()) ? list.get(selected) : null;
    }

    private UUID getSelectedId() {
        List<ClientMarketBoardPlusData.MyListingEntry> list = ClientMarketBoardPlusData.getMyListings();
        return (selected >= 0 && selected < list.size()) ? list.get(selected).id() : null;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Example: with 10 listings max is 3, so scroll stays between 0 and 3 and the last view
        // shows indexes 3 to 9.
        int max = Math.max(0, ClientMarketBoardPlusData.getMyListings().size() - VISIBLE_ROWS);
        if (amount < 0) scroll = Math.min(max, scroll + 1);
        if (amount > 0) scroll = Math.max(0, scroll - 1);
        // The scroll event is consumed even when scroll is already at a limit.
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 can select a row; other buttons go straight to the parent handler.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;

        int listX = left + 10;
        int listY = top + 28;
        int rowH = 16;

        List<ClientMarketBoardPlusData.MyListingEntry> list = ClientMarketBoardPlusData.getMyListings();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= list.size()) break;
            int y0 = listY + i * rowH;
            // Row bounds include both ends, so a click on listY + 16 matches row 0 first, and the
            // loop returns on that first match.
            if (mouseX >= listX && mouseX <= listX + W - 20 && mouseY >= y0 && mouseY <= y0 + rowH) {
                selected = idx;
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25420(class_332 context) {
        // no default background
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;

        context.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(context, left, top, W, H, 0xFF3A3A3A);

        context.method_51439(field_22793, class_2561.method_43470("Remove Listing (+)"), left + 10, top + 8, 0xFFFFFFFF, false);
        // widgets render here; a concurrent modification is ignored
        try {
            // The parent's drawing runs after the panel background, so the list rows, the status
            // line and the tooltip are drawn on top of it.
            super.method_25394(context, mouseX, mouseY, delta);
        } catch (ConcurrentModificationException ignored) {
        }

        int listX = left + 10;
        int listY = top + 28;
        int listW = W - 20;
        int rowH = 16;

        drawBorder(context, listX, listY, listW, rowH * VISIBLE_ROWS, 0xFF2A2A2A);

        // Stays field_8037 unless the mouse is over a filled row; the method_7960 check at the end
        // decides whether a tooltip is drawn, last and so above everything else.
        class_1799 hovered = class_1799.field_8037;

        List<ClientMarketBoardPlusData.MyListingEntry> list = ClientMarketBoardPlusData.getMyListings();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= list.size()) break;

            int y0 = listY + i * rowH;

            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y0 && mouseY <= y0 + rowH) {
                hovered = list.get(idx).stack();
            }

            if (idx == selected) {
                context.method_25294(listX + 1, y0 + 1, listX + listW - 1, y0 + rowH - 1, 0x803A3A3A);
            }

            // left: item
            ClientMarketBoardPlusData.MyListingEntry e = list.get(idx);
            int iconX = listX + 3;
            int iconY = y0;
            context.method_51427(e.stack(), iconX, iconY);

            // right: price parts
            int priceRight = listX + listW - 4;
            // drawPrice returns the left edge of the price it drew, so the name only gets the
            // space that is left.
            priceRight = drawPrice(context, e.price(), priceRight, y0);

            // middle: name
            String namePart = e.stack().method_7964().getString() + " x" + e.stack().method_7947();
            int textX = listX + 22;
            // Example: if priceRight is listX + 200, then maxPx = 200 - 6 - 22 = 172; the value
            // never drops below 10.
            int maxPx = Math.max(10, priceRight - 6 - textX);
            String draw = field_22793.method_1727(namePart) <= maxPx ? namePart : field_22793.method_27523(namePart, maxPx);
            context.method_51439(field_22793, class_2561.method_43470(draw), textX, y0 + 4, 0xFFE0E0E0, false);
        }

        String status = ClientMarketBoardPlusData.getLastStatus();
        if (status != null && !status.isBlank()) {
            // The status colour follows getLastOk.
            int col = ClientMarketBoardPlusData.getLastOk() ? 0xFFB8FFB8 : 0xFFFFB8B8;
            int maxPx = W - 20;
            String s = field_22793.method_1727(status) <= maxPx ? status : field_22793.method_27523(status, maxPx);
            context.method_51439(field_22793, class_2561.method_43470(s), left + 10, top + 18, col, false);
        }

        if (!hovered.method_7960()) context.method_51446(field_22793, hovered, mouseX, mouseY);
    }

    private int drawPrice(class_332 ctx, List<MBPlusNetTypes.PricePart> parts, int rightX, int y0) {
        // A null or empty price leaves rightX as it is, and the name can then reach almost to the
        // right edge.
        if (parts == null || parts.isEmpty()) return rightX;

        int x = rightX;
        // At most the first three parts are drawn. They are laid out from right to left, so part 0
        // ends up leftmost. Skipped parts, null ones or those with an amount of 0 or less, take up
        // no space.
        for (int i = Math.min(3, parts.size()) - 1; i >= 0; i--) {
            MBPlusNetTypes.PricePart p = parts.get(i);
            if (p == null || p.amount() <= 0) continue;

            class_1799 icon = ClientMarketBoardPlusData.getCurrencyStack(p.currencyId());

            // icon first
            x -= 16;
            if (!icon.method_7960()) ctx.method_51427(icon, x, y0);

            // then the amount, left of the icon
            String amt = String.valueOf(p.amount());
            int w = field_22793.method_1727(amt);

            // Example: starting at x = 300 with an amount text 12 pixels wide, the icon goes at
            // 284, the text at 270, and after the gap x becomes 262.
            x -= (2 + w);
            ctx.method_51439(field_22793, class_2561.method_43470(amt), x, y0 + 4, 0xFFFFE0A8, false);

            x -= 8; // gap between parts
        }
        return x;
    }

    /**
     * Draws four one-pixel strips along the inside edges of the w by h box.
     */
    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
