/*
 * Creates and registers the market board blocks in two parallel families, each made of one
 * terminal block and thirteen part blocks, all built from one shared settings object. The block
 * instances are created when the class is loaded, so they exist before register() puts them into
 * the block registry under the "marketboard" namespace. register() then creates items for the two
 * terminals only, reusing the terminals' ids, and adds those items to two item groups through
 * Fabric's ItemGroupEvents. The three set methods give callers each family alone or both together,
 * for membership checks against these exact instances.
 */
package com.example.marketboard.block;

import java.util.Set;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ModBlocks {

    /**
     * One settings object, built once with the values 2.0f and 1200.0f, is passed to every block
     * constructor below, so any change here affects all 28 blocks at once.
     */
    private static final class_4970.class_2251 SETTINGS = class_4970.class_2251.method_9637()
            .method_9629(2.0f, 1200.0f)
            .method_22488()
            .method_50012(class_3619.field_15972);

    /**
     * Each terminal's id is held as a constant because it is used twice in register(): once for
     * the block and once for its item, so a terminal and its item always share the same id.
     */
    private static final class_2960 ID_CONTROLLER = new class_2960("marketboard", "market_board");
    private static final class_2960 ID_CONTROLLER_PLUS = new class_2960("marketboard", "market_board_plus");

    /**
     * The two terminals are distinct classes. The set methods below place HV_TERMINAL in the plain
     * family and HV_TERMINAL_PLUS in the plus family.
     */
    public static final class_2248 HV_TERMINAL = new HvTerminalBlock(SETTINGS);
    public static final class_2248 HV_TERMINAL_PLUS = new HvTerminalPlusBlock(SETTINGS);

    /**
     * Thirteen part blocks per family (A, then 1 to 12) are built the same way, but each is a
     * separate instance. The sets and the registry tell them apart only by object identity and by
     * the id path given in register().
     */
    public static final class_2248 MARKET_BOARD_A = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_1 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_2 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_3 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_4 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_5 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_6 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_7 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_8 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_9 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_10 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_11 = new MarketBoardPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_12 = new MarketBoardPartBlock(SETTINGS);

    /**
     * The plus family mirrors the plain one with MarketBoardPlusPartBlock, again A plus 1 to 12,
     * and registered ids carry a "plus" segment.
     */
    public static final class_2248 MARKET_BOARD_PLUS_A = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_1 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_2 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_3 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_4 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_5 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_6 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_7 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_8 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_9 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_10 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_11 = new MarketBoardPlusPartBlock(SETTINGS);
    public static final class_2248 MARKET_BOARD_PLUS_12 = new MarketBoardPlusPartBlock(SETTINGS);

    /**
     * Only static members are used, so the constructor is private and the class is never
     * instantiated.
     */
    private ModBlocks() {}

    /**
     * Builds ids for the part blocks in the same "marketboard" namespace the two terminal id
     * constants use. For example, "market_board_3" gives the id marketboard:market_board_3.
     */
    private static class_2960 id(String path) {
        return new class_2960("marketboard", path);
    }

    /**
     * Returns the 14 plain-family blocks: the terminal plus its 13 parts. Set.of builds a new
     * unmodifiable set on each call, has no defined iteration order, and throws
     * IllegalArgumentException if the same field is listed twice.
     */
    public static Set<class_2248> allMarketBoardBlocks() {
        return Set.of(
                HV_TERMINAL,
                MARKET_BOARD_A,
                MARKET_BOARD_1,
                MARKET_BOARD_2,
                MARKET_BOARD_3,
                MARKET_BOARD_4,
                MARKET_BOARD_5,
                MARKET_BOARD_6,
                MARKET_BOARD_7,
                MARKET_BOARD_8,
                MARKET_BOARD_9,
                MARKET_BOARD_10,
                MARKET_BOARD_11,
                MARKET_BOARD_12
        );
    }

    /**
     * Same shape as allMarketBoardBlocks for the plus family: HV_TERMINAL_PLUS and its 13 parts,
     * 14 elements, unmodifiable, unordered.
     */
    public static Set<class_2248> allMarketBoardPlusBlocks() {
        return Set.of(
                HV_TERMINAL_PLUS,
                MARKET_BOARD_PLUS_A,
                MARKET_BOARD_PLUS_1,
                MARKET_BOARD_PLUS_2,
                MARKET_BOARD_PLUS_3,
                MARKET_BOARD_PLUS_4,
                MARKET_BOARD_PLUS_5,
                MARKET_BOARD_PLUS_6,
                MARKET_BOARD_PLUS_7,
                MARKET_BOARD_PLUS_8,
                MARKET_BOARD_PLUS_9,
                MARKET_BOARD_PLUS_10,
                MARKET_BOARD_PLUS_11,
                MARKET_BOARD_PLUS_12
        );
    }

    /**
     * The union of the two family sets, 28 elements. It is written out by hand, so any block added
     * to either family method must also be added here or the lists will drift apart.
     */
    public static Set<class_2248> allBoardsAny() {
        return Set.of(
                HV_TERMINAL,
                MARKET_BOARD_A,
                MARKET_BOARD_1,
                MARKET_BOARD_2,
                MARKET_BOARD_3,
                MARKET_BOARD_4,
                MARKET_BOARD_5,
                MARKET_BOARD_6,
                MARKET_BOARD_7,
                MARKET_BOARD_8,
                MARKET_BOARD_9,
                MARKET_BOARD_10,
                MARKET_BOARD_11,
                MARKET_BOARD_12,
                HV_TERMINAL_PLUS,
                MARKET_BOARD_PLUS_A,
                MARKET_BOARD_PLUS_1,
                MARKET_BOARD_PLUS_2,
                MARKET_BOARD_PLUS_3,
                MARKET_BOARD_PLUS_4,
                MARKET_BOARD_PLUS_5,
                MARKET_BOARD_PLUS_6,
                MARKET_BOARD_PLUS_7,
                MARKET_BOARD_PLUS_8,
                MARKET_BOARD_PLUS_9,
                MARKET_BOARD_PLUS_10,
                MARKET_BOARD_PLUS_11,
                MARKET_BOARD_PLUS_12
        );
    }

    /**
     * Registers all 28 blocks first and then the two items. The items wrap HV_TERMINAL and
     * HV_TERMINAL_PLUS, so those blocks are registered before the items that reference them.
     */
    public static void register() {
        // The plain terminal takes the id "market_board" from ID_CONTROLLER rather than a path
        // built with id().
        class_2378.method_10230(class_7923.field_41175, ID_CONTROLLER, HV_TERMINAL);

        // Each part's id path matches its field suffix, for example MARKET_BOARD_A becomes
        // "market_board_a". This keeps the paths distinct from the terminal's "market_board".
        class_2378.method_10230(class_7923.field_41175, id("market_board_a"), MARKET_BOARD_A);
        class_2378.method_10230(class_7923.field_41175, id("market_board_1"), MARKET_BOARD_1);
        class_2378.method_10230(class_7923.field_41175, id("market_board_2"), MARKET_BOARD_2);
        class_2378.method_10230(class_7923.field_41175, id("market_board_3"), MARKET_BOARD_3);
        class_2378.method_10230(class_7923.field_41175, id("market_board_4"), MARKET_BOARD_4);
        class_2378.method_10230(class_7923.field_41175, id("market_board_5"), MARKET_BOARD_5);
        class_2378.method_10230(class_7923.field_41175, id("market_board_6"), MARKET_BOARD_6);
        class_2378.method_10230(class_7923.field_41175, id("market_board_7"), MARKET_BOARD_7);
        class_2378.method_10230(class_7923.field_41175, id("market_board_8"), MARKET_BOARD_8);
        class_2378.method_10230(class_7923.field_41175, id("market_board_9"), MARKET_BOARD_9);
        class_2378.method_10230(class_7923.field_41175, id("market_board_10"), MARKET_BOARD_10);
        class_2378.method_10230(class_7923.field_41175, id("market_board_11"), MARKET_BOARD_11);
        class_2378.method_10230(class_7923.field_41175, id("market_board_12"), MARKET_BOARD_12);

        // The plus terminal is registered under ID_CONTROLLER_PLUS, "market_board_plus", the same
        // id its item receives below.
        class_2378.method_10230(class_7923.field_41175, ID_CONTROLLER_PLUS, HV_TERMINAL_PLUS);

        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_a"), MARKET_BOARD_PLUS_A);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_1"), MARKET_BOARD_PLUS_1);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_2"), MARKET_BOARD_PLUS_2);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_3"), MARKET_BOARD_PLUS_3);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_4"), MARKET_BOARD_PLUS_4);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_5"), MARKET_BOARD_PLUS_5);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_6"), MARKET_BOARD_PLUS_6);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_7"), MARKET_BOARD_PLUS_7);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_8"), MARKET_BOARD_PLUS_8);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_9"), MARKET_BOARD_PLUS_9);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_10"), MARKET_BOARD_PLUS_10);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_11"), MARKET_BOARD_PLUS_11);
        class_2378.method_10230(class_7923.field_41175, id("market_board_plus_12"), MARKET_BOARD_PLUS_12);

        // Only the two terminal blocks get an item here. The value returned by method_10230 is
        // kept so the item-group listeners below add that exact registered instance.
        class_1792 controllerItem = class_2378.method_10230(
                class_7923.field_41178,
                ID_CONTROLLER,
                new class_1747(HV_TERMINAL, new class_1792.class_1793())
        );

        class_1792 controllerPlusItem = class_2378.method_10230(
                class_7923.field_41178,
                ID_CONTROLLER_PLUS,
                new class_1747(HV_TERMINAL_PLUS, new class_1792.class_1793())
        );

        // This listener runs whenever Fabric builds the entries of this item group. It appends
        // both terminal items in order, the plain one first and then the plus one.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
            entries.method_45421(controllerItem);
            entries.method_45421(controllerPlusItem);
        });

        // Both terminal items are added to a second item group as well, in the same order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40200).register(entries -> {
            entries.method_45421(controllerItem);
            entries.method_45421(controllerPlusItem);
        });
    }

}
