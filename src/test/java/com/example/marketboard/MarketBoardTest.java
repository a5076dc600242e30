/*
 * Drives the Market Board end to end through host command lines and checks the printed lines they
 * return, first as players would act at the screens and then against MarketBoardState and
 * MarketBoardUtil directly. Every test starts from board(), directly or through sale(), which
 * makes a new Host on the world and places the board at 0 64 0. The sell and buyFirst helpers and
 * the click constants then replay screen clicks for whichever player joined last. Prices and
 * balances count Diamond, the default currency.
 */
package com.example.marketboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.marketboard.hv.MarketBoardState;
import com.example.marketboard.hv.MarketBoardUtil;

import java.util.List;
import java.util.UUID;

import net.fabricmc.host.Host;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The Market Board, played through the host as players do. */
class MarketBoardTest extends HostTest {
    // Screen spots (scaled 427 x 240): Manage, pick grid, Sell, Browse, My Listings and Change Price.
    static final String MANAGE = "use 0 64 0 sneak", BROWSE = "use 0 64 0", AMOUNT = "click 100 80",
            WITHDRAW = "click 185 80", MY_LISTINGS = "click 100 110", ROW0 = "click 150 65", BUY = "click 100 200",
            REMOVE = "click 110 195", PRICE = "click 180 195";


    /** Fails unless each part is found in some printed line. */
    static void has(List<String> out, String... parts) {
        // Matching is by substring, so a part may be cut short, as with the button label "Upd" or
        // "...currency ite"; on failure the message shows the whole output.
        for (String part : parts) assertTrue(out.stream().anyMatch(l -> l.contains(part)), part + " in " + out);
    }

    /**
     * Also by substring: hasNot(out, "Gold") fails on any line that merely contains Gold, such as
     * "Gold Ingot x1".
     */
    static void hasNot(List<String> out, String part) {
        assertFalse(out.stream().anyMatch(l -> l.contains(part)), part + " in " + out);
    }

    void board() {
        host = new Host(world);
        // The board is placed at 0 64 0, the block that MANAGE and BROWSE use, so the two must
        // change together.
        run("join admin op", "give admin marketboard:market_board", "place 0 64 0 north");
    }

    /** The client player lists QTY of hotbar SLOT for PRICE; answers the Manage screen it lands on. */
    List<String> sell(int slot, int qty, String price) {
        // The clicks hit, in order, Sell (button at 93 129, 60x18), then the hotbar grid, where
        // slot n sits at x = 100 + 18n (slot 1 at 118), then Continue (98 183, 85x18). After that
        // the quantity is typed, 180 110 is clicked before the price is typed, and 110 145
        // confirms.
        return run(MANAGE, "click 100 135", "click " + (100 + 18 * slot) + " 130", "click 100 190",
                "type " + qty, "click 180 110", "type " + price, "click 110 145", "screen");
    }

    /** The client player buys the first row of Browse; answers the screen after. */
    List<String> buyFirst() {
        // Browse gets a tick before its first row is clicked and another after BUY; every Browse
        // check here waits a tick before the screen is read.
        return run(BROWSE, "tick", ROW0, BUY, "tick", "screen");
    }

    /** A board; alice lists 4 of her 10 emeralds for 3; bob (5 diamonds) buys them. */
    void sale() {
        // Afterwards alice has 6 emeralds and 3 Diamond stored, and bob has 5 - 3 = 2 diamonds
        // plus the 4 emeralds; her sale message waits for her next join.
        board();
        run("join alice", "give alice minecraft:emerald 10");
        sell(0, 4, "3");
        run("join bob", "give bob minecraft:diamond 5");
        buyFirst();
    }

    /** Fills NAME's main inventory (slot 0 holding emeralds): gold in the free slots, emeralds topped up. */
    void fill(String name) {
        // 2304 is 36 stacks of 64, enough gold for every free main slot, and the 64 emeralds bring
        // slot 0 up to a full stack.
        run("give " + name + " minecraft:gold_ingot 2304", "give " + name + " minecraft:emerald 64");
    }

    MarketBoardState state() {
        // Tests drive the saved state here directly: pruning at a chosen time, reading balances
        // and writing NBT.
        return MarketBoardState.getAnyOverworld(host.server());
    }

    // ---- what players do at the board ----

