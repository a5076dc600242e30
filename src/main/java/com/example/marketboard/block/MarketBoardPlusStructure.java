/*
 * Layout and geometry shared by the board's blocks. LAYOUT lists fourteen cells: the controller at
 * 0,0 and parts filling columns 0 to 4 and rows 0 to 2, except column 0 of the top row. toWorldPos
 * turns a column and row offset into a world position for a given facing, and breakWhole uses both
 * to clear the structure.
 */
package com.example.marketboard.block;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

public final class MarketBoardPlusStructure {

    /**
     * offX is the column along the board, offY the height above the controller, and block the
     * block expected at that cell.
     */
    public record Entry(int offX, int offY, class_2248 block) {}

    public static final List<Entry> LAYOUT = List.of(
            new Entry(0, 0, ModBlocks.HV_TERMINAL_PLUS),          // controller
            new Entry(0, 1, ModBlocks.MARKET_BOARD_PLUS_A),

            // Top row (offY=2)
            new Entry(1, 2, ModBlocks.MARKET_BOARD_PLUS_1),
            new Entry(2, 2, ModBlocks.MARKET_BOARD_PLUS_2),
            new Entry(3, 2, ModBlocks.MARKET_BOARD_PLUS_3),
            new Entry(4, 2, ModBlocks.MARKET_BOARD_PLUS_4),

            // Middle row (offY=1)
            new Entry(1, 1, ModBlocks.MARKET_BOARD_PLUS_5),
            new Entry(2, 1, ModBlocks.MARKET_BOARD_PLUS_6),
            new Entry(3, 1, ModBlocks.MARKET_BOARD_PLUS_7),
            new Entry(4, 1, ModBlocks.MARKET_BOARD_PLUS_8),

            // Bottom row (offY=0)
            new Entry(1, 0, ModBlocks.MARKET_BOARD_PLUS_9),
            new Entry(2, 0, ModBlocks.MARKET_BOARD_PLUS_10),
            new Entry(3, 0, ModBlocks.MARKET_BOARD_PLUS_11),
            new Entry(4, 0, ModBlocks.MARKET_BOARD_PLUS_12)
    );

    private MarketBoardPlusStructure() {}

    public static class_2338 toWorldPos(class_2338 origin, class_2350 facing, int offX, int offY) {
        int dx = 0, dz = 0;

        // Columns run along x for field_11043 and field_11035, negated for field_11035, and along
        // z for field_11034 and field_11039, negated for field_11039; offY is added to y
        // unchanged. Example: facing field_11039 with offX 4 and offY 2 gives a shift of (0, 2,
        // -4).
        switch (facing) {
            case field_11043 -> { dx =  offX; dz =  0; }
            case field_11035 -> { dx = -offX; dz =  0; }
            case field_11034 -> { dx =  0;    dz =  offX; }
            case field_11039 -> { dx =  0;    dz = -offX; }
            // Any other facing is treated like field_11043.
            default -> { dx =  offX; dz =  0; }
        }

        return origin.method_10069(dx, offY, dz);
    }

    public static void breakWhole(class_1937 world, class_2338 controllerPos, class_2350 facing) {
        for (Entry e : LAYOUT) {
            class_2338 p = toWorldPos(controllerPos, facing, e.offX(), e.offY());
            class_2680 s = world.method_8320(p);
            // Only cells still holding their layout block are cleared. Foreign blocks stay in
            // place, and nested calls set off by clearing parts skip cells that are already gone.
            if (s.method_27852(e.block())) {
                world.method_8652(p, class_2246.field_10124.method_9564(), 3);
            }
        }
    }
}
