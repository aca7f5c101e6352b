/*
 * Runs a scratch-card mini game in which nine symbols sit in a 3×3 grid under an opaque overlay,
 * and touching erases overlay pixels to show them. update first drives the AssetManager until
 * every asset is ready, then calls reset to deal a ticket. After that, each frame erases overlay
 * pixels under the raw touch and lets every Symbol test its touch circles. Uncovering all three
 * matching symbols starts a one-by-one pencil-mark fade whose end awards the prize, while
 * uncovering nine non-matching symbols ends in a loss. evaluateResults hands the outcome to
 * MiniGameResults, which then takes over update and draw.
 */
package com.fenlavex.zoo2.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.MiniGameResults;
import com.fenlavex.zoo2.handlers.MiniGame;
import com.fenlavex.zoo2.utils.SpineObject;
import com.fenlavex.zoo2.utils.Tools;

public class Scratch extends MiniGame{
	/**
	 * Outcome codes for evaluateResults; the non-negative ones double as symbol types and as
	 * indexes into symbolR.
	 */
	static final int LOST = -1, COIN = 0, ITEM = 1, ITEM2 = 2, ANIMAL = 3, EPIC = 4;
	static final int WIDTH = 480, HEIGHT = 800;
	static final String folder = "scratch";

	/**
	 * Editable copy of the overlay image: scratching makes its pixels transparent, and it is then
	 * uploaded into overlayT, which is what draw shows.
	 */
	Pixmap overlayP;
	Texture overlayT;
	PixmapTextureData pixmapData;
	Texture pixmapOverlayT;
	TextureRegion backgroundR, pencilMarkR, backdropR, instructionsR;
	TextureRegion[] symbolR = new TextureRegion[5];
	/**
	 * winningSymbolsRevealed counts matching symbols uncovered so far and is also the next free
	 * index in winningSymbol; losingTicketsScratched counts uncovered non-matching ones.
	 */
	int nextRow, winningSymbolsRevealed, losingTicketsScratched, amountOfSymbols;
	Sound sound;
	Circle exitCirc = new Circle(443, 660, 34);
	SkeletonData fxData;

	/** Updated before update() */
	float x, y, delta;
	boolean isTouched, justTouched, displayWinningSymbols, instructions, gameOver;
	float instrAlpha;

	/**
	 * Matching symbols in the order the player uncovered them, so updateWinningSymbol can chain
	 * their fades from index 0 to 2.
	 */
	Symbol[] winningSymbol = new Symbol[3];
	Array<Symbol> symbols = new Array<Scratch.Symbol>();

	Color color = new Color();
	OrthographicCamera cam = new OrthographicCamera();
	ShapeRenderer debug;
	AssetManager manager;
	MiniGameResults results;