    @Test
    void rightClickOpensBrowseAndSneakOpensManage() {
        board();
        run("join alice");
        // The first Browse screen shows a search field, a sort button whose label starts "Upd" and
        // the Buy button.
        has(run(BROWSE, "tick", "screen"), "screen: Market Board", "field 93 35 174 18 *", "button 273 35 60 18 Upd",
                "button 93 197 80 18 Buy");
        // A player with no sales sees 0 Diamond stored and the withdraw amount field at 0.
        has(run(MANAGE, "screen"), "text 93 43 Manage", "Diamond stored: 0", "field 93 75 80 18 0",
                "Withdraw Diamond", "Remove Listing", "button 93 129 60 18 Sell");
    }

    @Test
    void sellPicksAnItemAndListsIt() {
        board();
        run("join alice", "give alice minecraft:emerald 10");
        // The click at 100 135 lands in the Sell button (93 129, 60x18); the picker lists the
        // hotbar emeralds, and Continue stays inactive until one is picked.
        has(run(MANAGE, "click 100 135", "screen"), "Select an item to sell", "item 98 127 Emerald x10",
                "Continue (inactive)");
        has(run("click 100 130", "screen"), "button 98 183 85 18 Continue");
        // The quantity field starts at 1, and Max shows the picked stack's count of 10.
        has(run("click 100 190", "screen"), "Item: Emerald", "Max: 10", "field 103 99 60 18 1 *");
        has(run("type 4", "click 180 110", "type 3", "click 110 145", "screen"), "text 93 43 Manage",
                "Listing added.");
        // The 4 listed emeralds leave the inventory as soon as they are listed: 10 - 4 = 6.
        assertEquals(List.of("slot 0: minecraft:emerald x6"), run("inv alice"));
    }

    @Test
    void browseSearchSortSelectAndBuy() {
        board();
        run("join alice", "give alice minecraft:emerald 10", "give alice minecraft:gold_ingot 1");
        // Gold is listed before the emeralds, and under the starting sort it takes the top row (y
        // 63), with the emeralds 16 pixels below at y 79.
        sell(1, 1, "9");
        sell(0, 4, "3");
        run("join bob", "give bob minecraft:diamond 5");
        List<String> out = run(BROWSE, "tick", "screen");
        // Each row shows its price at x 307 and the currency item beside it.
        has(out, "text 115 63 Gold Ingot x1", "text 115 79 Emerald x4", "text 307 79 3", "item 315 75 Diamond x1");
        // The search keeps only rows whose name matches "emer", which moves the emeralds to the
        // top row; "zzz" leaves none.
        out = run("type emer", "tick", "screen");
        has(out, "text 115 63 Emerald x4");
        hasNot(out, "Gold Ingot");
        hasNot(run("type zzz", "tick", "screen"), "Emerald");
        // Typing a blank clears the search, and clicking 280 40 on the sort button switches it to
        // A-Z, which puts Emerald before Gold Ingot.
        out = run("type ", "click 280 40", "tick", "screen");
        has(out, "button 273 35 60 18 A-Z", "text 115 63 Emerald x4", "text 115 79 Gold Ingot x1");
        // ROW0 is now the emeralds: bob pays 3 of his 5 diamonds, keeping 2 in slot 0, and the 4
        // emeralds go to slot 1.
        has(run(ROW0, BUY, "tick", "screen"), "Purchase completed.");
        assertEquals(List.of("slot 0: minecraft:diamond x2", "slot 1: minecraft:emerald x4"), run("inv bob"));
        // A second click returns the sort to its starting label.
        has(run("click 280 40", "tick", "screen"), "button 273 35 60 18 Upd");
    }

    @Test
    void loginDeliversSaleMessagesAndQueuedItems() {
        sale();
        // Rejoining delivers the message queued for alice by bob's purchase.
        has(run("join alice"), "[chat alice] you sold Emerald for 3 Diamond");
        // 2 of alice's remaining 6 emeralds are listed, leaving 4 in slot 0.
        sell(0, 2, "5");
        fill("alice");
        // With no free slot, removing the listing queues its 2 emeralds instead of returning them.
        has(run(MANAGE, MY_LISTINGS, "tick", ROW0, REMOVE, "screen"), "Inventory full: item placed in queue");
        // A join while the inventory is still full delivers nothing and says so twice, once for
        // the removal and once for the queue.
        has(run("join alice"), "[chat alice] Inventory full: removed item placed in queue.",
                "[chat alice] Inventory full: some items remain queued.");
        sell(1, 64, "1"); // a gold stack goes on sale: a slot is free
        // With slot 1 freed by the gold, the join delivers the queued emeralds into it without any
        // chat line.
        hasNot(run("join alice"), "[chat alice]");
        has(run("inv alice"), "slot 1: minecraft:emerald x2");
    }

