/*
 * Holds string constants for the game's store page, as a market URI and a web fallback built from
 * one package name, and a social page address.
 */
package com.fenlavex.zoo2.utils;

public class Links {

	protected static final String packageName = "com.fenlavex.zoo2.android";

	public static final String gameMarket = "market://details?id=" + packageName;
	public static final String gameWeb = "http://play.google.com/store/apps/details?id=" + packageName;
	public static final String facebook = "https://www.facebook.com/pages/Example-Page/000000000000000";
}
