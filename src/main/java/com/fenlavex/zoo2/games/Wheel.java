/*
 * Runs a wheel-of-fortune mini game. A downward fling inside spinBounds starts the wheel, and its
 * speed decays each frame until evaluateResults maps the final angle to a prize. load installs a
 * GestureDetector whose adapter calls spinWheel, and updateAssets calls reset to arm the wheel.
 * Once a result is shown, MiniGameResults takes over update and draw, and the input processor is
 * removed so no second spin can start.
 */
package com.fenlavex.zoo2.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.MiniGameResults;
import com.fenlavex.zoo2.handlers.MiniGame;
import com.fenlavex.zoo2.utils.Tools;

public class Wheel extends MiniGame {
	static final int COIN = 0, ITEM = 1, ITEM2 = 2, ANIMAL = 3, EPIC = 4;
	static final int WIDTH = 480, HEIGHT = 800;
	static final String folder = "wheel";

	TextureRegion backgroundR, poleR, stopperR, instructionsR;
	TextureRegion[] wheelR = new TextureRegion[2];
	int wheelF;
	float wheelRotation, wheelSpeed, stopperRot, handDeg, wheelT;
	boolean wheelSpinning, readyToSpin;
	Sound sound;
	Circle exitCirc = new Circle(443, 660, 34);
	/**
	 * A strip at x 295 to 467 and y 63 to 796, tested against the last touch position.
	 */
	Rectangle spinBounds = new Rectangle(295, 63, 480 - 308, 800 - 67);

	/** Updated before update() */
	float x, y, delta;
	boolean isTouched, justTouched, gameOver;
	float instrAlpha;

	OrthographicCamera cam = new OrthographicCamera();
	ShapeRenderer debug;
	GestureDetector detector;
	AssetManager manager;
	MiniGameResults results;

	public Wheel (Game g) {
		super(g);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		debug = new ShapeRenderer();
		manager = new AssetManager();
		results = new MiniGameResults(g);
		detector = new GestureDetector(adapter);
	}

