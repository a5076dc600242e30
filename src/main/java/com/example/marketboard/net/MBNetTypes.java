/*
 * Single-price listing records: one carries the seller name for browsing, the other a creation
 * time for the owner's view.
 */
package com.example.marketboard.net;

import java.util.UUID;

import net.minecraft.class_1799;

public final class MBNetTypes {
    private MBNetTypes() {}

    public record ListingEntry(UUID id, class_1799 stack, int price, String sellerName) {}

    public record MyListingEntry(UUID id, class_1799 stack, int price, long createdAtMs) {}
}
