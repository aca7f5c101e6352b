package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.zoo2.Game;

/**
 * The spinning coin. Standing still it is an icon drawn with render; thrown with a velocity it
 * falls under gravity through update and draw.
 */
public class Coin extends BaseClass {

	public Vector2 pos = new Vector2(), vel = new Vector2();
	public float alpha = 1, scale = 1;
	float gravity = 9, coinTime;
	int coinFrame;
	boolean fade;

	public Coin(Game game, float x, float y, float scale) {
		super(game);
		pos.set(x, y);
		this.scale = scale;
	}

	/**
	 * A fading coin loses one alpha unit per second while it flies.
	 */
	public Coin(Game game, float x, float y, float velX, float velY, boolean fade) {
		super(game);
		pos.set(x, y);
		vel.set(velX, velY);
		this.fade = fade;
	}

	public void update(float delta) {
		// Gravity 9 times 50 makes 450 units/s² downwards, in the same units as vel.
		vel.y -= gravity * delta * 50f;
		pos.x += vel.x * delta;
		pos.y += vel.y * delta;
		// Alpha stops at 0. It starts at 1, so a fading coin is gone after one second.
		if (fade) alpha = Math.max(0, alpha - delta);
		spin(delta);
	}

	void spin(float delta) {
		// One frame every 0.05 s, cycling through the 20 frames of coinR.
		coinTime += delta;
		if (coinTime >= 0.05f) {
			// Leftover time is dropped rather than carried over, so even a long frame advances
			// only one coin frame.
			coinTime = 0;
			coinFrame = (coinFrame + 1) % a.coinR.length;
		}
	}

	public void draw() {
		// The tint is reset after the draw so that later draws are not faded.
		b.setColor(1, 1, 1, MathUtils.clamp(alpha, 0, 1));
		m.drawTexture(a.coinR[coinFrame], pos.x, pos.y, false, false, scale, 0);
		b.setColor(1, 1, 1, 1);
	}

	public void render(float xOffset, float delta) {
		render(xOffset, delta, 1);
	}

	/**
	 * This does not use vel or gravity. The scale given multiplies the coin's own scale.
	 */
	public void render(float xOffset, float delta, float scale) {
		spin(delta);
		m.drawTexture(a.coinR[coinFrame], pos.x + xOffset, pos.y, false, false, this.scale * scale, 0);
	}
}
