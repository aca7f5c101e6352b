package com.fenlavex.zoo2.utils;

/**
 * Strings the game shows outside its font. Only English strings exist, so every language falls
 * back to them.
 */
public class Language {

	public static String NAMING = "Name your habitat";

	/**
	 * The code is not used, so NAMING keeps its English text.
	 */
	public static void setLanguage(String code) {
	}
}
