/*
 * Plays the tutorial from a fresh save using input only. It swipes to page 0 and taps for a trip
 * that costs 100 of the 500 coins, then scratches the Scratch card and waits to return with one
 * animal in the inventory. It then swipes to page 2, enters the habitat and taps the top corner.
 * That tap ends the tutorial, pays 1500 and stores tutorialCompleted, so a restart stays out of
 * the tutorial.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.zoo2.games.Scratch;

class TutorialTest extends GameTest {

	/** Scratches the nine cells of the card, row by row. */
	void scratchCard() {
		// The rows are 222, 351 and 480; each is dragged at its own height and again 40 pixels
		// higher, across x 30 to 450.
		for (int row = 222; row <= 480; row += 129) {
			drag(30, row, 450, row, 42);
			drag(30, row - 40, 450, row - 40, 42);
		}
	}

	@Test
	void freshSaveWalksThroughTheFirstTripAndBuildPaysFifteenHundred() {
		assertEquals(0, g.tutorial.step);
		swipe(1);
		assertEquals(0, g.currentPage);
		tap(251, 279);
		assertEquals(400, g.coins);
		seconds(2);
		waitTransition();
		assertTrue(g.activeMiniGame instanceof Scratch);
		while (g.activeMiniGame.loadingAssets) main.render();
		scratchCard();
		// The result shows for a few seconds after the third winning cell fades in, then the
		// transition back starts.
		for (float t = 0; t < 10 && !g.roomTransition.active(); t += FRAME) main.render();
		waitTransition();
		assertEquals(null, g.activeMiniGame);
		assertEquals(1, g.inventory.items.size);
		assertEquals(InventoryItem.ANIMAL, g.inventory.items.get(0).category);

		swipe(-2);
		assertEquals(2, g.currentPage);
		tap(240, 490);
		waitTransition();
		assertTrue(g.activePlot instanceof Habitat);
		// Zeroing incomeT keeps an income payout from landing on this tap, so the difference is
		// exactly 1500.
		g.incomeT = 0;
		int coins = g.coins;
		tap(441, 30);
		assertFalse(g.tutorial.active);
		assertEquals(coins + 1500, g.coins);
		assertTrue(prefs.getBoolean("tutorialCompleted"));
		boot();
		assertFalse(g.tutorial.active);
	}
}
