/*
 * Controller block of a multi-block board: placing it claims every cell listed in
 * MarketBoardPlusStructure.LAYOUT, and removing it clears them. Each state carries a horizontal
 * facing plus OFF_X and OFF_Y, the cell's column and row in the layout; the controller itself is
 * cell 0,0. method_9605 checks every layout cell before allowing placement. method_9567 then fills
 * the other cells with their part blocks when world.field_9236 is false, and method_9536 calls
 * breakWhole when this block is replaced by a different block.
 */
package com.example.marketboard.block;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class HvTerminalPlusBlock extends class_2383 {

    /**
     * OFF_X spans 0 to 4 and OFF_Y spans 0 to 2, matching the largest offsets in LAYOUT; a layout
     * entry beyond these ranges could not be stored in a part's state.
     */
    public static final class_2758 OFF_X = class_2758.method_11867("off_x", 0, 4);
    public static final class_2758 OFF_Y = class_2758.method_11867("off_y", 0, 2);

    public HvTerminalPlusBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(OFF_X, 0)
                .method_11657(OFF_Y, 0)
        );
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, OFF_X, OFF_Y);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2338 base = ctx.method_8037();
        class_1937 world = ctx.method_8045();
        // The facing is the opposite of ctx.method_8042(), and toWorldPos uses it to decide which
        // horizontal direction the columns run.
        class_2350 facing = ctx.method_8042().method_10153();

        // Every layout cell, the controller's own included, must pass both checks, and a single
        // failing cell returns null so nothing is placed.
        for (MarketBoardPlusStructure.Entry e : MarketBoardPlusStructure.LAYOUT) {
            class_2338 p = MarketBoardPlusStructure.toWorldPos(base, facing, e.offX(), e.offY());
            if (world.method_31606(p)) return null;

            var existing = world.method_8320(p);
            if (!existing.method_26166(ctx)) return null;
        }

        return method_9564()
                .method_11657(field_11177, facing)
                .method_11657(OFF_X, 0)
                .method_11657(OFF_Y, 0);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        if (!world.field_9236) {
            class_2350 facing = state.method_11654(field_11177);

            for (MarketBoardPlusStructure.Entry e : MarketBoardPlusStructure.LAYOUT) {
                // The 0,0 entry is this block, already at pos, so it is skipped.
                if (e.offX() == 0 && e.offY() == 0) continue;

                class_2338 p = MarketBoardPlusStructure.toWorldPos(pos, facing, e.offX(), e.offY());
                // Each part gets the controller's facing and its own offsets, which
                // MarketBoardPlusPartBlock negates later to find its way back to this controller.
                class_2680 part = e.block().method_9564()
                        .method_11657(field_11177, facing)
                        .method_11657(OFF_X, e.offX())
                        .method_11657(OFF_Y, e.offY());

                world.method_8652(p, part, 3);
            }


        }

        super.method_9567(world, pos, state, placer, itemStack);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Only replacement by a different block triggers teardown; a change between states of this
        // same block does not.
        if (!world.field_9236 && state.method_26204() != newState.method_26204()) {
            class_2350 facing = state.method_11654(field_11177);
            MarketBoardPlusStructure.breakWhole(world, pos, facing);
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Using the block returns class_1269.field_5812 and does nothing else.
        return class_1269.field_5812;
    }
}
