/*
 * Multi-currency form of the listing records: a price is a list of currency-id and amount parts
 * instead of one int, and balances are reported per currency id as a long.
 */
package com.example.marketboard.net;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;

public final class MBPlusNetTypes {
    private MBPlusNetTypes() {}

    public record PricePart(String currencyId, int amount) {}

    public record ListingEntry(UUID id, class_1799 stack, List<PricePart> price, String sellerName) {}

    public record MyListingEntry(UUID id, class_1799 stack, List<PricePart> price, long createdAtMs) {}

    public record BalanceEntry(String currencyId, long balance) {}
}
