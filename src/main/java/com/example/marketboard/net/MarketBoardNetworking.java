/*
 * Runs the server side of a player marketplace: each client request packet is decoded in its
 * receiver, then the work is queued with server.execute so that all reads and changes of the
 * shared MarketBoardState happen on the server thread. Change requests (buy, sell, withdraw,
 * remove, reprice) answer with an acknowledgement packet and, on success, push fresh list,
 * my-listings or balance packets so the client view matches state. Read requests build their
 * packet straight from state. register installs the receivers and the join hook, so it has to run
 * before clients send requests.
 */
package com.example.marketboard.net;

import com.example.marketboard.hv.MarketBoardState;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MarketBoardNetworking {
    /**
     * Only static members, so the private constructor keeps the class from being instantiated.
     */
    private MarketBoardNetworking() {}

    /**
     * The three result records each pair a success flag with the player-facing text, and the ack
     * packets write them in that order: flag first, then message.
     */
    private record BuyResult(boolean ok, String msg) {}

    private record SellResult(boolean ok, String msg) {}

    private record RepriceResult(boolean ok, String msg) {}

    // ============================================================
    // Public API
    // ============================================================

    // Dang ky cac receiver va join handler tren server.
    public static void register() {
        // Receivers come first, then the join hook; each is registered once per call, so calling
        // register again adds duplicates.
        registerServerReceivers();
        registerJoinHandler();
    }

    // ============================================================
    // Server receivers
    // ============================================================

    private static void registerServerReceivers() {
        // Every receiver reads its fields from buf before calling server.execute and captures only
        // the decoded values in the lambda, so the queued task never touches buf.
        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_LIST, (server, player, handler, buf, responseSender) -> {
            String query = buf.method_10800(32767);

            // Doc listing tren server thread.
            server.execute(() -> sendList(server, player, query));
        });

        // Balance, my-listings and config requests carry no payload; their buf is not read.
        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_BAL, (server, player, handler, buf, responseSender) -> server.execute(() -> sendBalance(server, player)));

        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_MY, (server, player, handler, buf, responseSender) -> server.execute(() -> sendMyListings(server, player)));

        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_BUY, (server, player, handler, buf, responseSender) -> {
            UUID id = buf.method_10790();

            // Mua hang chay tren server thread.
            server.execute(() -> {
                BuyResult res = handleBuy(server, player, id);

                // The client must decode this ack as a boolean followed by the message string,
                // matching the write order here.
                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(res.ok());
                out.method_10814(res.msg());
                ServerPlayNetworking.send(player, MBPackets.S2C_BUY_ACK, out);

                // Neu mua thanh cong, refresh ngay list/balance cho client de UI phan anh dung so hien tai.
                if (res.ok()) {
                    // An empty query sends the full, unfiltered list, so any search the client had
                    // active is replaced by all listings.
                    sendList(server, player, "");
                    sendBalance(server, player);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_SELL, (server, player, handler, buf, responseSender) -> {
            // The three ints are read in the order slot, qty, price; the client must write them in
            // exactly this order.
            int slot = buf.method_10816();
            int qty = buf.method_10816();
            int price = buf.method_10816();

            server.execute(() -> {
                // Moi validation slot/qty/price nam o server.
                SellResult res = handleSellFromInventorySlot(server, player, slot, qty, price);

                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(res.ok());
                out.method_10814(res.msg());
                ServerPlayNetworking.send(player, MBPackets.S2C_SELL_ACK, out);

                // Sau khi sell thanh cong, can refresh ca my-listings va marketplace de tranh UI stale.
                if (res.ok()) {
                    sendMyListings(server, player);
                    sendList(server, player, "");
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_WITHDRAW, (server, player, handler, buf, responseSender) -> {
            // The amount is a long here, unlike the int fields of the other requests, and is
            // passed unchecked to handleWithdraw, which rejects values of zero or below.
            long amount = buf.readLong();

            server.execute(() -> {
                long moved = handleWithdraw(server, player, amount);

                class_2540 out = PacketByteBufs.create();
                // The ack carries the amount actually moved, which is either the full request or
                // 0; the balance refresh after it is sent even when nothing moved.
                out.writeLong(moved);
                ServerPlayNetworking.send(player, MBPackets.S2C_WITHDRAW, out);

                // Withdraw lam thay doi balance, nen sync lai balance.
                sendBalance(server, player);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_REMOVE, (server, player, handler, buf, responseSender) -> {
            UUID id = buf.method_10790();

            server.execute(() -> {
                MarketBoardState.RemoveOutcome res = handleRemove(server, player, id);

                // Remove chi coi la OK khi item da quay lai player hoac queue.
                boolean ok = (res != MarketBoardState.RemoveOutcome.FAIL);
                // Any outcome other than FAIL or RETURNED gets the queue message, so a new
                // non-FAIL outcome in RemoveOutcome would be reported as queued.
                String msg = ok
                        ? (res == MarketBoardState.RemoveOutcome.RETURNED ? "Listing removed: item returned." : "Inventory full: item placed in queue.")
                        : "Unable to remove this listing.";

                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(ok);
                out.method_10814(msg);
                ServerPlayNetworking.send(player, MBPackets.S2C_REMOVE_ACK, out);

                // Refresh ca my-listings va marketplace sau khi remove.
                if (ok) {
                    sendMyListings(server, player);
                    sendList(server, player, "");
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_REPRICE, (server, player, handler, buf, responseSender) -> {
            UUID id = buf.method_10790();
            int newPrice = buf.method_10816();

            server.execute(() -> {
                RepriceResult res = handleReprice(server, player, id, newPrice);

                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(res.ok());
                out.method_10814(res.msg());
                ServerPlayNetworking.send(player, MBPackets.S2C_REPRICE_ACK, out);

                // Refresh my-listings va marketplace sau khi doi gia.
                if (res.ok()) {
                    sendMyListings(server, player);
                    sendList(server, player, "");
                }
            });
        });

        // Sends the same config packet that the join hook sends, so a client can ask for it again
        // at any time.
        ServerPlayNetworking.registerGlobalReceiver(MBPackets.C2S_CFG, (server, player, handler, buf, responseSender) -> server.execute(() -> sendConfig(server, player)));
    }

    // ============================================================
    // Login sync / lookup helpers
    // ============================================================

    private static void registerJoinHandler() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Pruning and delivery share one timestamp, so both see the same notion of "now", and
            // pending deliveries run before the config packet is sent.
            class_3222 player = handler.method_32311();
            MarketBoardState st = getState(server);
            long now = System.currentTimeMillis();
            st.pruneExpired(now);

            // Giao cac item dang cho cho player khi login.
            st.deliverPending(player, now);
            // Gui config (currency) cho client ngay luc login.
            sendConfig(server, player);
        });
    }

    private static MarketBoardState getState(MinecraftServer server) {
        // Every handler resolves state through here, so all packets read and write the one object
        // returned by getAnyOverworld.
        return MarketBoardState.getAnyOverworld(server);
    }

    // ============================================================
    // Read APIs (server -> client)
    // ============================================================

    private static void sendList(MinecraftServer server, class_3222 player, String query) {
        MarketBoardState st = getState(server);
        // Pruning before taking the snapshot keeps listings that have just expired out of the
        // packet.
        st.pruneExpired(System.currentTimeMillis());

        // A null query counts as empty; trimming and lowercasing with Locale.ROOT gives matching
        // that does not depend on the server locale, e.g. "  Diamond " becomes "diamond" and
        // matches a name such as "Diamond Sword".
        String q = (query == null) ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<MBNetTypes.ListingEntry> out = new ArrayList<>();

        for (MarketBoardState.ListingData l : st.getListingsSnapshot()) {
            // Loc theo ten item o server.
            if (!q.isEmpty()) {
                // Matching is a plain substring test on the lowercased text from the stack, so
                // "sword" matches every name that contains it.
                String name = l.stack().method_7964().getString().toLowerCase(Locale.ROOT);
                if (!name.contains(q)) continue;
            }

            // Seller names are resolved for each matching listing, which can query the online list
            // and the profile cache once per entry.
            String sellerName = resolveSellerName(server, l.seller());
            out.add(new MBNetTypes.ListingEntry(l.id(), l.stack().method_7972(), l.price(), sellerName));
        }

        class_2540 buf = PacketByteBufs.create();
        // Layout: entry count, then for each entry its id, stack, price and seller name; the
        // client must decode the fields in this same order.
        buf.method_10804(out.size());
        for (MBNetTypes.ListingEntry e : out) {
            buf.method_10797(e.id());
            buf.method_10793(e.stack());
            buf.method_10804(e.price());
            buf.method_10814(e.sellerName());
        }

        ServerPlayNetworking.send(player, MBPackets.S2C_LIST, buf);
    }

    private static void sendBalance(MinecraftServer server, class_3222 player) {
        MarketBoardState st = getState(server);
        // The balance is keyed by the same player value that countListings and getListingsFor use.
        long bal = st.getBalance(player.method_5667());

        class_2540 buf = PacketByteBufs.create();
        buf.writeLong(bal);
        ServerPlayNetworking.send(player, MBPackets.S2C_BAL, buf);
    }

    private static void sendMyListings(MinecraftServer server, class_3222 player) {
        MarketBoardState st = getState(server);
        List<MBNetTypes.MyListingEntry> out = new ArrayList<>();
        for (MarketBoardState.ListingData l : st.getListingsFor(player.method_5667())) {
            out.add(new MBNetTypes.MyListingEntry(l.id(), l.stack().method_7972(), l.price(), l.createdAtMs()));
        }

        class_2540 buf = PacketByteBufs.create();
        // Same layout as the marketplace list, except that each entry ends with the creation time
        // as a long instead of a seller name.
        buf.method_10804(out.size());
        for (MBNetTypes.MyListingEntry e : out) {
            buf.method_10797(e.id());
            buf.method_10793(e.stack());
            buf.method_10804(e.price());
            buf.writeLong(e.createdAtMs());
        }

        ServerPlayNetworking.send(player, MBPackets.S2C_MY, buf);
    }

    // ============================================================
    // Config sync / broadcast
    // ============================================================

    private static void sendConfig(MinecraftServer server, class_3222 player) {
        MarketBoardState st = getState(server);

        class_2540 buf = PacketByteBufs.create();
        class_1792 currency = st.getCurrencyItem();
        // The currency goes out both as a stack and as its id string, followed by the block-sound
        // flag; the client reads the three in that order.
        buf.method_10793(new class_1799(currency));
        buf.method_10814(st.getCurrencyItemIdString());
        buf.writeBoolean(st.isBlockSoundEnabled());

        ServerPlayNetworking.send(player, MBPackets.S2C_CFG, buf);
    }

    public static void broadcastConfigToAll(MinecraftServer server) {
        // A null server is ignored; otherwise each player currently in the list gets their own
        // config packet.
        if (server == null) return;
        for (class_3222 p : server.method_3760().method_14571()) {
            sendConfig(server, p);
        }
    }

    // ============================================================
    // Mutation handlers
    // ============================================================

    private static BuyResult handleBuy(MinecraftServer server, class_3222 player, UUID listingId) {
        MarketBoardState st = getState(server);

        // The currency name is read before the buy, so the NOT_ENOUGH_DIAMONDS message names the
        // current currency, e.g. "Not enough " + name + ".".
        String currencyName = st.getCurrencyItem().method_7848().getString();
        MarketBoardState.BuyOutcome out = st.tryBuyListingAtomic(player, listingId);

        // Dich ma BuyOutcome ve message cho player.
        return switch (out) {
            case OK -> new BuyResult(true, "Purchase completed.");
            case NOT_FOUND -> new BuyResult(false, "Listing not found.");
            case SELF_BUY_DISABLED -> new BuyResult(false, "Self-buy disabled.");
            case NOT_ENOUGH_DIAMONDS -> new BuyResult(false, "Not enough " + currencyName + ".");
            case INVENTORY_FULL -> new BuyResult(false, "Inventory full.");
            // Any other BuyOutcome value falls back to a generic failure message.
            default -> new BuyResult(false, "Purchase failed.");
        };
    }

    private static SellResult handleSellFromInventorySlot(MinecraftServer server, class_3222 player, int invIndex, int qty, int price) {
        // Input checks run before state is touched, and each failure returns its own message; zero
        // or negative qty or price is rejected outright.
        if (qty <= 0 || price <= 0) return new SellResult(false, "Listing failed.");
        // Only inventory indices 0 through 35 are accepted; 36 and above, or any negative index,
        // fail.
        if (invIndex < 0 || invIndex >= 36) return new SellResult(false, "Listing failed.");
        if (price > MarketBoardState.MAX_PRICE) return new SellResult(false, "Max price: 999999.");

        MarketBoardState st = getState(server);

        // Server tu kiem tra limit/item/slot, khong tin quyet dinh nao tu client.
        int max = st.getMaxListingsPerPlayer();
        // The check is count >= max, so with a limit of 5 a player holding 5 listings cannot add a
        // sixth.
        if (st.countListings(player.method_5667()) >= max) {
            return new SellResult(false, "Listing limit reached (" + max + ").");
        }

        class_1799 inSlot = player.method_31548().method_5438(invIndex);
        if (inSlot.method_7960()) return new SellResult(false, "Empty slot.");
        // Listing the item used as currency is refused.
        if (inSlot.method_31574(st.getCurrencyItem())) return new SellResult(false, "You cannot sell the current currency item.");

        // The requested quantity is capped at the stack size, e.g. asking for 64 from a slot
        // holding 10 lists 10.
        int sellQty = Math.min(qty, inSlot.method_7947());
        if (sellQty <= 0) return new SellResult(false, "Listing failed.");

        class_1799 toSell = inSlot.method_7972();
        // toSell is the stack handed to createListing, with its count set to the capped quantity.
        toSell.method_7939(sellQty);

        // Chi xoa item khoi inventory sau khi createListing thanh cong.
        boolean created = st.createListing(player, toSell, price);
        if (!created) return new SellResult(false, "Listing failed.");

        inSlot.method_7934(sellQty);
        return new SellResult(true, "Listing added.");
    }

    private static RepriceResult handleReprice(MinecraftServer server, class_3222 player, UUID listingId, int newPrice) {
        // A null id is answered as not found without reaching state.
        if (listingId == null) return new RepriceResult(false, "Listing not found.");

        MarketBoardState st = getState(server);
        // Range and ownership checks happen inside the state call; this method only maps each
        // outcome to a message.
        MarketBoardState.RepriceOutcome out = st.tryUpdateListingPriceAtomic(player, listingId, newPrice);
        return switch (out) {
            case OK -> new RepriceResult(true, "Price updated.");
            case INVALID_PRICE -> new RepriceResult(false, "Invalid price (max: 999999).");
            case NOT_OWNER -> new RepriceResult(false, "Unable to edit this listing.");
            case NOT_FOUND -> new RepriceResult(false, "Listing not found.");
        };
    }

    private static long handleWithdraw(MinecraftServer server, class_3222 player, long amountRequested) {
        // Zero or negative requests return 0 without touching state, so the ack reports that
        // nothing moved.
        if (amountRequested <= 0) return 0;

        MarketBoardState st = getState(server);
        boolean ok = st.tryWithdrawCurrencyAtomic(player, amountRequested);
        // Withdrawal is all or nothing: either the full requested amount is reported or 0, never a
        // partial amount.
        return ok ? amountRequested : 0L;
    }

    private static MarketBoardState.RemoveOutcome handleRemove(MinecraftServer server, class_3222 player, UUID listingId) {
        MarketBoardState st = getState(server);
        // The current wall-clock time is passed along with the removal, like the timestamps used
        // by the join hook and sendList.
        return st.removeListingToPlayerOrPending(player, listingId, System.currentTimeMillis());
    }

    // ============================================================
    // Lookup helpers
    // ============================================================

    private static String resolveSellerName(MinecraftServer server, UUID seller) {
        // A null seller shows as "?".
        if (seller == null) return "?";

        // Uu tien player online, sau do profile cache, cuoi cung la 8 ky tu dau cua UUID.
        class_3222 p = server.method_3760().method_14602(seller);
        if (p != null) return p.method_5477().getString();

        // Any Throwable from the cache lookup is swallowed so that one failed lookup falls through
        // to the UUID fallback instead of aborting the whole list packet.
        try {
            Optional<GameProfile> profile = server.method_3793().method_14512(seller);
            if (profile.isPresent()) return profile.get().getName();
        } catch (Throwable ignored) {}

        // Falls back to the first 8 characters of the UUID string, i.e. its first hex group, e.g.
        // "123e4567" for 123e4567-e89b-12d3-a456-426614174000.
        return seller.toString().substring(0, 8);
    }
}
