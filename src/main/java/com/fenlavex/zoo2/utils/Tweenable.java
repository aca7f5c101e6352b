package com.fenlavex.zoo2.utils;

/**
 * A single value that tweens can drive, through TweenableAccessor.
 */
public class Tweenable {
	/**
	 * This is the one value the accessor reads and writes.
	 */
	float x;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}
}
