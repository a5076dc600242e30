/*
 * Plays the plus board end to end: players click screen coordinates and type into fields, and the
 * tests read the printed screen back line by line, or call MarketBoardPlusState directly to set up
 * or inspect. Each test starts on a new host with a plus board at 20 64 0; currencies() allows
 * diamond then gold, and SELL and BUY are fixed scripts for one listing of 8 iron ingots and its
 * purchase. Covered are listing, price normalising, buying with rollback, per-currency balances
 * and withdrawals, the queue for full inventories, expiry, and what survives a restart or NBT
 * round trip.
 */
package com.example.marketboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.marketboard.client.net.ClientMarketBoardPlusData;
import com.example.marketboard.hv.MarketBoardPlusState;
import com.example.marketboard.hv.MarketBoardPlusState.PricePart;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fabricmc.host.Host;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Market Board Plus through the host: a board at 20 64 0 allowing diamonds and gold ingots. */
class MarketBoardPlusTest extends HostTest {
    /**
     * One day in milliseconds, used to probe a day before the expiry limit.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    // alice lists 8 iron ingots for 2 Diamond + 3 Gold Ingot (Manage → Sell → slot 0 → Continue → Sell (+))
    static final String[] SELL = {"join alice", "give alice minecraft:iron_ingot 8", "use 20 64 0 sneak", "click 55 200",
        "click 100 130", "click 100 186", "type 8", "click 230 110", "type 2", "click 60 132", "click 230 132", "type 3",
        "click 300 186"};
    // bob buys the first listing on the board with 2 diamonds and 3 gold ingots
    static final String[] BUY = {"join bob", "give bob minecraft:diamond 2", "give bob minecraft:gold_ingot 3",
        "use 20 64 0", "tick", "click 60 65", "click 60 200"};

    @BeforeEach
    void start() {
        host = new Host(world);
        // ClientMarketBoardPlusData is static, so a status line set in one test would otherwise
        // still show in the next.
        ClientMarketBoardPlusData.setLastStatus(true, ""); // the one client's status line, fresh for each test
        board();
    }

    void board() {
        shown("join admin op", "give admin marketboard:market_board_plus", "place 20 64 0 north");
    }

    /** What the lines printed, one line each. */
    String shown(String... lines) {
        // Joining with newlines lets a test match several consecutive screen lines with one
        // contains.
        return String.join("\n", run(lines));
    }

    void currencies() {
        // Order matters: diamond, added first, is Currency 1 in the sell form and the currency
        // first selected in Manage.
        shown("/marketboardplus currency add minecraft:diamond", "/marketboardplus currency add minecraft:gold_ingot");
    }

    MarketBoardPlusState state() {
        // Fetched again on each call, so after a restart it is the state the server loaded.
        return MarketBoardPlusState.getAnyOverworld(host.server());
    }

    @Test
    void useOpensBrowseAndSneakOpensManage() {
        String manage = shown("use 20 64 0 sneak", "screen");
        assertTrue(manage.contains("text 53 33 Manage (+)"), manage);
        // With no currencies added yet, Manage shows the admin hint with the limit of 16.
        assertTrue(manage.contains("Admin: /marketboardplus currency add <item> (max 16)"), manage);
        currencies();
        // data the client has not seen yet: opening asks the server for it
        state().createListing(player("admin"), new class_1799(class_1802.field_8620, 8),
                List.of(new PricePart("minecraft:diamond", 2)));
        state().addBalance(player("admin").method_5667(), "minecraft:gold_ingot", 5);
        // The tick between use and screen gives the server's answer to the open a turn to reach
        // the screen.
        String browse = shown("use 20 64 0", "tick", "screen");
        assertTrue(browse.startsWith("screen: Market Board +\ntext 53 27 Market Board +"), browse);
        assertTrue(browse.contains("button 53 197 80 18 Buy"), browse);
        // A listing row shows the item name at x 75 and each price part as an icon at the right
        // with its amount just left of it.
        assertTrue(browse.contains("item 353 59 Diamond x1\ntext 345 63 2\ntext 75 63 Iron Ingot x8"), browse);
        manage = shown("use 20 64 0 sneak", "screen");
        // Only gold has a balance here: the diamond cell shows its icon with no amount, gold shows
        // 5, and diamond is still the selected currency.
        assertTrue(manage.contains("item 54 74 Diamond x1\nitem 72 74 Gold Ingot x1\ntext 82 82 5\n"
                + "text 133 59 Currency: Diamond"), manage);
    }

