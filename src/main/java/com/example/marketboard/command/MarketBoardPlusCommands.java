/*
 * Adds a /marketboardplus command tree that changes settings on the MarketBoardPlusState returned
 * by getAnyOverworld for the source's method_9211 value. Its layout matches the /marketboard tree,
 * but currency is a list managed through list, add, remove and clear. register() must run so that
 * the callback builds the tree when commands are registered. Each executor checks isAdmin first
 * and returns 0 through deny when it fails. add, remove, clear and sound broadcast the config
 * after a successful change. selfbuy, limit_per_player and list do not broadcast.
 */
package com.example.marketboard.command;

import com.example.marketboard.hv.MarketBoardPlusState;
import com.example.marketboard.net.MarketBoardPlusNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7157;
import net.minecraft.class_7923;

public final class MarketBoardPlusCommands {
	private MarketBoardPlusCommands() {
	}

	public static void register() {
		// Only hooks the event; registerCommands builds the tree each time the event fires.
		CommandRegistrationCallback.EVENT.register(MarketBoardPlusCommands::registerCommands);
	}

	/**
	 * Level 2 goes to method_9259. A null source, or any Throwable from the check, is treated as
	 * not admin.
	 */
	private static boolean isAdmin(class_2168 src) {
		try {
			return src != null && src.method_9259(2);
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Returns 0, the failure result every refused executor hands back; no message is sent for a
	 * null source.
	 */
	private static int deny(class_2168 src) {
		if (src != null)
			src.method_9213(class_2561.method_43470("Permission required (OP2+)."));
		return 0;
	}

	/**
	 * Suggests every key of class_7923.field_41178 that matches the builder. Input is still
	 * validated by parsing and by the state methods.
	 */
	private static CompletableFuture<Suggestions> suggestItemIds(
			SuggestionsBuilder builder) {
		return class_2172.method_9270(class_7923.field_41178.method_10235(), builder);
	}

	private static void registerCommands(CommandDispatcher<class_2168> dispatcher,
			class_7157 registryAccess, class_2170.class_5364 env) {
		LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("marketboardplus");

		root.then(class_2170.method_9247("selfbuy")
				.then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(ctx -> {
					if (!isAdmin(ctx.getSource()))
						return deny(ctx.getSource());
					boolean v = BoolArgumentType.getBool(ctx, "value");
					MarketBoardPlusState st = MarketBoardPlusState.getAnyOverworld(ctx.getSource().method_9211());
					st.setSelfBuyAllowed(v);
					ctx.getSource().method_9226(() -> class_2561.method_43470("[MarketBoard+] selfbuy = " + v), true);
					return 1;
				})));

		root.then(class_2170.method_9247("sales")
				.then(class_2170.method_9247("limit_per_player").then(
						class_2170.method_9244("value", IntegerArgumentType.integer(MarketBoardPlusState.MIN_MAX_LISTINGS_PER_PLAYER, MarketBoardPlusState.MAX_MAX_LISTINGS_PER_PLAYER)).executes(ctx -> {
							if (!isAdmin(ctx.getSource()))
								return deny(ctx.getSource());
							int v = IntegerArgumentType.getInteger(ctx, "value");
							MarketBoardPlusState st = MarketBoardPlusState.getAnyOverworld(ctx.getSource().method_9211());
							// The feedback reports the getter's value after the set, not the
							// argument.
							st.setMaxListingsPerPlayer(v);
							ctx.getSource().method_9226(
									() -> class_2561.method_43470("[MarketBoard+] sales.limit_per_player = "
											+ st.getMaxListingsPerPlayer()),
									true);
							return 1;
						}))));

		root.then(class_2170.method_9247("currency")
				.then(class_2170.method_9247("list").executes(ctx -> {
					if (!isAdmin(ctx.getSource()))
						return deny(ctx.getSource());
					MarketBoardPlusState st = MarketBoardPlusState.getAnyOverworld(ctx.getSource().method_9211());
					// The list is fetched once and captured by the feedback lambda. An empty list
					// prints "(0) : " followed by nothing.
					List<String> list = st.getAllowedCurrenciesList();
					ctx.getSource().method_9226(
							() -> class_2561.method_43470("[MarketBoard+] allowed currencies (" + list.size() + ") : "
									+ String.join(", ", list)),
							false);
					return 1;
				}))
				.then(class_2170.method_9247("add")
						.then(class_2170.method_9244("item", class_2232.method_9441())
								.suggests((ctx, builder) -> suggestItemIds(builder)).executes(ctx -> {
									if (!isAdmin(ctx.getSource()))
										return deny(ctx.getSource());
									class_2960 id = class_2232.method_9443(ctx, "item");
									MarketBoardPlusState st = MarketBoardPlusState
											.getAnyOverworld(ctx.getSource().method_9211());
									// At MAX_ALLOWED_CURRENCIES entries, a new id is refused here.
									// An id already in the list still passes through to
									// addAllowedCurrency. For example, with a full list that
									// includes "minecraft:emerald", adding emerald again is not
									// stopped by this check.
									if (st.getAllowedCurrenciesList().size() >= MarketBoardPlusState.MAX_ALLOWED_CURRENCIES
											&& !st.getAllowedCurrenciesList().contains(id.toString())) {
										ctx.getSource().method_9213(class_2561.method_43470("Limit reached (max 16)."));
										return 0;
									}
									// A false result from addAllowedCurrency is reported as an
									// invalid item and returns 0 before any broadcast.
									boolean ok = st.addAllowedCurrency(id.toString());
									if (!ok) {
										ctx.getSource().method_9213(class_2561.method_43470("Invalid item: " + id));
										return 0;
									}
									// The broadcast runs only after a successful add, so clients
									// receive the updated list.
									MarketBoardPlusNetworking.broadcastConfigToAll(ctx.getSource().method_9211());
									ctx.getSource().method_9226(
											() -> class_2561.method_43470("[MarketBoard+] currency added: " + id), true);
									return 1;
								})))
				.then(class_2170.method_9247("remove")
						.then(class_2170.method_9244("item", class_2232.method_9441())
								.suggests((ctx, builder) -> suggestItemIds(builder)).executes(ctx -> {
									if (!isAdmin(ctx.getSource()))
										return deny(ctx.getSource());
									class_2960 id = class_2232.method_9443(ctx, "item");
									MarketBoardPlusState st = MarketBoardPlusState
											.getAnyOverworld(ctx.getSource().method_9211());
									// A false result means the id was reported as not present; the
									// command returns 0 and sends no broadcast.
									boolean ok = st.removeAllowedCurrency(id.toString());
									if (!ok) {
										ctx.getSource().method_9213(class_2561.method_43470("Not present: " + id));
										return 0;
									}
									MarketBoardPlusNetworking.broadcastConfigToAll(ctx.getSource().method_9211());
									ctx.getSource().method_9226(
											() -> class_2561.method_43470("[MarketBoard+] currency removed: " + id), true);
									return 1;
								})))
				.then(class_2170.method_9247("clear").executes(ctx -> {
					if (!isAdmin(ctx.getSource()))
						return deny(ctx.getSource());
					MarketBoardPlusState st = MarketBoardPlusState.getAnyOverworld(ctx.getSource().method_9211());
					// Clear has no failure path: it broadcasts and returns 1 even when the list
					// was already empty.
					st.clearAllowedCurrencies();
					MarketBoardPlusNetworking.broadcastConfigToAll(ctx.getSource().method_9211());
					ctx.getSource().method_9226(() -> class_2561.method_43470("[MarketBoard+] currencies cleared"), true);
					return 1;
				})));

		root.then(class_2170.method_9247("sound")
				.then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(ctx -> {
					if (!isAdmin(ctx.getSource()))
						return deny(ctx.getSource());
					boolean v = BoolArgumentType.getBool(ctx, "value");
					MarketBoardPlusState st = MarketBoardPlusState.getAnyOverworld(ctx.getSource().method_9211());
					// The sound flag is written and then broadcast, the same as the currency
					// changes.
					st.setBlockSoundEnabled(v);
					MarketBoardPlusNetworking.broadcastConfigToAll(ctx.getSource().method_9211());
					ctx.getSource().method_9226(() -> class_2561.method_43470("[MarketBoard+] sound = " + v), true);
					return 1;
				})));

		// The whole tree is registered once, after every branch is attached to root.
		dispatcher.register(root);
	}
}
