/*
 * Plays each mini-game from the safari page to its result and back. play records coins and bag
 * count, loads the game and renders until its assets are in; each test then taps, drags or waits
 * until a result sound plays, and assertResultThenSafari checks the outcome and the return.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Sound;
import com.fenlavex.zoo2.handlers.MiniGame;
import com.fenlavex.zoo2.utils.Assets;

/** Each mini-game played from the safari to its result and back. */
class MiniGamesTest extends GameTest {
	int coins, items;

	@BeforeEach
	void atTheSafari() {
		skipTutorial();
		goToPage(0);
		Assets a = main.a;
		// All four win sounds share one mock, so playing any tier counts as played(win_commonS).
		a.win_commonS = a.win_uncommonS = a.win_rareS = a.win_epicS = mock(Sound.class);
		a.minigame_coinS = mock(Sound.class);
		a.game_overS = mock(Sound.class);
	}

	void play(MiniGame game) {
		coins = g.coins;
		items = count();
		game.load();
		while (game.loadingAssets) main.render();
		assertSame(game, g.activeMiniGame);
	}

	int count() {
		int n = 0;
		for (InventoryItem i : g.inventory.items) n += i.quantity;
		return n;
	}

	boolean played(Sound s) {
		return !mockingDetails(s).getInvocations().isEmpty();
	}

	/** The result shows a won item or animal, won coins, or the loss, then the safari returns. */
	void assertResultThenSafari() {
		Assets a = main.a;
		// An item adds one to the bag and no coins; coins add nothing to the bag.
		boolean wonItem = count() == items + 1 && g.coins == coins && played(a.win_commonS);
		boolean wonCoins = count() == items && g.coins > coins && played(a.minigame_coinS);
		boolean lost = count() == items && g.coins == coins && played(a.game_overS);
		assertTrue(wonItem || wonCoins || lost);
		assertEquals(0.1f, main.MUSIC_VOLUME);
		// The result holds 4.5 s before the fade back, after which the gesture detector owns input
		// again.
		seconds(4.5f);
		waitTransition();
		assertNull(g.activeMiniGame);
		assertSame(a.music, a.activeMusic);
		assertSame(g.detector, processor);
		assertFalse(g.safari.initiatedMiniGame);
		assertTrue(g.activePlot instanceof Safari);
	}

	/**
	 * Renders a frame at a time until a result sound plays or limit seconds pass; 40 s is at most
	 * 1000 frames.
	 */
	void waitForResult(float limit) {
		for (float t = 0; t < limit && !played(main.a.win_commonS) && !played(main.a.minigame_coinS)
				&& !played(main.a.game_overS); t += FRAME) main.render();
	}

	@Test
	void matchStopsARowPerTap() {
		play(g.match);
		for (int i = 0; i < 3; i++) {
			tap(240, 400);
			seconds(3);
		}
		assertResultThenSafari();
	}

	@Test
	void scratchEndsOnceTheCardIsScratched() {
		play(g.scratch);
		// Rows 222, 351 and 480, each scratched twice 40 units apart, 10 units a frame over 420
		// units.
		for (int row = 222; row <= 480; row += 129) {
			drag(30, row, 450, row, 42);
			drag(30, row - 40, 450, row - 40, 42);
		}
		waitForResult(5);
		assertResultThenSafari();
	}

	@Test
	void wheelSpinsOnAFastVerticalFling() {
		play(g.wheel);
		// Presses at y 600, 470, 340 and 210: 130 units a frame, about 3250 units per second
		// downwards.
		for (int i = 0; i <= 3; i++) press(420, 600 - i * 130);
		release();
		waitForResult(40);
		assertResultThenSafari();
	}

	@Test
	void plinkoBallFallsThroughThePegs() {
		play(g.plinko);
		waitForResult(40);
		assertResultThenSafari();
	}

	@Test
	void horseRaceRunsOnceABetIsPlaced() {
		play(g.horse);
		seconds(2);
		// Two seconds without a bet leave the bag as it was; the tap places one.
		assertEquals(0, count() - items);
		tap(78, 75);
		waitForResult(40);
		assertResultThenSafari();
	}
}
