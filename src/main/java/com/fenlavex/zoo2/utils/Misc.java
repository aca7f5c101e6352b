/*
 * Shared numeric constants: two float intervals for coins and diamonds, and integer quality tiers
 * ordered from 0 to 3.
 */
package com.fenlavex.zoo2.utils;

public class Misc {

	public static final float COIN_CD = 0.05f;
	public static final float DIAMOND_CD = 0.07f;

	public static final int QUALITY_COMMON = 0;
	public static final int QUALITY_UNCOMMON = 1;
	public static final int QUALITY_RARE = 2;
	public static final int QUALITY_EPIC = 3;
}
