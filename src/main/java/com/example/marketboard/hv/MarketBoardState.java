/*
 * Stores the market board's persistent data (listings, banked currency balances, queued item
 * returns, queued login messages and the board settings) and converts it to and from compound tags
 * through fromNbt and method_75. The get accessor passes fromNbt and the no-argument constructor
 * to the world's state manager under KEY. Mutators change the in-memory collections and then call
 * method_80. Buying, repricing and currency withdrawal run inside a block synchronized on txnLock
 * and rely on MarketBoardUtil's counting, fit-simulation and snapshot-rollback helpers. Items that
 * cannot reach a player go into pendingReturns, which deliverPending hands back and pruneExpired
 * both fills (with expired listings) and empties (with stale entries).
 */
package com.example.marketboard.hv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent state:
 * - listings (id, seller, item, price)
 * - balances (currency balance held in "bank")
 * - pendingReturns (items which couldn't be placed back or whose listing expired)
 * - pendingMessages (messages delivered on next login)
 * - settings (allowSelfBuy, max listings per player, currency item, block sound)
 *
 * NOTE:
 * - We expose snapshots + explicit mutation methods.
 * - We also provide atomic buy/reprice + currency withdraw helpers.
 */
public class MarketBoardState extends class_18 {

    public static final String KEY = "marketboard_state";

    /**
     * pruneExpired compares a listing's age with >=, so a listing exactly 15 days (1,296,000,000
     * ms) old is already expired.
     */
    public static final long SELL_EXPIRE_MS   = 1000L * 60 * 60 * 24 * 15; // 15 days
    // Pending items are auto-deleted this long after they entered the queue.
    public static final long PENDING_DELETE_MS = 1000L * 60 * 60 * 24 * 21; // 21 days

    /**
     * The default lies inside the clamp range below, so fromNbt and setMaxListingsPerPlayer never
     * need to adjust it.
     */
    public static final int DEFAULT_MAX_LISTINGS_PER_PLAYER = 20;
    public static final int MIN_MAX_LISTINGS_PER_PLAYER = 1;
    public static final int MAX_MAX_LISTINGS_PER_PLAYER = 80;
    /**
     * Both createListing and tryUpdateListingPriceAtomic accept only prices from 1 to this value,
     * even though balances are stored as long.
     */
    public static final int MAX_PRICE = 999_999;

    /**
     * Records are immutable, so a reprice replaces the whole entry in listings instead of editing
     * it; createdAtMs is carried over.
     */
    public record ListingData(UUID id, UUID seller, class_1799 stack, int price, long createdAtMs) {}
    /**
     * owner repeats the map key in pendingReturns; pendingSinceMs starts the 21-day deletion clock
     * and is kept when an entry is re-queued.
     */
    public record PendingItemData(UUID owner, class_1799 stack, long pendingSinceMs) {}

    /**
     * Order matters: tryBuyListingAtomic removes by index and on rollback reinserts at the same
     * index, so other entries keep their positions.
     */
    private final List<ListingData> listings = new ArrayList<>();
    /**
     * Balances are kept non-negative: addBalance clamps, tryWithdraw refuses overdrafts, and both
     * fromNbt and method_75 clamp with Math.max.
     */
    private final Map<UUID, Long> balances = new HashMap<>(); // currency balance banked
    /**
     * Per-owner lists are dropped from the map once they become empty, in both deliverPending and
     * pruneExpired.
     */
    private final Map<UUID, List<PendingItemData>> pendingReturns = new HashMap<>();
    private final Map<UUID, List<String>> pendingMessages = new HashMap<>();

    private boolean allowSelfBuy = false;

    // Max active listings per player (persisted)
    private int maxListingsPerPlayer = DEFAULT_MAX_LISTINGS_PER_PLAYER;

    // Currency item (persisted). Defaults to diamond, but can be any item.
    private String currencyItemId = "minecraft:diamond";

    // Block sound setting (persisted).
    private boolean blockSoundEnabled = true;

    // Global transaction lock for buy/reprice/withdraw operations
    private final Object txnLock = new Object();

    /**
     * NOT_ENOUGH_DIAMONDS is returned for whichever item is configured as currency, not only
     * diamonds.
     */
    public enum BuyOutcome {
        OK,
        NOT_FOUND,
        SELF_BUY_DISABLED,
        NOT_ENOUGH_DIAMONDS,
        INVENTORY_FULL,
        INTERNAL_ERROR
    }

    /**
     * Starts from a fresh default instance, so a null tag or a missing key leaves the initial
     * field value. Each list entry is parsed inside its own try, so one malformed entry is skipped
     * without losing the rest.
     */
    public static MarketBoardState fromNbt(class_2487 tag) {
        MarketBoardState s = new MarketBoardState();
        if (tag == null) return s;

        s.allowSelfBuy = tag.method_10577("allowSelfBuy");

        // -------- Settings --------
        if (tag.method_10573("maxListingsPerPlayer", 99)) {
            // A stored value is clamped as it is read, e.g. 500 loads as 80 and 0 as 1.
            s.maxListingsPerPlayer = clampMaxListings(tag.method_10550("maxListingsPerPlayer"));
        }

        if (tag.method_10573("currencyItemId", 8)) {
            // Going through the setter means an id that does not resolve is ignored and the
            // diamond default stays; the setter also calls method_80 while loading.
            s.setCurrencyItemId(tag.method_10558("currencyItemId"));
        }

        if (tag.method_10573("blockSoundEnabled", 1)) {
            s.blockSoundEnabled = tag.method_10577("blockSoundEnabled");
        }

        // -------- Listings --------
        if (tag.method_10573("listings", 9)) {
            class_2499 list = tag.method_10554("listings", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 c = list.method_10602(i);
                try {
                    UUID id = c.method_25926("id");
                    UUID seller = c.method_25926("seller");
                    int price = c.method_10550("price");
                    long created = c.method_10537("created");

                    class_2487 st = c.method_10562("stack");
                    class_1799 stack = class_1799.method_7915(st);

                    // Entries whose stack decodes as empty are discarded instead of stored.
                    if (!stack.method_7960()) {
                        s.listings.add(new ListingData(id, seller, stack, price, created));
                    }
                } catch (Throwable ignored) {}
            }
        }

        // -------- Balances --------
        if (tag.method_10573("balances", 9)) {
            class_2499 list = tag.method_10554("balances", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 c = list.method_10602(i);
                try {
                    UUID p = c.method_25926("player");
                    // A negative stored balance, e.g. -5, loads as 0.
                    long bal = Math.max(0L, c.method_10537("bal"));
                    s.balances.put(p, bal);
                } catch (Throwable ignored) {}
            }
        }

        // -------- Pending returns --------
        if (tag.method_10573("pending", 9)) {
            class_2499 list = tag.method_10554("pending", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 c = list.method_10602(i);
                try {
                    UUID owner = c.method_25926("owner");
                    long since = c.method_10537("since");
                    class_2487 st = c.method_10562("stack");
                    class_1799 stack = class_1799.method_7915(st);

                    if (!stack.method_7960()) {
                        // Entries are regrouped by owner with their original since time, so
                        // reloading does not reset the deletion clock.
                        s.pendingReturns
                                .computeIfAbsent(owner, k -> new ArrayList<>())
                                .add(new PendingItemData(owner, stack, since));
                    }
                } catch (Throwable ignored) {}
            }
        }

        // -------- Pending messages --------
        if (tag.method_10573("msgs", 9)) {
            class_2499 list = tag.method_10554("msgs", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 c = list.method_10602(i);
                try {
                    UUID owner = c.method_25926("owner");
                    String msg = c.method_10558("msg");
                    // Empty message strings are dropped.
                    if (msg != null && !msg.isEmpty()) {
                        s.pendingMessages
                                .computeIfAbsent(owner, k -> new ArrayList<>())
                                .add(msg);
                    }
                } catch (Throwable ignored) {}
            }
        }

        return s;
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        if (tag == null) tag = new class_2487();

        tag.method_10556("allowSelfBuy", allowSelfBuy);

        // -------- Settings --------
        tag.method_10569("maxListingsPerPlayer", maxListingsPerPlayer);
        tag.method_10582("currencyItemId", currencyItemId);
        tag.method_10556("blockSoundEnabled", blockSoundEnabled);

        // listings
        class_2499 lList = new class_2499();
        for (ListingData l : listings) {
            class_2487 c = new class_2487();
            c.method_25927("id", l.id());
            c.method_25927("seller", l.seller());
            c.method_10569("price", l.price());
            c.method_10544("created", l.createdAtMs());
            class_2487 st = new class_2487();
            l.stack().method_7953(st);
            c.method_10566("stack", st);
            lList.add(c);
        }
        tag.method_10566("listings", lList);

        // balances
        class_2499 bList = new class_2499();
        for (var e : balances.entrySet()) {
            class_2487 c = new class_2487();
            c.method_25927("player", e.getKey());
            c.method_10544("bal", Math.max(0L, e.getValue()));
            bList.add(c);
        }
        tag.method_10566("balances", bList);

        // pendingReturns
        class_2499 pList = new class_2499();
        for (var e : pendingReturns.entrySet()) {
            UUID owner = e.getKey();
            for (PendingItemData p : e.getValue()) {
                class_2487 c = new class_2487();
                c.method_25927("owner", owner);
                c.method_10544("since", p.pendingSinceMs());
                class_2487 st = new class_2487();
                p.stack().method_7953(st);
                c.method_10566("stack", st);
                pList.add(c);
            }
        }
        tag.method_10566("pending", pList);

        // messages
        class_2499 mList = new class_2499();
        for (var e : pendingMessages.entrySet()) {
            UUID owner = e.getKey();
            for (String msg : e.getValue()) {
                class_2487 c = new class_2487();
                c.method_25927("owner", owner);
                c.method_10582("msg", msg);
                mList.add(c);
            }
        }
        tag.method_10566("msgs", mList);

        return tag;
    }

    /**
     * Examples: 0 becomes 1, 120 becomes 80, 20 stays 20.
     */
    private static int clampMaxListings(int v) {
        return Math.max(MIN_MAX_LISTINGS_PER_PLAYER, Math.min(MAX_MAX_LISTINGS_PER_PLAYER, v));
    }

    // -------- Self-buy toggle API --------
    public boolean isSelfBuyAllowed() {
        return allowSelfBuy;
    }

    public void setSelfBuyAllowed(boolean allow) {
        this.allowSelfBuy = allow;
        method_80();
    }

    // -------- Max listings per player API --------
    public int getMaxListingsPerPlayer() {
        return maxListingsPerPlayer;
    }

    // -------- Currency API --------
    public String getCurrencyItemIdString() {
        return currencyItemId;
    }

    /**
     * The stored id is resolved through the registry on every call. A null lookup or any exception
     * falls back to class_1802.field_8477, the same item the diamond helpers in MarketBoardUtil
     * use.
     */
    public class_1792 getCurrencyItem() {
        try {
            class_2960 id = new class_2960(currencyItemId);
            class_1792 item = class_7923.field_41178.method_10223(id);
            return item == null ? class_1802.field_8477 : item;
        } catch (Throwable ignored) {}
        return class_1802.field_8477;
    }

    /**
     * Normalises the input before resolving it, e.g. " Minecraft:Gold_Ingot " becomes
     * "minecraft:gold_ingot". It rejects null or blank input, a null lookup, and
     * class_1802.field_8162, and returns false without changing state. Balances are plain counts,
     * so after a change existing balances are withdrawn as the new item.
     */
    public boolean setCurrencyItemId(String rawId) {
        try {
            if (rawId == null || rawId.isBlank()) return false;
            class_2960 id = new class_2960(rawId.trim().toLowerCase(Locale.ROOT));
            class_1792 item = class_7923.field_41178.method_10223(id);
            if (item == null || item == class_1802.field_8162) return false;
            this.currencyItemId = id.toString();
            method_80();
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    // -------- Block sound toggle API --------
    public boolean isBlockSoundEnabled() {
        return blockSoundEnabled;
    }

    public void setBlockSoundEnabled(boolean enabled) {
        this.blockSoundEnabled = enabled;
        method_80();
    }

    /**
     * Lowering the limit keeps existing listings; only createListing's count check enforces it.
     */
    public void setMaxListingsPerPlayer(int v) {
        this.maxListingsPerPlayer = clampMaxListings(v);
        method_80();
    }

    // -------- Accessors --------
    public static MarketBoardState get(class_3218 world) {
        class_26 psm = world.method_17983();
        return psm.method_17924(MarketBoardState::fromNbt, MarketBoardState::new, KEY);
    }

    public static MarketBoardState getAnyOverworld(MinecraftServer server) {
        return get(server.method_30002());
    }

    public List<ListingData> getListingsSnapshot() {
        // A new list is returned, so callers can iterate or modify it without touching listings;
        // the records themselves are shared.
        return new ArrayList<>(listings);
    }

    public List<ListingData> getListingsFor(UUID seller) {
        // Returns a filtered list in listing order, or an empty list for a seller with no
        // listings.
        return listings.stream().filter(l -> l.seller().equals(seller)).collect(Collectors.toList());
    }

    public long getBalance(UUID playerId) {
        // A player with no entry reads as 0.
        return balances.getOrDefault(playerId, 0L);
    }

    public void addBalance(UUID playerId, long delta) {
        // Overdrawing clamps instead of failing, e.g. a balance of 5 with delta -8 becomes 0.
        balances.put(playerId, Math.max(0L, getBalance(playerId) + delta));
        method_80();
    }

    /**
     * All-or-nothing: with a balance of 5, withdrawing 8 returns false and leaves 5.
     */
    public boolean tryWithdraw(UUID playerId, long amount) {
        if (amount <= 0) return false;
        long bal = getBalance(playerId);
        if (bal < amount) return false;
        balances.put(playerId, bal - amount);
        method_80();
        return true;
    }

    /**
     * Atomic withdraw for currency items.
     * The balance is only deducted when the whole amount fits into the main inventory,
     * and it is restored if giving the items fails.
     */
    public boolean tryWithdrawCurrencyAtomic(class_3222 player, long amount) {
        // Amounts above Integer.MAX_VALUE are refused because the item helpers take an int count.
        if (player == null) return false;
        if (amount <= 0) return false;
        if (amount > Integer.MAX_VALUE) return false;

        final int amt = (int) amount;

        synchronized (txnLock) {
            UUID pid = player.method_5667();
            long bal = getBalance(pid);
            if (bal < amount) return false;

            // The fit check simulates only slots 0 to 35. An empty slot takes up to a full stack,
            // and a mergeable partial stack takes its free space. For example, 130 of a 64-stack
            // item fits in three empty slots (64 + 64 + 2). The balance is only deducted after
            // this passes.
            class_1792 currency = getCurrencyItem();
            // Ensure we can fit the entire withdrawal into MAIN inventory before deducting.
            if (!MarketBoardUtil.canFitItemMainInventory(player.method_31548(), currency, amt)) {
                return false;
            }

            // Deduct balance first
            balances.put(pid, bal - amount);
            method_80();

            // Give items (all-or-rollback). If this fails, restore balance.
            if (!MarketBoardUtil.giveItemsAllOrRollbackMain(player, currency, amt)) {
                // giveItemsAllOrRollbackMain has already restored the inventory snapshot; this
                // restores the balance captured before the deduction, so both sides are back where
                // they started.
                balances.put(pid, bal);
                method_80();
                return false;
            }

            return true;
        }
    }

    public int countListings(UUID seller) {
        int c = 0;
        for (ListingData l : listings) if (l.seller().equals(seller)) c++;
        return c;
    }

    public Optional<ListingData> findListing(UUID id) {
        for (ListingData l : listings) if (l.id().equals(id)) return Optional.of(l);
        return Optional.empty();
    }

    // -------- Mutations --------
    public boolean createListing(class_3222 seller, class_1799 stackToSell, int price) {
        // Checks run in order: price from 1 to MAX_PRICE, a non-empty stack, not the configured
        // currency item, and below the per-player limit. Any failure returns false before listings
        // changes.
        if (price <= 0) return false;
        if (price > MAX_PRICE) return false;
        if (stackToSell.method_7960()) return false;

        // Prevent listing the configured currency item
        if (stackToSell.method_31574(getCurrencyItem())) return false;

        UUID pid = seller.method_5667();
        // With the default limit of 20, a seller who already has 20 listings is refused.
        if (countListings(pid) >= maxListingsPerPlayer) return false;

        // A random id identifies the listing for buy, reprice and remove; createdAtMs starts the
        // 15-day expiry used by pruneExpired.
        ListingData l = new ListingData(
                UUID.randomUUID(),
                pid,
                stackToSell.method_7972(),
                price,
                System.currentTimeMillis()
        );
        listings.add(l);
        method_80();
        return true;
    }

    public enum RemoveOutcome {
        FAIL,
        RETURNED,
        PENDING
    }

    public enum RepriceOutcome {
        OK,
        NOT_FOUND,
        NOT_OWNER,
        INVALID_PRICE
    }

    /**
     * Atomic listing reprice (owner only), done under the transaction lock.
     */
    public RepriceOutcome tryUpdateListingPriceAtomic(class_3222 player, UUID listingId, int newPrice) {
        // Null arguments report NOT_FOUND, and the price range is checked before the lock is
        // taken.
        if (player == null || listingId == null) return RepriceOutcome.NOT_FOUND;
        if (newPrice <= 0 || newPrice > MAX_PRICE) return RepriceOutcome.INVALID_PRICE;

        synchronized (txnLock) {
            UUID seller = player.method_5667();

            for (int i = 0; i < listings.size(); i++) {
                ListingData l = listings.get(i);
                if (!l.id().equals(listingId)) continue;

                if (!seller.equals(l.seller())) return RepriceOutcome.NOT_OWNER;

                // An unchanged price still returns OK but skips the rewrite and method_80.
                // createdAtMs is carried over, so repricing does not postpone expiry.
                if (l.price() != newPrice) {
                    listings.set(i, new ListingData(l.id(), l.seller(), l.stack().method_7972(), newPrice, l.createdAtMs()));
                    method_80();
                }
                return RepriceOutcome.OK;
            }

            return RepriceOutcome.NOT_FOUND;
        }
    }

    /**
     * Removes listing and tries to give item back.
     * If inventory full -> moves it to pending queue.
     */
    public RemoveOutcome removeListingToPlayerOrPending(class_3222 player, UUID listingId, long nowMs) {
        // Only the seller of the matching listing can remove it. An unknown id and a wrong owner
        // both yield FAIL.
        UUID seller = player.method_5667();

        Iterator<ListingData> it = listings.iterator();
        while (it.hasNext()) {
            ListingData l = it.next();
            if (!l.id().equals(listingId)) continue;

            if (!seller.equals(l.seller())) {
                return RemoveOutcome.FAIL;
            }

            // The listing is removed before the item is given, so it never stays listed, whatever
            // happens with the inventory.
            it.remove();

            class_1799 stack = l.stack().method_7972();

            // The insert can shrink the stack partway. For example, if 40 of 64 fit, the remaining
            // 24 are queued below and the outcome is PENDING.
            boolean ok = player.method_31548().method_7394(stack);

            // If seller can accept fully -> done
            if (ok && stack.method_7960()) {
                method_80();
                return RemoveOutcome.RETURNED;
            }

            // Otherwise queue whatever is left of the stack
            addPending(l.seller(), stack, nowMs);
            // The note is delivered on the seller's next deliverPending, together with the queued
            // items.
            pendingMessages.computeIfAbsent(l.seller(), k -> new ArrayList<>())
                    .add("Inventory full: removed item placed in queue.");
            method_80();
            return RemoveOutcome.PENDING;
        }

        return RemoveOutcome.FAIL;
    }

    /**
     * Atomic buy:
     * - fully verifies ListingData exists in listings list (not a snapshot)
     * - validates buyer has currency
     * - validates buyer has inventory space for the item
     * - removes listing, withdraws currency, gives item (all-or-rollback)
     * - adds seller balance + seller message (payout)
     */
    public BuyOutcome tryBuyListingAtomic(class_3222 buyer, UUID listingId) {
        // Every check runs under txnLock against the live listings list. If a check fails, nothing
        // is changed and the listing, currency and inventory stay as they were.
        if (buyer == null || listingId == null) return BuyOutcome.INTERNAL_ERROR;

        synchronized (txnLock) {
            // Locate listing (by id)
            int idx = -1;
            ListingData listing = null;

            for (int i = 0; i < listings.size(); i++) {
                ListingData l = listings.get(i);
                if (l.id().equals(listingId)) {
                    listing = l;
                    idx = i;
                    break;
                }
            }
            if (listing == null) return BuyOutcome.NOT_FOUND;

            // With self-buy disabled, a seller buying their own listing is refused before any
            // currency check.
            if (!allowSelfBuy && buyer.method_5667().equals(listing.seller())) {
                return BuyOutcome.SELF_BUY_DISABLED;
            }

            int price = listing.price();
            // A stored price of 0 or less, which createListing never produces, is reported as
            // INTERNAL_ERROR instead of giving the item for free.
            if (price <= 0) return BuyOutcome.INTERNAL_ERROR;

            // hasItem counts every inventory slot, but the fit check below covers only main slots
            // 0 to 35.
            class_1792 currency = getCurrencyItem();

            // Check buyer has currency
            if (!MarketBoardUtil.hasItem(buyer, currency, price)) {
                return BuyOutcome.NOT_ENOUGH_DIAMONDS;
            }

            // Check buyer inventory can fully accept the item before charging
            if (!MarketBoardUtil.canFullyInsertMainInventory(buyer.method_31548(), listing.stack())) {
                // A full inventory is detected before anything is charged, so this return needs no
                // rollback.
                return BuyOutcome.INVENTORY_FULL;
            }

            // Commit sequence (rollback if needed):
            // 1) remove listing
            listings.remove(idx);

            // 2) remove currency
            if (!MarketBoardUtil.removeItems(buyer, currency, price)) {
                // Rollback: re-add listing at same index
                listings.add(idx, listing);
                // The listing is reinserted at its old index, so order and the other listings'
                // positions are as before the attempt.
                method_80();
                return BuyOutcome.INTERNAL_ERROR;
            }

            // 3) give item (all or rollback)
            class_1799 give = listing.stack().method_7972();
            // The insert restores the inventory snapshot when the stack does not fit. The currency
            // is then given back and the listing re-added at idx.
            if (!MarketBoardUtil.insertStackAllOrRollbackMain(buyer, give)) {
                // Rollback: return currency + re-list
                MarketBoardUtil.giveItemsAllOrRollbackMain(buyer, currency, price);
                listings.add(idx, listing);
                method_80();
                return BuyOutcome.INVENTORY_FULL;
            }

            // 4) payout seller + message
            addBalance(listing.seller(), price);
            // The seller is credited to the bank balance, not paid in items. The item and currency
            // names are read when the sale happens, and the message waits in pendingMessages until
            // deliverPending.
            String soldMsg = "you sold " + listing.stack().method_7964().getString() + " for " + price + " " + getCurrencyItem().method_7848().getString();
            pendingMessages.computeIfAbsent(listing.seller(), k -> new ArrayList<>()).add(soldMsg);

            method_80();
            return BuyOutcome.OK;
        }
    }

    /**
     * Boolean wrapper around tryBuyListingAtomic.
     */
    public boolean buyListing(class_3222 buyer, UUID listingId) {
        // Collapses every non-OK outcome to false, which loses the reason for the failure.
        return tryBuyListingAtomic(buyer, listingId) == BuyOutcome.OK;
    }

    /**
     * Deliver pending messages and pending item returns to the player.
     */
    public void deliverPending(class_3222 player, long nowMs) {
        // Messages are delivered first, then items. Each queued stack is inserted all-or-nothing,
        // and stacks that do not fit stay queued with their original since time, so the 21-day
        // deletion clock keeps running.
        UUID id = player.method_5667();

        // messages
        List<String> msgs = pendingMessages.remove(id);
        // The whole message list is removed from the map before sending, so each message is shown
        // once.
        if (msgs != null) {
            for (String m : msgs) {
                player.method_7353(class_2561.method_43470(m), false);
            }
            method_80();
        }

        // items
        List<PendingItemData> pend = pendingReturns.get(id);
        if (pend == null || pend.isEmpty()) return;

        // Entries that fail are collected here and replace the owner's list after the loop.
        List<PendingItemData> remaining = new ArrayList<>();
        boolean warnedFull = false;

        for (PendingItemData pi : pend) {
            class_1799 stack = pi.stack().method_7972();

            // All-or-rollback: queued items should never be half-consumed into inventory.
            boolean ok = MarketBoardUtil.insertStackAllOrRollbackMain(player, stack);
            // A failed insert leaves the inventory as it was. Later, smaller stacks in the same
            // pass may still fit.
            if (!ok) {
                remaining.add(pi);
                warnedFull = true;
            }
        }

        // Removing an empty list keeps the map free of empty per-owner entries.
        if (remaining.isEmpty()) pendingReturns.remove(id);
        else pendingReturns.put(id, remaining);

        if (warnedFull) {
            player.method_7353(class_2561.method_43470("Inventory full: some items remain queued."), false);
        }

        // Called even when every item was delivered, because the owner's entry in pendingReturns
        // has changed.
        method_80();
    }

    /**
     * Expire listings >15 days into pending returns.
     * Also auto-delete pending entries 21 days after they entered the queue.
     */
    public void pruneExpired(long nowMs) {
        // auto-drop from listings into pending returns
        Iterator<ListingData> it = listings.iterator();
        while (it.hasNext()) {
            ListingData l = it.next();
            // An expired listing moves to the queue stamped with nowMs, not its creation time, so
            // it is deleted only 21 days later, about 36 days after it was listed.
            if (nowMs - l.createdAtMs() >= SELL_EXPIRE_MS) {
                it.remove();
                addPending(l.seller(), l.stack(), nowMs);
                method_80();
            }
        }

        // auto-delete old pending items (after 21 days queued)
        Iterator<Map.Entry<UUID, List<PendingItemData>>> mit = pendingReturns.entrySet().iterator();
        while (mit.hasNext()) {
            Map.Entry<UUID, List<PendingItemData>> e = mit.next();
            List<PendingItemData> list = e.getValue();
            // Entries queued 21 days ago or more are discarded without being delivered.
            list.removeIf(pi -> (nowMs - pi.pendingSinceMs()) >= PENDING_DELETE_MS);
            // Owners left with no entries are removed so no empty lists are saved.
            if (list.isEmpty()) mit.remove();
        }
    }

    /**
     * Null owners, null stacks and empty stacks are ignored. Every accepted entry is stamped with
     * nowMs as its queue time.
     */
    private void addPending(UUID owner, class_1799 stack, long nowMs) {
        if (owner == null || stack == null || stack.method_7960()) return;
        pendingReturns
                .computeIfAbsent(owner, k -> new ArrayList<>())
                .add(new PendingItemData(owner, stack.method_7972(), nowMs));
    }
}