    @Test
    void sellPostsAListingPricedInTwoCurrencies() {
        currencies();
        // Everything but the final Sell click, then the screen, so the filled form is printed
        // before it is sent.
        String form = shown(Arrays.copyOf(SELL, SELL.length - 1)) + shown("screen");
        assertTrue(form.contains("screen: Sell (+)\ntext 53 45 Item: Iron Ingot"), form);
        assertTrue(form.contains("field 53 79 60 18 8\nbutton 53 107 160 18 Currency 1: Diamond\nfield 223 107 60 18 2\n"
                + "button 53 129 160 18 Currency 2: Gold Ingot\nfield 223 129 60 18 3"), form);
        assertTrue(shown("click 300 186", "screen").contains("text 53 47 Listing posted."));
        assertEquals("inventory of alice is empty", shown("inv alice"));
        MarketBoardPlusState.ListingData l = state().getListingsSnapshot().get(0);
        // The price parts keep the order entered, and all 8 items went into the listing.
        assertEquals(List.of(new PricePart("minecraft:diamond", 2), new PricePart("minecraft:gold_ingot", 3)), l.price());
        assertEquals(8, l.stack().method_7947());
    }

    @Test
    void sellRefusesAZeroPriceACurrencyItemAndTooManyItems() {
        currencies();
        shown("join alice", "give alice minecraft:iron_ingot 8", "give alice minecraft:diamond 5", "use 20 64 0 sneak");
        // Opens Sell, picks the inventory slot at the given x (100 holds iron, 118 diamonds) and
        // continues.
        String pick = "click 55 200\nclick %d 130\nclick 100 186\n";
        String zero = shown((pick.formatted(100) + "click 230 110\ntype 0\nclick 300 186\nscreen").split("\n"));
        assertTrue(zero.contains("text 53 47 Invalid price."), zero);
        // Selling diamonds, an allowed currency, is refused.
        String currency = shown((pick.formatted(118) + "click 300 186\nscreen").split("\n"));
        assertTrue(currency.contains("text 53 47 Listing failed."), currency);
        // The typed quantity is more than the 8 held.
        String qty = shown((pick.formatted(100) + "type 9\nclick 300 186\nscreen").split("\n"));
        assertTrue(qty.contains("text 53 47 Invalid quantity."), qty);
        assertTrue(state().getListingsSnapshot().isEmpty());
        // After three refusals there is no listing and alice still holds all her items.
        assertEquals("slot 0: minecraft:iron_ingot x8\nslot 1: minecraft:diamond x5", shown("inv alice"));
    }

    @Test
    void bobBrowsesAndBuysWithBothCurrencies() {
        currencies();
        shown(SELL);
        String list = shown("join bob", "give bob minecraft:diamond 2", "give bob minecraft:gold_ingot 3",
                "use 20 64 0", "tick", "screen");
        // Price parts are laid out leftward from x 353, 32 apart, so gold, the second part, prints
        // first and sits rightmost.
        assertTrue(list.contains("item 56 59 Iron Ingot x8\ntext 67 68 8\nitem 353 59 Gold Ingot x1\ntext 345 63 3\n"
                + "item 321 59 Diamond x1\ntext 313 63 2\ntext 75 63 Iron Ingot x8"), list);
        String bought = shown("click 60 65", "click 60 200", "tick", "screen");
        assertTrue(bought.contains("text 53 181 Purchase completed."), bought);
        // The board is empty and bob's diamonds and gold were all spent, leaving the 8 iron ingots
        // in slot 0.
        assertFalse(bought.contains("Iron Ingot"), bought);
        assertEquals("slot 0: minecraft:iron_ingot x8", shown("inv bob"));
    }

