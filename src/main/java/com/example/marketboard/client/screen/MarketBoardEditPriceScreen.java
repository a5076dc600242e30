/*
 * Lets the player change the price of one of their own listings, identified by UUID. The listing
 * is looked up again through getEntry in ClientMarketBoardData's my-listings data at init, on
 * every render and on each Confirm click, so every step sees the client's current copy. Confirm
 * clamps the typed price to 1..999,999, sends a reprice request and returns to
 * MarketBoardMyListingsScreen. Back returns there without sending anything.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardData;
import com.example.marketboard.client.net.MarketBoardClientNetworking;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MarketBoardEditPriceScreen extends class_437 implements IMarketBoardScreen {
  /**
   * Panel size; init and render both centre it with the same formula, e.g. width 640 gives left =
   * (640 - 240) / 2 = 200.
   */
  private static final int W = 240;
  private static final int H = 110;
  /**
   * Upper price bound for both the prefill and the parsed input; the lower bound is 1.
   */
  private static final int MAX_PRICE = 999_999;

  /**
   * May be null, in which case getEntry returns null, the panel shows "Listing not found." and
   * Confirm sends nothing.
   */
  private final UUID listingId;
  private class_342 price;

  public MarketBoardEditPriceScreen(UUID listingId) {
    super(class_2561.method_43470("Change Price"));
    this.listingId = listingId;
  }

  @Override
  protected void method_25426() {
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;

    // Prefill with the listing's current price, clamped to the allowed range.
    int currentPrice = 1;
    ClientMarketBoardData.MyListingEntry e = getEntry();
    if (e != null) {
      // Clamping example: a stored price of 0 prefills 1, and 1,500,000 prefills 999,999.
      currentPrice = Math.max(1, Math.min(MAX_PRICE, e.price()));
    }

    // Placed at top + 44, just below the "New Price" label that render draws at top + 36.
    price = new class_342(field_22793, left + 10, top + 44, 90, 18, class_2561.method_43470("Price"));
    price.method_1852(String.valueOf(currentPrice));
    method_37063(price);

    method_37063(class_4185.method_46430(class_2561.method_43470("Confirm"), btn -> {
      // Re-fetch the entry at click time in case it changed.
      ClientMarketBoardData.MyListingEntry entry = getEntry();
      // If the listing is no longer in the cached list, a failure status is set and the player
      // goes back to the listings screen with no request sent.
      if (entry == null) {
        ClientMarketBoardData.setLastStatus(false, "Listing not found.");
        if (field_22787 != null) {
          field_22787.execute(() -> field_22787.method_1507(new MarketBoardMyListingsScreen()));
        }
        return;
      }

      // Unparseable text falls back to the entry's current price, e.g. "abc" with a price of 250
      // sends 250, while "-5" becomes 1.
      int p = parseIntSafe(price.method_1882(), entry.price());
      // Navigation happens right after sending; this screen neither waits for nor shows the
      // server's reply.
      MarketBoardClientNetworking.reprice(entry.id(), p);
      if (field_22787 != null) {
        field_22787.execute(() -> field_22787.method_1507(new MarketBoardMyListingsScreen()));
      }
    }).method_46434(left + 10, top + H - 22, 80, 18).method_46431());

    method_37063(class_4185.method_46430(class_2561.method_43470("Back"), btn -> {
      if (field_22787 != null) {
        field_22787.execute(() -> field_22787.method_1507(new MarketBoardMyListingsScreen()));
      }
    }).method_46434(left + 100, top + H - 22, 80, 18).method_46431());

    method_48265(price);
  }

  /**
   * Linear scan of the cached listings by id, returning null for a null id or no match; render
   * calls it on every frame.
   */
  private ClientMarketBoardData.MyListingEntry getEntry() {
    if (listingId == null)
      return null;
    for (var e : ClientMarketBoardData.getMyListings()) {
      if (listingId.equals(e.id()))
        return e;
    }
    return null;
  }

  public boolean method_25421() {
    return false;
  }

  public void method_25420(class_332 context) {
    // no blur
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;

    // Alpha 0xB0 gives a translucent dark panel behind the text.
    context.method_25294(left, top, left + W, top + H, 0xB0101010);
    drawBorder(context, left, top, W, H, 0xFF3A3A3A);

    context.method_51439(field_22793, class_2561.method_43470("Change Price"), left + 10, top + 8, 0xFFFFFFFF, false);

    ClientMarketBoardData.MyListingEntry e = getEntry();
    if (e != null) {
      class_1799 st = e.stack();
      context.method_51439(field_22793, class_2561.method_43470("Item: ").method_10852(st.method_7964()), left + 10, top + 22, 0xFFE0E0E0,
          false);
      context.method_51439(field_22793, class_2561.method_43470("Current Price: " + e.price()), left + 110, top + 48, 0xFFFFE0A8,
          false);

      // Icon sits 10 px inside the right edge (left + 214 for W = 240); the tooltip shows only
      // while the mouse is inside that 16×16 square.
      int iconX = left + W - 10 - 16;
      int iconY = top + 18;
      context.method_51427(st, iconX, iconY);
      if (mouseX >= iconX && mouseX < iconX + 16 && mouseY >= iconY && mouseY < iconY + 16) {
        context.method_51446(field_22793, st, mouseX, mouseY);
      }
    } else {
      // The entry is no longer in the client's listing data.
      context.method_51439(field_22793, class_2561.method_43470("Listing not found."), left + 10, top + 22, 0xFFFFB8B8, false);
    }

    context.method_51439(field_22793, class_2561.method_43470("New Price"), left + 10, top + 36, 0xFFCFCFCF, false);

    super.method_25394(context, mouseX, mouseY, delta);
  }

  /**
   * Trims, then clamps to [1, MAX_PRICE]. Any exception, including overflow such as "99999999999"
   * or a null string, returns def clamped to the same range.
   */
  private static int parseIntSafe(String s, int def) {
    try {
      int v = Integer.parseInt(s.trim());
      if (v < 1)
        v = 1;
      if (v > MAX_PRICE)
        v = MAX_PRICE;
      return v;
    } catch (Exception ignored) {
      return Math.max(1, Math.min(MAX_PRICE, def));
    }
  }

  /**
   * Draws four 1-pixel strips inside the w×h box, so the border covers the panel's outermost
   * pixels rather than surrounding them.
   */
  private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
    context.method_25294(x, y, x + w, y + 1, color);
    context.method_25294(x, y + h - 1, x + w, y + h, color);
    context.method_25294(x, y, x + 1, y + h, color);
    context.method_25294(x + w - 1, y, x + w, y + h, color);
  }
}
