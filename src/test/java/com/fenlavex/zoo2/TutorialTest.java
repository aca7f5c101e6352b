package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.zoo2.games.Scratch;

class TutorialTest extends GameTest {

	/** Scratches the nine cells of the card, row by row. */
	void scratchCard() {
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
		seconds(5);
		waitTransition();
		assertEquals(null, g.activeMiniGame);
		assertEquals(1, g.inventory.items.size);
		assertEquals(InventoryItem.ANIMAL, g.inventory.items.get(0).category);

		swipe(-2);
		assertEquals(2, g.currentPage);
		tap(240, 490);
		waitTransition();
		assertTrue(g.activePlot instanceof Habitat);
		int coins = g.coins;
		tap(441, 30);
		assertFalse(g.tutorial.active);
		assertEquals(coins + 1500, g.coins);
		assertTrue(prefs.getBoolean("tutorialCompleted"));
		boot();
		assertFalse(g.tutorial.active);
	}
}