    @Test
    void browseSearchesSortsAndRefusesPurchases() {
        currencies();
        shown(SELL);
        // A second listing of 4 emeralds with no price typed, which a later test shows defaults to
        // 1 diamond.
        shown("give alice minecraft:emerald 4", "click 55 200", "click 100 130", "click 100 186", "type 4", "click 300 186");
        // alice tries her own iron listing while selfbuy is still off.
        String self = shown("use 20 64 0", "tick", "click 60 65", "click 60 200", "tick", "screen");
        assertTrue(self.contains("text 53 181 Self-buy disabled."), self);
        // bob has 2 gold, one short of the 3 asked.
        shown("join bob", "give bob minecraft:diamond 2", "give bob minecraft:gold_ingot 2", "use 20 64 0", "tick");
        // The sort button reads A-Z afterwards, and Emerald now comes before Iron Ingot.
        String sorted = shown("click 316 38", "tick", "screen");
        assertTrue(sorted.contains("button 313 35 60 18 A-Z"), sorted);
        assertTrue(sorted.indexOf("text 75 63 Emerald x4") < sorted.indexOf("text 75 79 Iron Ingot x8"), sorted);
        String found = shown("click 100 40", "type iron", "tick", "screen");
        assertTrue(found.contains("text 75 63 Iron Ingot x8") && !found.contains("Emerald"), found);
        String poor = shown("click 60 65", "click 60 200", "tick", "screen");
        assertTrue(poor.contains("text 53 181 Not enough currency."), poor);
        assertEquals("slot 0: minecraft:diamond x2\nslot 1: minecraft:gold_ingot x2", shown("inv bob"));
        // 2 diamonds, 3 gold and 34 swords take all 36 inventory slots, so enough currency meets
        // no room for the iron.
        shown("give bob minecraft:gold_ingot 1", "give bob minecraft:diamond_sword 34");
        String full = shown("click 60 65", "click 60 200", "tick", "screen");
        assertTrue(full.contains("text 53 181 Inventory/hotbar full."), full);
        // None of the refused purchases removed a listing.
        assertEquals(2, state().getListingsSnapshot().size());
    }

    @Test
    void loginTellsTheSellerAndSeedsTheBaseCurrency() {
        currencies();
        shown(SELL);
        shown(BUY);
        // The sale notice waits for the seller's next join and is given only once.
        assertEquals("[chat alice] you sold Iron Ingot for 2 Diamond, 3 Gold Ingot", shown("join alice"));
        assertEquals("", shown("join alice"));
        // With the plus list cleared and the base currency set to emerald, the next login fills
        // the plus list with emerald.
        shown("join admin op", "/marketboardplus currency clear", "/marketboard currency minecraft:emerald", "join bob");
        assertEquals("[chat admin] [MarketBoard+] allowed currencies (1) : minecraft:emerald",
                shown("join admin op", "/marketboardplus currency list"));
    }

    @Test
    void manageWithdrawsAChosenCurrency() {
        currencies();
        shown(SELL);
        shown(BUY);
        // The sale credited alice 2 diamonds and 3 gold; the second cell selects gold.
        String grid = shown("join alice", "use 20 64 0 sneak", "click 80 80", "screen");
        assertTrue(grid.contains("item 54 74 Diamond x1\ntext 64 82 2\nitem 72 74 Gold Ingot x1\ntext 82 82 3\n"
                + "text 133 59 Currency: Gold Ingot"), grid);
        // After withdrawing all 3 gold, the gold amount text is gone from the grid.
        String done = shown("click 270 152", "type 3", "click 330 152", "screen");
        assertTrue(done.contains("text 53 47 Withdrawn: 3 Gold Ingot."), done);
        assertFalse(done.contains("text 82 82"), done);
        assertEquals("slot 0: minecraft:gold_ingot x3", shown("inv alice"));
    }

    @Test
    void withdrawRefusesZeroTooMuchAndNoRoom() {
        currencies();
        state().addBalance(player("admin").method_5667(), "minecraft:diamond", 3);
        state().addBalance(player("admin").method_5667(), "minecraft:gold_ingot", 1);
        String failed = "text 53 47 Withdrawal failed (inventory full or insufficient bal"; // trimmed to 320 px
        shown("use 20 64 0 sneak");
        // each refusal follows a withdrawal that worked, so that its message is new
        for (String[] t : new String[][] {{"0", failed}, {"1", "Withdrawn: 1 Diamond."}, {"5", failed},
                {"1", "Withdrawn: 1 Diamond."}}) {
            String out = shown("click 270 152", "type " + t[0], "click 330 152", "screen");
            assertTrue(out.contains(t[1]), out);
        }
        // 2 diamonds and 35 swords fill all 36 slots, so withdrawing the one gold has nowhere to
        // go and the selection stays on gold.
        String full = shown("give admin minecraft:diamond_sword 35", "click 80 80", "click 270 152", "type 1",
                "click 330 152", "screen");
        assertTrue(full.contains(failed) && full.contains("Currency: Gold Ingot"), full);
        assertEquals(Map.of("minecraft:diamond", 1L, "minecraft:gold_ingot", 1L),
                state().getBalancesSnapshot(player("admin").method_5667()));
        // The failed withdrawals left both balances at 1 and put nothing in the inventory.
        assertTrue(shown("inv admin").startsWith("slot 0: minecraft:diamond x2\nslot 1: minecraft:diamond_sword x1"));
    }

