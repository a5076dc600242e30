/*
 * Non-controller cells of the board, sharing the controller's OFF_X and OFF_Y properties so each
 * state records its own place in the layout. Top-row cells in columns 2 and 3 and middle-row cells
 * in columns 1 to 4 use a thin vertical plate, set across the board's width, as their outline and
 * raycast shape. All other cells use class_259.method_1073() for both, and every cell uses
 * class_259.method_1077() for collision. Replacing any part with another block walks back to the
 * controller and tears down the whole structure.
 */
package com.example.marketboard.block;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class MarketBoardPlusPartBlock extends class_2383 {

    /**
     * Reusing the controller's property objects keeps both blocks' offset ranges identical, so
     * part states built in HvTerminalPlusBlock always fit here.
     */
    public static final class_2758 OFF_X = HvTerminalPlusBlock.OFF_X;
    public static final class_2758 OFF_Y = HvTerminalPlusBlock.OFF_Y;

    public MarketBoardPlusPartBlock(class_4970.class_2251 settings) {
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

    /**
     * Example: OFF_X 2, OFF_Y 2 qualifies, while OFF_X 1, OFF_Y 2, the OFF_X 0 cell at OFF_Y 1,
     * and every OFF_Y 0 cell do not.
     */
    private static boolean isInteractivePanelPart(class_2680 state) {
        int x = state.method_11654(OFF_X);
        int y = state.method_11654(OFF_Y);

        if (y == 2 && (x == 2 || x == 3)) return true; // top: inner panels only
        if (y == 1 && x >= 1 && x <= 4) return true;   // middle: panels

        return false;
    }

    private static class_265 interactiveTargetPlateNS() {
        // Coordinates are in sixteenths of a block: full width and height, with z from 7 to 9,
        // giving a plate two sixteenths thick centered along z.
        return class_2248.method_9541(0.0, 0.0, 7.0, 16.0, 16.0, 9.0);
    }

    private static class_265 interactiveTargetPlateEW() {
        return class_2248.method_9541(7.0, 0.0, 0.0, 9.0, 16.0, 16.0);
    }

    private static class_265 interactiveTargetPlate(class_2680 state) {
        class_2350 facing = state.method_11654(field_11177);
        // Facings on the field_11048 axis get the EW plate, which spans z instead of x, so the
        // plate runs along the same direction toWorldPos uses for the columns.
        return (facing.method_10166() == class_2350.class_2351.field_11048) ? interactiveTargetPlateEW() : interactiveTargetPlateNS();
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return isInteractivePanelPart(state) ? interactiveTargetPlate(state) : class_259.method_1073();
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Collision ignores the state entirely, so panel and non-panel parts collide identically.
        return class_259.method_1077();
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) {
        return isInteractivePanelPart(state) ? interactiveTargetPlate(state) : class_259.method_1073();
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5812;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // The offsets are negated so toWorldPos walks from this cell back to the controller.
        // Example: facing field_11035 with OFF_X 3 and OFF_Y 1 gives dx = -(-3) = 3 and dy = -1,
        // the inverse of the controller-to-part step of dx -3 and dy +1.
        if (!world.field_9236 && state.method_26204() != newState.method_26204()) {
            class_2350 facing = state.method_11654(field_11177);
            int offX = state.method_11654(OFF_X);
            int offY = state.method_11654(OFF_Y);
            class_2338 controller = MarketBoardPlusStructure.toWorldPos(pos, facing, -offX, -offY);
            MarketBoardPlusStructure.breakWhole(world, controller, facing);
        }
        super.method_9536(state, world, pos, newState, moved);
    }
}
