/*
 * Overlay shop where hats and shoes are bought and placed on animals in the active habitat. A
 * Tweenable's x runs from 0 (closed) to 1 (open) and drives the slide-in, the dimming and input
 * gating. open starts the tween after a 0.5 delay and locks swiping; close reverses it and, when
 * it completes, unlocks swiping unless an item is being placed. update switches category on tab
 * taps, draw lays items out in scissored pages scrolled by game.interfacePos, and clickSlot
 * charges coins once both the coin and animal-count thresholds are met.
 */
package com.fenlavex.zoo2;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.zoo2.utils.BaseClass;
import com.fenlavex.zoo2.utils.Debug;
import com.fenlavex.zoo2.utils.Tools;
import com.fenlavex.zoo2.utils.Tweenable;

public class Wardrobe extends BaseClass{
	/**
	 * Also passed to Habitat.placeAccessory to say which kind of item is placed.
	 */
	public static final int CAT_HAT = 0, CAT_SHOE = 1;
	Rectangle catHatBounds = new Rectangle(106, 87, 107, 69), 
			catShoeBounds = new Rectangle(106 + 164, 87, 107, 69);
	int category;
	Tweenable tween = new Tweenable();
	/**
	 * Per item index: hat i needs HAT_ANIMALS[i] animals owned and HAT_PRICE[i] coins, so hat 3
	 * needs 15 animals and 400 coins.
	 */
	static final int[] HAT_PRICE = {100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};
	static final int[] HAT_ANIMALS = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45};
	static final int[] SHOE_PRICE = {100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};
	static final int[] SHOE_ANIMALS = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45};
	float delta, handDeg;
	public boolean placingItem;
	/**
	 * Selects the item list that draw pages through; a category switch swaps it.
	 */
	public TextureRegion[] textureArray = assets.hatR;
	
	Wardrobe (Game game_) {
		super(game_);
	}
	
	public void update (float delta_) {
		delta = delta_;

		// Taps count only once fully open, not while sliding.
		if (tween.getX() < 1) return;
		
		if (game.justTouched) {
			if (catHatBounds.contains(game.x, game.y)) {
				category = CAT_HAT;
				// Resetting the scroll shows the new category from its first page.
				game.interfacePos = 0;
				textureArray = assets.hatR;
			}else if (catShoeBounds.contains(game.x, game.y)) {
				category = CAT_SHOE;
				game.interfacePos = 0;
				textureArray = assets.shoeR;
			}
		}
	}
	
	private void drawHat (int hatIndex_, float x_, float y_) {
		// Slide offset: -610 when closed, 0 when open.
		float tw = -610 + tween.getX() * 610;
		
		batch.draw(assets.hatR[hatIndex_], x_ - assets.w(assets.hatR[hatIndex_]) / 2, y_ + tw);
		batch.draw(assets.priceBkR, x_ - assets.w(assets.priceBkR) / 2, y_ -34 + tw);
		
		// Until enough animals are owned, the required count shows in red; after that the price
		// shows, green only if affordable.
		if (game.animalsOwned < HAT_ANIMALS[hatIndex_]) {
			assets.font.setColor(Color.RED);
			assets.font.getData().setScale(.35f);
			assets.font.draw(batch, Integer.toString(HAT_ANIMALS[hatIndex_]), x_ - 53, y_ - 10 + tw, 100, Align.center, false);
			main.drawTexture(assets.iconAnimalsR, x_ + 40, y_ - 28 + tw, false, false, .6f, 0);
		}else {
			assets.font.setColor(game.coins >= HAT_PRICE[hatIndex_] ? Color.GREEN: Color.RED);
			assets.font.getData().setScale(.35f);
			assets.font.draw(batch, Integer.toString(HAT_PRICE[hatIndex_]), x_ - 55, y_ - 10 + tw, 100, Align.center, false);
			main.drawTexture(assets.iconCoinsR, x_ + 40, y_ - 28 + tw, false, false, .6f, 0);
		}
	}
	
	public void drawIcon (float posX_) {
		// Drawn only within one screen width of center and sinks as it moves off: posX 200 gives y
		// -62.
		if (posX_ > -480 && posX_ < 480) main.drawTexture(assets.iconWardrobeR, posX_ + 38, 38 - Math.abs(posX_) / 2, 
				false, false, game.iconScale, 0);
	}

	public void drawPlacingItem () {
		// The accept button and arrows fade out as the wardrobe opens.
		batch.setColor(1, 1, 1, 1 - tween.getX());
		main.drawTexture(assets.btnAcceptR, 240, 50);
		
		float arrowDist = 100;
		main.drawTexture(assets.arrowLeftR, 240 - arrowDist, 50);
		main.drawTexture(assets.arrowRightR, 240 + arrowDist, 50);
		batch.setColor(Color.WHITE);
	}
	
	public void draw () {
		float tw = tween.getX();
		if (tw == 0) return;
		
		batch.setColor(1, 1, 1, .5f * tw);
		batch.draw(assets.blackR, 0, 0, 480, 800);
		batch.setColor(Color.WHITE);
		
		// The panel rises from y -480 when closed to 130 when open.
		batch.draw(assets.wardrobeR, 240 - assets.w(assets.wardrobeR) / 2, -480 + tw * 610, assets.w(assets.wardrobeR) / 2, 0, assets.w(assets.wardrobeR), 
				assets.h(assets.wardrobeR), 1, 1, 0);
		
		//cat btns
		float xRange = 80;
		TextureRegion toDrawR = category == CAT_HAT ? assets.wardrobeHatR: assets.wardrobeHatInactiveR;
		// The inactive tab sits 5 lower than the active one.
		batch.draw(toDrawR, 240 - xRange - assets.w(toDrawR) / 2, -458 + tw * 610 - assets.h(toDrawR) + (category == CAT_HAT ? 0 : -5));
		toDrawR = category == CAT_SHOE ? assets.wardrobeShoeR: assets.wardrobeShoeInactiveR;
		batch.draw(toDrawR , 240 + xRange - assets.w(toDrawR) / 2, -458 + tw * 610 - assets.h(toDrawR) + (category == CAT_SHOE ? 0 : -5));
		
		//Draw wardrobe items
		batch.flush();
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		// The box scales by Tools.Sx and Sy; while animating it reaches the screen bottom so items
		// can slide in.
		if (tw == 1)
		Gdx.gl.glScissor((int)(78 * Tools.Sx), (int)(179 * Tools.Sy), (int)(323 * Tools.Sx), 
				(int)(357 * Tools.Sy));
		else Gdx.gl.glScissor((int)(78 * Tools.Sx), 0, (int)(323 * Tools.Sx), 
				(int)(700 * Tools.Sy));
		
		if(game.interfacePos > -100 && textureArray.length > 6){
			handDeg += delta * 240;
				
			// The scroll-hint hand shows when there is more than one page; alpha is 0.2 at scroll
			// 0 and 0.1 at -50.
			batch.setColor(0, 0, 0, MathUtils.clamp((1 - game.interfacePos / -100) * .2f, 0, 1));
			main.drawTexture(assets.handR, 368 + game.interfacePos + MathUtils.sinDeg(handDeg) * 5, -95 + 610 * tw, false, false, .7f, -90);
			batch.setColor(Color.WHITE);
		}
		
		// Six items per page in three rows of two: num is 0, 2 or 4, giving y 450, 338 or 226, and
		// i / 6 pages by 340. For example i 8 lands on page 1 in the middle row.
		for (int i = 0; i < textureArray.length; i += 2) {
			float xOff = i / 6 * 340;
			int yRange = 56;
			xRange = 80;
			int num = i % 6;
			if (category == CAT_HAT) {
				drawHat(i, 240 - xRange + game.interfacePos + xOff, 450 - num * yRange);
				drawHat(i + 1, 240 + xRange + game.interfacePos + xOff, 450 - num * yRange);
			}else {
				drawShoe(i, 240 - xRange + game.interfacePos + xOff, 450 - num * yRange);
				drawShoe(i + 1, 240 + xRange + game.interfacePos + xOff, 450 - num * yRange);
			}
		}
		// Flush before disabling so item draws are still clipped.
		batch.flush();
		
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

		main.drawTexture(assets.btnCloseR, 420, -40 + 610 * tw, false, false, .75f * tw, 0);
	}
	
	private void drawShoe (int shoeIndex_, float x_, int y_) {
		float tw = -610 + tween.getX() * 610;

		batch.draw(assets.shoeR[shoeIndex_], x_ - assets.w(assets.shoeR[shoeIndex_]) / 2, y_ + tw);
		batch.draw(assets.priceBkR, x_ - assets.w(assets.priceBkR) / 2, y_ -34 + tw);
		
		if (game.animalsOwned < SHOE_ANIMALS[shoeIndex_]) {
			assets.font.setColor(Color.RED);
			assets.font.getData().setScale(.35f);
			assets.font.draw(batch, Integer.toString(SHOE_ANIMALS[shoeIndex_]), x_ - 53, y_ - 10 + tw, 100, Align.center, false);
			main.drawTexture(assets.iconAnimalsR, x_ + 40, y_ - 28 + tw, false, false, .6f, 0);
		}else {
			assets.font.setColor(game.coins >= SHOE_PRICE[shoeIndex_] ? Color.GREEN: Color.RED);
			assets.font.getData().setScale(.35f);
			assets.font.draw(batch, Integer.toString(SHOE_PRICE[shoeIndex_]), x_ - 55, y_ - 10 + tw, 100, Align.center, false);
			main.drawTexture(assets.iconCoinsR, x_ + 40, y_ - 28 + tw, false, false, .6f, 0);
		}
	}
	
	public void clickSlot (int index_) {
		if (category == CAT_HAT) {
			// Coins are charged only after placement, and only when the active plot is a Habitat.
			if (index_ >= 0 && index_ < assets.hatR.length) {
				if (game.coins >= HAT_PRICE[index_] && game.animalsOwned >= HAT_ANIMALS[index_]) {
					if (game.activePlot instanceof Habitat) {
						((Habitat) game.activePlot).placeAccessory(Wardrobe.CAT_HAT, index_);
						game.modifyCoins(-HAT_PRICE[index_]);
					}
				}
			}
		}else if (category == CAT_SHOE){
			if (index_ >= 0 && index_ < assets.shoeR.length) {
				if (game.coins >= SHOE_PRICE[index_] && game.animalsOwned >= SHOE_ANIMALS[index_]) {
					if (game.activePlot instanceof Habitat) {
						((Habitat) game.activePlot).placeAccessory(Wardrobe.CAT_SHOE, index_);
						game.modifyCoins(-SHOE_PRICE[index_]);
					}
				}
			}
		}
	}
	
	public void open () {
		Debug.out("Open wardrobe");
		// Ignored while swiping is locked or the wardrobe isn't fully closed; iconTarScale 0 hides
		// the icons.
		if (!game.lockSwipe) {
			if (tween.getX() == 0) {
				game.iconTarScale = 0;
				game.interfacePos = 0;
				game.lockSwipe = true;
				Tween.to(tween, 0, 1)
				.target(1)
				.delay(.5f)
				.ease(TweenEquations.easeOutQuint)
				.start(main.tweenManager);
			}
		}
	}
	
	public void close () {
		// Runs only from fully open, so a close during the opening slide does nothing.
		if (tween.getX() == 1) {
			Tween.to(tween, 0, 1)
			.target(0)
			.setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.COMPLETE) {
						// Swiping stays locked while an item is being placed.
						if (!placingItem) game.lockSwipe = false;
						game.iconTarScale = 1;
					}
				}
			})
			.ease(TweenEquations.easeInQuint)
			.start(main.tweenManager);
		}
	}
}