    @Test
    void myListingsRepricesAndTakesBackListings() {
        currencies();
        shown(SELL);
        String mine = shown("click 60 176", "click 140 200", "screen");
        assertTrue(mine.contains("text 63 33 Remove Listing (+)"), mine);
        assertTrue(mine.contains("item 343 53 Gold Ingot x1\ntext 335 57 3\nitem 311 53 Diamond x1\ntext 303 57 2"), mine);
        assertTrue(mine.contains("text 63 43 Select a listing."), mine);
        // Selecting the listing and opening the price form shows its current parts and amounts.
        String form = shown("click 70 60", "click 140 200", "screen");
        assertTrue(form.contains("button 53 97 160 18 Currency 1: Diamond\nfield 223 97 60 18 2\n"
                + "button 53 119 160 18 Currency 2: Gold Ingot\nfield 223 119 60 18 3"), form);
        // Diamond becomes 4 and gold 1, and the list shows the new price after the tick.
        String repriced = shown("click 230 100", "type 4", "click 230 122", "type 1", "click 300 176", "tick", "screen");
        assertTrue(repriced.contains("text 63 43 Price updated."), repriced);
        assertTrue(repriced.contains("item 343 53 Gold Ingot x1\ntext 335 57 1\nitem 311 53 Diamond x1\ntext 303 57 4"),
                repriced);
        // Removing the listing gives the 8 iron ingots back to alice.
        String removed = shown("click 70 60", "click 70 200", "screen");
        assertTrue(removed.contains("text 63 43 Listing removed: item returned.") && !removed.contains("Iron"), removed);
        assertEquals("slot 0: minecraft:iron_ingot x8", shown("inv alice"));
    }

    @Test
    void takingBackIntoAFullInventoryQueuesTheItemUntilLogin() {
        currencies();
        shown(SELL);
        // 36 swords fill every slot, so the taken-back iron cannot be given and is queued.
        String queued = shown("give alice minecraft:diamond_sword 36", "click 60 176", "click 70 60", "click 70 200",
                "screen");
        assertTrue(queued.contains("text 63 43 Inventory full: item placed in queue."), queued);
        // alice lists a sword, which frees slot 0, and logs in again
        shown("use 20 64 0 sneak", "click 55 200", "click 100 130", "click 100 186", "click 300 186");
        String login = shown("join alice");
        assertTrue(login.startsWith("[chat alice] Inventory full: removed item placed in queue."), login);
        assertTrue(shown("inv alice").startsWith("slot 0: minecraft:iron_ingot x8\n"));
    }

    @Test
    void listingsExpireAndTheStateIsSaved() {
        currencies();
        shown(SELL);
        shown("join bob", "give bob minecraft:iron_ingot 8", "use 20 64 0 sneak", "click 55 200", "click 100 130",
                "click 100 186", "type 8", "click 300 186");
        // Both listings were made just before now. A day short of SELL_EXPIRE_MS keeps both; at
        // the full span both go, and their items queue for the sellers.
        long now = System.currentTimeMillis();
        state().pruneExpired(now + MarketBoardPlusState.SELL_EXPIRE_MS - DAY);
        assertEquals(2, state().getListingsSnapshot().size());
        state().pruneExpired(now + MarketBoardPlusState.SELL_EXPIRE_MS);
        assertFalse(shown("use 20 64 0", "tick", "screen").contains("Iron"));
        // alice joins in time and gets her iron.
        shown("join alice");
        assertEquals("slot 0: minecraft:iron_ingot x8", shown("inv alice"));
        // PENDING_DELETE_MS after expiry bob's queued iron is dropped, so his join gives nothing.
        state().pruneExpired(now + MarketBoardPlusState.SELL_EXPIRE_MS + MarketBoardPlusState.PENDING_DELETE_MS);
        assertEquals("inventory of bob is empty", shown("join bob", "inv bob"));

        // bob lists one emerald with no price typed; a balance and selfbuy are set next, then
        // everything must survive the restart.
        shown("give bob minecraft:emerald 1", "use 20 64 0 sneak", "click 55 200", "click 100 130", "click 100 186",
                "click 300 186");
        state().addBalance(player("alice").method_5667(), "minecraft:gold_ingot", 7);
        shown("join admin op", "/marketboardplus selfbuy true", "restart");
        shown("join alice");
        MarketBoardPlusState st = state();
        assertEquals(List.of("minecraft:diamond", "minecraft:gold_ingot"), st.getAllowedCurrenciesList());
        assertEquals(Map.of("minecraft:gold_ingot", 7L), st.getBalancesSnapshot(player("alice").method_5667()));
        assertTrue(st.isSelfBuyAllowed());
        String b = shown("use 20 64 0", "tick", "screen");
        // The emerald listing came through the restart with the default price of 1 diamond.
        assertTrue(b.contains("item 353 59 Diamond x1\ntext 345 63 1\ntext 75 63 Emerald x1"), b);
    }

