/*
 * Lets the player choose an inventory slot to sell from a panel with the 27 main slots in three
 * rows and the 9 hotbar slots in a row below. A left click on a non-empty slot selects it and
 * enables Continue, which opens MarketBoardPlusSellScreen with that slot index. A second click on
 * the same slot within 250 ms opens that screen right away, and Cancel goes back to
 * MarketBoardPlusManageScreen. The click handler and the renderer compute the same slot geometry
 * on their own and share selectedSlot, which the renderer uses for the highlight.
 */
package com.example.marketboard.client.screen;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MarketBoardPlusPickItemScreen extends class_437 implements IMarketBoardScreen {
    private static final int W = 250;
    private static final int H = 170;

    /**
     * -1 means nothing is selected; Continue's callback checks for this before opening the sell
     * screen.
     */
    private int selectedSlot = -1;
    /**
     * Time and slot of the previous successful click, used only to detect a double click.
     */
    private long lastClickMs = 0;
    private int lastClickSlot = -1;

    private class_4185 next;

    public MarketBoardPlusPickItemScreen() {
        super(class_2561.method_43470("Sell (+)"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;

        next = method_37063(class_4185.method_46430(class_2561.method_43470("Continue"), btn -> {
            if (field_22787 != null && selectedSlot >= 0) {
                field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusSellScreen(selectedSlot)));
            }
        }).method_46434(left + 10, top + H - 22, 85, 18).method_46431());
        // field_22763 starts false and is set true only once a non-empty slot is clicked.
        next.field_22763 = false;

        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> {
            if (field_22787 != null) field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusManageScreen()));
        }).method_46434(left + 105, top + H - 22, 85, 18).method_46431());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the buttons still work even though every other click
        // below is consumed.
        if (super.method_25402(mouseX, mouseY, button)) return true;

        // Non-left clicks are consumed without changing the selection.
        if (button != 0) return true;

        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;

        int gridX = left + 10;
        int gridY = top + 32;
        int slotSize = 18;

        // Without a player there is no inventory to pick from, so the click is swallowed.
        if (field_22787 == null || field_22787.field_1724 == null) return true;
        class_1661 inv = field_22787.field_1724.method_31548();

        long now = System.currentTimeMillis();

        // Player main inventory slots 9..35
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows map to slots 9..35; e.g. row 1, col 2 is slot 9 + 2 + 9 = 20.
                int slot = 9 + col + row * 9;
                int x = gridX + col * slotSize;
                int y = gridY + row * slotSize;
                // Only the 16x16 item area inside each 18 px step counts, so clicks in the 2 px
                // gaps select nothing.
                if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                    class_1799 st = inv.method_5438(slot);
                    // Clicking an empty slot consumes the click but keeps the previous selection.
                    if (!st.method_7960()) {
                        // Computed before the last-click fields are overwritten; clicks at 1000 ms
                        // and 1200 ms on one slot count as double, at 1000 ms and 1300 ms they do
                        // not.
                        boolean isDouble = (slot == lastClickSlot) && (now - lastClickMs < 250);
                        lastClickSlot = slot;
                        lastClickMs = now;

                        selectedSlot = slot;
                        next.field_22763 = true;

                        if (isDouble && field_22787 != null) {
                            // A double click opens the sell screen immediately with the slot just
                            // chosen.
                            field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusSellScreen(selectedSlot)));
                        }
                    }
                    return true;
                }
            }
        }

        // Hotbar 0..8
        int hotY = gridY + 3 * slotSize + 6;
        // Hotbar slots 0..8 sit 6 px below the main grid, at gridY + 3*18 + 6 = gridY + 60.
        for (int col = 0; col < 9; col++) {
            int slot = col;
            int x = gridX + col * slotSize;
            int y = hotY;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                class_1799 st = inv.method_5438(slot);
                if (!st.method_7960()) {
                    boolean isDouble = (slot == lastClickSlot) && (now - lastClickMs < 250);
                    lastClickSlot = slot;
                    lastClickMs = now;

                    selectedSlot = slot;
                    next.field_22763 = true;

                    if (isDouble && field_22787 != null) {
                        field_22787.execute(() -> field_22787.method_1507(new MarketBoardPlusSellScreen(selectedSlot)));
                    }
                }
                return true;
            }
        }

        // Every left click is consumed, including misses between and around the slots.
        return true;
    }

    @Override
    public void method_25420(class_332 context) {
        // no default background
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int left = (field_22789 - W) / 2;
        int top = (field_22790 - H) / 2;

        // Translucent panel fill plus a 1 px border, laid out like the manage screen.
        ctx.method_25294(left, top, left + W, top + H, 0xB0101010);
        drawBorder(ctx, left, top, W, H, 0xFF3A3A3A);

        ctx.method_51439(field_22793, class_2561.method_43470("Select an item to sell"), left + 10, top + 10, 0xFFFFFFFF, false);

        int gridX = left + 10;
        int gridY = top + 32;
        int slotSize = 18;

        class_1799 hovered = class_1799.field_8037;

        if (field_22787 != null && field_22787.field_1724 != null) {
            class_1661 inv = field_22787.field_1724.method_31548();

            // Main inventory
            drawBorder(ctx, gridX - 2, gridY - 2, 9 * slotSize + 4, 3 * slotSize + 4, 0xFF2A2A2A);
            // Same slot numbering and positions as the click handler; changing one without the
            // other makes clicks land on the wrong slot.
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    int slot = 9 + col + row * 9;
                    int x = gridX + col * slotSize;
                    int y = gridY + row * slotSize;

                    drawSlotBackground(ctx, x, y);

                    // Drawn after the slot background and before the item, so the selection tint
                    // covers the whole 18x18 frame.
                    if (slot == selectedSlot) {
                        ctx.method_25294(x - 1, y - 1, x + 17, y + 17, 0x803A3A3A);
                    }

                    class_1799 st = inv.method_5438(slot);
                    if (!st.method_7960()) {
                        drawStackWithOverlay(ctx, st, x, y);
                        // If the cursor overlaps more than one stack, the last one checked wins
                        // the tooltip.
                        if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) hovered = st;
                    }
                }
            }

            // Hotbar
            int hotY = gridY + 3 * slotSize + 6;
            drawBorder(ctx, gridX - 2, hotY - 2, 9 * slotSize + 4, slotSize + 4, 0xFF2A2A2A);
            for (int col = 0; col < 9; col++) {
                int slot = col;
                int x = gridX + col * slotSize;
                int y = hotY;

                drawSlotBackground(ctx, x, y);

                if (slot == selectedSlot) {
                    ctx.method_25294(x - 1, y - 1, x + 17, y + 17, 0x803A3A3A);
                }

                class_1799 st = inv.method_5438(slot);
                if (!st.method_7960()) {
                    drawStackWithOverlay(ctx, st, x, y);
                    if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) hovered = st;
                }
            }
        }

        // Widgets are drawn over the slots, and the tooltip is drawn last so it sits above the
        // buttons.
        super.method_25394(ctx, mouseX, mouseY, delta);

        if (!hovered.method_7960()) ctx.method_51446(field_22793, hovered, mouseX, mouseY);
    }

    /**
     * An 18x18 dark square, a 16x16 inner square and a 1 px border around the outer 18x18.
     */
    private static void drawSlotBackground(class_332 ctx, int x, int y) {
        ctx.method_25294(x - 1, y - 1, x + 17, y + 17, 0xFF101010);
        ctx.method_25294(x, y, x + 16, y + 16, 0xFF2A2A2A);
        drawBorder(ctx, x - 1, y - 1, 18, 18, 0xFF3A3A3A);
    }

    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Draws the stack, then a second pass over it with the screen's field_22793 at the same
     * position.
     */
    private void drawStackWithOverlay(class_332 ctx, class_1799 stack, int x, int y) {
        ctx.method_51427(stack, x, y);
        ctx.method_51431(field_22793, stack, x, y);
    }
}
