package com.fenlavex.zoo2.utils;

import com.fenlavex.zoo2.Main;

/**
 * Stand-in for the redirect screen. What it would show comes from a remote service that cannot be
 * had here, so it is never active and draws nothing; its downloader does nothing on resume or
 * pause.
 */
public class RedirectManager {

	/**
	 * Nothing in this class sets this flag.
	 */
	public boolean active;
	public Downloader downloader = new Downloader();

	/**
	 * main is not kept.
	 */
	public RedirectManager(Main main) {
	}

	public void update(float delta) {
	}

	public void draw() {
	}

	public static class Downloader {
		public void onResume() {
		}

		public void onPause() {
		}
	}
}
