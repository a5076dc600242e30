/*
 * Handles the market board's client-to-server requests and sends the resulting views back to the
 * player. Each receiver reads its payload on the receiving thread, then uses server.execute to
 * hand the work to the server thread. There, a handle* method calls into the shared
 * MarketBoardPlusState, and the result is answered with an ack packet. Successful changes are
 * followed by fresh list, my-listings or balance packets so the client never has to infer state.
 * register() must run once so that the receivers and the join hook exist before players connect.
 */
package com.example.marketboard.net;

import com.example.marketboard.hv.MarketBoardPlusState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MarketBoardPlusNetworking {
    private MarketBoardPlusNetworking() {}

    /**
     * Entry point: installs every packet receiver and the join hook; calling it twice would
     * register the handlers twice.
     */
    public static void register() {
        registerServerReceivers();
        registerJoinHandler();
    }

    private static void registerServerReceivers() {
        // The query is read here, before scheduling, so the queued task captures a plain String
        // rather than the packet buffer.
        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_LIST, (server, player, handler, buf, responseSender) -> {
            String query = buf.method_10800(32767);
            server.execute(() -> sendList(server, player, query));
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_BAL, (server, player, handler, buf, responseSender) -> {
            server.execute(() -> sendBalance(server, player));
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_MY, (server, player, handler, buf, responseSender) -> {
            server.execute(() -> sendMyListings(server, player));
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_CFG, (server, player, handler, buf, responseSender) -> {
            server.execute(() -> sendConfig(server, player));
        });

        // The listing id is decoded on the receiving thread, and the purchase itself runs later on
        // the server thread.
        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_BUY, (server, player, handler, buf, responseSender) -> {
            UUID id = buf.method_10790();
            server.execute(() -> {
                BuyResult res = handleBuy(server, player, id);
                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(res.ok);
                out.method_10814(res.msg);
                ServerPlayNetworking.send(player, MBPlusPackets.S2C_BUY_ACK, out);

                // Sync
                sendList(server, player, "");
                if (res.ok) sendBalance(server, player);
            });
        });

        // Payload order is slot, quantity, then the price block read by readPrice, and the client
        // must write the fields in this order.
        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_SELL, (server, player, handler, buf, responseSender) -> {
            int slot = buf.method_10816();
            int qty = buf.method_10816();
            List<MBPlusNetTypes.PricePart> price = readPrice(buf);
            server.execute(() -> {
                SellResult res = handleSellFromInventorySlot(server, player, slot, qty, price);
                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(res.ok);
                out.method_10814(res.msg);
                ServerPlayNetworking.send(player, MBPlusPackets.S2C_SELL_ACK, out);

                // Sync
                if (res.ok) {
                    sendMyListings(server, player);
                    sendList(server, player, "");
                }
            });
        });

        // The ack echoes the requested currency id with the amount actually moved: either the full
        // request or 0.
        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_WITHDRAW, (server, player, handler, buf, responseSender) -> {
            String currencyId = buf.method_10800(32767);
            long amount = buf.readLong();
            server.execute(() -> {
                long moved = handleWithdraw(server, player, currencyId, amount);
                class_2540 out = PacketByteBufs.create();
                out.method_10814(currencyId);
                out.writeLong(moved);
                ServerPlayNetworking.send(player, MBPlusPackets.S2C_WITHDRAW, out);
                // Balance is resent unconditionally, so the client resynchronises even when
                // nothing was withdrawn.
                sendBalance(server, player);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_REMOVE, (server, player, handler, buf, responseSender) -> {
            UUID id = buf.method_10790();
            server.execute(() -> {
                MarketBoardPlusState.RemoveOutcome res = handleRemove(server, player, id);
                // Any outcome other than FAIL counts as success, and only RETURNED gets the "item
                // returned" text; every other non-FAIL outcome is reported as queued because the
                // inventory was full.
                boolean ok = res != MarketBoardPlusState.RemoveOutcome.FAIL;
                String msg = ok
                    ? (res == MarketBoardPlusState.RemoveOutcome.RETURNED
                    ? "Listing removed: item returned."
                    : "Inventory full: item placed in queue.")
                    : "Unable to remove this listing.";

                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(ok);
                out.method_10814(msg);
                ServerPlayNetworking.send(player, MBPlusPackets.S2C_REMOVE_ACK, out);

                if (ok) {
                    sendMyListings(server, player);
                    sendList(server, player, "");
                }
            });
        });

        // Same shape as the sell request: a listing id followed by a price block in the readPrice
        // layout.
        ServerPlayNetworking.registerGlobalReceiver(MBPlusPackets.C2S_REPRICE, (server, player, handler, buf, responseSender) -> {
            UUID id = buf.method_10790();
            List<MBPlusNetTypes.PricePart> newPrice = readPrice(buf);
            server.execute(() -> {
                RepriceResult res = handleReprice(server, player, id, newPrice);
                class_2540 out = PacketByteBufs.create();
                out.writeBoolean(res.ok);
                out.method_10814(res.msg);
                ServerPlayNetworking.send(player, MBPlusPackets.S2C_REPRICE_ACK, out);

                if (res.ok) {
                    sendMyListings(server, player);
                    sendList(server, player, "");
                }
            });
        });
    }

    private static void registerJoinHandler() {
        // On join: prune expired listings, deliver pending items and send the config
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            MarketBoardPlusState st = getState(server);
            // Runs once per join, before pruning and delivery, so the state is seeded before
            // anything reads from it.
            st.seedDefaultFromBaseIfDefaultOnly(server);
            // A single timestamp is shared by pruning and pending delivery, so both use the same
            // instant for this join.
            long now = System.currentTimeMillis();
            st.pruneExpired(now);
            st.deliverPending(player, now);

            sendConfig(server, player);
        });
    }

    /**
     * Every handler reaches the state through this one accessor, so all reads and writes go to the
     * same MarketBoardPlusState instance.
     */
    private static MarketBoardPlusState getState(MinecraftServer server) {
        return MarketBoardPlusState.getAnyOverworld(server);
    }

    /**
     * The count is clamped to 0..8 before looping. A negative count yields an empty list, and a
     * count of 12 reads only 8 parts. The list may contain duplicates or non-positive amounts;
     * toStatePrice filters those.
     */
    private static List<MBPlusNetTypes.PricePart> readPrice(class_2540 buf) {
        int n = Math.max(0, Math.min(8, buf.method_10816()));
        List<MBPlusNetTypes.PricePart> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(new MBPlusNetTypes.PricePart(buf.method_10800(32767), buf.method_10816()));
        }
        return out;
    }

    /**
     * Mirrors readPrice: at most 8 parts are written after the count. A null list writes a count
     * of 0, a null part writes "" and 0, and a negative amount is written as 0, so the reader
     * always finds a well-formed entry.
     */
    private static void writePrice(class_2540 buf, List<MBPlusNetTypes.PricePart> parts) {
        int size = Math.min(8, parts == null ? 0 : parts.size());
        buf.method_10804(size);
        for (int i = 0; i < size; i++) {
            MBPlusNetTypes.PricePart p = parts.get(i);
            buf.method_10814(p == null || p.currencyId() == null ? "" : p.currencyId());
            buf.method_10804(p == null ? 0 : Math.max(0, p.amount()));
        }
    }

    /**
     * Pruning runs before the snapshot, so expired listings are never sent. The query is trimmed
     * and lower-cased with Locale.ROOT, which keeps matching independent of the server's default
     * locale. An empty or null query sends every listing.
     */
    private static void sendList(MinecraftServer server, class_3222 player, String query) {
        MarketBoardPlusState st = getState(server);
        st.pruneExpired(System.currentTimeMillis());

        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<MBPlusNetTypes.ListingEntry> out = new ArrayList<>();
        for (MarketBoardPlusState.ListingData l : st.getListingsSnapshot()) {
            if (!q.isEmpty()) {
                // Substring match on the lower-cased display name: the query "  DIA " becomes
                // "dia" and matches "Diamond Sword".
                String name = l.stack().method_7964().getString().toLowerCase(Locale.ROOT);
                if (!name.contains(q)) continue;
            }

            out.add(new MBPlusNetTypes.ListingEntry(
                l.id(),
                l.stack().method_7972(),
                toNetPrice(l.price()),
                resolveSellerName(server, l.seller())
            ));
        }

        class_2540 buf = PacketByteBufs.create();
        // The entry count precedes the entries, and each entry is id, stack, price block, then
        // seller name; the client must read them in exactly this order.
        buf.method_10804(out.size());
        for (MBPlusNetTypes.ListingEntry e : out) {
            buf.method_10797(e.id());
            buf.method_10793(e.stack());
            writePrice(buf, e.price());
            buf.method_10814(e.sellerName());
        }
        ServerPlayNetworking.send(player, MBPlusPackets.S2C_LIST, buf);
    }

    /**
     * Allowed currencies always appear, in their configured order and even at 0. Other currencies
     * appear only when positive. For example, allowed [gold, iron] with stored {gold:0, emerald:5,
     * ruby:0} yields gold, iron, then emerald 5; ruby is dropped, and gold is not listed twice.
     */
    private static void sendBalance(MinecraftServer server, class_3222 player) {
        MarketBoardPlusState st = getState(server);
        List<String> allowed = st.getAllowedCurrenciesList();
        UUID pid = player.method_5667();

        List<MBPlusNetTypes.BalanceEntry> out = new ArrayList<>();
        for (String id : allowed) {
            out.add(new MBPlusNetTypes.BalanceEntry(id, st.getBalance(pid, id)));
        }

        Map<String, Long> all = st.getBalancesSnapshot(pid);
        for (Map.Entry<String, Long> e : all.entrySet()) {
            if (allowed.contains(e.getKey())) continue;
            // A null map value is treated as 0, so it is skipped together with zero and negative
            // balances.
            long v = e.getValue() == null ? 0L : e.getValue();
            if (v <= 0L) continue;
            out.add(new MBPlusNetTypes.BalanceEntry(e.getKey(), v));
        }

        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(out.size());
        for (MBPlusNetTypes.BalanceEntry e : out) {
            buf.method_10814(e.currencyId());
            buf.writeLong(e.balance());
        }
        ServerPlayNetworking.send(player, MBPlusPackets.S2C_BAL, buf);
    }

    /**
     * Only the requesting player's listings are sent. Unlike sendList, each entry carries the
     * creation time after the price instead of a seller name.
     */
    private static void sendMyListings(MinecraftServer server, class_3222 player) {
        MarketBoardPlusState st = getState(server);
        List<MBPlusNetTypes.MyListingEntry> out = new ArrayList<>();
        for (MarketBoardPlusState.ListingData l : st.getListingsFor(player.method_5667())) {
            out.add(new MBPlusNetTypes.MyListingEntry(l.id(), l.stack().method_7972(), toNetPrice(l.price()), l.createdAtMs()));
        }

        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(out.size());
        for (MBPlusNetTypes.MyListingEntry e : out) {
            buf.method_10797(e.id());
            buf.method_10793(e.stack());
            writePrice(buf, e.price());
            buf.writeLong(e.createdAtMs());
        }
        ServerPlayNetworking.send(player, MBPlusPackets.S2C_MY, buf);
    }

    /**
     * Layout is the allowed-currency count, each currency id, then the block-sound flag.
     */
    private static void sendConfig(MinecraftServer server, class_3222 player) {
        MarketBoardPlusState st = getState(server);
        class_2540 buf = PacketByteBufs.create();

        List<String> allowed = st.getAllowedCurrenciesList();
        buf.method_10804(allowed.size());
        for (String id : allowed) buf.method_10814(id);

        buf.writeBoolean(st.isBlockSoundEnabled());

        ServerPlayNetworking.send(player, MBPlusPackets.S2C_CFG, buf);
    }

    /** Sends the current config to every online player. */
    public static void broadcastConfigToAll(MinecraftServer server) {
        if (server == null) return;
        for (class_3222 p : server.method_3760().method_14571()) {
            sendConfig(server, p);
        }
    }

    /**
     * Outcome handed from handleBuy to the BUY receiver; msg is sent to the client verbatim.
     */
    private record BuyResult(boolean ok, String msg) {}

    /**
     * Buying is delegated to tryBuyListingAtomic. Any outcome not named in the switch falls
     * through to the generic "Purchase failed." text.
     */
    private static BuyResult handleBuy(MinecraftServer server, class_3222 player, UUID listingId) {
        MarketBoardPlusState st = getState(server);

        MarketBoardPlusState.BuyOutcome out = st.tryBuyListingAtomic(player, listingId);
        return switch (out) {
            case OK -> new BuyResult(true, "Purchase completed.");
            case NOT_FOUND -> new BuyResult(false, "Listing not found (already sold).");
            case SELF_BUY_DISABLED -> new BuyResult(false, "Self-buy disabled.");
            case NOT_ENOUGH_CURRENCY -> new BuyResult(false, "Not enough currency.");
            case INVENTORY_FULL -> new BuyResult(false, "Inventory/hotbar full.");
            default -> new BuyResult(false, "Purchase failed.");
        };
    }

    private record SellResult(boolean ok, String msg) {}

    /**
     * Validates cheaply before touching state. Quantity must be 1..64 and the slot 0..35. The
     * per-player listing cap is checked next, then the slot contents and finally the price.
     */
    private static SellResult handleSellFromInventorySlot(MinecraftServer server, class_3222 player, int slot, int qty, List<MBPlusNetTypes.PricePart> price) {
        if (qty <= 0 || qty > 64) return new SellResult(false, "Listing failed.");
        if (slot < 0 || slot >= 36) return new SellResult(false, "Listing failed.");

        MarketBoardPlusState st = getState(server);

        if (st.countListings(player.method_5667()) >= st.getMaxListingsPerPlayer()) {
            return new SellResult(false, "Listing limit reached (" + st.getMaxListingsPerPlayer() + ").");
        }

        class_1799 stack = player.method_31548().method_5438(slot);
        if (stack.method_7960()) return new SellResult(false, "Empty slot.");
        // Asking for more than the stack holds is rejected; for example, qty 20 against a stack of
        // 16 fails here.
        if (qty > stack.method_7947()) return new SellResult(false, "Invalid quantity.");

        List<MarketBoardPlusState.PricePart> stPrice = toStatePrice(price);
        // The price is normalised first, and if no valid part survives, the request is rejected
        // before any listing is created.
        if (stPrice.isEmpty()) return new SellResult(false, "Invalid price.");

        class_1799 toSell = stack.method_7972();
        toSell.method_7939(qty);

        boolean ok = st.createListing(player, toSell, stPrice);
        // The source stack is only changed after createListing returns true, so a failed listing
        // leaves the player's slot untouched.
        if (ok) stack.method_7934(qty);
        return new SellResult(ok, ok ? "Listing posted." : "Listing failed.");
    }

    private record RepriceResult(boolean ok, String msg) {}

    /**
     * The normalised price may be empty here; the decision to reject it is left to
     * tryUpdateListingPriceAtomic.
     */
    private static RepriceResult handleReprice(MinecraftServer server, class_3222 player, UUID listingId, List<MBPlusNetTypes.PricePart> newPrice) {
        MarketBoardPlusState st = getState(server);
        List<MarketBoardPlusState.PricePart> stPrice = toStatePrice(newPrice);

        MarketBoardPlusState.RepriceOutcome out = st.tryUpdateListingPriceAtomic(player, listingId, stPrice);
        // This switch has no default branch, so it must name every RepriceOutcome constant; adding
        // a constant to that enum stops this from compiling until a case is added.
        return switch (out) {
            case OK -> new RepriceResult(true, "Price updated.");
            case INVALID_PRICE -> new RepriceResult(false, "Invalid price.");
            case NOT_OWNER -> new RepriceResult(false, "Unable to edit this listing.");
            case NOT_FOUND -> new RepriceResult(false, "Listing not found.");
        };
    }

    /**
     * Non-positive amounts return 0 without consulting the state. Otherwise the result is
     * all-or-nothing: the full amount on OK, 0 on any other outcome.
     */
    private static long handleWithdraw(MinecraftServer server, class_3222 player, String currencyId, long amount) {
        if (amount <= 0) return 0L;
        MarketBoardPlusState st = getState(server);
        MarketBoardPlusState.WithdrawOutcome out = st.tryWithdrawCurrencyAtomic(player, currencyId, amount);
        return out == MarketBoardPlusState.WithdrawOutcome.OK ? amount : 0L;
    }

    private static MarketBoardPlusState.RemoveOutcome handleRemove(MinecraftServer server, class_3222 player, UUID listingId) {
        MarketBoardPlusState st = getState(server);
        // Expired listings are pruned first with the same timestamp that is passed to the removal.
        long now = System.currentTimeMillis();
        st.pruneExpired(now);
        return st.removeListingToPlayerOrPending(player, listingId, now);
    }

    /**
     * An online player's name is used when available; otherwise the first 8 characters of the UUID
     * string are used, so 123e4567-e89b-12d3-a456-426614174000 shows as 123e4567.
     */
    private static String resolveSellerName(MinecraftServer server, UUID uuid) {
        class_3222 online = server.method_3760().method_14602(uuid);
        if (online != null) return online.method_5477().getString();

        String s = uuid.toString();
        return s.length() > 8 ? s.substring(0, 8) : s;
    }

    /**
     * A null price becomes an empty list, and null parts are skipped, so the written price never
     * contains null entries.
     */
    private static List<MBPlusNetTypes.PricePart> toNetPrice(List<MarketBoardPlusState.PricePart> price) {
        if (price == null) return List.of();
        List<MBPlusNetTypes.PricePart> out = new ArrayList<>();
        for (MarketBoardPlusState.PricePart p : price) {
            if (p == null) continue;
            out.add(new MBPlusNetTypes.PricePart(p.currencyId(), p.amount()));
        }
        return out;
    }

    /**
     * Normalises a client price. Parts with a null or blank currency or a non-positive amount are
     * dropped, and only the first amount per currency is kept. The LinkedHashMap preserves the
     * original order, and the loop stops at 3 distinct currencies. For example, [gold 5, gold 9,
     * "" 3, iron 0, emerald 2, diamond 1, coal 4] becomes [gold 5, emerald 2, diamond 1].
     */
    private static List<MarketBoardPlusState.PricePart> toStatePrice(List<MBPlusNetTypes.PricePart> price) {
        if (price == null || price.isEmpty()) return List.of();
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (MBPlusNetTypes.PricePart p : price) {
            if (p == null) continue;
            if (p.currencyId() == null || p.currencyId().isBlank()) continue;
            if (p.amount() <= 0) continue;
            map.putIfAbsent(p.currencyId(), p.amount());
            if (map.size() >= 3) break;
        }
        List<MarketBoardPlusState.PricePart> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            out.add(new MarketBoardPlusState.PricePart(e.getKey(), e.getValue()));
        }
        return out;
    }
}