	public Scratch (Game g) {
		super(g);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		debug = new ShapeRenderer();
		manager = new AssetManager();
		results = new MiniGameResults(g);
		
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
				scratch();

				for (Symbol s : symbols) {
					s.update();
				}

			}
		}
	}

	@Override
	public void draw () {
		if (!loadingAssets) {
			b.setProjectionMatrix(cam.combined);
			b.begin();

			// Blending is off only for the full-screen background, so it overwrites the frame
			// regardless of its alpha.
			b.disableBlending();
			b.draw(backgroundR, 0, 0);
			b.enableBlending();
			m.drawTexture(backdropR, 240, 351);
			for (Symbol s : symbols) {
				s.draw();
			}
			// The overlay lies between the symbols and drawOnTop, so pencil marks and effects stay
			// visible even where nothing was scratched.
			if (overlayT != null) b.draw(overlayT, 26, 52);

			for (Symbol s : symbols) {
				s.drawOnTop();
			}

			b.end();

			if (gameOver) {
				results.draw();
			}
		}
	}

	public void scratch () {
		// Scratching stops once three matches are uncovered or the game has ended, which freezes
		// the overlay while the win fades play.
		if (!displayWinningSymbols && !gameOver) {
			// Raw input is y-down like Pixmap coordinates, so after dividing by the Tools.Sx/Sy
			// scale only the offsets 26 and 236 are needed to reach overlay pixel space.
			int x = (int)(Gdx.input.getX() / Tools.Sx - 26), y = (int)(Gdx.input.getY() / Tools.Sy - 236);
			// Negative coordinates are rejected here; the upper limits are checked in changeColor.
			if (isTouched && x >= 0 && y >= 0) {
				changeColor(x, y);
			}
		}
	}

	public void changeColor (int centerX, int centerY) {
		if (centerX <= 426 && centerY <= 426) {
			int r = 14;
			int i = r * r;
			for (int x = -r; x <= r; x++) {
				// Half-height of the disc at column x, rounded: x = 0 gives 14, so rows -14 to 13
				// are cleared, while x = 14 gives 0 and clears nothing.
				int y1 = (int)(Math.sqrt(i - x * x) + 0.5);
				for (int y = -y1; y < y1; y++) {
					setPixelInvisible(centerX + x, centerY + y);
				}
			}
			// The whole pixmap is uploaded once per touch, not once per pixel.
			refreshPixmapTexture();
		}
	}

	public static final void rgba8888ToColor (Color color, int value) {
		// ~0xFFFFFF is the top-byte mask, and >>> keeps red from turning negative when that byte
		// is 128 or more.
		color.r = ((~0xFFFFFF & value) >>> 24) / 255f;
		color.g = ((0xFF0000 & value) >>> 16) / 255f;
		color.b = ((0xFF00 & value) >>> 8) / 255f;
		color.a = ((0xFF & value)) / 255f;
	}

	private void setPixelInvisible (int x, int y) {
		rgba8888ToColor(color, overlayP.getPixel(x, y));
		// Keeps the pixel's RGB and writes alpha 0. This erases the pixel only because resetPixmap
		// set Blending.None; with blending on, a zero-alpha draw would leave the pixel unchanged.
		overlayP.setColor(color.r, color.g, color.b, 0);
		overlayP.drawPixel(x, y);
	}

	private void drawDebug () {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);

		for (Symbol s : symbols) {
			for (int i = 0; i < s.bounds.length; i++) {
				debug.circle(s.bounds[i].x, s.bounds[i].y, s.bounds[i].radius);
			}
		}
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	void reset () {
		results.reset();
		nextRow = 0;
		gameOver = false;
		displayWinningSymbols = false;
		amountOfSymbols = MathUtils.random(4, 5);
		symbols.clear();
		winningSymbolsRevealed = losingTicketsScratched = 0;
		resetPixmap();

		// Winning symbol
		int winningSymbol = -1;
		// About 95% of tickets get a winning type from all five. Otherwise winningSymbol stays -1,
		// no symbol is marked correct, and the ticket can only lose.
		if (MathUtils.randomBoolean(0.95f)) winningSymbol = MathUtils.random(0, 4);
		if (g.tutorial.active) winningSymbol = ANIMAL;

		// Add symbols
		for (int i = 0; i < 9; i++) {
			// The first three symbols get the winning type and are marked correct.
			if (winningSymbol > -1 && i < 3) {
				Symbol s = new Symbol(winningSymbol);
				s.correct = true;
				symbols.add(s);
			} else {
				int s = 0;
				do {
					s = MathUtils.random(0, 4);
				} while (s == winningSymbol || getSymbolOccurence(s) > 1);

				symbols.add(new Symbol(s));
			}
		}
		// Randomize symbols positions
		symbols.shuffle();
	}

	int getSymbolOccurence (int type) {
		int count = 0;
		for (Symbol s : symbols) {
			if (s.type == type) count++;
		}
		return count;
	}

	@Override
	public void load () {
		g.m.setOrientation(true);
		g.activeMiniGame = this;
		loadAssets();
	}

	private void loadAssets () {
		loadingAssets = true;
		manager.load(folder + "/items.atlas", TextureAtlas.class);
		manager.load(folder + "/overlay.png", Texture.class);
		manager.load(folder + "/fx/skeleton.atlas", TextureAtlas.class);
		manager.load("backgrounds/bk" + g.safari.environment + ".png", Texture.class);
	}

	private void updateAssets () {
		loadingProgress = manager.getProgress();
		// Assets are fetched only after manager.update reports loading complete. reset runs last
		// because building Symbols needs fxData, and the ticket needs the overlay pixmap.
		if (manager.update()) {
			Texture bkT = manager.get("backgrounds/bk" + g.safari.environment + ".png", Texture.class);
			bkT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			backgroundR = new TextureRegion(bkT, 0, 0, WIDTH, HEIGHT);

			TextureAtlas fxAtlas = manager.get(folder + "/fx/skeleton.atlas", TextureAtlas.class);
			fxData = a.createSkeletonData(fxAtlas, folder + "/fx", 1);

			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			pencilMarkR = atlas.findRegion("pencilMark");
			backdropR = atlas.findRegion("backdrop");
			pixmapOverlayT = manager.get(folder + "/overlay.png", Texture.class);
			resetPixmap();
			Tools.loadArray(atlas, symbolR, "symbol");

			
			loadingAssets = false;
			reset();
		}
	}

	/**
	 * Rebuilds the overlay from the loaded overlay.png for each ticket, disposing the previous
	 * pixmap and texture first. pixmapOverlayT must already be loaded, which is why the first call
	 * comes from updateAssets.
	 */
	void resetPixmap () {
		if (overlayT != null) {
			overlayT.dispose();
			overlayP.dispose();
		}
		// consumePixmap needs prepared texture data, so prepare is called when it has not been.
		if (!pixmapOverlayT.getTextureData().isPrepared()) {
			pixmapOverlayT.getTextureData().prepare();

		}
		overlayP = pixmapOverlayT.getTextureData().consumePixmap();
		overlayP.setBlending(Pixmap.Blending.None);
		overlayT = new Texture(overlayP);
		refreshPixmapTexture();
	}

	private void refreshPixmapTexture () {
		overlayT.draw(overlayP, 0, 0);
	}

	@Override
	public void dispose () {
		manager.clear();
		overlayT.dispose();
		overlayP.dispose();
		// Clearing overlayT stops a later resetPixmap from disposing these objects a second time
		// and makes draw skip the overlay.
		overlayT = null;
	}

	/**
	 * True when another symbol in symbols already holds slot; the symbol passed in is skipped so
	 * it never matches itself.
	 */
	boolean slotOccupied (Symbol newSymbol, int slot) {
		for (int i = 0; i < symbols.size; i++) {
			Symbol s = symbols.get(i);
			if (s != newSymbol && s.slot == slot) return true;
		}
		return false;
	}

	/**
	 * One grid cell: it draws its icon at a slot-derived position, remembers which touch circles
	 * were hit, and once revealed updates the outer game's counters.
	 */
	class Symbol {
		boolean correct, revealed;
		float winAlpha;
		/** Order in which these symbols are revealed. */
		int winningOrder = -1;
		/** BoundingCircle for its position. */
		Circle[] bounds = new Circle[4];
		/** boolean array whether each third has been touched. */
		private boolean[] areaTouched = new boolean[3];
		int type, slot;
		float posX, posY;
		SpineObject fxSpine;

		Symbol (int type) {
			this.type = type;

			// Get a random slot
			do {
				slot = MathUtils.random(8);
			} while (slotOccupied(this, slot));

			// Example: slot 5 is column 2, row 1, so posX = 2·147 + 92 = 386 and posY = 129 + 222
			// = 351.
			posX = (slot % 3) * 147 + 92;
			posY = (slot / 3) * 129 + 222;

			fxSpine = new SpineObject(g, fxData);
			fxSpine.setPosition(posX, posY);

			// Four circles of radius 15 sit 40 units left of, right of, below and above the
			// centre.
			float gap = 40, rad = 15;
			bounds[0] = new Circle(posX - gap, posY, rad);
			bounds[1] = new Circle(posX + gap, posY, rad);
			bounds[2] = new Circle(posX, posY - gap, rad);
			bounds[3] = new Circle(posX, posY + gap, rad);
		}

		void update () {
			if (isTouched) {
				// Only the left, right and lower circles are tested. They can be hit on different
				// frames and stay set, and revealing needs all three.
				for (int i = 0; i < 3; i++) {
					if (bounds[i].contains(x, y)) {
						areaTouched[i] = true;
					}
				}
			}

			updateWinningSymbol();

			if (!revealed) {
				if (areaTouched[0] && areaTouched[1] && areaTouched[2]) {
					revealed = true;
					if (correct) {
						// The reveal count before the increment becomes this symbol's place in the
						// fade chain; the third match sets displayWinningSymbols.
						winningOrder = winningSymbolsRevealed;
						winningSymbol[winningOrder] = this;
						winningSymbolsRevealed++;
						if (winningSymbolsRevealed == 3) displayWinningSymbols = true;

					} else {
						losingTicketsScratched++;
						// With a winner only six non-matching symbols exist, so this loss can fire
						// only on tickets dealt without a winning type.
						if (losingTicketsScratched == 9) evaluateResults(LOST);
					}
				}
			}
		}

		void updateWinningSymbol () {
			if (displayWinningSymbols) {
				if (fxSpine.active()) fxSpine.update(delta);
				// Symbol 0 fades at once, and each later one waits until the previous winAlpha is
				// exactly 1, which the clamp below guarantees. Non-matching symbols keep
				// winningOrder -1 and never fade.
				if ((winningOrder == 0 && winAlpha < 1) || (winningOrder == 1 && winAlpha < 1 && winningSymbol[0].winAlpha == 1)
					|| (winningOrder == 2 && winAlpha < 1 && winningSymbol[1].winAlpha == 1)) {
					// winAlpha is 0 only on the first frame of a fade, so the effect and sound
					// start once per symbol.
					if (winAlpha == 0) {
						fxSpine.setAnimation("fx0", false);
						g.playSound(a.scratch_pencilS, 1);
					}
					// Each fade lasts about one second; when the third one finishes, its type is
					// passed to evaluateResults as the prize.
					winAlpha += delta;
					if (winAlpha > 1) {
						winAlpha = 1;
						if (winningOrder == 2) evaluateResults(type);
					}
				}
			}
		}

		void draw () {
			m.drawTexture(symbolR[type], posX, posY);
		}

		void drawOnTop () {
			if (displayWinningSymbols && correct) {
				b.setColor(1, 1, 1, MathUtils.clamp(winAlpha, 0, 1));
				m.drawTexture(pencilMarkR, posX, posY);
				b.setColor(Color.WHITE);
				if (fxSpine.active()) fxSpine.draw();
			}
		}
	}

	private void evaluateResults (int winType) {
		// Only the first outcome counts, and gameOver also stops further scratching.
		if (!gameOver) {
			gameOver = true;

			switch (winType) {
			case LOST:
				results.lost();
				break;
			case COIN:
				results.wonCoins(g.wonPrize(Game.PRIZE_COINS));
				break;
			case ITEM:
				results.wonItem(g.wonPrize(Game.PRIZE_ITEM));
				break;
			case ITEM2:
				results.wonItem(g.wonPrize(Game.PRIZE_ITEM));
				break;
			case ANIMAL:
				results.wonAnimal(g.wonPrize(Game.PRIZE_ANIMAL));
				break;
			// Epic is a coin flip between an epic item and an epic animal.
			case EPIC:
				boolean epicItem = MathUtils.randomBoolean();
				if (epicItem) results.wonItem(g.wonPrize(Game.PRIZE_EPIC_ITEM));
				else results.wonAnimal(g.wonPrize(Game.PRIZE_EPIC_ANIMAL));
				break;
			}
		}
	}
}
