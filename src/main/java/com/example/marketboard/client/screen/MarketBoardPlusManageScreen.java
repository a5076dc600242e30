/*
 * Shows a centered 340x190 management panel: a withdraw amount field and button, buttons that
 * switch to three other market screens, and a 4x4 grid of currencies read from
 * ClientMarketBoardPlusData. Opening the screen sends config, balance and listing requests through
 * MarketBoardPlusClientNetworking. Each frame reads the cached client data again, so the grid,
 * balances and status line change as replies arrive. The one piece of state is currencyIdx, which
 * grid clicks set and which rendering and the Withdraw button read. It indexes the list capped at
 * 16 entries and falls back to 0 when it points past the end.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardPlusData;
import com.example.marketboard.client.net.MarketBoardPlusClientNetworking;

import java.util.ConcurrentModificationException;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MarketBoardPlusManageScreen extends class_437 implements IMarketBoardScreen {
    /**
     * Panel size; init, gridRect and render each centre it the same way, so the drawn grid and the
     * click hit-test stay aligned.
     */
    private static final int W = 340;
    private static final int H = 190;

    /**
     * The 4x4 grid caps the currency list at 16 entries, matching the "max 16" in the admin hint
     * drawn when no currency exists.
     */
    private static final int GRID_COLS = 4;
    private static final int GRID_ROWS = 4;
    private static final int GRID_CELL = 18;

    private class_342 withdrawAmount;
    private class_4185 withdrawButton;

    /**
     * Index into the capped option list, not a currency id; if the list changes underneath it, the
     * index may point to a different currency or past the end.
     */
    private int currencyIdx = 0;

    public MarketBoardPlusManageScreen() {
        super(class_2561.method_43470("Market Board +"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centering example: a screen 500 wide gives left = (500 - 340) / 2 = 80.
        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;

        int controlsY = top + 124;
        int fieldW = 60;
        // The field spans left+220 to left+280, leaving a 5 px gap before the Withdraw button at
        // left+285.
        withdrawAmount = new class_342(field_22793, left + 220, controlsY, fieldW, 18, class_2561.method_43470("Amount"));
        withdrawAmount.method_1852("0");
        method_37063(withdrawAmount);

        withdrawButton = method_37063(class_4185.method_46430(class_2561.method_43470("Withdraw"), btn -> {
            // Text that is not a number, or overflows a long, yields 0, and negative numbers are
            // clamped to 0, so a withdraw of 0 can still be sent.
            long amt = parseLongSafe(withdrawAmount.method_1882(), 0L);
            String cur = getSelectedCurrencyId();
            // With no currencies there is nothing to withdraw, so only the local status line is
            // set and no request goes out.
            if (cur == null) {
                ClientMarketBoardPlusData.setLastStatus(false, "No currency available.");
                return;
            }
            MarketBoardPlusClientNetworking.withdraw(cur, amt);
            // The balance is requested again right after the withdraw so the grid amounts can
            // refresh once the server replies.
            MarketBoardPlusClientNetworking.requestBalance();
        }).method_46434(left + 285, controlsY, 45, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Remove Listing"), btn -> {
            // The screen switch is passed to field_22787.execute instead of being made directly
            // inside the button callback; the other two navigation buttons follow the same
            // pattern.
            if (field_22787 != null) field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusMyListingsScreen()));
        }).method_46434(left + 10, top + 148, 145, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Sell"), btn -> {
            if (field_22787 != null) field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusPickItemScreen()));
        }).method_46434(left + 10, top + 172, 60, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Browse"), btn -> {
            if (field_22787 != null) field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusBrowseScreen()));
        }).method_46434(left + 80, top + 172, 80, 18).method_46431());

        // Sent on every call to this method, so the cached data is refreshed whenever the screen
        // is set up.
        MarketBoardPlusClientNetworking.requestConfig();
        MarketBoardPlusClientNetworking.requestBalance();
        MarketBoardPlusClientNetworking.requestMyListings();
    }

    private List<String> getCurrencyOptions() {
        List<String> opts = ClientMarketBoardPlusData.getWithdrawCurrencies();
        int max = GRID_COLS * GRID_ROWS;
        // Extra currencies past the first 16 are neither drawn nor selectable; for example, 20
        // configured currencies show only the first 16.
        return opts.size() <= max ? opts : opts.subList(0, max);
    }

    private String getSelectedCurrencyId() {
        List<String> opts = getCurrencyOptions();
        if (opts.isEmpty()) return null;
        // Repairs a stale index, e.g. index 4 after the list shrinks to 3 entries becomes 0, and
        // stores it back so the highlight follows.
        if (currencyIdx >= opts.size()) currencyIdx = 0;
        return opts.get(currencyIdx);
    }

    /**
     * Returns {x, y, width, height} of the grid, 72x72 px at left+10, top+48; click handling and
     * rendering both use it.
     */
    private int[] gridRect() {
        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;
        int gx = left + 10;
        int gy = top + 48;
        int gw = GRID_COLS * GRID_CELL;
        int gh = GRID_ROWS * GRID_CELL;
        return new int[]{gx, gy, gw, gh};
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button can pick a currency; every other click, and any miss, falls through
        // to the superclass handler.
        if (button == 0) {
            int[] r = gridRect();
            int gridX = r[0], gridY = r[1], gridW = r[2], gridH = r[3];
            // The bounds are half-open, so x = gridX + 72 is outside and col can only be 0..3.
            if (mouseX >= gridX && mouseX < gridX + gridW && mouseY >= gridY && mouseY < gridY + gridH) {
                int col = (int) ((mouseX - gridX) / GRID_CELL);
                int row = (int) ((mouseY - gridY) / GRID_CELL);
                // Example: a click 40 px right and 20 px below the grid origin gives col 2, row 1
                // and idx 1*4+2 = 6.
                int idx = row * GRID_COLS + col;
                List<String> opts = getCurrencyOptions();
                // Clicks on empty cells past the end of the list do not change the selection.
                if (idx >= 0 && idx < opts.size()) {
                    currencyIdx = idx;
                    return true;
                }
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

        // Translucent panel fill (alpha B0), then a 1 px border from drawBorder.
        context.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(context, left, top, W, H, 0xFF3A3A3A);
        context.method_51439(field_22793, class_2561.method_43470("Manage (+)"), left + 10, top + 8, 0xFFFFFFFF, false);

        String status = ClientMarketBoardPlusData.getLastStatus();
        if (status != null && !status.isBlank()) {
            int col = ClientMarketBoardPlusData.getLastOk() ? 0xFFB8FFB8 : 0xFFFFB8B8;
            int maxPx = 320;
            // A status wider than 320 px is cut to 320 px by method_27523; a null or blank status
            // draws nothing.
            String s = field_22793.method_1727(status) <= maxPx ? status : field_22793.method_27523(status, maxPx);
            context.method_51439(field_22793, class_2561.method_43470(s), left + 10, top + 22, col, false);
        }

        context.method_51439(field_22793, class_2561.method_43470("Stored:"), left + 10, top + 34, 0xFFFFDDBB, false);

        int[] r = gridRect();
        int gridX = r[0], gridY = r[1], gridW = r[2], gridH = r[3];
        drawBorder(context, gridX - 1, gridY - 1, gridW + 2, gridH + 2, 0xFF2A2A2A);

        class_1799 hovered = class_1799.field_8037;
        List<String> opts = getCurrencyOptions();

        // All 16 cells are walked, but only those with a currency draw anything; the border
        // already outlines the full grid.
        for (int i = 0; i < GRID_COLS * GRID_ROWS; i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int cx = gridX + col * GRID_CELL;
            int cy = gridY + row * GRID_CELL;

            // The highlight is skipped when currencyIdx is stale, even before
            // getSelectedCurrencyId resets it.
            if (i == currencyIdx && i < opts.size()) {
                context.method_25294(cx, cy, cx + GRID_CELL, cy + GRID_CELL, 0x803A3A3A);
            }

            if (i < opts.size()) {
                String id = opts.get(i);
                class_1799 icon = ClientMarketBoardPlusData.getCurrencyStack(id);
                // A currency whose stack is empty gets no icon and no amount, yet its cell can
                // still be clicked and selected.
                if (!icon.method_7960()) {
                    context.method_51427(icon, cx + 1, cy + 1);

                    long bal = ClientMarketBoardPlusData.getBalance(id);
                    // Zero and negative balances show no label; positive ones are right-aligned
                    // inside the cell, e.g. a 12 px wide "5k" starts at cx + 18 - 1 - 12 = cx + 5.
                    if (bal > 0) {
                        String amt = formatCompact(bal);
                        int w = field_22793.method_1727(amt);
                        int tx = cx + GRID_CELL - 1 - w;
                        int ty = cy + GRID_CELL - 9;

                        // The label is drawn between method_22903 and method_22909 with a
                        // method_22904(0, 0, 200) offset, so that offset applies only to this
                        // text.
                        context.method_51448().method_22903();
                        context.method_51448().method_22904(0, 0, 200);
                        context.method_51439(field_22793, class_2561.method_43470(amt), tx, ty, 0xFFFFFFFF, true);
                        context.method_51448().method_22909();
                    }
                }

                if (mouseX >= cx && mouseX < cx + GRID_CELL && mouseY >= cy && mouseY < cy + GRID_CELL) {
                    // Hover stores the icon even when it is empty; the tooltip step below skips
                    // empty stacks.
                    hovered = icon;
                }
            }
        }

        String sel = getSelectedCurrencyId();
        if (sel == null) {
            context.method_51439(field_22793, class_2561.method_43470("Admin: /marketboardplus currency add <item> (max 16)"),
                    left + 90, top + 34, 0xFFFFB8B8, false);
        } else {
            context.method_51439(field_22793, class_2561.method_43470("Currency: " + ClientMarketBoardPlusData.getCurrencyDisplayName(sel)),
                    left + 90, top + 34, 0xFFCFCFCF, false);
        }

        // The tooltip is drawn before the superclass render, so widgets are drawn after it.
        if (!hovered.method_7960()) {
            context.method_51446(field_22793, hovered, mouseX, mouseY);
        }

        // widgets render last; a concurrent modification here is ignored
        try {
            super.method_25394(context, mouseX, mouseY, delta);
        } catch (ConcurrentModificationException ignored) {
        }
    }

    /**
     * Rounds down by integer division, e.g. 999 -> "999", 1500 -> "1k", 999_999 -> "999k",
     * 2_500_000 -> "2m".
     */
    private static String formatCompact(long v) {
        if (v < 1_000) return String.valueOf(v);
        if (v < 1_000_000) return (v / 1_000) + "k";
        if (v < 1_000_000_000) return (v / 1_000_000) + "m";
        return (v / 1_000_000_000) + "b";
    }

    /**
     * Trims the text and clamps negatives to 0; any exception, such as a non-numeric string,
     * overflow or null input, returns def instead.
     */
    private static long parseLongSafe(String s, long def) {
        try {
            return Math.max(0L, Long.parseLong(s.trim()));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Draws four 1 px strips (top, bottom, left, right) just inside the outer w x h rectangle at
     * (x, y).
     */
    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
