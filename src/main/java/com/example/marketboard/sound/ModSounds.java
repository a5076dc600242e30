/*
 * Creates the sound market_board_loop in the marketboard namespace as a static constant.
 * register() adds it to a game registry under that same id.
 */
package com.example.marketboard.sound;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {

    private static final class_2960 ID_MARKET_BOARD_LOOP = new class_2960("marketboard", "market_board_loop");

    public static final class_3414 MARKET_BOARD_LOOP = class_3414.method_47908(ID_MARKET_BOARD_LOOP);

    private ModSounds() {}

    public static void register() {
        class_2378.method_10230(class_7923.field_41172, ID_MARKET_BOARD_LOOP, MARKET_BOARD_LOOP);
    }
}
