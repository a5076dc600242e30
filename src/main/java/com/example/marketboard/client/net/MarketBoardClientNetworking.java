/*
 * Connects the client side of the single-currency market board protocol. registerClientReceivers
 * installs one handler per server packet, and the static request and action methods build and send
 * client packets. Each handler reads fields in the order the server writes them, then hands the
 * result to ClientMarketBoardData inside client.execute, so the shared state changes on the client
 * thread and not on the network thread. Acknowledgement handlers record the outcome with
 * setLastStatus and then call the request methods again. The lists and balance are refreshed by
 * the server's replies rather than patched locally.
 */
package com.example.marketboard.client.net;

import com.example.marketboard.net.MBPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * Klient - rejestracja
 * wysy³anie po akcjach w ekranie
 * czyta pakiety serwera i aktualizuje ClientMarketBoardData
 **/
public final class MarketBoardClientNetworking {

    private MarketBoardClientNetworking() {}

    /**
     * Installs nine global receivers, each keyed by its MBPackets id.
     */
    public static void registerClientReceivers() {

        // --- odbiór danych -------------------------------------

        // S2C_LIST - lista ofert + nazwy sprzedawców
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_LIST, (client, handler, buf, responseSender) -> {
            // The leading count sets how many records follow. A count of 0 or below skips the
            // loop, and the handler still replaces the table with an empty list.
            int n = buf.method_10816();
            List<ClientMarketBoardData.ListingEntry> list = new ArrayList<>();

            for (int i = 0; i < n; i++) {
                // Each record is read as id, stack, price, seller name. Changing this order
                // without changing the server shifts every later read in the packet.
                UUID id = buf.method_10790();
                class_1799 stack = buf.method_10819();
                int price = buf.method_10816();
                String sellerName = buf.method_10800(32767);

                list.add(new ClientMarketBoardData.ListingEntry(id, stack, price, sellerName));
            }

            // The list is built on the receiving thread and handed over only inside execute, so
            // the shared ArrayList in ClientMarketBoardData is touched on the client thread.
            client.execute(() -> ClientMarketBoardData.setListings(list));
        });

