/*
 * Callback that receives an event identified only by its name string.
 */
package com.fenlavex.zoo2.interfaces;

public interface SpineListener {
	public void onEvent(String eventName);
}
