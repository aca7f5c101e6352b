package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.Main;

/**
 * Base of the game objects built from the Game. It hands subclasses the shared game, assets,
 * batch, main and preferences under both their short and long names.
 */
public abstract class BaseClass {
	public Game game, g;
	public Assets assets, a;
	public SpriteBatch batch, b;
	public Main main, m;
	public Preferences prefs;

	/**
	 * The fields are copied once here. The game must already hold a, b, m and prefs, and a later
	 * change to them is not seen by objects built earlier.
	 */
	public BaseClass(Game game) {
		this.game = g = game;
		assets = a = game.a;
		batch = b = game.b;
		main = m = game.m;
		prefs = game.prefs;
	}
}