    @Test
    void withdrawEarnings() {
        sale();
        run("join alice");
        has(run(MANAGE, "screen"), "Diamond stored: 3");
        // 3 stored minus 2 withdrawn leaves 1; the 2 diamonds go to slot 1, as slot 0 still holds
        // alice's 6 emeralds.
        has(run(AMOUNT, "type 2", WITHDRAW, "screen"), "Withdrawn: 2 Diamond.", "Diamond stored: 1");
        has(run("inv alice"), "slot 1: minecraft:diamond x2");
    }

    @Test
    void myListingsRepriceAndWithdraw() {
        board();
        run("join alice", "give alice minecraft:emerald 10");
        sell(0, 4, "3");
        // Pressing Change Price with no row selected only prompts for a selection.
        has(run(MANAGE, MY_LISTINGS, "tick", PRICE, "screen"), "screen: My Listings", "text 125 62 Emerald x4",
                "text 308 62 3", "Select a listing.");
        // The price field starts with the listing's current price of 3.
        has(run(ROW0, PRICE, "screen"), "screen: Change Price", "Item: Emerald", "field 103 109 90 18 3 *");
        // Confirming at 110 160 returns to My Listings with the row showing 7.
        has(run("type 7", "click 110 160", "screen"), "screen: My Listings", "Price updated.", "text 308 62 7");
        // After the price change no row is selected, so Remove prompts again.
        has(run(REMOVE, "screen"), "Select a listing.");
        has(run(BROWSE, "tick", "screen"), "text 307 63 7");
        // With room in the inventory all 4 emeralds come back: 6 + 4 = 10.
        has(run(MANAGE, MY_LISTINGS, "tick", ROW0, REMOVE, "screen"), "Listing removed: item returned.");
        assertEquals(List.of("slot 0: minecraft:emerald x10"), run("inv alice"));
        // with a full inventory the items are queued: see loginDeliversSaleMessagesAndQueuedItems
    }

    @Test
    void expiredListingsQueueAndOldQueuedItemsAreDeleted() {
        board();
        run("join alice", "give alice minecraft:emerald 10");
        sell(0, 4, "3");
        // This is an hour past SELL_EXPIRE_MS from now, so the listing made a moment ago is well
        // expired.
        long later = System.currentTimeMillis() + MarketBoardState.SELL_EXPIRE_MS + 3_600_000;
        // Pruning takes the listing off Browse and queues its 4 emeralds, which alice receives at
        // her next join.
        state().pruneExpired(later);
        hasNot(run(BROWSE, "tick", "screen"), "Emerald x4");
        run("join alice");
        assertEquals(List.of("slot 0: minecraft:emerald x10"), run("inv alice"));

        sell(0, 4, "3");
        // The second listing is expired and queued as before, and alice does not join before the
        // next prune.
        state().pruneExpired(later);
        // A prune PENDING_DELETE_MS later deletes the queued stack, so the join that follows
        // returns nothing and alice keeps 10 - 4 = 6.
        state().pruneExpired(later + MarketBoardState.PENDING_DELETE_MS);
        run("join alice");
        assertEquals(List.of("slot 0: minecraft:emerald x6"), run("inv alice"));
    }

    @Test
    void restartKeepsListingsBalancesQueueAndMessages() {
        board();
        run("join alice", "give alice minecraft:emerald 10", "give alice minecraft:gold_ingot 3");
        sell(0, 4, "3");
        // Of the 6 emeralds left in slot 0, 1 more is listed at 4; then 3 gold from slot 1 are
        // listed at 6.
        sell(0, 1, "4");
        sell(1, 3, "6");
        fill("alice");
        // y 97 is two 16-pixel rows below ROW0's y 65, so it picks alice's third listing, the
        // gold; her full inventory sends it to the queue.
        run(MANAGE, MY_LISTINGS, "tick", "click 150 97", REMOVE); // the gold: queued
        run("join bob", "give bob minecraft:diamond 5");
        // bob's first Browse row is the 4 emeralds at 3.
        has(buyFirst(), "Purchase completed.");
        // The next lines check what has to come through the restart: the sale and removal
        // messages, the still-queued gold, the balance of 3 and the listing that remains.
        run("restart");
        has(run("join alice"), "you sold Emerald for 3 Diamond", "removed item placed in queue",
                "some items remain queued");
        has(run(MANAGE, "screen"), "Diamond stored: 3");
        List<String> out = run(BROWSE, "tick", "screen");
        // The 4-emerald listing was bought and the gold removed, so the 1-emerald listing at 4 is
        // the only row left.
        has(out, "text 115 63 Emerald x1", "text 307 63 4");
        hasNot(out, "Gold");
    }

