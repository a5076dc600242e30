/*
 * Client side of the multi-currency protocol. It follows the same request-and-acknowledge pattern
 * as the single-currency networking class, but prices travel as lists of currency parts and
 * balances are kept per currency. registerClientReceivers decodes each MBPlusPackets server
 * message and passes the result to ClientMarketBoardPlusData inside client.execute, so state
 * changes happen on the client thread. The private readPrice and writePrice helpers define the
 * shared price block: a part count limited to 8, then one currency id and amount pair per part.
 * Listings, own listings, sell and reprice all use this block. Acknowledgements set the status
 * text and request the affected data again instead of editing it locally.
 */
package com.example.marketboard.client.net;

import com.example.marketboard.net.MBPlusNetTypes;
import com.example.marketboard.net.MBPlusPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

public final class MarketBoardPlusClientNetworking {

    private MarketBoardPlusClientNetworking() {}

    /**
     * Installs nine global receivers: list, balance, own listings, four acknowledgements, withdraw
     * and config.
     */
    public static void registerClientReceivers() {

        // listing
        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_LIST, (client, handler, buf, responseSender) -> {
            int n = buf.method_10816();
            List<ClientMarketBoardPlusData.ListingEntry> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                UUID id = buf.method_10790();
                class_1799 stack = buf.method_10819();
                // The price block has a variable length, so the seller name can be read only after
                // readPrice has consumed the parts it counted.
                List<MBPlusNetTypes.PricePart> price = readPrice(buf);
                String sellerName = buf.method_10800(32767);
                list.add(new ClientMarketBoardPlusData.ListingEntry(id, stack, price, sellerName));
            }
            client.execute(() -> ClientMarketBoardPlusData.setListings(list));
        });

        // bal
        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_BAL, (client, handler, buf, responseSender) -> {
            int n = buf.method_10816();
            List<MBPlusNetTypes.BalanceEntry> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // Java evaluates constructor arguments left to right, so each currency id string
                // is read before its long amount, matching the pair order in the packet. A count
                // of 0 gives an empty balance list.
                list.add(new MBPlusNetTypes.BalanceEntry(buf.method_10800(32767), buf.readLong()));
            }
            client.execute(() -> ClientMarketBoardPlusData.setBalances(list));
        });

        // my listings
        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_MY, (client, handler, buf, responseSender) -> {
            int n = buf.method_10816();
            List<ClientMarketBoardPlusData.MyListingEntry> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                UUID id = buf.method_10790();
                class_1799 stack = buf.method_10819();
                List<MBPlusNetTypes.PricePart> price = readPrice(buf);
                // As in S2C_LIST, the price block comes before the trailing field, which here is
                // the creation time long.
                long created = buf.readLong();
                list.add(new ClientMarketBoardPlusData.MyListingEntry(id, stack, price, created));
            }
            client.execute(() -> ClientMarketBoardPlusData.setMyListings(list));
        });

        // acks
        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_BUY_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            String msg = buf.method_10800(32767);
            client.execute(() -> {
                ClientMarketBoardPlusData.setLastStatus(ok, msg);
                // Only a successful buy triggers refreshes. Unlike the single-currency handler, no
                // field_1724 check precedes the requests.
                if (ok) {
                    requestBalance();
                    requestMyListings();
                    requestList("");
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_SELL_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            String msg = buf.method_10800(32767);
            client.execute(() -> {
                // The sell, remove and reprice acks refresh own listings and the public table
                // whether ok is true or false. They do not request balances again.
                ClientMarketBoardPlusData.setLastStatus(ok, msg);
                requestMyListings();
                requestList("");
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_REMOVE_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            String msg = buf.method_10800(32767);
            client.execute(() -> {
                ClientMarketBoardPlusData.setLastStatus(ok, msg);
                requestMyListings();
                requestList("");
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_REPRICE_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            String msg = buf.method_10800(32767);
            client.execute(() -> {
                ClientMarketBoardPlusData.setLastStatus(ok, msg);
                requestMyListings();
                requestList("");
            });
        });

        // withdraw ack (currencyId, moved)
        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_WITHDRAW, (client, handler, buf, responseSender) -> {
            // The acknowledgement names the currency, so the message uses that currency's display
            // name. For example, moved = 5 yields "Withdrawn: 5 " followed by that name and a
            // period.
            String currencyId = buf.method_10800(32767);
            long moved = buf.readLong();
            client.execute(() -> {
                if (moved > 0) {
                    String name = ClientMarketBoardPlusData.getCurrencyDisplayName(currencyId);
                    ClientMarketBoardPlusData.setLastStatus(true, "Withdrawn: " + moved + " " + name + ".");
                } else {
                    ClientMarketBoardPlusData.setLastStatus(false, "Withdrawal failed (inventory full or insufficient balance).");
                }
                // Balances are requested again after both success and failure.
                requestBalance();
            });
        });

        // cfg
        ClientPlayNetworking.registerGlobalReceiver(MBPlusPackets.S2C_CFG, (client, handler, buf, responseSender) -> {
            // The allowed currency ids come before the sound flag. A count of 0 passes an empty
            // allowed list to setConfig.
            int n = buf.method_10816();
            List<String> allowed = new ArrayList<>();
            for (int i = 0; i < n; i++) allowed.add(buf.method_10800(32767));
            boolean soundEnabled = buf.readBoolean();
            client.execute(() -> ClientMarketBoardPlusData.setConfig(allowed, soundEnabled));
        });
    }

    private static List<MBPlusNetTypes.PricePart> readPrice(class_2540 buf) {
        // The part count is clamped into 0..8 before the loop. A sent 12 reads 8 parts, and a
        // negative count reads none and returns an empty list.
        int n = Math.max(0, Math.min(8, buf.method_10816()));
        List<MBPlusNetTypes.PricePart> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(new MBPlusNetTypes.PricePart(buf.method_10800(32767), buf.method_10816()));
        }
        return out;
    }

    private static void writePrice(class_2540 buf, List<MBPlusNetTypes.PricePart> price) {
        // Uses the same limit as readPrice: at most the first 8 parts are written, and a null list
        // writes a count of 0.
        int n = Math.min(8, price == null ? 0 : price.size());
        buf.method_10804(n);
        for (int i = 0; i < n; i++) {
            MBPlusNetTypes.PricePart p = price.get(i);
            // A null part becomes an empty id with amount 0, and negative amounts become 0. For
            // example, [("x", 5), null, ("y", -3)] is written as count 3, then "x" 5, "" 0, "y" 0.
            buf.method_10814(p == null || p.currencyId() == null ? "" : p.currencyId());
            buf.method_10804(p == null ? 0 : Math.max(0, p.amount()));
        }
    }

    // --- wysy³anie ---------------------------------------------
    public static void requestList(String query) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(query == null ? "" : query);
        ClientPlayNetworking.send(MBPlusPackets.C2S_LIST, buf);
    }

    public static void requestBalance() {
        // The balance, own-listing and config requests send an empty payload, so the packet id
        // alone identifies them.
        ClientPlayNetworking.send(MBPlusPackets.C2S_BAL, PacketByteBufs.create());
    }

    public static void requestMyListings() {
        ClientPlayNetworking.send(MBPlusPackets.C2S_MY, PacketByteBufs.create());
    }

    public static void requestConfig() {
        ClientPlayNetworking.send(MBPlusPackets.C2S_CFG, PacketByteBufs.create());
    }

    public static void buy(UUID listingId) {
        // A null id is dropped without sending, so no acknowledgement follows.
        if (listingId == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(listingId);
        ClientPlayNetworking.send(MBPlusPackets.C2S_BUY, buf);
    }

    /**
     * Slot and quantity are written unchecked, then writePrice normalises the price block. A null
     * or oversized price is corrected here, but the quantities are not.
     */
    public static void sell(int slot, int qty, List<MBPlusNetTypes.PricePart> price) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(slot);
        buf.method_10804(qty);
        writePrice(buf, price);
        ClientPlayNetworking.send(MBPlusPackets.C2S_SELL, buf);
    }

    public static void withdraw(String currencyId, long amount) {
        // Only a null currency id is rejected. An empty id and any amount, including zero or
        // negative, are sent as given.
        if (currencyId == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(currencyId);
        buf.writeLong(amount);
        ClientPlayNetworking.send(MBPlusPackets.C2S_WITHDRAW, buf);
    }

    public static void remove(UUID listingId) {
        if (listingId == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(listingId);
        ClientPlayNetworking.send(MBPlusPackets.C2S_REMOVE, buf);
    }

    public static void reprice(UUID listingId, List<MBPlusNetTypes.PricePart> price) {
        if (listingId == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(listingId);
        // The id goes first and the price block last, using the same price layout that sell
        // writes.
        writePrice(buf, price);

        ClientPlayNetworking.send(MBPlusPackets.C2S_REPRICE, buf);
    }

}
