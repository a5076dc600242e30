/*
 * Main market board menu: shows the stored currency balance and the last status message, lets the
 * player withdraw an amount, and opens the my-listings and pick-item screens. Init sends balance,
 * my-listings and config requests. Render reads ClientMarketBoardData every frame, so values
 * appear once replies update it. Withdraw sends the parsed amount and then asks for a fresh
 * balance.
 */
package com.example.marketboard.client.screen;

import com.example.marketboard.client.net.ClientMarketBoardData;
import com.example.marketboard.client.net.MarketBoardClientNetworking;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MarketBoardManageScreen extends class_437 implements IMarketBoardScreen {
  /**
   * Panel size, centred the same way in init and render.
   */
  private static final int W = 260;
  private static final int H = 170;

  private class_342 withdrawAmount;
  /**
   * Kept as a field so render can relabel it with the currency name on each frame.
   */
  private class_4185 withdrawButton;

  public MarketBoardManageScreen() {
    super(class_2561.method_43470("Market Board"));
  }

  @Override
  protected void method_25426() {
    super.method_25426();
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;

    withdrawAmount = new class_342(field_22793, left + 10, top + 40, 80, 18, class_2561.method_43470("Amount"));
    // Starts at "0", so clicking Withdraw without typing sends 0.
    withdrawAmount.method_1852("0");
    method_37063(withdrawAmount);

    withdrawButton = class_4185.method_46430(class_2561.method_43470("Withdraw"), btn -> {
      // Parsing example: "  15 " sends 15, "-20" sends 0 through the clamp, and "abc" sends the
      // default 0.
      long amt = parseLongSafe(withdrawAmount.method_1882(), 0);
      MarketBoardClientNetworking.withdraw(amt);
      // Sent after the withdrawal request so the displayed balance gets refreshed.
      MarketBoardClientNetworking.requestBalance();
    }).method_46434(left + 95, top + 40, 60, 18).method_46431();
    method_37063(withdrawButton);

    // Despite its label, this only opens the my-listings screen; nothing is sent from here.
    method_37063(class_4185.method_46430(class_2561.method_43470("Remove Listing"), btn -> {
      if (field_22787 != null)
        field_22787.execute(() -> field_22787.method_1507(new MarketBoardMyListingsScreen()));
    }).method_46434(left + 10, top + 70, 145, 18).method_46431());

    method_37063(class_4185.method_46430(class_2561.method_43470("Sell"), btn -> {
      // Open the pick-item screen.
      if (field_22787 != null)
        field_22787.execute(() -> field_22787.method_1507(new MarketBoardPickItemScreen()));
    }).method_46434(left + 10, top + 94, 60, 18).method_46431());

    // Request a balance refresh when opening this view
    MarketBoardClientNetworking.requestBalance();

    // Pre-fetch my listings (but do not show list UI here)
    MarketBoardClientNetworking.requestMyListings();

    // Ask the server for its config.
    MarketBoardClientNetworking.requestConfig();
  }

  public void method_25420(class_332 context) {
    // no blur
  }

  public boolean method_25421() {
    // Keep the world running while the screen is open.
    return false;
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    int left = (field_22789 - W) / 2;
    int top = (field_22790 - H) / 2;

    context.method_25294(left, top, left + W, top + H, 0xB0101010);
    drawBorder(context, left, top, W, H, 0xFF3A3A3A);

    context.method_51439(field_22793, class_2561.method_43470("Manage"), left + 10, top + 8, 0xFFFFFFFF, false);

    String currencyName = ClientMarketBoardData.getCurrencyDisplayName();
    if (withdrawButton != null) {
      // Relabelled every frame because the currency name comes from client data that can change
      // after init, e.g. once the config request is answered.
      withdrawButton.method_25355(class_2561.method_43470("Withdraw " + currencyName));
    }

    String balStr = currencyName + " stored: " + ClientMarketBoardData.getBalance();
    context.method_51439(field_22793, class_2561.method_43470(balStr), left + 10, top + 24, 0xFFFFDDBB, false);

    // Label at top + 32 sits just above the amount field at top + 40.
    context.method_51439(field_22793, class_2561.method_43470("Withdraw " + currencyName + ":"), left + 10, top + 32, 0xFFCFCFCF, false);

    // Status
    String status = ClientMarketBoardData.getLastStatus();
    if (status != null && !status.isBlank()) {
      // Green when the last operation succeeded, red otherwise.
      int col = ClientMarketBoardData.getLastOk() ? 0xFFB8FFB8 : 0xFFFFB8B8;
      int maxPx = W - 20;
      // A status wider than the 240-px inner width is cut down to fit on the single line at the
      // bottom of the panel.
      String s = (field_22793.method_1727(status) <= maxPx) ? status : field_22793.method_27523(status, maxPx);
      context.method_51439(field_22793, class_2561.method_43470(s), left + 10, top + H - 12, col, false);
    }

    super.method_25394(context, mouseX, mouseY, delta);
  }

  private static long parseLongSafe(String s, long def) {
    try {
      // Negative values clamp to 0; def is returned only when parsing throws, such as on
      // non-numeric text, overflow or a null string.
      return Math.max(0, Long.parseLong(s.trim()));
    } catch (Exception ignored) {
      return def;
    }
  }

  /**
   * Same four 1-pixel inner strips as the edit-price screen's border.
   */
  private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
    context.method_25294(x, y, x + w, y + 1, color);
    context.method_25294(x, y + h - 1, x + w, y + h, color);
    context.method_25294(x, y, x + 1, y + h, color);
    context.method_25294(x + w - 1, y, x + w, y + h, color);
  }
}
