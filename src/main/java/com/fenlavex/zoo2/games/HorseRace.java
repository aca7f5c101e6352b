/*
 * A betting mini-game in which the player taps one of five circular buttons to pick a horse, and
 * then five horses run up the screen at randomly changing speeds until one passes the finish
 * height. Each frame, update copies the touch state from g.m and then moves, in order, through
 * asset loading, waiting for a bet and the race; draw renders that same state once loading has
 * finished. load must run first: it calls reset, which sets horseBetOn to -1, and it queues the
 * assets for asynchronous loading. The first horse to cross calls evaluateResults, which pays out
 * the reward symbol shown at that moment if that horse was the one bet on.
 */
package com.fenlavex.zoo2.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.MiniGameResults;
import com.fenlavex.zoo2.handlers.MiniGame;
import com.fenlavex.zoo2.utils.Tools;

public class HorseRace extends MiniGame {
	static final String folder = "horse";

	static final int WIDTH = 480;
	static final int HEIGHT = 800;

	TextureRegion backgroundR;
	OrthographicCamera cam;

	Sound sound;
	float delta;
	MiniGameResults results;
	boolean gameOver;

	/**
	 * Reward kinds are used both as indices into symbolR and as the cases in evaluateResults; they
	 * cover 0..4, so reward always fits symbolR's five slots.
	 */
	static final int COIN = 0;
	static final int ITEM = 1;
	static final int ITEM2 = 2;
	static final int EPIC = 3;
	static final int ANIMAL = 4;
	int reward;
	/**
	 * Seconds since reward last advanced, kept between 0 and 1; draw also uses it to grow the
	 * symbol from 0.8 to 1.2 scale.
	 */
	float rewardScl;

	TextureRegion[] symbolR = new TextureRegion[5];
	TextureRegion boardR, lightOnR, lightR;
	TextureRegion[] horseR = new TextureRegion[5];
	/* The bounds for each of the five buttons that can be clicked */
	Circle[] btnBounds = new Circle[5];
	boolean isTouched, justTouched;
	float x, y;
	/**
	 * Phase of the pulsing hand, advanced 250 degrees per second.
	 */
	float handDeg;
	ShapeRenderer debug;

	Array<Horse> horses = new Array<Horse>();
	/**
	 * -1 means no bet has been placed yet; otherwise it holds the index 0..4 of the chosen horse
	 * and its button.
	 */
	int horseBetOn;
	AssetManager manager;

	public HorseRace(Game g) {
		super(g);
		cam = new OrthographicCamera();
		cam.setToOrtho(false, WIDTH, HEIGHT);
		debug = new ShapeRenderer();
		manager = new AssetManager();
		results = new MiniGameResults(g);

		for (int i = 0; i < 5; i++) {
			// Button centres fall at x = 78 + 81i, which gives 78, 159, 240, 321 and 402, all on y
			// 75 with radius 36.
			btnBounds[i] = new Circle(78 + i * 81, 75, 36);
		}
		for (int i = 0; i < 5; i++) {
			horses.add(new Horse(i));
		}
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		if (loadingAssets) {
			updateAssets();
		} else {
			if (results.active()) {
				results.update(delta);
			} else {

				// Until a bet is made the horses stay still; the break means only the first button
				// containing the touch is taken.
				if (horseBetOn == -1) {
					if (justTouched) {
						for (int i = 0; i < 5; i++) {
							if (btnBounds[i].contains(x, y)) {
								horseBetOn = i;
								g.playSound(a.horse_bellS, 1);
								if (g.soundOn)
									a.horse_crowdS.loop();
								break;
							}
						}
					}
				} else if (!gameOver) {
					// Race
					for (Horse h : horses)
						h.update();
					// Reward
					rewardScl += delta;
					// During the race reward cycles through 0..4 once per second, so the prize
					// depends on when the winner crosses; for example, starting at 3, after 2.5 s
					// it has wrapped to 0.
					if (rewardScl > 1) {
						rewardScl = 0;
						reward++;
						if (reward > 4)
							reward = 0;
					}
				}

				// hand
				handDeg += 250 * delta;
			}
		}
	}

	@Override
	public void draw() {
		if (loadingAssets)
			return;
		b.setProjectionMatrix(cam.combined);
		b.begin();

		b.disableBlending();
		b.draw(backgroundR, 0, 0, WIDTH, HEIGHT);
		b.enableBlending();

		m.drawTexture(boardR, 240, 365, false, false, 1, 0);

		// The symbol grows while rewardScl climbs, then snaps back to 0.8 when reward advances.
		m.drawTexture(symbolR[reward], 240, 642, false, false, 0.8f + rewardScl * 0.4f, 0);

		for (Horse h : horses)
			h.draw();

		for (int i = 0; i < 5; i++) {
			if (horseBetOn == i) {
				b.draw(lightOnR, 54 + i * 81, 50);
			} else {
				b.draw(lightR, 54 + i * 81, 50);
			}
		}
		if (horseBetOn == -1) {
			for (int i = 0; i < 5; i++) {
				m.drawTexture(a.handR, 82 + i * 81, 47, 0.7f + MathUtils.sinDeg(handDeg) * 0.04f, 0);
			}
		}
		b.end();

		// Results are drawn after b.end(), outside the batch.
		if (gameOver)
			results.draw();
	}

	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	void reset() {
		rewardScl = 0;
		results.reset();

		gameOver = false;
		// random(4) is inclusive, so any of the five rewards can start.
		reward = MathUtils.random(4);
		horseBetOn = -1;

		for (Horse h : horses) {
			h.reset();
		}
	}

