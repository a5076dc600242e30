/*
 * Holds the client's latest copy of market board state from the server: balance, currency
 * settings, the outcome of the last operation, and the public and own listing tables. Packet
 * handlers in MarketBoardClientNetworking call the setters inside client.execute, and screens read
 * through the getters. The scalar fields are volatile, so a read from any thread sees the latest
 * write. Setters normalise their input, so the status text and currency id are never null.
 */
package com.example.marketboard.client.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

public final class ClientMarketBoardData {

    private ClientMarketBoardData() {}

    /**
     * One row of the public table as decoded from S2C_LIST; the price is a single int amount.
     */
    public record ListingEntry(UUID id, class_1799 stack, int price, String sellerName) {}
    /**
     * The player's own listing as decoded from S2C_MY; createdAtMs keeps the long sent by the
     * server unchanged.
     */
    public record MyListingEntry(UUID id, class_1799 stack, int price, long createdAtMs) {}

    // config - do wyœwietlenia nazwy waluty
    // status ostatniej operacji - do komunikatów
    private static volatile long balance = 0L;

    private static volatile boolean lastOk = true;
    private static volatile String lastStatus = "";
    private static volatile long lastWithdraw = 0L;

    private static volatile class_1799 currencyStack = new class_1799(class_1802.field_8477);
    private static volatile String currencyId = "minecraft:diamond";
    private static volatile boolean blockSoundEnabled = true;

    /**
     * Plain ArrayLists with no synchronisation. setListings and setMyListings replace their
     * contents, and the networking handlers call those setters on the client thread.
     */
    private static final List<ListingEntry> listings = new ArrayList<>();
    private static final List<MyListingEntry> myListings = new ArrayList<>();

    public static long getBalance() { return balance; }
    /**
     * Returns the result of method_7972 rather than the stored field, in the same way that
     * setConfig stores method_7972 of the incoming stack.
     */
    public static class_1799 getCurrencyStack() { return currencyStack.method_7972(); }
    public static String getCurrencyId() { return currencyId; }
    public static boolean isBlockSoundEnabled() { return blockSoundEnabled; }

    // uwaga: zwracamy referencjê, nie kopiê
    public static List<ListingEntry> getListings() { return listings; }
    public static List<MyListingEntry> getMyListings() { return myListings; }

    public static boolean getLastOk() { return lastOk; }
    public static String getLastStatus() { return lastStatus; }
    public static long getLastWithdraw() { return lastWithdraw; }

    public static String getCurrencyDisplayName() {
        try {
            // Uses the stack's display name. An empty stack or any exception falls through to the
            // fixed "diamonds" label, so the withdraw message built from this call still gets a
            // name.
            if (currencyStack != null && !currencyStack.method_7960()) return currencyStack.method_7964().getString();
        } catch (Throwable ignored) {}
        return "diamonds";
    }

    // Pakiet S2C_BAL
    public static void setBalance(long b) {
        // Negative values are clamped, so a sent balance of -5 is stored as 0.
        balance = Math.max(0L, b);
    }

    // Pakiety *_ACK / S2C_WITHDRAW
    public static void setLastStatus(boolean ok, String msg) {
        lastOk = ok;
        lastStatus = (msg == null) ? "" : msg;
    }

    public static void setLastWithdraw(long moved) {
        lastWithdraw = moved;
    }

    // Pakiet S2C_CFG
    public static void setConfig(class_1799 currency, String id, boolean soundEnabled) {
        // A null or empty incoming stack resets to a new field_8477 stack, so getCurrencyStack and
        // getCurrencyDisplayName keep working on a non-null value.
        currencyStack = (currency == null || currency.method_7960())
                ? new class_1799(class_1802.field_8477)
                : currency.method_7972();

        // Null or blank ids such as "" or "  " fall back to "minecraft:diamond".
        currencyId = (id == null || id.isBlank()) ? "minecraft:diamond" : id;
        blockSoundEnabled = soundEnabled;
    }

    // Pakiet S2C_LIST
    public static void setListings(List<ListingEntry> list) {
        // Clearing first means a null list empties the table instead of keeping stale rows.
        // Callers see the change through the same list object that getListings returned.
        listings.clear();
        if (list != null) listings.addAll(list);
    }

    // Pakiet S2C_MY
    public static void setMyListings(List<MyListingEntry> list) {
        myListings.clear();
        if (list != null) myListings.addAll(list);
    }
}
