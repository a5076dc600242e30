/*
 * Checks the market board as placed and broken through host lines, and through states read from
 * the server world. One controller item fills every MarketBoardStructure.LAYOUT entry around the
 * clicked spot, turned by the placer's facing, with the board facing back at the placer. Placing
 * is refused outright when a spot is taken or too high; an op breaking any part clears every spot,
 * and a non-op is refused.
 */
package com.example.marketboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.marketboard.block.MarketBoardStructure;

import java.util.List;
import java.util.Map;

import net.fabricmc.host.Host;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BoardTest extends HostTest {

    /**
     * Runs before each test, so each test gets its own host; the admin joins as op because
     * breaking is refused without it.
     */
    @BeforeEach
    void boot() {
        host = new Host(world);
        host.run("join admin op");
    }

    @Test
    void creativeTabsListBothControllers() {
        // Both controller items must show, in this order, in the functional tab and again in the
        // search tab.
        assertEquals(List.of("tab functional: marketboard:market_board marketboard:market_board_plus"), run("tab functional"));
        assertEquals(List.of("tab search: marketboard:market_board marketboard:market_board_plus"), run("tab search"));
    }

    @Test
    void placingBuildsTheWholeBoardFromOneItem() {
        // The single given item is spent. The admin faces north, yet each part prints
        // facing=south: from 10 64 10, off_x=1 sits at x 9 and off_x=4 at x 6, and off_y=1 at y
        // 65.
        assertEquals(List.of("placed", "inventory of admin is empty"),
                run("give admin marketboard:market_board", "place 10 64 10 north", "inv admin"));
        assertEquals(List.of("marketboard:market_board facing=south off_x=0 off_y=0",
                "marketboard:market_board_a facing=south off_x=0 off_y=1",
                "marketboard:market_board_1 facing=south off_x=1 off_y=2",
                "marketboard:market_board_12 facing=south off_x=4 off_y=0"),
                run("block 10 64 10", "block 10 65 10", "block 9 66 10", "block 6 64 10"));
        // The plus controller uses the same offsets: off_x=3, off_y=1 from 20 64 0 lands on 17 65
        // 0.
        assertEquals(List.of("placed", "marketboard:market_board_plus_7 facing=south off_x=3 off_y=1"),
                run("give admin marketboard:market_board_plus", "place 20 64 0 north", "block 17 65 0"));
    }

    @Test
    void theLayoutTurnsWithTheFacing() {
        // the player's facing, and where off_x runs for the board that faces the other way (north: see above)
        Map<String, int[]> offXRuns = Map.of("south", new int[] {1, 0}, "east", new int[] {0, -1}, "west", new int[] {0, 1});
        class_3218 w = host.server().method_30002();
        int z = 0;
        // Map.of has no set iteration order, so which facing gets which row varies; each board
        // stands on its own row, 10 further along z.
        for (var facing : offXRuns.entrySet()) {
            z += 10;
            run("give admin marketboard:market_board", "place 0 64 " + z + " " + facing.getKey());
            for (MarketBoardStructure.Entry e : MarketBoardStructure.LAYOUT) {
                // The pair scales off_x onto x and z; for east {0, -1}, off_x=2 lands at x 0, two
                // blocks below the row's z.
                class_2338 p = new class_2338(facing.getValue()[0] * e.offX(), 64 + e.offY(), z + facing.getValue()[1] * e.offX());
                class_2680 s = w.method_8320(p);
                String where = facing.getKey() + " " + e;
                assertEquals(e.block(), s.method_26204(), where);
                assertTrue(s.toString().endsWith(" off_x=" + e.offX() + " off_y=" + e.offY()), where);
            }
        }
    }

    @Test
    void placingIsRefusedWhenASpotIsTakenOrOutOfHeight() {
        run("give admin marketboard:market_board 3", "place 10 64 10 north");
        // the second board's panels would run into the first one's
        assertEquals(List.of("not placed", "not placed", "slot 0: marketboard:market_board x2"),
                run("place 12 64 10 north", "place 0 318 0 north", "inv admin"));
        assertEquals(List.of("minecraft:air", "minecraft:air", "marketboard:market_board_10 facing=south off_x=2 off_y=0"),
                run("block 12 64 10", "block 0 318 0", "block 8 64 10"));
    }

    @Test
    void onlyOp2BreaksAndAnyPartTakesTheWholeBoard() {
        run("give admin marketboard:market_board 2", "place 10 64 10 north");
        assertEquals(List.of("[actionbar bob] Only OP2+ can break the Market Board.",
                "marketboard:market_board_1 facing=south off_x=1 off_y=2"), run("join bob", "break 9 66 10", "block 9 66 10"));
        // Breaking a non-controller part clears the whole board; the next board, from the second
        // item, is broken at its controller with the same result.
        run("join admin op", "break 9 66 10");
        assertBoardGone(10);
        run("place 10 64 10 north", "break 10 64 10");
        assertBoardGone(10);
    }

    /**
     * Walks off_x toward lower x, the way a north-placed board with its controller at x, 64, 10 is
     * laid out.
     */
    private void assertBoardGone(int x) {
        class_3218 w = host.server().method_30002();
        for (MarketBoardStructure.Entry e : MarketBoardStructure.LAYOUT) {
            String id = class_7923.field_41175.method_10221(w.method_8320(new class_2338(x - e.offX(), 64 + e.offY(), 10)).method_26204()).toString();
            assertEquals("minecraft:air", id, e.toString());
        }
    }

    @Test
    void interactivePanelsHaveTheThinPlateAndEveryPartCollides() {
        // The south board on row z 0 runs off_x along +x; the west board on row z 10 runs it along
        // +z, matching the facing test's map.
        run("give admin marketboard:market_board 2", "place 0 64 0 south", "place 0 64 10 west");
        class_3218 w = host.server().method_30002();
        Map<Integer, class_265> plates = Map.of(0, class_2248.method_9541(0, 0, 7, 16, 16, 9),
                10, class_2248.method_9541(7, 0, 0, 9, 16, 16));
        for (int z : plates.keySet()) {
            for (MarketBoardStructure.Entry e : MarketBoardStructure.LAYOUT.subList(1, 14)) {
                class_2338 p = z == 0 ? new class_2338(e.offX(), 64 + e.offY(), 0) : new class_2338(0, 64 + e.offY(), z + e.offX());
                class_2680 s = w.method_8320(p);
                // Panels are the entries at off_y 2 with off_x 2 or 3, and at off_y 1 with off_x 1
                // or more. They expect their row's thin plate from both of the first two shape
                // queries, and all others expect class_259.method_1073; the third query must give
                // one shape for every entry.
                boolean panel = e.offY() == 2 && (e.offX() == 2 || e.offX() == 3) || e.offY() == 1 && e.offX() >= 1;
                class_265 expected = panel ? plates.get(z) : class_259.method_1073();
                assertEquals(expected, s.method_26204().method_9530(s, w, p, null), e.toString());
                assertEquals(expected, s.method_26204().method_9584(s, w, p), e.toString());
                assertEquals(class_259.method_1077(), s.method_26204().method_9549(s, w, p, null), e.toString());
            }
        }
    }
}
