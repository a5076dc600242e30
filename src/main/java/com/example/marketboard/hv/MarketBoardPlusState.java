/*
 * Keeps the market board's saved world state: listings, per-player currency balances, queued item
 * returns and queued chat messages, plus settings for self-buying, the per-player listing cap,
 * block sound and up to 16 allowed currency item ids. fromNbt rebuilds an instance from a tag, and
 * method_75 writes the same keys back. get obtains the instance from the world's method_17983
 * store under KEY. Buying, repricing and withdrawing run inside synchronized blocks on txnLock;
 * the other mutators do not take it. Items that cannot be handed over wait in pendingReturns until
 * deliverPending retries them, and pruneExpired moves old listings there and drops old returns.
 */
package com.example.marketboard.hv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class MarketBoardPlusState extends net.minecraft.class_18 {

	public static final String KEY = "marketboard_plus_state";

	/**
	 * Fifteen days in milliseconds (1,296,000,000); pruneExpired compares each listing's age
	 * against it.
	 */
	public static final long SELL_EXPIRE_MS = 15L * 24L * 60L * 60L * 1000L;

	/**
	 * Twenty-one days in milliseconds (1,814,400,000), counted from each pending return's
	 * pendingSinceMs.
	 */
	public static final long PENDING_DELETE_MS = 21L * 24L * 60L * 60L * 1000L;

	public static final int DEFAULT_MAX_LISTINGS_PER_PLAYER = 20;

	public static final int MIN_MAX_LISTINGS_PER_PLAYER = 1;

	public static final int MAX_MAX_LISTINGS_PER_PLAYER = 80;

	/**
	 * Upper bound for one price part's amount; normalizePrice lowers larger amounts, so 12000
	 * becomes 9999.
	 */
	public static final int MAX_PRICE_PART = 9999;

	/**
	 * Enforced both when loading and in addAllowedCurrency.
	 */
	public static final int MAX_ALLOWED_CURRENCIES = 16;

	/**
	 * One component of a listing price; after normalizePrice a price holds one to three parts,
	 * each with a different currency id.
	 */
	public record PricePart(String currencyId, int amount) {}

	/**
	 * createdAtMs is set once at creation and survives repricing and reloads, so expiry always
	 * counts from the first listing time.
	 */
	public record ListingData(
	        UUID id,
	        UUID seller,
	        net.minecraft.class_1799 stack,
	        List<PricePart> price,
	        long createdAtMs
	) {}

	/**
	 * pendingSinceMs starts the 21-day deletion clock in pruneExpired.
	 */
	public record PendingItemData(
	        UUID owner,
	        net.minecraft.class_1799 stack,
	        long pendingSinceMs
	) {}

	/**
	 * Order matters: tryBuyListingAtomic puts a listing back at its old index when a purchase is
	 * rolled back.
	 */
	private final List<ListingData> listings = new ArrayList<>();
	/**
	 * Player id to currency id to amount; loading, saving and addBalance all clamp amounts at zero
	 * or above.
	 */
	private final Map<UUID, Map<String, Long>> balances = new HashMap<>();
	private final Map<UUID, List<PendingItemData>> pendingReturns = new HashMap<>();
	private final Map<UUID, List<String>> pendingMessages = new HashMap<>();
	/**
	 * Only the three methods whose names end in Atomic synchronize on this lock.
	 */
	private final Object txnLock = new Object();
	private boolean allowSelfBuy = false;
	private int maxListingsPerPlayer = DEFAULT_MAX_LISTINGS_PER_PLAYER;
	/**
	 * The methods shown never leave this list empty; whenever it would become empty,
	 * minecraft:diamond is put back.
	 */
	private final List<String> allowedCurrencies = new ArrayList<>();
	private boolean blockSoundEnabled = true;

	/**
	 * Unreadable listing, balance, pending and message entries are skipped one by one, so a single
	 * bad entry does not lose the rest. A null tag gives a fresh default state.
	 */
	public static MarketBoardPlusState fromNbt(net.minecraft.class_2487 tag) {
		MarketBoardPlusState s = new MarketBoardPlusState();
		if (tag == null) return s;

		// NBT type ids: 1 = byte, 8 = string, 9 = list, 10 = compound, 99 = any number
		s.allowSelfBuy = tag.method_10577("allowSelfBuy");
		// Any numeric tag is accepted, then clamped to 1..80, so a stored 200 becomes 80 and 0
		// becomes 1.
		if (tag.method_10573("maxListingsPerPlayer", 99)) {
			s.maxListingsPerPlayer = clampMaxListings(tag.method_10550("maxListingsPerPlayer"));
		}
		// Without a byte tag the field default of true stays.
		if (tag.method_10573("blockSoundEnabled", 1)) {
			s.blockSoundEnabled = tag.method_10577("blockSoundEnabled");
		}

		// Currencies have to load before listings, because normalizePrice checks listing prices
		// against allowedCurrencies.
		if (tag.method_10573("allowedCurrencies", 9)) {
			net.minecraft.class_2499 list = tag.method_10554("allowedCurrencies", 8);
			// Reading stops after 16 valid ids; invalid ids are skipped and do not count toward
			// the limit.
			for (int i = 0; i < list.size() && s.allowedCurrencies.size() < MAX_ALLOWED_CURRENCIES; i++) {
				String c = list.method_10608(i);
				if (isValidItemId(c)) s.allowedCurrencies.add(c);
			}
		}
		// A saved list with no valid ids falls back to diamond.
		if (s.allowedCurrencies.isEmpty()) s.allowedCurrencies.add("minecraft:diamond");

		if (tag.method_10573("listings", 9)) {
			net.minecraft.class_2499 list = tag.method_10554("listings", 10);
			for (int i = 0; i < list.size(); i++) {
				net.minecraft.class_2487 c = list.method_10602(i);
				try {
					UUID id = c.method_25926("id");
					UUID seller = c.method_25926("seller");
					long created = c.method_10537("created");
					net.minecraft.class_1799 st = net.minecraft.class_1799.method_7915(c.method_10562("stack"));
					// Entries whose stack reports method_7960() are dropped.
					if (st.method_7960()) continue;

					List<PricePart> price = new ArrayList<>();
					if (c.method_10573("price", 9)) {
						net.minecraft.class_2499 plist = c.method_10554("price", 10);
						for (int j = 0; j < plist.size(); j++) {
							net.minecraft.class_2487 pc = plist.method_10602(j);
							String cid = pc.method_10558("currency");
							int amt = pc.method_10550("amount");
							// Parts with a missing currency or a non-positive amount are ignored
							// before normalization.
							if (cid == null || cid.isBlank() || amt <= 0) continue;
							price.add(new PricePart(cid, amt));
						}
					}

					// Any difference from normalization also sends the item to the seller's queue:
					// a part dropped, an amount above 9999 capped, or a fourth kind cut off. For
					// example, a stored [diamond 5, emerald 2] with only diamond allowed
					// normalizes to [diamond 5], which is not equal.
					List<PricePart> stored = price;
					price = s.normalizePrice(price);
					if (!price.equals(stored)) {
						// priced in a currency no longer allowed: the item goes back to the seller's queue
						s.addPending(seller, st, System.currentTimeMillis());
						continue;
					}
					// Reached only when the stored price already had no usable parts; that listing
					// is skipped.
					if (price.isEmpty()) continue;

					s.listings.add(new ListingData(id, seller, st, price, created));
				} catch (Throwable ignored) {}
			}
		}

		if (tag.method_10573("balances", 9)) {
			net.minecraft.class_2499 list = tag.method_10554("balances", 10);
			for (int i = 0; i < list.size(); i++) {
				net.minecraft.class_2487 c = list.method_10602(i);
				try {
					UUID pid = c.method_25926("player");
					String currency = c.method_10558("currency");
					// Negative stored balances load as zero.
					long bal = Math.max(0L, c.method_10537("bal"));
					if (currency == null || currency.isBlank()) continue;
					// When the same player and currency appear twice, the later entry overwrites
					// the earlier one.
					s.balances.computeIfAbsent(pid, k -> new HashMap<>()).put(currency, bal);
				} catch (Throwable ignored) {}
			}
		}

		if (tag.method_10573("pending", 9)) {
			net.minecraft.class_2499 list = tag.method_10554("pending", 10);
			for (int i = 0; i < list.size(); i++) {
				net.minecraft.class_2487 c = list.method_10602(i);
				try {
					UUID owner = c.method_25926("owner");
					long since = c.method_10537("since");
					net.minecraft.class_1799 st = net.minecraft.class_1799.method_7915(c.method_10562("stack"));
					if (st.method_7960()) continue;
					// The original since time is kept, so the 21-day deletion continues across
					// reloads.
					s.pendingReturns.computeIfAbsent(owner, k -> new ArrayList<>()).add(new PendingItemData(owner, st, since));
				} catch (Throwable ignored) {}
			}
		}

		// msgs
		if (tag.method_10573("msgs", 9)) {
			net.minecraft.class_2499 list = tag.method_10554("msgs", 10);
			for (int i = 0; i < list.size(); i++) {
				net.minecraft.class_2487 c = list.method_10602(i);
				try {
					UUID owner = c.method_25926("owner");
					String msg = c.method_10558("msg");
					if (msg == null || msg.isEmpty()) continue;
					// Empty messages are not restored.
					s.pendingMessages.computeIfAbsent(owner, k -> new ArrayList<>()).add(msg);
				} catch (Throwable ignored) {}
			}
		}

		return s;
	}

	@Override
	public net.minecraft.class_2487 method_75(net.minecraft.class_2487 tag) {
		if (tag == null) tag = new net.minecraft.class_2487();

		tag.method_10556("allowSelfBuy", allowSelfBuy);
		tag.method_10569("maxListingsPerPlayer", maxListingsPerPlayer);
		tag.method_10556("blockSoundEnabled", blockSoundEnabled);

		net.minecraft.class_2499 allowed = new net.minecraft.class_2499();
		for (String c : allowedCurrencies) {
			if (c == null || c.isBlank()) continue;
			allowed.add(net.minecraft.class_2519.method_23256(c));
		}
		tag.method_10566("allowedCurrencies", allowed);

		net.minecraft.class_2499 lList = new net.minecraft.class_2499();
		for (ListingData l : listings) {
			net.minecraft.class_2487 c = new net.minecraft.class_2487();
			c.method_25927("id", l.id());
			c.method_25927("seller", l.seller());
			c.method_10544("created", l.createdAtMs());

			net.minecraft.class_2487 st = new net.minecraft.class_2487();
			l.stack().method_7953(st);
			c.method_10566("stack", st);

			net.minecraft.class_2499 pList = new net.minecraft.class_2499();
			for (PricePart p : l.price()) {
				// Null, blank or non-positive parts are left out of the saved price; fromNbt would
				// drop them anyway.
				if (p == null || p.currencyId() == null || p.currencyId().isBlank() || p.amount() <= 0) continue;
				net.minecraft.class_2487 pc = new net.minecraft.class_2487();
				pc.method_10582("currency", p.currencyId());
				pc.method_10569("amount", p.amount());
				pList.add(pc);
			}
			c.method_10566("price", pList);

			lList.add(c);
		}
		tag.method_10566("listings", lList);

		net.minecraft.class_2499 bList = new net.minecraft.class_2499();
		for (var e : balances.entrySet()) {
			UUID playerId = e.getKey();
			for (var cBal : e.getValue().entrySet()) {
				net.minecraft.class_2487 c = new net.minecraft.class_2487();
				c.method_25927("player", playerId);
				c.method_10582("currency", cBal.getKey());
				// Clamping here keeps a negative value in memory from reaching the save.
				c.method_10544("bal", Math.max(0L, cBal.getValue()));
				bList.add(c);
			}
		}
		tag.method_10566("balances", bList);

		net.minecraft.class_2499 pList = new net.minecraft.class_2499();
		for (var e : pendingReturns.entrySet()) {
			UUID owner = e.getKey();
			for (PendingItemData p : e.getValue()) {
				net.minecraft.class_2487 c = new net.minecraft.class_2487();
				c.method_25927("owner", owner);
				c.method_10544("since", p.pendingSinceMs());

				net.minecraft.class_2487 st = new net.minecraft.class_2487();
				p.stack().method_7953(st);
				c.method_10566("stack", st);

				pList.add(c);
			}
		}
		tag.method_10566("pending", pList);

		net.minecraft.class_2499 mList = new net.minecraft.class_2499();
		for (var e : pendingMessages.entrySet()) {
			UUID owner = e.getKey();
			for (String msg : e.getValue()) {
				net.minecraft.class_2487 c = new net.minecraft.class_2487();
				c.method_25927("owner", owner);
				c.method_10582("msg", msg);
				mList.add(c);
			}
		}
		tag.method_10566("msgs", mList);

		return tag;
	}

	/**
	 * Keeps the cap in MIN_MAX_LISTINGS_PER_PLAYER..MAX_MAX_LISTINGS_PER_PLAYER, for example -5
	 * becomes 1.
	 */
	private static int clampMaxListings(int v) {
		return Math.max(MIN_MAX_LISTINGS_PER_PLAYER, Math.min(MAX_MAX_LISTINGS_PER_PLAYER, v));
	}

	public static MarketBoardPlusState get(net.minecraft.class_3218 world) {
		net.minecraft.class_26 psm = world.method_17983();
		// fromNbt is given as the loader and the no-argument constructor as the factory for a
		// missing entry, both under KEY.
		return psm.method_17924(MarketBoardPlusState::fromNbt, MarketBoardPlusState::new, KEY);
	}

	public static MarketBoardPlusState getAnyOverworld(net.minecraft.server.MinecraftServer server) {
		// Resolves through get using the world returned by method_30002.
		return get(server.method_30002());
	}

	public boolean isSelfBuyAllowed() { return allowSelfBuy; }
	public void setSelfBuyAllowed(boolean allow) {
		allowSelfBuy = allow;
		method_80();
	}

	public int getMaxListingsPerPlayer() { return maxListingsPerPlayer; }
	public void setMaxListingsPerPlayer(int v) {
		maxListingsPerPlayer = clampMaxListings(v);
		method_80();
	}

	public boolean isBlockSoundEnabled() { return blockSoundEnabled; }
	public void setBlockSoundEnabled(boolean v) {
		blockSoundEnabled = v;
		method_80();
	}

	/**
	 * Callers get a separate list, so their edits do not touch allowedCurrencies.
	 */
	public List<String> getAllowedCurrenciesList() { return new ArrayList<>(allowedCurrencies); }

	/**
	 * Returns true for an id already present, without calling method_80(); returns false for
	 * invalid ids or when 16 are already allowed.
	 */
	public boolean addAllowedCurrency(String itemId) {
		if (!isValidItemId(itemId)) return false;
		if (allowedCurrencies.contains(itemId)) return true;
		if (allowedCurrencies.size() >= MAX_ALLOWED_CURRENCIES) return false;
		allowedCurrencies.add(itemId);
		method_80();
		return true;
	}

	public boolean removeAllowedCurrency(String itemId) {
		// Existing listings priced in the removed currency stay as they are here; on the next load
		// fromNbt moves them to the seller's return queue.
		boolean ok = allowedCurrencies.remove(itemId);
		if (allowedCurrencies.isEmpty()) allowedCurrencies.add("minecraft:diamond");
		if (ok) method_80();
		return ok;
	}

	public void clearAllowedCurrencies() {
		allowedCurrencies.clear();
		allowedCurrencies.add("minecraft:diamond");
		method_80();
	}

	/**
	 * Acts only while the list is exactly the single diamond default, and then replaces it with
	 * the currency id from MarketBoardState if that id is valid and not diamond. A failure there
	 * is ignored, and method_80() is still called.
	 */
	public void seedDefaultFromBaseIfDefaultOnly(net.minecraft.server.MinecraftServer server) {
		if (server == null) return;
		if (allowedCurrencies.size() == 1 && "minecraft:diamond".equals(allowedCurrencies.get(0))) {
			try {
				String id = MarketBoardState.getAnyOverworld(server).getCurrencyItemIdString();
				if (isValidItemId(id) && !"minecraft:diamond".equals(id)) {
					allowedCurrencies.clear();
					allowedCurrencies.add(id);
				}
			} catch (Throwable ignored) {}
			method_80();
		}
	}

	/**
	 * Parses the id and looks it up in field_41178; a null result, the field_8162 fallback or any
	 * exception, such as a malformed id, counts as invalid.
	 */
	private static boolean isValidItemId(String rawId) {
		try {
			net.minecraft.class_2960 id = new net.minecraft.class_2960(rawId);
			net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(id);
			return item != null && item != net.minecraft.class_1802.field_8162;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * The list is new, but it holds the same ListingData records.
	 */
	public List<ListingData> getListingsSnapshot() { return new ArrayList<>(listings); }

	public List<ListingData> getListingsFor(UUID seller) {
		return listings.stream().filter(l -> l.seller().equals(seller)).collect(Collectors.toList());
	}

	/**
	 * createListing uses this count to enforce maxListingsPerPlayer.
	 */
	public int countListings(UUID seller) {
		int c = 0;
		for (ListingData l : listings) {
			if (l.seller().equals(seller)) c++;
		}
		return c;
	}

	public long getBalance(UUID playerId, String currencyId) {
		// Unknown players and currencies read as zero instead of failing.
		if (playerId == null || currencyId == null) return 0L;
		Map<String, Long> map = balances.get(playerId);
		if (map == null) return 0L;
		return map.getOrDefault(currencyId, 0L);
	}

	public Map<String, Long> getBalancesSnapshot(UUID playerId) {
		Map<String, Long> map = balances.get(playerId);
		// Returns an immutable empty map when the player has no entry, and a mutable HashMap copy
		// of the entries otherwise.
		if (map == null) return java.util.Map.of();
		return new HashMap<>(map);
	}

	public void addBalance(UUID playerId, String currencyId, long delta) {
		if (playerId == null || currencyId == null || currencyId.isBlank()) return;
		// Only positive deltas are applied; taking money out goes through tryWithdrawBalance.
		if (delta <= 0) return;
		balances.computeIfAbsent(playerId, k -> new HashMap<>());
		Map<String, Long> map = balances.get(playerId);
		// If the sum overflows and wraps negative, zero is stored.
		map.put(currencyId, Math.max(0, map.getOrDefault(currencyId, 0L) + delta));
		method_80();
	}

	/**
	 * Returns false and changes nothing when the amount is non-positive or the balance is missing
	 * or too small.
	 */
	private boolean tryWithdrawBalance(UUID playerId, String currencyId, long amount) {
		if (amount <= 0) return false;
		Map<String, Long> map = balances.get(playerId);
		if (map == null) return false;
		long bal = map.getOrDefault(currencyId, 0L);
		if (bal < amount) return false;
		map.put(currencyId, bal - amount);
		method_80();
		return true;
	}

	public boolean createListing(
	        net.minecraft.class_3222 seller,
	        net.minecraft.class_1799 stackToSell,
	        List<PricePart> price
	) {
		// Checks run in this order: stack present, price valid after normalization, seller under
		// the cap, and stack not one of the currency items.
		if (seller == null || stackToSell == null || stackToSell.method_7960()) return false;

		List<PricePart> norm = normalizePrice(price);
		if (norm.isEmpty()) return false;

		UUID pid = seller.method_5667();
		// The cap counts listings already held, so with a cap of 20 the twenty-first listing is
		// refused.
		if (countListings(pid) >= maxListingsPerPlayer) return false;

		// block: cannot sell currency items (based on allowed currencies list)
		for (String c : allowedCurrencies) {
			// Ids that resolve to null or the field_8162 fallback are skipped, so only resolvable
			// currency items block a sale.
			net.minecraft.class_1792 curItem = resolveCurrencyItem(c);
			if (curItem == null || curItem == net.minecraft.class_1802.field_8162) continue;
			if (stackToSell.method_31574(curItem)) return false;
		}

		// The id is random and the timestamp is wall-clock time, which starts the 15-day expiry.
		ListingData l = new ListingData(UUID.randomUUID(), pid, stackToSell.method_7972(), norm, System.currentTimeMillis());
		listings.add(l);
		method_80();
		return true;
	}

	private boolean isAllowedCurrency(String currencyId) {
		return currencyId != null && allowedCurrencies.contains(currencyId);
	}

	/**
	 * Returns the field_8162 fallback when the id cannot be parsed, so callers compare against it
	 * as well as against null.
	 */
	private static net.minecraft.class_1792 resolveCurrencyItem(String currencyId) {
		try {
			return net.minecraft.class_7923.field_41178.method_10223(new net.minecraft.class_2960(currencyId));
		} catch (Throwable t) {
			return net.minecraft.class_1802.field_8162;
		}
	}

	/**
	 * Drops null, blank, non-positive, disallowed and unresolvable parts, caps amounts at 9999,
	 * and keeps the first three distinct currencies in input order. For example, [diamond 5,
	 * diamond 7, emerald 12000, gold 1, iron 2] gives [diamond 5, emerald 9999, gold 1].
	 */
	private List<PricePart> normalizePrice(List<PricePart> in) {
		if (in == null) return java.util.List.of();

		LinkedHashMap<String, Integer> map = new LinkedHashMap<>(); // max 3 kinds
		for (PricePart p : in) {
			if (p == null) continue;
			String id = p.currencyId();
			int amt = p.amount();
			if (id == null || id.isBlank() || amt <= 0) continue;
			if (amt > MAX_PRICE_PART) amt = MAX_PRICE_PART;

			if (!isAllowedCurrency(id)) continue;
			if (!isValidItemId(id)) continue;

			// For a repeated currency the first amount wins, so later duplicates do not add up.
			map.putIfAbsent(id, amt);
			if (map.size() >= 3) break;
		}

		List<PricePart> out = new ArrayList<>();
		for (var e : map.entrySet()) out.add(new PricePart(e.getKey(), e.getValue()));
		return out;
	}

	public enum RemoveOutcome { FAIL, RETURNED, PENDING }

	/**
	 * Only the seller can remove a listing; a non-owner gets FAIL and the listing stays. Once
	 * removed, the item goes first to the player's inventory through method_7394, and otherwise to
	 * the pending queue with a queued message.
	 */
	public RemoveOutcome removeListingToPlayerOrPending(net.minecraft.class_3222 player, UUID listingId, long nowMs) {
		UUID seller = player.method_5667();

		Iterator<ListingData> it = listings.iterator();
		while (it.hasNext()) {
			ListingData l = it.next();
			if (!l.id().equals(listingId)) continue;

			if (!seller.equals(l.seller())) return RemoveOutcome.FAIL;

			// The listing leaves the list before the insert attempt, so it cannot be both listed
			// and returned.
			it.remove();
			net.minecraft.class_1799 stack = l.stack().method_7972();

			boolean ok = player.method_31548().method_7394(stack);
			// Both the insert result and the stack reporting method_7960() must hold; otherwise
			// the same stack object is queued for later delivery.
			if (ok && stack.method_7960()) {
				method_80();
				return RemoveOutcome.RETURNED;
			}

			addPending(l.seller(), stack, nowMs);
			pendingMessages.computeIfAbsent(l.seller(), k -> new ArrayList<>()).add("Inventory full: removed item placed in queue.");
			method_80();
			return RemoveOutcome.PENDING;
		}
		return RemoveOutcome.FAIL;
	}

	public enum RepriceOutcome { OK, NOT_FOUND, NOT_OWNER, INVALID_PRICE }

	/**
	 * The price is normalized before the lock is taken; an empty result gives INVALID_PRICE. A
	 * null player or id gives NOT_FOUND.
	 */
	public RepriceOutcome tryUpdateListingPriceAtomic(
	        net.minecraft.class_3222 player,
	        UUID listingId,
	        List<PricePart> newPrice
	) {
		if (player == null || listingId == null) return RepriceOutcome.NOT_FOUND;

		List<PricePart> norm = normalizePrice(newPrice);
		if (norm.isEmpty()) return RepriceOutcome.INVALID_PRICE;

		synchronized (txnLock) {
			UUID seller = player.method_5667();
			for (int i = 0; i < listings.size(); i++) {
				ListingData l = listings.get(i);
				if (!l.id().equals(listingId)) continue;

				if (!seller.equals(l.seller())) return RepriceOutcome.NOT_OWNER;

				// The record is rebuilt with the original id, seller and createdAtMs, so repricing
				// does not reset expiry.
				listings.set(i, new ListingData(
				        l.id(),
				        l.seller(),
				        l.stack().method_7972(),
				        norm,
				        l.createdAtMs()
				));
				method_80();
				return RepriceOutcome.OK;
			}
			return RepriceOutcome.NOT_FOUND;
		}
	}

	public enum BuyOutcome {
		OK,
		NOT_FOUND,
		SELF_BUY_DISABLED,
		NOT_ENOUGH_CURRENCY,
		INVENTORY_FULL,
		INTERNAL_ERROR
	}

	public enum WithdrawOutcome {
		OK,
		INVALID_AMOUNT,
		NOT_ENOUGH_BALANCE,
		INVENTORY_FULL,
		INTERNAL_ERROR
	}

	/**
	 * Runs in a fixed order under txnLock: find the listing, check self-buy, check every price
	 * part with hasItem, check inventory room, remove the listing, take the payments, give the
	 * item, credit the seller and queue a message. A failure after removal puts back both the
	 * payments already taken and the listing.
	 */
	public BuyOutcome tryBuyListingAtomic(net.minecraft.class_3222 buyer, UUID listingId) {
		if (buyer == null || listingId == null) return BuyOutcome.INTERNAL_ERROR;

		synchronized (txnLock) {
			ListingData listing = null;
			int idx = -1;

			for (int i = 0; i < listings.size(); i++) {
				ListingData l = listings.get(i);
				if (l.id().equals(listingId)) {
					listing = l;
					idx = i;
					break;
				}
			}

			if (listing == null) return BuyOutcome.NOT_FOUND;

			if (!allowSelfBuy && buyer.method_5667().equals(listing.seller())) {
				return BuyOutcome.SELF_BUY_DISABLED;
			}

			List<PricePart> price = listing.price();
			if (price == null || price.isEmpty()) return BuyOutcome.INTERNAL_ERROR;

			// Prices are checked by whether their currency resolves, not against
			// allowedCurrencies, so listings in a since-removed currency can still be bought.
			for (PricePart p : price) {
				net.minecraft.class_1792 currency = resolveCurrencyItem(p.currencyId());
				if (currency == null || currency == net.minecraft.class_1802.field_8162) return BuyOutcome.INTERNAL_ERROR;
				if (!MarketBoardUtil.hasItem(buyer, currency, p.amount())) return BuyOutcome.NOT_ENOUGH_CURRENCY;
			}

			// Checking room before anything is taken avoids a rollback in the common
			// full-inventory case.
			if (!MarketBoardUtil.canFullyInsertMainInventory(buyer.method_31548(), listing.stack())) {
				return BuyOutcome.INVENTORY_FULL;
			}

			// remove listing from list before payment settlement
			listings.remove(idx);

			// remove payments
			List<PricePart> removed = new ArrayList<>();
			// removed records only the parts already taken, so a rollback returns just those; for
			// example, with diamond 5 and emerald 2, a failed emerald removal gives the 5 diamonds
			// back.
			for (PricePart p : price) {
				net.minecraft.class_1792 currency = resolveCurrencyItem(p.currencyId());
				if (!MarketBoardUtil.removeItems(buyer, currency, p.amount())) {
					// rollback
					for (PricePart r : removed) {
						MarketBoardUtil.giveItemsAllOrRollbackMain(buyer, resolveCurrencyItem(r.currencyId()), r.amount());
					}
					// restore listing
					listings.add(idx, listing);
					method_80();
					return BuyOutcome.INTERNAL_ERROR;
				}
				removed.add(p);
			}

			// give item to buyer
			net.minecraft.class_1799 give = listing.stack().method_7972();
			// The item goes to the buyer before the seller is credited, so a failed handover never
			// leaves money with the seller.
			if (!MarketBoardUtil.insertStackAllOrRollbackMain(buyer, give)) {
				// rollback payments
				for (PricePart r : removed) {
					MarketBoardUtil.giveItemsAllOrRollbackMain(buyer, resolveCurrencyItem(r.currencyId()), r.amount());
				}
				// restore listing
				listings.add(idx, listing);
				method_80();
				return BuyOutcome.INVENTORY_FULL;
			}

			// credit seller balances
			for (PricePart p : price) {
				// Each part is credited separately through addBalance, which also calls
				// method_80().
				addBalance(listing.seller(), p.currencyId(), p.amount());
			}

			// notify seller when online later
			pendingMessages.computeIfAbsent(listing.seller(), k -> new ArrayList<>())
			        .add("you sold " + listing.stack().method_7964().getString() + " for " + formatPrice(price));

			method_80();
			return BuyOutcome.OK;
		}
	}

	/**
	 * The balance is checked, then the inventory room, then the balance is debited and the items
	 * handed over; if the handover fails, the amount is credited back and INVENTORY_FULL is
	 * returned.
	 */
	public WithdrawOutcome tryWithdrawCurrencyAtomic(net.minecraft.class_3222 player, String currencyId, long amount) {
		if (player == null) return WithdrawOutcome.INTERNAL_ERROR;
		if (currencyId == null || currencyId.isBlank()) return WithdrawOutcome.INVALID_AMOUNT;
		if (amount <= 0L) return WithdrawOutcome.INVALID_AMOUNT;
		// Item amounts are passed as int, so for example 3,000,000,000 is rejected as
		// INVALID_AMOUNT.
		if (amount > Integer.MAX_VALUE) return WithdrawOutcome.INVALID_AMOUNT;

		int amt = (int) amount;

		synchronized (txnLock) {
			UUID pid = player.method_5667();
			long bal = getBalance(pid, currencyId);
			if (bal < amt) return WithdrawOutcome.NOT_ENOUGH_BALANCE;

			net.minecraft.class_1792 currency = resolveCurrencyItem(currencyId);
			if (currency == null || currency == net.minecraft.class_1802.field_8162) return WithdrawOutcome.INTERNAL_ERROR;

			if (!MarketBoardUtil.canFitItemMainInventory(player.method_31548(), currency, amt)) {
				return WithdrawOutcome.INVENTORY_FULL;
			}

			// Checked again because tryWithdrawBalance makes its own balance test before debiting.
			if (!tryWithdrawBalance(pid, currencyId, amt)) return WithdrawOutcome.NOT_ENOUGH_BALANCE;

			if (!MarketBoardUtil.giveItemsAllOrRollbackMain(player, currency, amt)) {
				addBalance(pid, currencyId, amt);
				return WithdrawOutcome.INVENTORY_FULL;
			}

			return WithdrawOutcome.OK;
		}
	}

	/**
	 * Joins the parts as amount and display name, for example "5 X, 2 Y" with names from
	 * method_7964(); if a name lookup throws, the raw currency id is used.
	 */
	private static String formatPrice(List<PricePart> parts) {
		if (parts == null || parts.isEmpty()) return "0";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			PricePart p = parts.get(i);
			if (p == null) continue;
			if (i > 0) sb.append(", ");
			String name;
			try {
				net.minecraft.class_1792 item = resolveCurrencyItem(p.currencyId());
				name = new net.minecraft.class_1799(item).method_7964().getString();
			} catch (Throwable t) {
				name = p.currencyId();
			}
			sb.append(p.amount()).append(" ").append(name);
		}
		return sb.toString();
	}

	/**
	 * Sends and clears all queued messages, then tries each queued return in order with
	 * insertStackAllOrRollbackMain. Failed items stay queued in their original order with their
	 * original pendingSinceMs, and the player gets at most one full-inventory warning.
	 */
	public void deliverPending(net.minecraft.class_3222 player, long nowMs) {
		UUID id = player.method_5667();

		// messages
		List<String> msgs = pendingMessages.remove(id);
		if (msgs != null) {
			for (String m : msgs) {
				player.method_7353(net.minecraft.class_2561.method_43470(m), false);
			}
			method_80();
		}

		// item returns
		List<PendingItemData> pend = pendingReturns.get(id);
		if (pend == null || pend.isEmpty()) return;

		List<PendingItemData> remaining = new ArrayList<>();
		boolean warnedFull = false;

		for (PendingItemData pi : pend) {
			net.minecraft.class_1799 stack = pi.stack().method_7972();
			boolean ok = MarketBoardUtil.insertStackAllOrRollbackMain(player, stack);
			if (!ok) {
				remaining.add(pi);
				if (!warnedFull) {
					warnedFull = true;
					player.method_7353(net.minecraft.class_2561.method_43470("Inventory full: some returns remain pending."), false);
				}
			}
		}

		// The map entry is dropped once nothing remains, so an empty list is never kept.
		if (remaining.isEmpty()) pendingReturns.remove(id);
		else pendingReturns.put(id, remaining);

		method_80();
	}

	/**
	 * Removes listings at least 15 days old to their seller's return queue, stamped with nowMs, so
	 * they get a further 21 days there. For example, a listing created at 0 expires when nowMs
	 * reaches 1,296,000,000. It then deletes returns that have waited at least 21 days and drops
	 * players left with none.
	 */
	public void pruneExpired(long nowMs) {
		// listings -> pendingReturns
		Iterator<ListingData> it = listings.iterator();
		while (it.hasNext()) {
			ListingData l = it.next();
			if (nowMs - l.createdAtMs() >= SELL_EXPIRE_MS) {
				it.remove();
				addPending(l.seller(), l.stack(), nowMs);
				method_80();
			}
		}

		// pendingReturns delete after 21 days
		Iterator<Map.Entry<UUID, List<PendingItemData>>> mit = pendingReturns.entrySet().iterator();
		while (mit.hasNext()) {
			Map.Entry<UUID, List<PendingItemData>> e = mit.next();
			List<PendingItemData> list = e.getValue();
			list.removeIf(pi -> nowMs - pi.pendingSinceMs() >= PENDING_DELETE_MS);
			if (list.isEmpty()) mit.remove();
		}
	}

	/**
	 * Stores the result of method_7972() on the stack, timestamped with the given nowMs; it does
	 * not call method_80(), which is left to its callers.
	 */
	private void addPending(UUID owner, net.minecraft.class_1799 stack, long nowMs) {
		pendingReturns.computeIfAbsent(owner, k -> new ArrayList<>())
		        .add(new PendingItemData(owner, stack.method_7972(), nowMs));
	}
}