        // balance
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_BAL, (client, handler, buf, responseSender) -> {
            long bal = buf.readLong();
            // setBalance clamps a negative value to 0 before storing it.
            client.execute(() -> ClientMarketBoardData.setBalance(bal));
        });

        // oferty gracza - odpowiedz na C2S_MY
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_MY, (client, handler, buf, responseSender) -> {
            int n = buf.method_10816();
            List<ClientMarketBoardData.MyListingEntry> list = new ArrayList<>();

            for (int i = 0; i < n; i++) {
                UUID id = buf.method_10790();
                class_1799 stack = buf.method_10819();
                int price = buf.method_10816();
                // Here the record ends with a creation time long, where the S2C_LIST layout ends
                // with a seller name.
                long created = buf.readLong();
                list.add(new ClientMarketBoardData.MyListingEntry(id, stack, price, created));
            }

            client.execute(() -> ClientMarketBoardData.setMyListings(list));
        });

        // --- ACK buy -----------------------------------------------
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_BUY_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            // Every string in these handlers is read with the same 32767-character limit.
            String msg = buf.method_10800(32767);

            client.execute(() -> {
                ClientMarketBoardData.setLastStatus(ok, msg);
                // A successful purchase changes the balance, the own listings and the public
                // table, so all three are requested again. The field_1724 null check skips these
                // requests when that field is absent. A failure only records the message.
                if (ok && client.field_1724 != null) {
                    requestBalance();
                    requestMyListings();
                    requestList("");
                }
            });
        });

        // --- ACK sell ----------------------------------------------
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_SELL_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            String msg = buf.method_10800(32767);

            client.execute(() -> {
                ClientMarketBoardData.setLastStatus(ok, msg);
                // Unlike the buy ack, these refreshes run whether ok is true or false and without
                // the field_1724 check. The balance is not requested again.
                requestMyListings();
                requestList("");
            });
        });

        // --- ACK remove --------------------------------------------
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_REMOVE_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            String msg = buf.method_10800(32767);

            client.execute(() -> {
                ClientMarketBoardData.setLastStatus(ok, msg);
                requestMyListings();
                requestList("");
            });
        });

        // --- ACK reprice -------------------------------------------
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_REPRICE_ACK, (client, handler, buf, responseSender) -> {
            boolean ok = buf.readBoolean();
            String msg = buf.method_10800(32767);

            client.execute(() -> {
                ClientMarketBoardData.setLastStatus(ok, msg);
                requestMyListings();
                requestList("");
            });
        });

        // --- config - waluta+dŸwiêki --------------------------
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_CFG, (client, handler, buf, responseSender) -> {
            // The currency stack, id and sound flag are read in this order. setConfig replaces an
            // empty stack or a blank id with its defaults.
            class_1799 currency = buf.method_10819();
            String id = buf.method_10800(32767);
            boolean soundEnabled = buf.readBoolean();

            client.execute(() -> ClientMarketBoardData.setConfig(currency, id, soundEnabled));
        });

        // --- withdraw ack ------------------------------------------
        ClientPlayNetworking.registerGlobalReceiver(MBPackets.S2C_WITHDRAW, (client, handler, buf, responseSender) -> {
            long moved = buf.readLong(); // >0 success

            client.execute(() -> {
                // For moved = 3 and the fallback name, the status reads "Withdrawn: 3 diamonds.".
                // A value of 0 or less produces the fixed failure text. The balance is requested
                // again in both cases.
                if (moved > 0) {
                    ClientMarketBoardData.setLastStatus(true, "Withdrawn: " + moved + " " + ClientMarketBoardData.getCurrencyDisplayName() + ".");
                } else {
                    ClientMarketBoardData.setLastStatus(false, "Withdrawal failed (inventory full or insufficient balance).");
                }
                requestBalance();
            });
        });
    }

    // --- wysy³anie ---------------------------------------------
    public static void requestList(String query) {
        // null -> pusty query
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(query == null ? "" : query);
        ClientPlayNetworking.send(MBPackets.C2S_LIST, buf);
    }

    public static void requestBalance() {
        // The balance, own-listing and config requests carry an empty payload, so the packet id
        // alone identifies the request.
        ClientPlayNetworking.send(MBPackets.C2S_BAL, PacketByteBufs.create());
    }

    public static void requestMyListings() {
        ClientPlayNetworking.send(MBPackets.C2S_MY, PacketByteBufs.create());
    }

    public static void requestConfig() {
        ClientPlayNetworking.send(MBPackets.C2S_CFG, PacketByteBufs.create());
    }

    public static void buy(UUID listingId) {
        // A null id is dropped without sending anything or setting a status, so no acknowledgement
        // follows for it.
        if (listingId == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(listingId);
        ClientPlayNetworking.send(MBPackets.C2S_BUY, buf);
    }

    /**
     * Slot, quantity and price are written in this order with no client-side range check, so zero
     * or negative values are sent as given.
     */
    public static void sell(int slot, int qty, int price) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(slot);
        buf.method_10804(qty);
        buf.method_10804(price);
        ClientPlayNetworking.send(MBPackets.C2S_SELL, buf);
    }

    public static void withdraw(long amount) {
        class_2540 buf = PacketByteBufs.create();
        // The amount is written as given, including zero or negative values.
        buf.writeLong(amount);
        ClientPlayNetworking.send(MBPackets.C2S_WITHDRAW, buf);
    }

    public static void remove(UUID listingId) {
        if (listingId == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(listingId);
        ClientPlayNetworking.send(MBPackets.C2S_REMOVE, buf);
    }

    public static void reprice(UUID listingId, int newPrice) {
        if (listingId == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(listingId);
        // The id precedes the new price. When S2C_REPRICE_ACK arrives, its handler refreshes both
        // listing tables whatever the outcome.
        buf.method_10804(newPrice);
        ClientPlayNetworking.send(MBPackets.C2S_REPRICE, buf);
    }
}
