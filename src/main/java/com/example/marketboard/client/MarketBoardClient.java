/*
 * Client setup for the market boards: gives every board block a render layer, registers the base
 * and plus receivers, and hooks block use. A board click opens a browse screen, or a manage screen
 * when sneaking, then sends balance, own-listing, list and config requests through the networking
 * class matching the board kind.
 */
package com.example.marketboard.client;

import com.example.marketboard.block.ModBlocks;
import com.example.marketboard.client.net.MarketBoardClientNetworking;
import com.example.marketboard.client.net.MarketBoardPlusClientNetworking;
import com.example.marketboard.client.screen.MarketBoardBrowseScreen;
import com.example.marketboard.client.screen.MarketBoardManageScreen;
import com.example.marketboard.client.screen.MarketBoardPlusBrowseScreen;
import com.example.marketboard.client.screen.MarketBoardPlusManageScreen;
import com.example.marketboard.client.sound.MarketBoardLoopManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_310;

public class MarketBoardClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Each block from allBoardsAny gets the same layer from class_1921.method_23581, so all
        // board variants render alike.
        for (class_2248 b : ModBlocks.allBoardsAny()) {
            BlockRenderLayerMap.INSTANCE.putBlock(b, class_1921.method_23581());
        }

        MarketBoardClientNetworking.registerClientReceivers();
        MarketBoardPlusClientNetworking.registerClientReceivers();

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // A use with another hand, with no player or in a world failing method_8608 returns
            // field_5811 without opening a screen.
            if (hand != class_1268.field_5808) return class_1269.field_5811;
            if (player == null) return class_1269.field_5811;
            if (!world.method_8608()) return class_1269.field_5811; // the client opens the screens and asks the server

            class_2680 state = world.method_8320(hitResult.method_17777());
            boolean isBase = ModBlocks.allMarketBoardBlocks().contains(state.method_26204());
            // A block in both sets counts as plus, because the isPlus branches are checked first.
            boolean isPlus = ModBlocks.allMarketBoardPlusBlocks().contains(state.method_26204());
            if (!isBase && !isPlus) return class_1269.field_5811;

            class_310 client = class_310.method_1551();
            // Sneaking is read before the deferred task, so the screen choice follows the player's
            // state at the moment of use.
            boolean sneaking = player.method_5715();
            // The screen is opened later on the client executor, while the requests below are sent
            // at once without waiting for it.
            client.execute(() -> {
                if (isPlus) {
                    client.method_1507(sneaking
                            ? new MarketBoardPlusManageScreen()
                            : new MarketBoardPlusBrowseScreen());
                } else {
                    client.method_1507(sneaking
                            ? new MarketBoardManageScreen()
                            : new MarketBoardBrowseScreen());
                }
            });

            // Ask the server for fresh data so the opened screen can fill in
            if (isPlus) {
                MarketBoardPlusClientNetworking.requestBalance();
                MarketBoardPlusClientNetworking.requestMyListings();
                MarketBoardPlusClientNetworking.requestList("");
                MarketBoardPlusClientNetworking.requestConfig();
            } else {
                MarketBoardClientNetworking.requestBalance();
                MarketBoardClientNetworking.requestMyListings();
                MarketBoardClientNetworking.requestList("");
                MarketBoardClientNetworking.requestConfig();
            }
            // field_5812 is returned only after a board matched and its requests went out.
            return class_1269.field_5812;
        });

        // clientTick runs at the end of every client tick, whether or not a board screen is open.
        ClientTickEvents.END_CLIENT_TICK.register(MarketBoardLoopManager::clientTick);
    }
}
