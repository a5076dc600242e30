/*
 * Checks the admin commands of both boards through chat lines: each change prints a confirmation,
 * reaches the client-side data and is still in the saved state after a restart. Refusals, whether
 * for a non-op, an out-of-range limit, an unknown item, an absent entry or a full currency list,
 * print one error and leave the state as it was. Tests that switch sound off switch it back on at
 * the end.
 */
package com.example.marketboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.marketboard.client.net.ClientMarketBoardData;
import com.example.marketboard.client.net.ClientMarketBoardPlusData;
import com.example.marketboard.hv.MarketBoardPlusState;
import com.example.marketboard.hv.MarketBoardState;

import java.util.List;

import net.fabricmc.host.Host;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends HostTest {

    @BeforeEach
    void boot() {
        host = new Host(world);
        host.run("join admin op");
    }

    /**
     * A restart needs a fresh op join before the next admin command.
     */
    private void restart() {
        run("restart", "join admin op");
    }

    @Test
    void baseCommandsChangeAndKeepTheSettings() {
        // Opening the base board's Manage screen first lets the test see the screen change after
        // the currency is set.
        run("give admin marketboard:market_board", "place 0 64 0 north", "use 0 64 0 sneak");
        // The last line asks for completions of a partial item id and gets the single match.
        assertEquals(List.of("[chat admin] [MarketBoard] selfbuy = true",
                "[chat admin] [MarketBoard] sales.limit_per_player = 5",
                "[chat admin] [MarketBoard] currency = minecraft:emerald",
                "[chat admin] [MarketBoard] sound = false",
                "complete: minecraft:emerald"),
                run("/marketboard selfbuy true", "/marketboard sales limit_per_player 5",
                        "/marketboard currency minecraft:emerald", "/marketboard sound false",
                        "complete /marketboard currency minecraft:em"));
        // the open Manage screen follows the config sent to the client
        assertTrue(run("screen").stream().anyMatch(l -> l.endsWith(" Emerald stored: 0")));
        assertFalse(ClientMarketBoardData.isBlockSoundEnabled());

        // Reading through getAnyOverworld after the restart shows what was saved, not what the old
        // state held in memory.
        restart();
        MarketBoardState st = MarketBoardState.getAnyOverworld(host.server());
        assertTrue(st.isSelfBuyAllowed());
        assertEquals(5, st.getMaxListingsPerPlayer());
        assertEquals("minecraft:emerald", st.getCurrencyItemIdString());
        assertFalse(st.isBlockSoundEnabled());
        // ClientMarketBoardData is read through static methods, so its flag can outlive this host;
        // sound is put back to true.
        run("/marketboard sound true");
    }

    @Test
    void plusCurrencyListIsEditedAndKept() {
        // The list prints its count and entries in the order they were added; the default diamond
        // is not among them once an entry has been added.
        assertEquals(List.of("[chat admin] [MarketBoard+] currency added: minecraft:emerald",
                "[chat admin] [MarketBoard+] currency added: minecraft:gold_ingot",
                "[chat admin] [MarketBoard+] allowed currencies (2) : minecraft:emerald, minecraft:gold_ingot",
                "[chat admin] [MarketBoard+] currency removed: minecraft:emerald"),
                run("/marketboardplus currency add minecraft:emerald", "/marketboardplus currency add minecraft:gold_ingot",
                        "/marketboardplus currency list", "/marketboardplus currency remove minecraft:emerald"));
        assertEquals(List.of("minecraft:gold_ingot"), ClientMarketBoardPlusData.getAllowedCurrencies());
        restart();
        // Gold survives the restart. Removing the last entry, or clearing the list, leaves a list
        // of one diamond rather than an empty one.
        assertEquals(List.of("[chat admin] [MarketBoard+] allowed currencies (1) : minecraft:gold_ingot",
                "[chat admin] [MarketBoard+] currency removed: minecraft:gold_ingot",
                "[chat admin] [MarketBoard+] allowed currencies (1) : minecraft:diamond",
                "[chat admin] [MarketBoard+] currency added: minecraft:emerald",
                "[chat admin] [MarketBoard+] currencies cleared",
                "[chat admin] [MarketBoard+] allowed currencies (1) : minecraft:diamond"),
                run("/marketboardplus currency list", "/marketboardplus currency remove minecraft:gold_ingot",
                        "/marketboardplus currency list", "/marketboardplus currency add minecraft:emerald",
                        "/marketboardplus currency clear", "/marketboardplus currency list"));
        assertEquals(List.of("minecraft:diamond"), ClientMarketBoardPlusData.getAllowedCurrencies());
    }

    @Test
    void plusTogglesChangeAndKeepTheSettings() {
        // The plus limit accepts 80; the refusal test shows 81 is rejected.
        assertEquals(List.of("[chat admin] [MarketBoard+] selfbuy = true",
                "[chat admin] [MarketBoard+] sales.limit_per_player = 80",
                "[chat admin] [MarketBoard+] sound = false"),
                run("/marketboardplus selfbuy true", "/marketboardplus sales limit_per_player 80", "/marketboardplus sound false"));
        assertFalse(ClientMarketBoardPlusData.isBlockSoundEnabled());
        restart();
        MarketBoardPlusState st = MarketBoardPlusState.getAnyOverworld(host.server());
        assertTrue(st.isSelfBuyAllowed());
        assertEquals(80, st.getMaxListingsPerPlayer());
        assertFalse(st.isBlockSoundEnabled());
        run("/marketboardplus sound true");
    }

    @Test
    void refusalsChangeNothing() {
        run("join bob");
        // Both command families refuse a non-op with the same message.
        for (String cmd : List.of("/marketboard selfbuy true", "/marketboardplus currency add minecraft:emerald")) {
            assertEquals(List.of("[error bob] Permission required (OP2+)."), run(cmd), cmd);
        }
        run("join admin op");
        for (String cmd : List.of("/marketboard sales limit_per_player 0", "/marketboardplus sales limit_per_player 81")) {
            List<String> out = run(cmd);
            // Only the count of lines and the error prefix are pinned, not the wording of the
            // range message.
            assertTrue(out.size() == 1 && out.get(0).startsWith("[error admin] "), cmd + " " + out);
        }
        assertEquals(List.of("[error admin] Invalid item: minecraft:nothing",
                "[error admin] Invalid item: minecraft:nothing",
                "[error admin] Not present: minecraft:iron_ingot"),
                run("/marketboard currency minecraft:nothing", "/marketboardplus currency add minecraft:nothing",
                        "/marketboardplus currency remove minecraft:iron_ingot"));
        // Every refused command above left the base and plus states at their defaults.
        MarketBoardState st = MarketBoardState.getAnyOverworld(host.server());
        assertFalse(st.isSelfBuyAllowed());
        assertEquals(MarketBoardState.DEFAULT_MAX_LISTINGS_PER_PLAYER, st.getMaxListingsPerPlayer());
        assertEquals("minecraft:diamond", st.getCurrencyItemIdString());
        MarketBoardPlusState plus = MarketBoardPlusState.getAnyOverworld(host.server());
        assertFalse(plus.getAllowedCurrenciesList().contains("minecraft:emerald"));

        // Fills the plus list to MAX_ALLOWED_CURRENCIES with items under the test namespace, since
        // only ids of registered items are accepted. Each id is registered only when absent, so no
        // id is registered twice; the default diamond gives way to the first one added, so the
        // count reaches exactly the maximum.
        for (int i = 0; i < MarketBoardPlusState.MAX_ALLOWED_CURRENCIES; i++) {
            class_2960 id = new class_2960("test", "coin_" + i);
            if (!class_7923.field_41178.method_10250(id)) {
                class_2378.method_10230(class_7923.field_41178, id, new class_1792(new class_1792.class_1793()));
            }
            run("/marketboardplus currency add test:coin_" + i);
        }
        // The 17th add is refused with the maximum in the message, and the list size stays at the
        // maximum.
        assertEquals(List.of("[error admin] Limit reached (max 16)."), run("/marketboardplus currency add minecraft:emerald"));
        assertEquals(MarketBoardPlusState.MAX_ALLOWED_CURRENCIES,
                MarketBoardPlusState.getAnyOverworld(host.server()).getAllowedCurrenciesList().size());
    }
}
