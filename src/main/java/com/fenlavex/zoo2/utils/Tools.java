package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class Tools {

	/**
	 * Screen pixels per virtual unit, set by setScaling from the real screen size.
	 */
	public static float Sx = 1, Sy = 1;

	/**
	 * The virtual screen is 480x800 in portrait and 800x480 otherwise.
	 */
	public static void setScaling(boolean portrait) {
		// For example, a 960x1600 portrait screen gives Sx = Sy = 2.
		Sx = Gdx.graphics.getWidth() / (portrait ? 480f : 800f);
		Sy = Gdx.graphics.getHeight() / (portrait ? 800f : 480f);
	}

	/**
	 * Direction from the first point to the second, in degrees from 0 to 360.
	 */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		float angle = MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radiansToDegrees;
		// atan2 gives -180 to 180, so negative angles are shifted up. Straight down gives 270, not
		// -90.
		return angle < 0 ? angle + 360 : angle;
	}

	public static boolean arrayContainsValue(int[] array, int value) {
		for (int i : array) {
			if (i == value) return true;
		}
		// An empty array gives false.
		return false;
	}

	/**
	 * Fills the array with the regions named prefix followed by the index, starting at 0.
	 */
	public static void loadArray(TextureAtlas atlas, TextureRegion[] array, String prefix) {
		for (int i = 0; i < array.length; i++) {
			// Array length decides how many names are looked up: prefix "coin" and length 3 load
			// coin0, coin1 and coin2. A missing name leaves null.
			array[i] = atlas.findRegion(prefix + i);
		}
	}
}
