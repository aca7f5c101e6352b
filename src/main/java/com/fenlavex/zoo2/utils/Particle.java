/*
 * Moves and draws one sprite particle. Call update each frame before draw. update applies gravity,
 * counts down the remaining life and shrinks the sprite. draw sets the batch alpha from the
 * remaining life and then resets it.
 */
package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.zoo2.Game;

public class Particle extends BaseClass {

	boolean active;
	public Vector2 pos = new Vector2();
	public Vector2 vel = new Vector2();
	TextureRegion texture;
	boolean fade = true;
	float delta;
	float gravity = 9;
	public float timeAlive = 1.5f;
	public float scale = 1f;
	float yOffset;
	float speed;
	float angle;
	public float alphaMod;

	public Particle(Game g, TextureRegion texture, float x, float y, float angle) {
		super(g);
		this.angle = angle;
		this.texture = texture;
		// Each particle gets its own speed between 80 and 120 and its own alpha factor, so a burst
		// looks uneven.
		speed = MathUtils.random(80, 120);
		pos.set(x, y);
		alphaMod = MathUtils.random(.5f, 1f);
	}
	public Particle(Game g, TextureRegion texture, float x, float y, float angle, float scale) {
		super(g);
		this.scale = scale;
		this.angle = angle;
		this.texture = texture;
		speed = MathUtils.random(80, 120);
		pos.set(x, y);
		alphaMod = MathUtils.random(.5f, 1f);
	}

	public void update(float delta) {
		this.delta = delta;
		// Gravity lowers vel.y by 450 per second each second (9 * 50), and the drop is capped at
		// -600.
		vel.y -= gravity * delta * 50f;
		float velLimit = 600;
		if (vel.y < -velLimit) {
			vel.y = -velLimit;
		}
		timeAlive -= delta;
		if (timeAlive < 0) {
			timeAlive = 0;
		}
		// Exponential decay: scale loses its own fraction delta each frame, e.g. 1.0 with delta
		// 0.1 becomes 0.9, then 0.81.
		scale -= scale * delta;
		if (scale < 0) {
			scale = 0;
		}
		// Moves along the fixed angle in degrees at a speed multiplied by the current scale, so
		// particles slow down as they shrink.
		pos.x += MathUtils.cosDeg(angle) * delta * speed * scale;
		pos.y += MathUtils.sinDeg(angle) * delta * speed * scale;
	}
	public void draw() {
		// Alpha is the remaining life clamped to 0..1, times alphaMod, so fading starts only in
		// the last second: timeAlive 1.5 still gives full alphaMod.
		batch.setColor(1, 1, 1, MathUtils.clamp(timeAlive, 0, 1) * alphaMod);
		main.drawTexture(texture, pos.x, pos.y + yOffset, false, false, scale, 0);
		// Restores opaque white so later draws are not tinted.
		batch.setColor(1, 1, 1, 1);
	}
	public void draw(float xOffset) {
		batch.setColor(1, 1, 1, MathUtils.clamp(timeAlive, 0, 1) * alphaMod);
		main.drawTexture(texture, pos.x + xOffset, pos.y + yOffset, false, false, scale, 0);
		batch.setColor(1, 1, 1, 1);
	}
}
