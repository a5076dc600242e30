/*
 * Runs once at mod initialization. It registers networking, sounds, blocks and commands in that
 * order, then installs a hook that runs before any block break. The hook lets breaks of blocks
 * outside ModBlocks.allBoardsAny() go ahead. For board blocks it allows the break only when isOp2
 * passes, and otherwise cancels it, sending the player a notice when world.method_8608() is false.
 */
package com.example.marketboard;

import com.example.marketboard.block.ModBlocks;
import com.example.marketboard.command.MarketBoardCommands;
import com.example.marketboard.command.MarketBoardPlusCommands;
import com.example.marketboard.net.MarketBoardNetworking;
import com.example.marketboard.net.MarketBoardPlusNetworking;
import com.example.marketboard.sound.ModSounds;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketBoardMod implements ModInitializer {

	public static final String MODID = "marketboard";
	public static final Logger LOGGER = LoggerFactory.getLogger("MarketBoard");

	@Override
	public void onInitialize() {

		MarketBoardNetworking.register();
		MarketBoardPlusNetworking.register();


		ModSounds.register();
		ModBlocks.register();
		MarketBoardCommands.register();
		MarketBoardPlusCommands.register();
		/**
		 * Global protection: Only OP2+ can break any part of Market Board (or HV Terminal).
		 */
		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
			class_2248 b = state.method_26204();
			// Returning true lets the break continue, so blocks that are not in the board set are
			// never affected by this hook.
			if (!ModBlocks.allBoardsAny().contains(b)) return true;

			if (isOp2(player)) return true;

			if (!world.method_8608()) {
				player.method_7353(class_2561.method_43470("Only OP2+ can break the Market Board."), true);
			}
			// Returning false cancels the break for players who fail isOp2.
			return false;
		});

		LOGGER.info("MarketBoard initialized.");
	}

	private static boolean isOp2(class_1657 player) {
		// A player that is not a class_3222 instance fails before the level test, so such a player
		// is always denied.
		return player instanceof class_3222 sp && sp.method_5687(2);
	}
}