    // ---- the rules beneath them ----

    @Test
    void sellRefusesTheCurrencyAndPastTheLimitAndClampsThePrice() {
        board();
        // The admin sets the limit before alice joins; her diamonds go to slot 0 and her emeralds
        // to slot 1.
        run("/marketboard sales limit_per_player 2", "join alice", "give alice minecraft:diamond 2",
                "give alice minecraft:emerald 10");
        // Slot 0 holds diamonds, the currency, so this listing is refused.
        has(sell(0, 1, "1"), "You cannot sell the current currency ite");
        // A quantity of 99 on 10 emeralds lists all 10, and the price 1000000 is cut to 999999, as
        // Browse shows below.
        has(sell(1, 99, "1000000"), "Listing added."); // a quantity past the stack sells the stack
        run("give alice minecraft:gold_ingot 2");
        sell(1, 1, "1");
        // The gold listed just before was the second listing, so a third is refused and alice
        // keeps 2 - 1 = 1 gold.
        has(sell(1, 1, "1"), "Listing limit reached (2).");
        assertEquals(List.of("slot 0: minecraft:diamond x2", "slot 1: minecraft:gold_ingot x1"), run("inv alice"));
        has(run(BROWSE, "tick", "screen"), "text 115 63 Emerald x10", "text 277 63 999999");
    }

    @Test
    void buyRefusalsMoveNothing() {
        board();
        run("join alice", "give alice minecraft:emerald 10");
        sell(0, 4, "3");
        // alice, the last player to join, is the seller, and buying one's own listing is off by
        // default.
        has(buyFirst(), "Self-buy disabled.");
        run("join bob", "give bob minecraft:diamond 2");
        // bob's 2 diamonds fall short of the price of 3; the listing stays on the screen and he
        // keeps his diamonds.
        has(buyFirst(), "Not enough Diamond.", "Emerald x4");
        assertEquals(List.of("slot 0: minecraft:diamond x2"), run("inv bob"));
        // 2 + 2302 = 2304, which is 36 full stacks and leaves no slot for the emeralds; the 36
        // inventory lines show that nothing moved.
        run("give bob minecraft:diamond 2302"); // 36 full stacks
        has(buyFirst(), "Inventory full.", "Emerald x4");
        assertEquals(36, run("inv bob").size());
        run("join carol", "give carol minecraft:diamond 6");
        // The first BUY succeeds and the second finds the listing already gone, so carol pays only
        // once: 6 - 3 = 3.
        has(run(BROWSE, "tick", ROW0, BUY, BUY, "screen"), "Listing not found."); // the second click: already sold
        assertEquals(List.of("slot 0: minecraft:diamond x3", "slot 1: minecraft:emerald x4"), run("inv carol"));
        run("join alice");
        // Only the one completed sale pays alice, so 3 is stored.
        has(run(MANAGE, "screen"), "Diamond stored: 3");
        // Once the admin enables self-buy, alice can buy her own 1-emerald listing at 1 with the
        // diamond given to her.
        run("join admin op", "/marketboard selfbuy true", "join alice");
        sell(0, 1, "1");
        run("give alice minecraft:diamond 1");
        has(buyFirst(), "Purchase completed.");
    }

    @Test
    void withdrawRefusalsMoveNothing() {
        sale();
        run("join alice");
        // The balance is keyed by the player's UUID, taken from method_5667.
        UUID alice = player("alice").method_5667();
        // 4 is more than the 3 stored, so the balance and the inventory stay as they were.
        has(run(MANAGE, AMOUNT, "type 4", WITHDRAW, "screen"), "Withdrawal failed"); // more than stored
        assertEquals(3, state().getBalance(alice));
        assertEquals(List.of("slot 0: minecraft:emerald x6"), run("inv alice"));
        fill("alice");
        List<String> full = run("inv alice");
        // Even 1 diamond is refused when no slot has room, and neither the balance nor the
        // inventory changes.
        run(MANAGE, AMOUNT, "type 1", WITHDRAW); // no room
        assertEquals(3, state().getBalance(alice));
        assertEquals(full, run("inv alice"));
    }

