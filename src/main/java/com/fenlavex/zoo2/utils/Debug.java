/*
 * Accepts a debug message and discards it, since out has no body.
 */
package com.fenlavex.zoo2.utils;

public class Debug {

	public static void out(String string) {
	}

}
