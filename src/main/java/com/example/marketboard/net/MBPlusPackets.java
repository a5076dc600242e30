/*
 * Mirror of MBPackets for the Plus variant: the same nine request and nine reply constants under
 * identical field names, with each second string prefixed by "plus/". No string here equals one in
 * MBPackets, so the two sets stay distinct. Replies still follow the rule of request path plus
 * "_resp".
 */
package com.example.marketboard.net;

import net.minecraft.class_2960;

// Separate ID set for Market Board Plus.
public final class MBPlusPackets {
    private MBPlusPackets() {}

    /**
     * Queries, each answered on the same-named S2C_ constant, whose path is "plus/" plus the query
     * name plus "_resp".
     */
    public static final class_2960 C2S_LIST = new class_2960("marketboard", "plus/list");
    public static final class_2960 C2S_BAL = new class_2960("marketboard", "plus/bal");
    public static final class_2960 C2S_MY = new class_2960("marketboard", "plus/my");

    /**
     * Field names match MBPackets one for one, so switching a caller between variants only changes
     * which class it references.
     */
    public static final class_2960 C2S_BUY = new class_2960("marketboard", "plus/buy");
    public static final class_2960 C2S_SELL = new class_2960("marketboard", "plus/sell");
    public static final class_2960 C2S_WITHDRAW = new class_2960("marketboard", "plus/withdraw");
    public static final class_2960 C2S_REMOVE = new class_2960("marketboard", "plus/remove");
    public static final class_2960 C2S_REPRICE = new class_2960("marketboard", "plus/reprice");
    public static final class_2960 C2S_CFG = new class_2960("marketboard", "plus/cfg");

    public static final class_2960 S2C_LIST = new class_2960("marketboard", "plus/list_resp");
    public static final class_2960 S2C_BAL = new class_2960("marketboard", "plus/bal_resp");
    public static final class_2960 S2C_MY = new class_2960("marketboard", "plus/my_resp");

    /**
     * Withdraw and cfg replies below skip the _ACK suffix but keep the same "plus/" plus name plus
     * "_resp" path rule.
     */
    public static final class_2960 S2C_BUY_ACK = new class_2960("marketboard", "plus/buy_resp");
    public static final class_2960 S2C_SELL_ACK = new class_2960("marketboard", "plus/sell_resp");
    public static final class_2960 S2C_REMOVE_ACK = new class_2960("marketboard", "plus/remove_resp");
    public static final class_2960 S2C_REPRICE_ACK = new class_2960("marketboard", "plus/reprice_resp");
    public static final class_2960 S2C_WITHDRAW = new class_2960("marketboard", "plus/withdraw_resp");
    public static final class_2960 S2C_CFG = new class_2960("marketboard", "plus/cfg_resp");
}