    @Test
    void utilInsertsAllOrNothing() {
        board();
        run("join alice");
        class_3222 alice = player("alice");
        // 130 emeralds fill slots 0 and 1 with 64 each and put the remaining 2 in slot 2.
        assertTrue(MarketBoardUtil.giveItemsAllOrRollbackMain(alice, class_1802.field_8687, 130));
        assertEquals(List.of("slot 0: minecraft:emerald x64", "slot 1: minecraft:emerald x64",
                "slot 2: minecraft:emerald x2"), run("inv alice"));
        // 2112 is 33 stacks of 64, filling slots 3 to 35, so only slot 2 has room.
        run("give alice minecraft:gold_ingot 2112"); // slots 3-35
        List<String> full = run("inv alice");
        // Slot 2 holds 2 of 64, so 62 more fit and 63 do not.
        assertTrue(MarketBoardUtil.canFitItemMainInventory(alice.method_31548(), class_1802.field_8687, 62));
        assertFalse(MarketBoardUtil.canFitItemMainInventory(alice.method_31548(), class_1802.field_8687, 63));
        // Both inserting methods refuse the whole amount rather than taking part of it, and the
        // refused stack keeps its 63.
        assertFalse(MarketBoardUtil.giveItemsAllOrRollbackMain(alice, class_1802.field_8687, 63));
        class_1799 tooMany = new class_1799(class_1802.field_8687, 63);
        assertFalse(MarketBoardUtil.insertStackAllOrRollbackMain(alice, tooMany));
        assertEquals(63, tooMany.method_7947()); // the caller keeps its stack
        // A single item of another kind finds no slot, since slot 2 only takes emeralds.
        assertFalse(MarketBoardUtil.insertStackAllOrRollbackMain(alice, new class_1799(class_1802.field_8477, 1)));
        assertEquals(full, run("inv alice"));
        // 62 fits exactly and brings slot 2 to 64.
        assertTrue(MarketBoardUtil.insertStackAllOrRollbackMain(alice, new class_1799(class_1802.field_8687, 62)));
        has(run("inv alice"), "slot 2: minecraft:emerald x64");
        // giveOrDrop: what fits goes in, the rest is dropped
        alice.method_31548().method_5438(2).method_7939(10);
        assertEquals(List.of("[drop alice] minecraft:emerald x10"),
                said(() -> MarketBoardUtil.giveOrDrop(alice, new class_1799(class_1802.field_8687, 64))));
    }

    @Test
    void stateNbtRoundTrip() {
        sale();
        run("join alice", "give alice minecraft:gold_ingot 1");
        sell(1, 1, "8");
        fill("alice");
        run(MANAGE, MY_LISTINGS, "tick", ROW0, REMOVE); // a queued item and a message
        // method_75 writes the state into a new compound; reading it with fromNbt and writing it
        // again must give an equal compound.
        class_2487 nbt = state().method_75(new class_2487());
        assertEquals(nbt, MarketBoardState.fromNbt(nbt).method_75(new class_2487()));
        // alice's balance of 3 from the sale survives the read.
        assertEquals(3, MarketBoardState.fromNbt(nbt).getBalance(player("alice").method_5667()));
        // alice's second join already took the sale message, so the removal leaves one queued
        // stack and one message.
        assertEquals(1, nbt.method_10554("pending", 10).size());
        assertEquals(1, nbt.method_10554("msgs", 10).size());

        // out-of-range and unknown values read back as the defaults or dropped
        class_2487 odd = new class_2487();
        // 500 is above the limit's maximum, so it reads back as MAX_MAX_LISTINGS_PER_PLAYER.
        odd.method_10569("maxListingsPerPlayer", 500);
        class_2499 balances = new class_2499();
        class_2487 bal = new class_2487();
        bal.method_25927("player", UUID.randomUUID());
        // A negative balance reads back as 0.
        bal.method_10544("bal", -5);
        balances.add(bal);
        odd.method_10566("balances", balances);
        class_2499 listings = new class_2499();
        class_2487 listing = new class_2487();
        listing.method_25927("id", UUID.randomUUID());
        listing.method_25927("seller", UUID.randomUUID());
        listing.method_10566("stack", new class_1799(class_1802.field_8477).method_7953(new class_2487()));
        // The listing's stack names an item id that does not exist, so the listing is dropped.
        listing.method_10562("stack").method_10582("id", "minecraft:nope");
        listings.add(listing);
        odd.method_10566("listings", listings);
        MarketBoardState read = MarketBoardState.fromNbt(odd);
        assertEquals(MarketBoardState.MAX_MAX_LISTINGS_PER_PLAYER, read.getMaxListingsPerPlayer());
        // With no currency key, the currency is the default, minecraft:diamond.
        assertEquals("minecraft:diamond", read.getCurrencyItemIdString());
        assertEquals(0, read.getBalance(bal.method_25926("player")));
        assertTrue(read.getListingsSnapshot().isEmpty());
    }
}
