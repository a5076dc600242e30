/*
 * Plays the market board loop sound at the coordinates given to the constructor, and keeps a done
 * flag that stays false until stopNow sets it; the overridden method_4793 reports that flag.
 */
package com.example.marketboard.client.sound;

import com.example.marketboard.sound.ModSounds;

import net.minecraft.class_1102;
import net.minecraft.class_1117;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

public final class MarketBoardLoopSound extends class_1102 implements class_1117 {
	private boolean done = false;

	public MarketBoardLoopSound(double x, double y, double z) {
		super(ModSounds.MARKET_BOARD_LOOP, class_3419.field_15245, class_5819.method_43047());
		this.field_5439 = x;
		this.field_5450 = y;
		this.field_5449 = z;
		this.field_5442 = 1.0f;
		this.field_5441 = 1.0f;
		this.field_5446 = true;
		this.field_5451 = 0;
	}

	public void stopNow() {
		// The flag is never cleared once set, so a stopped instance stays stopped and replaying
		// needs a new instance.
		done = true;
	}

	@Override
	public boolean method_4793() {
		return done;
	}

	@Override
	public void method_16896() {
	}
}
