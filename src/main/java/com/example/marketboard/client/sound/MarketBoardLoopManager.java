/*
 * Starts one MarketBoardLoopSound for each nearby terminal block whose type has its sound setting
 * on, and stops each sound once its block no longer qualifies. Each call to clientTick scans a
 * cube around the player and collects the matching positions that lie within HEAR_RADIUS. It then
 * stops and drops sounds for positions outside that set, and creates and plays sounds for new
 * positions. The active map is the only state kept between ticks. It is emptied whenever the world
 * or the player is missing, or both settings are off.
 */
package com.example.marketboard.client.sound;

import com.example.marketboard.block.ModBlocks;
import com.example.marketboard.client.net.ClientMarketBoardData;
import com.example.marketboard.client.net.ClientMarketBoardPlusData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class MarketBoardLoopManager {
	private MarketBoardLoopManager() {
	}

	/**
	 * Used both as the distance limit and, rounded up, as the half-width of the scanned cube.
	 */
	private static final double HEAR_RADIUS = 14.0;

	/**
	 * Each value is the sound started for its key; it is stopped before its entry leaves the map.
	 */
	private static final Map<class_2338, MarketBoardLoopSound> active = new HashMap<>();

	public static void clientTick(class_310 client) {
		if (client.field_1687 == null || client.field_1724 == null) {
			// left the world: the game stopped every sound, so start afresh on return
			active.values().forEach(MarketBoardLoopSound::stopNow);
			active.clear();
			return;
		}
		boolean baseEnabled = ClientMarketBoardData.isBlockSoundEnabled();
		boolean plusEnabled = ClientMarketBoardPlusData.isBlockSoundEnabled();
		if (!baseEnabled && !plusEnabled) {
			active.values().forEach(MarketBoardLoopSound::stopNow);
			active.clear();
			return;
		}
		class_638 world = client.field_1687;
		class_1657 player = client.field_1724;
		class_243 playerPos = player.method_19538();
		Set<class_2338> shouldBeActive = new HashSet<>();
		class_2338 center = class_2338.method_49638(playerPos);
		// With 14, the cube is 29 blocks per side, which is 24,389 positions each tick. Its
		// corners lie beyond HEAR_RADIUS and are filtered out by the distance check.
		int radius = (int) Math.ceil(HEAR_RADIUS);
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -radius; dy <= radius; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					class_2338 pos = center.method_10069(dx, dy, dz);
					// Positions for which method_24794 is false are skipped before their block
					// state is read.
					if (!world.method_24794(pos))
						continue;
					class_2680 state = world.method_8320(pos);
					boolean isBase = state.method_27852(ModBlocks.HV_TERMINAL);
					boolean isPlus = state.method_27852(ModBlocks.HV_TERMINAL_PLUS);
					// A block counts only when its own type's setting is on, so with base off and
					// plus on, only HV_TERMINAL_PLUS blocks qualify.
					if ((isBase && baseEnabled) || (isPlus && plusEnabled)) {
						double dist = pos.method_46558().method_1022(playerPos);
						if (dist <= HEAR_RADIUS) {
							// The key from method_10062 must compare equal to keys already in
							// active, so that the diff below keeps existing sounds running.
							shouldBeActive.add(pos.method_10062());
						}
					}
				}
			}
		}
		// Removing through keySet also removes the map entry; the sound is fetched before its
		// entry goes, so it can be stopped first.
		active.keySet().removeIf(p -> {
			if (shouldBeActive.contains(p))
				return false;
			MarketBoardLoopSound s = active.get(p);
			if (s != null)
				s.stopNow();
			return true;
		});
		for (class_2338 p : shouldBeActive) {
			if (active.containsKey(p))
				continue;
			// The sound is centred in the block, so a block at (10, 64, -3) plays at (10.5, 64.5,
			// -2.5).
			MarketBoardLoopSound sound = new MarketBoardLoopSound(p.method_10263() + 0.5, p.method_10264() + 0.5,
					p.method_10260() + 0.5);
			// The sound is recorded before it plays, so the next tick finds the key and does not
			// start a duplicate.
			active.put(p, sound);
			client.method_1483().method_4873(sound);
		}
	}
}