	@Override
	public void load() {
		g.activeMiniGame = this;
		reset();
		loadAssets();
	}

	private void loadAssets() {
		loadingAssets = true;
		manager.load(folder + "/items.atlas", TextureAtlas.class);
		manager.load("backgrounds/bk" + g.safari.environment + ".png", Texture.class);
	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();
		// update() returns true only once every queued asset has loaded; the regions are fetched
		// then, and clearing loadingAssets lets draw start rendering.
		if (manager.update()) {
			Texture bkT = manager.get("backgrounds/bk" + g.safari.environment + ".png", Texture.class);
			bkT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			backgroundR = new TextureRegion(bkT, 0, 0, WIDTH, HEIGHT);
			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			boardR = atlas.findRegion("board");
			lightR = atlas.findRegion("light");
			lightOnR = atlas.findRegion("lightOn");
			Tools.loadArray(atlas, horseR, "horse");
			Tools.loadArray(atlas, symbolR, "symbol");
			loadingAssets = false;
		}
	}

	@Override
	public void dispose() {
		manager.clear();
	}

	private void evaluateResults(int horse) {
		// Only the first horse past the line decides the outcome; horses crossing later are
		// ignored.
		if (!gameOver) {
			a.horse_crowdS.stop();
			gameOver = true;
			if (horse == horseBetOn) {
				// Won
				switch (reward) {
				case COIN:
					results.wonCoins(g.wonPrize(Game.PRIZE_COINS));
					break;
				case ITEM:
					results.wonItem(g.wonPrize(Game.PRIZE_ITEM));
					break;
				// An epic win is split evenly between an epic item and an epic animal.
				case EPIC:
					boolean epicItem = MathUtils.randomBoolean();
					if (epicItem)
						results.wonItem(g.wonPrize(Game.PRIZE_EPIC_ITEM));
					else
						results.wonAnimal(g.wonPrize(Game.PRIZE_EPIC_ANIMAL));
					break;
				case ANIMAL:
					results.wonAnimal(g.wonPrize(Game.PRIZE_ANIMAL));
					break;
				// ITEM2 pays out the same as ITEM.
				case ITEM2:
					results.wonItem(g.wonPrize(Game.PRIZE_ITEM));
					break;
				default:
					break;
				}
			} else
				results.lost();
		}
	}

	/**
	 * A single runner whose speed acc eases toward targetAcc, which is re-rolled every 2 to 5
	 * seconds.
	 */
	class Horse {
		int order;
		Vector2 pos = new Vector2();
		float acc;
		float deg;
		float targetAcc;
		float changeAccT;

		Horse(int order) {
			this.order = order;
			pos.set(79 + order * 80, 141);
		}

		void reset() {
			newTargetAcc();
			pos.y = 141;
			acc = 0;
			deg = 0;
		}

		private void newTargetAcc() {
			// The horse bet on draws its target from 10..25 rather than 3..20. At reset horseBetOn
			// is still -1, so this bias only applies from the first re-roll onward.
			if (horseBetOn == order)
				targetAcc = MathUtils.random(10, 25f);
			else
				targetAcc = MathUtils.random(3f, 20f);
			changeAccT = MathUtils.random(2f, 5);
		}

		void update() {
			// Speed moves toward the target at 10 units per second and is clamped so it never
			// overshoots.
			if (acc < targetAcc) {
				acc += delta * 10;
				if (acc > targetAcc)
					acc = targetAcc;
			} else if (acc > targetAcc) {
				acc -= delta * 10;
				if (acc < targetAcc)
					acc = targetAcc;
			}

			changeAccT -= delta;
			if (changeAccT < 0)
				newTargetAcc();

			// y advances 2·acc pixels per second; at acc 20, the 398 pixels from 141 to 539 take
			// about 10 s.
			pos.y += delta * acc * 2;
			deg += delta * acc * 30;

			if (pos.y > 539) {
				if (!gameOver)
					evaluateResults(order);
			}
		}

		void draw() {
			// The tilt swings between -20 and +20 degrees, faster as speed rises.
			m.drawTexture(horseR[order], pos.x, pos.y, false, false, 1, MathUtils.sinDeg(deg) * 20);
		}
	}
}