	@Override
	public void update (float delta) {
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
				if (readyToSpin) {
					// Phase of the swipe-hint hand, advancing 150° per second.
					handDeg += 150 * delta;
					if (handDeg > 360) handDeg -= 360;
				}

				// Swaps between the two wheel frames every 0.2 s, whether or not the wheel spins.
				wheelT -= delta;
				if (wheelT < 0) {
					wheelT = 0.2f;
					wheelF++;
					if (wheelF > 1) wheelF = 0;
				}
				if (wheelSpeed > 0) {
					wheelRotation -= wheelSpeed * delta;
					// The stopper moves three times as fast and snaps back to 0 past 15, which
					// gives a ticking motion.
					stopperRot += wheelSpeed * delta * 3;
					if (stopperRot > 15) stopperRot = 0;
					// The decay is applied per frame, so its duration depends on frame rate.
					// Example: a speed of 300 needs about ln 300 / −ln 0.985 ≈ 378 frames to fall
					// to 1, about 6.3 s at 60 fps.
					wheelSpeed *= 0.985f;
					if (wheelSpeed <= 1) {
						wheelSpeed = 0;
						evaluateResults();
					}
				}
			}
		}
	}

	void evaluateResults () {
		if (!gameOver) {
			gameOver = true;
			Gdx.input.setInputProcessor(null);
			// wheelRotation only decreases, and Java's % keeps the sign, so wheelRotation % 360
			// lies in (-360, 0] and victRotation in (0, 360]. Example: -1000 % 360 = -280, which
			// gives 80, the epic band.
			float victRotation = 360 - ((wheelRotation % 360) * -1);
			// The bands are 22.5° wide and share endpoints, so the first matching branch wins at
			// an edge; 292.5 gives an item, not coins. Angles strictly inside 0–22.5, 90–112.5 and
			// 180–202.5 reach the loss branch.
			if ((victRotation >= 22.5f && victRotation <= 45) || (victRotation >= 202.5f && victRotation <= 225)
				|| (victRotation >= 270 && victRotation <= 292.5f)) {
				results.wonItem(g.wonPrize(Game.PRIZE_ITEM));
			} else if ((victRotation >= 112.5f && victRotation <= 135) || (victRotation >= 292.5f && victRotation <= 315)) {
				results.wonCoins(g.wonPrize(Game.PRIZE_COINS));
			} else if ((victRotation >= 157.5f && victRotation <= 180) || (victRotation >= 337.5f && victRotation <= 360)) {
				results.wonItem(g.wonPrize(Game.PRIZE_ITEM));
			} else if ((victRotation >= 67.5f && victRotation <= 90) || (victRotation >= 225 && victRotation <= 247.5f)) {
				boolean epicItem = MathUtils.randomBoolean();
				if (epicItem) results.wonItem(g.wonPrize(Game.PRIZE_EPIC_ITEM));
				else results.wonAnimal(g.wonPrize(Game.PRIZE_EPIC_ANIMAL));
			} else if ((victRotation >= 247.5f && victRotation <= 270) || (victRotation >= 45 && victRotation <= 67.5f)
				|| (victRotation >= 135 && victRotation <= 157.5f) || (victRotation >= 315 && victRotation <= 337.5f)) {
				results.wonAnimal(g.wonPrize(Game.PRIZE_ANIMAL));
			} else {
				results.lost();
			}
		}
	}

	@Override
	public void draw () {
		if (!loadingAssets) {
			b.setProjectionMatrix(cam.combined);
			b.begin();
			b.disableBlending();
			b.draw(backgroundR, 0, 0);
			b.enableBlending();
			m.drawTexture(poleR, 240, 320);
			m.drawTexture(wheelR[wheelF], 240, 380, false, false, 1, wheelRotation);
			// The stopper rotates about the point (half its width, 34.5) above its bottom-left
			// corner at y 589.
			b.draw(stopperR, 240 - a.w(stopperR) / 2f, 589, a.w(stopperR) / 2f, 34.5f, a.w(stopperR), a.h(stopperR), 1, 1, stopperRot);

			if (readyToSpin) {
				// The hand moves to y = 360 + 150·sin(handDeg), between 210 and 510. It is dimmed
				// to 0.2 alpha outside 90–270°, where the sine rises, so it is bright only while
				// moving down.
				if (handDeg > 270 || handDeg < 90) b.setColor(1, 1, 1, 0.2f);
				m.drawTexture(a.handR, 420, 360 + MathUtils.sinDeg(handDeg) * 150, 1, 10);
				b.setColor(Color.WHITE);
			}

			b.end();

			if (gameOver) {
				results.draw();
			}

			drawDebug();
		}
	}

	private void drawDebug () {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);

		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	void reset () {
		results.reset();
		gameOver = false;
		readyToSpin = true;
		wheelSpeed = 0;
		wheelRotation = 0;
		wheelSpinning = false;
	}

	@Override
	public void load () {
		g.m.setOrientation(true);
		g.activeMiniGame = this;
		// The detector is live while assets load, but fling acts only after reset has set
		// readyToSpin.
		Gdx.input.setInputProcessor(detector);
		loadAssets();
	}

	private void loadAssets () {
		loadingAssets = true;
		manager.load(folder + "/items.atlas", TextureAtlas.class);
		manager.load("backgrounds/bk" + g.safari.environment + ".png", Texture.class);
	}

	private void updateAssets () {
		loadingProgress = manager.getProgress();
		if (manager.update()) {
			Texture bkT = manager.get("backgrounds/bk" + g.safari.environment + ".png", Texture.class);
			bkT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			backgroundR = new TextureRegion(bkT, 0, 0, WIDTH, HEIGHT);

			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);

			poleR = atlas.findRegion("pole");
			stopperR = atlas.findRegion("stopper");
			Tools.loadArray(atlas, wheelR, "wheel");

			loadingAssets = false;
			reset();
		}
	}

	@Override
	public void dispose () {
		manager.clear();
	}

	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
		@Override
		public boolean fling (float deltaX, float deltaY, int button) {
			// A fling counts only while the wheel is armed, the last touch lies in spinBounds, and
			// the motion is more vertical than horizontal.
			if (!gameOver && readyToSpin && spinBounds.contains(x, y) && Math.abs(deltaY) > Math.abs(deltaX)) {
				// The velocity is divided by Tools.Sy to reach world units. Requiring more than
				// +1000 accepts only downward flings, because GestureDetector's y grows downward.
				float dY = deltaY / Tools.Sy;
				if (dY > 1000) spinWheel(dY);
			}
			return false;
		}
	};

	private void spinWheel (float dY) {
		// The slowest accepted fling starts the wheel above 150. Clearing readyToSpin hides the
		// hand and blocks another spin.
		wheelSpeed = dY * 0.15f;
		wheelSpinning = true;
		readyToSpin = false;
	}
}