    @Test
    void listingsPricedInARemovedCurrencyGoBackToTheSellerOnLoad() {
        currencies();
        shown(SELL); // 2 Diamond + 3 Gold Ingot
        shown("join bob");
        state().createListing(player("bob"), new class_1799(class_1802.field_8687),
                List.of(new PricePart("minecraft:gold_ingot", 4)));
        // Once gold is no longer allowed, the restart returns both gold-priced listings, alice's
        // with two parts and bob's with one, to their sellers.
        shown("join admin op", "/marketboardplus currency remove minecraft:gold_ingot", "restart");
        assertTrue(state().getListingsSnapshot().isEmpty());
        assertEquals("slot 0: minecraft:iron_ingot x8", shown("join alice", "inv alice"));
        assertEquals("slot 0: minecraft:emerald x1", shown("join bob", "inv bob"));
    }

    @Test
    void priceIsNormalised() {
        currencies();
        shown("join alice", "join admin op", "/marketboardplus currency add minecraft:emerald",
                "/marketboardplus currency add minecraft:enchanted_book");
        MarketBoardPlusState st = state();
        class_1799 sword = new class_1799(class_1802.field_8802);
        // Normalising drops the unknown id and the disallowed iron, brings 12000 down to
        // MAX_PRICE_PART, keeps only the first diamond part and leaves out the book although it
        // was added.
        assertTrue(st.createListing(player("alice"), sword, List.of(new PricePart("minecraft:nope", 5),
                new PricePart("minecraft:iron_ingot", 5), new PricePart("minecraft:diamond", 12000),
                new PricePart("minecraft:diamond", 7), new PricePart("minecraft:gold_ingot", 2),
                new PricePart("minecraft:emerald", 1), new PricePart("minecraft:enchanted_book", 1))));
        MarketBoardPlusState.ListingData l = st.getListingsSnapshot().get(0);
        assertEquals(List.of(new PricePart("minecraft:diamond", MarketBoardPlusState.MAX_PRICE_PART),
                new PricePart("minecraft:gold_ingot", 2), new PricePart("minecraft:emerald", 1)), l.price());
        List<PricePart> bad = List.of(new PricePart("minecraft:iron_ingot", 5), new PricePart("minecraft:diamond", 0));
        // Neither part survives normalising, so nothing is listed.
        assertFalse(st.createListing(player("alice"), sword, bad));
        assertEquals(MarketBoardPlusState.RepriceOutcome.INVALID_PRICE,
                st.tryUpdateListingPriceAtomic(player("alice"), l.id(), bad));
        // The price is valid, but admin does not own the listing.
        assertEquals(MarketBoardPlusState.RepriceOutcome.NOT_OWNER,
                st.tryUpdateListingPriceAtomic(player("admin"), l.id(), List.of(new PricePart("minecraft:diamond", 1))));
    }

    @Test
    void aPartThatCannotBeTakenRollsThePaymentBack() {
        currencies();
        shown("join alice", "join bob", "give bob minecraft:diamond 3");
        MarketBoardPlusState st = state();
        st.addAllowedCurrency("diamond"); // the same item under a second id: both parts pass the check
        st.createListing(player("alice"), new class_1799(class_1802.field_8620, 8),
                List.of(new PricePart("minecraft:diamond", 3), new PricePart("diamond", 3)));
        // bob holds 3 diamonds for 3 plus 3: the first part can be taken, the second cannot, so
        // the first is given back and the listing stays.
        String out = shown("use 20 64 0", "tick", "click 60 65", "click 60 200", "tick", "screen");
        assertTrue(out.contains("text 53 181 Purchase failed.") && out.contains("text 75 63 Iron Ingot x8"), out);
        assertEquals("slot 0: minecraft:diamond x3", shown("inv bob"));
        assertEquals(1, st.getListingsSnapshot().size());
    }

