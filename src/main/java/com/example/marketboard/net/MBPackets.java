/*
 * Fixed message ids for the single-price market, each built from the same first string
 * "marketboard" and a distinct second string. There are nine request constants and nine reply
 * constants. Every reply's second string is its request's second string plus "_resp", so a reply
 * pairs with its request by name. The private constructor keeps the class from being instantiated.
 */
package com.example.marketboard.net;

import net.minecraft.class_2960;

public final class MBPackets {
    private MBPackets() {}

    /**
     * Three queries: list, bal and my, each answered on the S2C_ constant with the same suffix.
     */
    public static final class_2960 C2S_LIST = new class_2960("marketboard", "list");
    public static final class_2960 C2S_BAL = new class_2960("marketboard", "bal");
    public static final class_2960 C2S_MY = new class_2960("marketboard", "my");

    /**
     * State-changing requests: buy, sell, remove and reprice answer on an _ACK constant, while
     * withdraw and cfg answer on plainly named ones.
     */
    public static final class_2960 C2S_BUY = new class_2960("marketboard", "buy");
    public static final class_2960 C2S_SELL = new class_2960("marketboard", "sell");
    public static final class_2960 C2S_WITHDRAW = new class_2960("marketboard", "withdraw");
    public static final class_2960 C2S_REMOVE = new class_2960("marketboard", "remove");
    public static final class_2960 C2S_REPRICE = new class_2960("marketboard", "reprice");
    public static final class_2960 C2S_CFG = new class_2960("marketboard", "cfg");

    public static final class_2960 S2C_LIST = new class_2960("marketboard", "list_resp");
    public static final class_2960 S2C_BAL = new class_2960("marketboard", "bal_resp");
    public static final class_2960 S2C_MY = new class_2960("marketboard", "my_resp");

    public static final class_2960 S2C_BUY_ACK = new class_2960("marketboard", "buy_resp");
    public static final class_2960 S2C_SELL_ACK = new class_2960("marketboard", "sell_resp");
    public static final class_2960 S2C_REMOVE_ACK = new class_2960("marketboard", "remove_resp");
    public static final class_2960 S2C_REPRICE_ACK = new class_2960("marketboard", "reprice_resp");
    /**
     * Lacks the _ACK suffix, yet pairs with C2S_WITHDRAW through "withdraw_resp" exactly as the
     * acks pair with their requests.
     */
    public static final class_2960 S2C_WITHDRAW = new class_2960("marketboard", "withdraw_resp");
    public static final class_2960 S2C_CFG = new class_2960("marketboard", "cfg_resp");
}
