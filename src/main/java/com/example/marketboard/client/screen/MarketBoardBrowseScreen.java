/*
 * Client-side market board browser that shows listings cached in ClientMarketBoardData in a
 * seven-row scrollable list, with search, sort, selection and a buy action. Opening the screen and
 * every search edit send list requests through MarketBoardClientNetworking, while refilterClient
 * rebuilds the filtered list locally from whatever listings are already cached. The periodic tick
 * calls refilterClient again, so replies that arrive later show up without user action. The input
 * handlers and rendering share scroll, selected and filtered: scroll is the first visible index
 * into filtered and selected is an index into it, so each rebuild re-clamps scroll and finds the
 * selection again by listing id. Pressing on the fast-scroll bar sets fastScrollHeld, which the
 * drag, release and tick handlers use to map the cursor's vertical position onto scroll.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardData;
import com.example.marketboard.client.net.MarketBoardClientNetworking;

import java.util.ArrayList;
import java.util.Comparator;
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

public class MarketBoardBrowseScreen extends class_437 implements IMarketBoardScreen {
  /**
   * Panel size in pixels; every layout position is derived from the centered panel corner ((width
   * - W) / 2, (height - H) / 2), which each method recomputes rather than storing.
   */
  private static final int W = 260;
  private static final int H = 190;
  /**
   * Rows shown at once; this also fixes the list height at 7 * 16 = 112 pixels and the maximum
   * scroll at filtered.size() - 7, floored at 0.
   */
  private static final int VISIBLE_ROWS = 7;

  private class_342 search;
  /**
   * Index into filtered of the top visible row, kept within 0..max(0, filtered.size() -
   * VISIBLE_ROWS).
   */
  private int scroll = 0;
  /**
   * Index into filtered of the chosen row, or -1 for none; because it is positional, it has to be
   * resolved again whenever filtered is rebuilt.
   */
  private int selected = -1;

  // Fast-scroll widget state (draggable scrollbar).
  private boolean fastScrollHeld = false;

  private enum SortMode {
    UPDATED,
    ALPHA
  }

  private SortMode sortMode = SortMode.UPDATED;

  /**
   * Listings that match the search, in display order; refilterClient clears and refills this list
   * in place.
   */
  private final List<ClientMarketBoardData.ListingEntry> filtered = new ArrayList<>();

  public MarketBoardBrowseScreen() {
    super(class_2561.method_43470("Market Board"));
  }

  @Override
  protected void method_25426() {
    super.method_25426();
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;

    search = new class_342(field_22793, left + 10, top + 10, 174, 18, class_2561.method_43470("Search"));
    // Each edit asks the server for a list filtered by the raw text, then filters the already
    // cached listings at once so the view reacts before the reply; the selection is dropped
    // because row indices no longer match.
    search.method_1863(s -> {
      MarketBoardClientNetworking.requestList(s);
      refilterClient(true); // local update

    });
    method_37063(search);

    // Sort toggle button (client-side sorting).
    method_37063(class_4185.method_46430(getSortButtonLabel(), btn -> {
      // Flips between the two modes and relabels the button; refilterClient(false) then re-sorts
      // while keeping the same listing selected.
      sortMode = (sortMode == SortMode.UPDATED) ? SortMode.ALPHA : SortMode.UPDATED;
      btn.method_25355(getSortButtonLabel());
      refilterClient(false);
    }).method_46434(left + W - 70, top + 10, 60, 18).method_46431());

    method_37063(class_4185.method_46430(class_2561.method_43470("Buy"), btn -> {
      // Nothing is sent unless the selection points inside filtered.
      UUID id = getSelectedId();
      if (id != null)
        MarketBoardClientNetworking.buy(id);
    }).method_46434(left + 10, top + H - 18, 80, 18).method_46431());

    

    // The initial requests use an empty query, and the local pass runs right away so any listings
    // already cached are visible immediately.
    MarketBoardClientNetworking.requestList("");
    MarketBoardClientNetworking.requestConfig();
    refilterClient(true);

    method_48265(search);
  }

  private class_2561 getSortButtonLabel() {
    return class_2561.method_43470(sortMode == SortMode.UPDATED ? "Upd" : "A-Z");
  }

  /**
   * Produces the text that is both shown and matched for a listing, so search and A-Z sorting
   * agree with what the row displays; a null or empty stack gives an empty string.
   */
  private String getCompactDisplayName(class_1799 stack) {
    if (stack == null || stack.method_7960()) {
      return "";
    }
    // Any exception thrown while building the tooltip is swallowed, so the method falls back to
    // the stack's own name.
    try {
      // For this item type, prefer the first non-empty tooltip line below the name.
      if (stack.method_31574(class_1802.field_8598) && field_22787 != null) {
        List<class_2561> tooltip = method_25408(field_22787, stack);
        for (int i = 1; i < tooltip.size(); i++) {
          String s = tooltip.get(i).getString().trim();
          if (!s.isEmpty())
            return s;
        }
      }
    } catch (Throwable ignored) {
    }
    return stack.method_7964().getString();
  }

  /**
   * Returns x, y, width and height of the scrollbar track: a 6-pixel strip from left + 2 to left +
   * 8, just left of the list at left + 10, and as tall as the 112-pixel list.
   */
  private int[] getFastScrollRect() {
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;
    int listX = left + 10;
    int listY = top + 34;
    int rowH = 16;
    return new int[] { listX - 8, listY, 6, rowH * VISIBLE_ROWS };
  }

  private void updateFastScrollFromMouse(double mouseY) {
    int[] r = getFastScrollRect();
    int max = Math.max(0, filtered.size() - VISIBLE_ROWS);
    // With no more entries than visible rows there is nothing to scroll, so the view is pinned to
    // the top.
    if (max <= 0) {
      scroll = 0;
      return;
    }
    // Maps the cursor's offset down the track to a fraction clamped to 0..1 and rounds it onto
    // 0..max. Example: 20 listings give max 13; a cursor 55.5 pixels below the top of the track
    // gives 55.5 / 111 = 0.5, so scroll becomes round(6.5) = 7.
    double rel = (mouseY - r[1]) / Math.max(1, r[3] - 1);
    rel = Math.max(0.0, Math.min(1.0, rel));
    scroll = (int) Math.round(rel * max);
  }

  private UUID getSelectedId() {
    if (selected >= 0 && selected < filtered.size())
      return filtered.get(selected).id();
    return null;
  }

  private void refilterClient(boolean resetSelection) {
    UUID keepSelected = null;
    // When the selection is kept, its listing id is remembered first, because the index will point
    // elsewhere after filtering or sorting.
    if (!resetSelection && selected >= 0 && selected < filtered.size()) {
      keepSelected = filtered.get(selected).id();
    }

    filtered.clear();

    // Matching is a case-insensitive substring test on the trimmed text; an empty query, or a
    // search box that does not exist yet, lets every listing through.
    String q = search == null ? "" : search.method_1882().trim().toLowerCase(Locale.ROOT);

    for (var e : ClientMarketBoardData.getListings()) {
      String name = getCompactDisplayName(e.stack()).toLowerCase(Locale.ROOT);
      if (!q.isEmpty() && !name.contains(q))
        continue;
      filtered.add(e);
    }

    // List.sort is stable, so entries with equal names keep their incoming order; UPDATED mode
    // does no sorting and leaves the order returned by ClientMarketBoardData.
    if (sortMode == SortMode.ALPHA) {
      filtered.sort(Comparator.comparing(e -> getCompactDisplayName(e.stack()).toLowerCase(Locale.ROOT)));
    }

    int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
    // A shrunken list can leave scroll past the end; clamping keeps the last page full. Example:
    // scroll 7 with the list cut to 10 entries becomes 3, showing rows 3 to 9.
    scroll = Math.min(scroll, maxScroll);

    if (resetSelection) {
      selected = -1;
    } else if (keepSelected != null) {
      // If the remembered listing is no longer present, the selection ends up as -1.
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
   * Moves one row per wheel event whatever the size of amount: a negative amount scrolls down and
   * a positive one scrolls up, both clamped to the valid range, and the event is always reported
   * as handled.
   */
  public boolean method_25401(double mouseX, double mouseY, double amount) {
    int max = Math.max(0, filtered.size() - VISIBLE_ROWS);
    if (amount < 0)
      scroll = Math.min(max, scroll + 1);
    if (amount > 0)
      scroll = Math.max(0, scroll - 1);
    return true;
  }

  @Override
  public boolean method_25402(double mouseX, double mouseY, int button) {
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;
    int listX = left + 10;
    int listY = top + 34;
    int rowH = 16;

    // Only the primary button selects rows or drags the bar; other buttons go to the default
    // handling.
    if (button != 0)
      return super.method_25402(mouseX, mouseY, button);

    // Fast-scroll widget click/drag.
    int[] fs = getFastScrollRect();
    // The track is tested first, so a press on the bar starts a drag and jumps scroll to the
    // cursor at once.
    if (mouseX >= fs[0] && mouseX <= fs[0] + fs[2] && mouseY >= fs[1] && mouseY <= fs[1] + fs[3]) {
      fastScrollHeld = true;
      updateFastScrollFromMouse(mouseY);
      return true;
    }

    // Hit-tests only rows that hold an entry, using the same 240-pixel width and 16-pixel pitch as
    // rendering; bounds are inclusive, so a cursor on the line between two rows selects the upper
    // one because the loop runs top-down.
    for (int i = 0; i < VISIBLE_ROWS; i++) {
      int idx = scroll + i;
      if (idx >= filtered.size())
        break;
      int y0 = listY + i * rowH;
      if (mouseX >= listX && mouseX <= listX + 240 && mouseY >= y0 && mouseY <= y0 + rowH) {
        selected = idx;
        return true;
      }
    }

    return super.method_25402(mouseX, mouseY, button);
  }

  @Override
  public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
    // While the bar is held, each drag event recomputes scroll from the absolute cursor Y, so the
    // thumb follows the pointer instead of accumulating deltas.
    if (fastScrollHeld && button == 0) {
      updateFastScrollFromMouse(mouseY);
      return true;
    }
    return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
  }

  @Override
  public boolean method_25406(double mouseX, double mouseY, int button) {
    // Releasing the primary button anywhere ends a fast-scroll drag, even off the track.
    if (button == 0) {
      fastScrollHeld = false;
    }
    return super.method_25406(mouseX, mouseY, button);
  }

  @Override
  public void method_25393() {
    super.method_25393();
    refilterClient(false); // keep updated if a response arrives
  // This also follows a held bar between drag events: the raw cursor Y is scaled by a ratio of
  // window sizes into the screen's coordinate space before it is mapped onto scroll.
  if (fastScrollHeld && field_22787 != null && field_22787.field_1729 != null) {
    updateFastScrollFromMouse(field_22787.field_1729.method_1604() * field_22787.method_22683().method_4502() / Math.max(1.0, field_22787.method_22683().method_4507()));
  }
  }

  public void method_25420(class_332 context) {
    // Intentionally empty: the menu does not blur/darken the game world.
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;

    // Draw order matters: the panel fill, border and title come first, then the widgets through
    // super, then the list, and the hover tooltip last so it sits on top.
    context.method_25294(left, top, left + W, top + H, 0xB0101010);
    drawBorder(context, left, top, W, H, 0xFF3A3A3A);

    context.method_51439(field_22793, class_2561.method_43470("Market Board"), left + 10, top + 2, 0xFFFFFFFF, false);

    super.method_25394(context, mouseX, mouseY, delta);

    int listX = left + 10;
    int listY = top + 34;
    int listW = 240;
    int rowH = 16;

    drawBorder(context, listX, listY, listW, rowH * VISIBLE_ROWS, 0xFF2A2A2A);

    // Fast-scroll widget
    int[] fs = getFastScrollRect();
    context.method_25294(fs[0], fs[1], fs[0] + fs[2], fs[1] + fs[3], 0x80202020);
    int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
    // Thumb height is the visible share of the track, kept between 10 pixels and the full track.
    // Example: 20 listings give round(112 * 7 / 20) = 39, and at scroll 7 of 13 the thumb sits
    // round(73 * 7 / 13) = 39 pixels down.
    int thumbH = Math.max(10, Math.min(fs[3], (int) Math.round(fs[3] * (VISIBLE_ROWS / (double)Math.max(VISIBLE_ROWS, filtered.size())))));
    int thumbY = fs[1] + (maxScroll <= 0 ? 0 : (int) Math.round((fs[3] - thumbH) * (scroll / (double) maxScroll)));
    context.method_25294(fs[0] + 1, thumbY, fs[0] + fs[2] - 1, thumbY + thumbH, fastScrollHeld ? 0xFFB0B0B0 : 0xFF7A7A7A);

    // Holds the stack under the cursor; if it stays the empty stack, no tooltip is drawn.
    class_1799 hovered = class_1799.field_8037;

    // Draw VISIBLE_ROWS rows of the filtered listings, starting at `scroll`.
    for (int i = 0; i < VISIBLE_ROWS; i++) {
      int idx = scroll + i;
      if (idx >= filtered.size())
        break;
      int y0 = listY + i * rowH;

      if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y0 && mouseY <= y0 + rowH) {
        hovered = filtered.get(idx).stack();
      }

      if (idx == selected) {
        context.method_25294(listX + 1, y0 + 1, listX + listW - 1, y0 + rowH - 1, 0x803A3A3A);
      }

      var e = filtered.get(idx);

      int iconX = listX + 3;
      int iconY = y0;
      drawStackWithOverlay(context, e.stack(), iconX, iconY);

      // Currency icon + price
      var currencyIcon = ClientMarketBoardData.getCurrencyStack();
      // Each row is laid out right to left: the currency icon against the right edge, the price 2
      // pixels left of it, and the name clipped to end 6 pixels before the price.
      int iconPriceX = listX + listW - 2 - 16;
      int iconPriceY = y0;
      if (!currencyIcon.method_7960()) {
        context.method_51427(currencyIcon, iconPriceX, iconPriceY);
      }

      String priceStr = String.valueOf(e.price());
      int priceW = field_22793.method_1727(priceStr);
      int priceX = iconPriceX - 2 - priceW;
      context.method_51439(field_22793, class_2561.method_43470(priceStr), priceX, y0 + 4, 0xFFFFE0A8, false);

      // Name (truncated)
      class_1799 st = e.stack();
      // Include durability percentage if the item has durability, even at full durability.
      String durability = "";
      if (st.method_7963() && st.method_7936() > 0) {
        int max = st.method_7936();
        int remaining = Math.max(0, max - st.method_7919());
        // Example: a max of 250 with damage 50 leaves 200, shown as [80%]; damage above the max is
        // floored at 0%.
        int pct = (int) Math.round(remaining * 100.0 / max);
        durability = " [" + pct + "%]";
      }
      String namePart = getCompactDisplayName(st) + durability + " x" + st.method_7947();
      int textX = listX + 22;
      // At least 10 pixels are kept for the name, even when a wide price crowds it out.
      int maxPx = Math.max(10, priceX - 6 - textX);
      String draw;
      if (field_22793.method_1727(namePart) <= maxPx) {
        draw = namePart;
      } else {
        draw = field_22793.method_27523(namePart, maxPx);
      }
      context.method_51439(field_22793, class_2561.method_43470(draw), textX, y0 + 4, 0xFFE0E0E0, false);
    }

    String status = ClientMarketBoardData.getLastStatus();
    if (status != null && !status.isBlank()) {
      // The status line is green when the last reply succeeded and red otherwise; it is clipped to
      // the list width and drawn just below the list.
      int col = ClientMarketBoardData.getLastOk() ? 0xFFB8FFB8 : 0xFFFFB8B8;
      int maxPx = listW;
      String s = (field_22793.method_1727(status) <= maxPx) ? status : field_22793.method_27523(status, maxPx);
      int statusY = listY + (rowH * VISIBLE_ROWS) + 2;
      context.method_51439(field_22793, class_2561.method_43470(s), left + 10, statusY, col, false);
    }

    if (!hovered.method_7960()) {
      context.method_51446(field_22793, hovered, mouseX, mouseY);
    }
  }

  /**
   * Draws the item, then pushes the pose and lifts it 200 units in depth so the count and bar land
   * above the icon, and pops it afterwards so later drawing is unaffected.
   */
  private void drawStackWithOverlay(class_332 context, class_1799 stack, int x, int y) {
    context.method_51427(stack, x, y);
    // Re-render the stack count and durability bar on top of the item icon.
    context.method_51448().method_22903();
    context.method_51448().method_22904(0.0, 0.0, 200.0);
    // A count is shown for any value other than 1, right-aligned 1 pixel inside the 16-pixel icon
    // and drawn with a shadow.
    if (stack.method_7947() != 1) {
      String s = String.valueOf(stack.method_7947());
      int w = field_22793.method_1727(s);
      int tx = x + 16 - 1 - w;
      int ty = y + 16 - 9;
      context.method_51439(field_22793, class_2561.method_43470(s), tx, ty, 0xFFFFFFFF, true);
    }
    // The bar is a 13 by 2 black backing with a 1-pixel fill as wide as the stack's step value;
    // the color's alpha is forced opaque.
    if (stack.method_31578()) {
      int step = stack.method_31579();
      int color = stack.method_31580();
      int bx = x + 2;
      int by = y + 13;
      context.method_25294(bx, by, bx + 13, by + 2, 0xFF000000);
      context.method_25294(bx, by, bx + step, by + 1, 0xFF000000 | (color & 0x00FFFFFF));
    }
    context.method_51448().method_22909();
  }

  /**
   * Draws four 1-pixel strips along the inside edges of the w by h box, so the border takes no
   * space outside it.
   */
  private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
    context.method_25294(x, y, x + w, y + 1, color);
    context.method_25294(x, y + h - 1, x + w, y + h, color);
    context.method_25294(x, y, x + 1, y + h, color);
    context.method_25294(x + w - 1, y, x + w, y + h, color);
  }

  public boolean method_25421() {
    // Keep the world running while the screen is open.
    return false;
  }
}
