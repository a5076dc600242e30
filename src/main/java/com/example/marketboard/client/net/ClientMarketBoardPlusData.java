/*
 * Keeps the client's copy of market board data in static fields: last status, sound flag, allowed
 * currencies, balances, public and own listings, and a per-currency icon cache. Each setter
 * replaces a whole collection while holding that collection's lock, and each getter returns a new
 * list built under the same lock, so callers never iterate the shared lists. setConfig also
 * empties the icon cache, so icons are looked up again after each config update. lastOk,
 * lastStatus and blockSoundEnabled are volatile and read without locks.
 */
package com.example.marketboard.client.net;

import com.example.marketboard.hv.MarketBoardPlusState;
import com.example.marketboard.net.MBPlusNetTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ClientMarketBoardPlusData {

    private ClientMarketBoardPlusData() {}

    public record ListingEntry(UUID id, class_1799 stack, List<MBPlusNetTypes.PricePart> price, String sellerName) {}
    public record MyListingEntry(UUID id, class_1799 stack, List<MBPlusNetTypes.PricePart> price, long createdAtMs) {}

    /**
     * Starts as true with an empty status until the first setLastStatus call; a null message is
     * stored as an empty string.
     */
    private static volatile boolean lastOk = true;
    private static volatile String lastStatus = "";

    private static volatile boolean blockSoundEnabled = true;

    private static final List<ListingEntry> listings = new ArrayList<>();
    private static final List<MyListingEntry> myListings = new ArrayList<>();
    private static final List<String> allowedCurrencies = new ArrayList<>();
    private static final Map<String, Long> balances = new LinkedHashMap<>();
    private static final Map<String, class_1799> iconCache = new HashMap<>();

    public static boolean getLastOk() { return lastOk; }
    public static String getLastStatus() { return lastStatus; }
    public static boolean isBlockSoundEnabled() { return blockSoundEnabled; }

    public static void setLastStatus(boolean ok, String msg) {
        lastOk = ok;
        lastStatus = (msg == null) ? "" : msg;
    }

    public static void setConfig(List<String> allowed, boolean soundEnabled) {
        synchronized (allowedCurrencies) {
            allowedCurrencies.clear();
            if (allowed != null) {
                for (String s : allowed) {
                    // The cap is checked before the blank test, so at most MAX_ALLOWED_CURRENCIES
                    // non-blank ids are kept. With a cap of 2 and input ["a", "", "b", "c"], "a"
                    // and "b" are kept and "c" is dropped. Duplicates are not removed here.
                    if (allowedCurrencies.size() >= MarketBoardPlusState.MAX_ALLOWED_CURRENCIES) break;
                    if (s == null || s.isBlank()) continue;
                    allowedCurrencies.add(s);
                }
            }
        }
        blockSoundEnabled = soundEnabled;

        // clear cached icons
        synchronized (iconCache) {
            // Emptying the cache makes the next getCurrencyStack call resolve each id again.
            iconCache.clear();
        }
    }

    public static List<String> getAllowedCurrencies() {
        synchronized (allowedCurrencies) {
            return new ArrayList<>(allowedCurrencies);
        }
    }

    /**
     * Currencies the player can withdraw: allowed currencies + any currency with a positive balance.
     */
    public static List<String> getWithdrawCurrencies() {
        // The LinkedHashSet puts allowed currencies first in configured order, then adds
        // balance-only currencies in balance order, dropping duplicates. Allowed [a, b] with
        // balances {b: 5, c: 3, d: 0} gives [a, b, c].
        LinkedHashSet<String> set = new LinkedHashSet<>(getAllowedCurrencies());
        synchronized (balances) {
            for (Map.Entry<String, Long> e : balances.entrySet()) {
                if (e.getValue() != null && e.getValue() > 0L) {
                    set.add(e.getKey());
                }
            }
        }
        return new ArrayList<>(set);
    }

    public static long getBalance(String currencyId) {
        // A null or unknown id gives 0. Stored values are never negative because setBalances
        // clamps them.
        if (currencyId == null) return 0L;
        synchronized (balances) {
            return balances.getOrDefault(currencyId, 0L);
        }
    }

    public static void setBalances(List<MBPlusNetTypes.BalanceEntry> list) {
        synchronized (balances) {
            balances.clear();
            if (list != null) {
                for (MBPlusNetTypes.BalanceEntry e : list) {
                    if (e == null || e.currencyId() == null || e.currencyId().isBlank()) continue;
                    // A negative balance is stored as 0. A repeated id keeps the last entry's
                    // balance but stays at its first position in the map's order.
                    balances.put(e.currencyId(), Math.max(0L, e.balance()));
                }
            }
        }
    }

    public static List<ListingEntry> getListings() {
        synchronized (listings) {
            return new ArrayList<>(listings);
        }
    }

    public static void setListings(List<ListingEntry> list) {
        synchronized (listings) {
            listings.clear();
            // The list's entries are copied into the field, so later changes to the caller's list
            // do not show here. A null list leaves the field empty.
            if (list != null) listings.addAll(list);
        }
    }

    public static List<MyListingEntry> getMyListings() {
        synchronized (myListings) {
            return new ArrayList<>(myListings);
        }
    }

    public static void setMyListings(List<MyListingEntry> list) {
        synchronized (myListings) {
            myListings.clear();
            if (list != null) myListings.addAll(list);
        }
    }

    /**
     * Best-effort, cached stack used for the currency icon.
     */
    public static class_1799 getCurrencyStack(String currencyId) {
        // A null or blank id skips the cache entirely.
        if (currencyId == null || currencyId.isBlank()) return class_1799.field_8037;
        synchronized (iconCache) {
            class_1799 cached = iconCache.get(currencyId);
            if (cached != null) return cached.method_7972();

            // On a miss, the result is stored even when it is class_1799.field_8037. Unknown ids
            // are therefore not looked up again until setConfig empties the cache. The lookup runs
            // under the cache lock, so one id is resolved by one thread at a time.
            class_1799 st = resolveCurrencyStack(currencyId);
            iconCache.put(currencyId, st);
            return st.method_7972();
        }
    }

    public static String getCurrencyDisplayName(String currencyId) {
        class_1799 st = getCurrencyStack(currencyId);
        // When method_7960 is true, the raw id is shown instead, or "?" for a null id.
        if (!st.method_7960()) return st.method_7964().getString();
        return currencyId == null ? "?" : currencyId;
    }

    private static class_1799 resolveCurrencyStack(String currencyId) {
        try {
            // Any Throwable from building the class_2960 or from the lookup is caught and gives
            // class_1799.field_8037. A null result or class_1802.field_8162 gives the same value.
            class_1792 item = class_7923.field_41178.method_10223(new class_2960(currencyId));
            if (item == null || item == class_1802.field_8162) return class_1799.field_8037;
            return new class_1799(item);
        } catch (Throwable ignored) {
            return class_1799.field_8037;
        }
    }
}
