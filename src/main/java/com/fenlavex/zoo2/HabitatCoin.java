/*
 * A coin that pops out of a habitat with a random sideways and upward speed, falls under gravity
 * and bounces on a floor height until it rests. Update moves it and advances a looping spin
 * animation. A tap inside its collect circle adds its value to the game's coins, plays a sound and
 * starts a pickup effect, then the coin fades and shrinks until finished reports zero alpha and a
 * completed effect. Draw shows nothing before the first update.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.zoo2.utils.Effect;

public class HabitatCoin extends HabitatEntity {

	public Vector2 pos = new Vector2(), vel = new Vector2();
	float gravity = 9f, yOffset, coinTime, yLimit;
	int coinFrame, value;
	public float alpha = 1.5f, scale = 1;
	boolean collected, fade, doneBouncing, hasUpdatedOnce, shrink, active;
	Effect effect;
	
	static final int VALUE_LOW = 10, VALUE_HIGH = 25;

	Circle collectBounds = new Circle();

	public HabitatCoin(Game g, float x, float y, boolean moveRight) {
		super(g);
		pos.set(x, y);
		// Coins spawned above y 600 land 50 units below their spawn point, others land at spawn
		// height; for example, y 650 gives a floor of 600.
		yLimit = pos.y > 600 ? pos.y - 50 : pos.y;
		setRandomVelocity(moveRight);
		// Parks the inherited rectangle far below the play area, since taps are tested against
		// collectBounds instead.
		bounds.y = -999;
		// There is a 20% chance of the high value; high coins are drawn larger at 1.1 and low
		// coins at 0.8.
		value = MathUtils.randomBoolean(0.2f) ? VALUE_HIGH : VALUE_LOW;
		scale = value == VALUE_HIGH ? 1.1f : 0.8f;
	}

	public void setVelocityX(float velX) {
		vel.x = velX;
	}

	public void setVelocityY(float velY) {
		vel.y = velY;
	}

	private void setRandomVelocity(boolean moveRight) {
		vel.x = (moveRight ? 1 : -1) * MathUtils.random(30f, 130f);
		vel.y = MathUtils.random(220f, 320f);
	}

	@Override
	public void update(float delta, float xOffset) {
		super.update(delta, xOffset);
		hasUpdatedOnce = true;

		if (!doneBouncing)
			vel.y -= (gravity * delta) * 50f;

		collectBounds.set(pos.x, pos.y, 30);

		// Each floor hit reverses and halves vertical speed and stops sideways drift, so landing
		// at -40 rebounds at 20, which is under 25, and the coin comes to rest.
		if (pos.y < yLimit) {
			pos.y = yLimit;
			vel.y *= -0.5f;
			vel.x = 0;
			if (vel.x == 0 && vel.y > 0 && vel.y < 25) {
				vel.y = 0;
				doneBouncing = true;
			}
		}

		// Alpha starts at 1.5 and draw clamps it to 1, so the coin stays opaque for about the
		// first sixth of a second of fading.
		if (fade) {
			alpha -= delta * 3;
			if (alpha < 0)
				alpha = 0;
			
			scale -= delta*3;
			if (scale < 0) scale = 0;
		}

		// Velocity is scaled by the coin's size, so smaller and shrinking coins travel less per
		// frame.
		pos.x += vel.x * delta * scale;
		pos.y += vel.y * delta * scale;

		updateCoin();
	}

	public void updateCoin() {
		coinTime += delta;
		// At one frame per 0.05 seconds, the 20 frames loop once a second.
		if (coinTime >= 0.05f) {
			coinTime = 0;
			coinFrame++;
			if (coinFrame > 19)
				coinFrame = 0;
		}
	}

	@Override
	public void draw() {
		if (hasUpdatedOnce) {
			if (effect != null)
				effect.render(delta, xOffset);
			b.setColor(1, 1, 1, MathUtils.clamp(alpha, 0, 1));
			m.drawTexture(a.coinR[coinFrame], pos.x + xOffset, pos.y + yOffset,
					false, false, scale, 0);
			b.setColor(1, 1, 1, 1);
		}
	}

	@Override
	public void activeUpdate(boolean justTouched, boolean isTouched, float x,
			float y) {
		if (!collected && collectBounds.contains(x, y) && justTouched) {
			collected = true;
			effect = new Effect(g, a.coinFxR, pos.x + xOffset, pos.y + yOffset,
					8, 0.8f);
			g.modifyCoins(value);
			g.playSound(a.coin_pickupS, 1);
			fade = true;
		}
	}

	public boolean finished() {
		return alpha == 0 && effect.complete();
	}

}
