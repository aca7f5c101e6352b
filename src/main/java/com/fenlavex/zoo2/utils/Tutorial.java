/*
 * Runs a step-by-step onboarding overlay. load creates the highlight circle texture and switches
 * the tutorial on; it must run before draw. update moves a pointing hand and reacts to the game's
 * current page and swipe lock. draw dims the screen outside a 200-pixel box around the current
 * target. Steps advance through nextStep. When step 6 is reached the tutorial ends, saves a
 * completion flag, grants 1500 coins and frees the circle texture.
 */
package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.InventoryItem;

public class Tutorial extends BaseClass {

	public boolean active;
	Vector2 pos = new Vector2();
	TextureRegion circleR;
	Texture circleT;
	float handDeg;
	public int step;

	public Tutorial(Game g) {
		super(g);
	}

	public void load() {

		circleT = new Texture(Gdx.files.internal("tutorialCircle.png"));
		circleR = new TextureRegion(circleT, 0, 0, 200, 200);
		active = true;
	}
	public void update(float delta, boolean justTouched, float x, float y) {

		if (active) {
			switch(step) {
				case 0:
					handDeg += 250 * delta;
					// Keeps worldPos from going below -480 during the first step.
					if (g.worldPos < -480) {
						g.worldPos = -480;
					}
					// handDeg grows 250 degrees per second, so the hand sways ±10 pixels about
					// every 1.44 seconds.
					pos.set(70 + MathUtils.sinDeg(handDeg) * 10, 400);
					// Once the player reaches page 0, move to the next step and lock swiping so
					// the player stays on that page.
					if (g.currentPage == 0) {
						nextStep();
						g.lockSwipe = true;
					}
					break;
				case 1:
					handDeg += 250 * delta;
					pos.set(271, 275);
					break;
				case 3:
					handDeg += 250 * delta;
					// Unlocks swiping so the player can move to page 2.
					g.lockSwipe = false;
					pos.set(410 + MathUtils.sinDeg(handDeg) * 10, 400);
					if (g.currentPage == 2) {
						nextStep();
						// On arrival at page 2 the player receives the items the following steps
						// point at, then swiping is locked again.
						g.inventory.addItem(InventoryItem.ITEM, 0);
						g.inventory.addItem(InventoryItem.ITEM, 0);
						g.inventory.addItem(InventoryItem.ITEM, 4);
						g.inventory.addItem(InventoryItem.ITEM, 6);
						g.lockSwipe = true;
					}
					break;
				case 4:
					handDeg += 250 * delta;
					pos.set(260, 465);
					break;
				case 5:
					handDeg += 250 * delta;
					pos.set(451, 15);
					break;
			}
		}
	}
	public void nextStep() {

		if (active) {
			step++;
			// Only the move into step 6 completes the tutorial. Calls made while inactive are
			// ignored, so completion runs once.
			if (step == 6) {
				completedTutorial();
			}
		}
	}
	public void completedTutorial() {

		active = false;
		prefs.putBoolean("tutorialCompleted", true);
		g.modifyCoins(1500);
		circleT.dispose();
	}
	public void draw() {
		if (active) {
			switch(step) {
				case 0:
					main.drawTexture(assets.handR, pos.x, pos.y, true, false, 1f, 90);
					drawHighlight(70, 400);
					break;
				case 1:
					main.drawTexture(assets.handR, pos.x, pos.y, false, false, 1f + MathUtils.sinDeg(handDeg) * 0.1f, 30);
					drawHighlight(251, 296);
					break;
				case 3:
					main.drawTexture(assets.handR, pos.x, pos.y, false, false, 1f, -90);
					drawHighlight(410, 400);
					break;
				case 4:
					main.drawTexture(assets.handR, pos.x, pos.y, false, false, 1f + MathUtils.sinDeg(handDeg) * 0.1f, 20);
					drawHighlight(240, 493);
					break;
				case 5:
					main.drawTexture(assets.handR, pos.x, pos.y, false, false, 0.7f + MathUtils.sinDeg(handDeg) * 0.1f, 20);
					drawHighlight(441, 35);
					break;
			}
		}
	}
	public void drawHighlight(int cX, int cY) {

		batch.setColor(1, 1, 1, 0.4f);
		// Four dark rectangles cover the 480x800 screen around the 200x200 box centred on (cX,
		// cY). For example, cY 400 darkens rows 0–300 and 500–800, plus the sides of the box. The
		// circle image then fills the box itself.
		batch.draw(assets.blackR, 0, 0, 480, cY - 100);
		batch.draw(assets.blackR, 0, cY + 100, 480, 800 - (cY + 100));

		batch.draw(assets.blackR, 0, cY - 100, cX - 100, 200);
		batch.draw(assets.blackR, cX + 100, cY - 100, 480 - (cX + 100), 200);

		batch.draw(circleR, cX - 100, cY - 100, 200, 200);
		// Restores white so later batch draws are not tinted.
		batch.setColor(Color.WHITE);
	}
}