    @Test
    void balancesAreKeptPerCurrency() {
        currencies();
        shown(SELL);
        shown(BUY);
        // Removing gold from the allowed list keeps the gold balance that alice earned.
        shown("join admin op", "/marketboardplus currency remove minecraft:gold_ingot");
        class_3222 alice = player("alice");
        MarketBoardPlusState st = state();
        assertEquals(Map.of("minecraft:diamond", 2L, "minecraft:gold_ingot", 3L),
                st.getBalancesSnapshot(alice.method_5667()));
        String grid = shown("join alice", "use 20 64 0 sneak", "screen");
        assertTrue(grid.contains("item 54 74 Diamond x1\ntext 64 82 2\nitem 72 74 Gold Ingot x1\ntext 82 82 3"), grid);
        assertEquals(MarketBoardPlusState.WithdrawOutcome.NOT_ENOUGH_BALANCE,
                st.tryWithdrawCurrencyAtomic(alice, "minecraft:gold_ingot", 4));
        // An empty currency id is refused as an invalid amount before any balance is looked at.
        assertEquals(MarketBoardPlusState.WithdrawOutcome.INVALID_AMOUNT, st.tryWithdrawCurrencyAtomic(alice, "", 1));
        assertEquals(MarketBoardPlusState.WithdrawOutcome.OK,
                st.tryWithdrawCurrencyAtomic(alice, "minecraft:gold_ingot", 3));
        assertEquals(2, st.getBalance(alice.method_5667(), "minecraft:diamond"));
        // After all 3 gold are withdrawn, only diamond is left, still at 2, and gold leaves the
        // grid.
        assertFalse(shown("use 20 64 0 sneak", "screen").contains("Gold Ingot"));
    }

    @Test
    void theStateSurvivesAnNbtRoundTrip() {
        currencies();
        shown(SELL);
        shown(BUY);
        MarketBoardPlusState st = state();
        class_3222 alice = player("alice");
        st.createListing(alice, new class_1799(class_1802.field_8687, 4), List.of(new PricePart("minecraft:diamond", 1)));
        // Pruning at the listing's creation time plus SELL_EXPIRE_MS expires alice's emeralds and
        // queues them for her.
        st.pruneExpired(st.getListingsSnapshot().get(0).createdAtMs() + MarketBoardPlusState.SELL_EXPIRE_MS); // queued for alice
        st.createListing(player("bob"), new class_1799(class_1802.field_8620, 8),
                List.of(new PricePart("minecraft:gold_ingot", 4), new PricePart("minecraft:diamond", 1)));

        // Writes st into a new class_2487 and reads it back with fromNbt.
        MarketBoardPlusState back = MarketBoardPlusState.fromNbt(st.method_75(new class_2487()));
        assertEquals(Map.of("minecraft:diamond", 2L, "minecraft:gold_ingot", 3L),
                back.getBalancesSnapshot(alice.method_5667()));
        MarketBoardPlusState.ListingData l = st.getListingsSnapshot().get(0), b = back.getListingsSnapshot().get(0);
        // bob's listing is the only one left, so index 0 is the same listing in both states.
        assertEquals(List.of(l.id(), l.seller(), l.price(), l.createdAtMs(), 8),
                List.of(b.id(), b.seller(), b.price(), b.createdAtMs(), b.stack().method_7947()));
        // said captures chat sent outside a host line; back still holds alice's sale notice and
        // queued emeralds, and deliverPending hands both to the online alice.
        assertEquals(List.of("[chat alice] you sold Iron Ingot for 2 Diamond, 3 Gold Ingot"),
                said(() -> back.deliverPending(alice, System.currentTimeMillis())));
        assertEquals("slot 0: minecraft:emerald x4", shown("inv alice"));
        // A state read from an empty class_2487 allows diamond only.
        assertEquals(List.of("minecraft:diamond"),
                MarketBoardPlusState.fromNbt(new class_2487()).getAllowedCurrenciesList()); // the default
    }
}
