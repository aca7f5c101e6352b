/*
 * Checks the prize rules of the three mini games by putting each one in a known end state and
 * classifying what it paid. The sound played on a loss is mocked, so outcome() can tell a loss
 * from no result at all. outcome() checks coins first, then an empty inventory, and otherwise pops
 * the won entry and reports quality 3 as epic. The wheel is set to a stop angle and evaluated, and
 * the plinko ball is placed at a pixel x and run for one frame. The scratch card is reset 200
 * times, and the check confirms that every card fills all nine slots and that at most one type
 * shows three times.
 */
package com.fenlavex.zoo2.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.fenlavex.zoo2.GameTest;
import com.fenlavex.zoo2.InventoryItem;
import com.fenlavex.zoo2.Item;
import com.fenlavex.zoo2.Animal;

/** Where the wheel stops and the plinko ball lands decide the prize; a card wins at most once. */
class GameRulesTest extends GameTest {

	@BeforeEach
	void played() {
		skipTutorial();
		// The mock's recorded calls build up across a loop, so after one loss any later result
		// with an empty inventory also reads as lost.
		main.a.game_overS = mock(Sound.class);
	}

	/** What the last result paid: item, animal, epic, coins or lost. */
	String outcome(int coins) {
		// Coins are checked first, so a result that pays coins and also adds an item reads as
		// coins.
		if (g.coins > coins) return "coins";
		if (g.inventory.items.size == 0) return mockingDetails(main.a.game_overS).getInvocations().isEmpty() ? "none" : "lost";
		// pop removes the prize, so the next check in the loop does not see it.
		InventoryItem won = g.inventory.items.pop();
		int quality = won.category == InventoryItem.ITEM ? Item.getQuality(won.type) : Animal.getQuality(won.type);
		if (quality == 3) return "epic";
		return won.category == InventoryItem.ITEM ? "item" : "animal";
	}

	@Test
	void wheelSectors() {
		float[] stops = {30, 120, 170, 80, 50, 100, 359};
		String[] prizes = {"item", "coins", "item", "epic", "animal", "lost", "item"};
		for (int i = 0; i < stops.length; i++) {
			Wheel wheel = new Wheel(g);
			// Three full turns back still stop at the same angle: for example 30 - 1080 = -1050,
			// which is 30 modulo 360.
			wheel.wheelRotation = stops[i] - 360 * 3;
			int coins = g.coins;
			wheel.evaluateResults();
			assertEquals(prizes[i], outcome(coins), "stop at " + stops[i]);
		}
	}

	@Test
	void plinkoSlots() {
		float[] xs = {50, 120, 180, 230, 280, 350};
		String[] prizes = {"coins", "lost", "animal", "epic", "animal", "item"};
		for (int i = 0; i < xs.length; i++) {
			Plinko plinko = new Plinko(g);
			// Pixel positions are divided by WORLD_SCL to place the ball in world units, just
			// above the slots at a height of 80.
			plinko.ball.setTransform(xs[i] / Plinko.WORLD_SCL, 80 / Plinko.WORLD_SCL, 0);
			int coins = g.coins;
			plinko.update(FRAME);
			assertEquals(prizes[i], outcome(coins), "ball at " + xs[i]);
		}
	}

	@Test
	void scratchCardHoldsOneTypeThreeTimesOrNone() {
		Scratch scratch = new Scratch(g);
		scratch.load();
		while (scratch.loadingAssets) main.render();
		int winning = 0;
		for (int card = 0; card < 200; card++) {
			Pixmap last = scratch.overlayP;
			scratch.reset();
			// Each reset disposes of the previous overlay pixmap.
			assertTrue(last.isDisposed());
			// Five counters cover symbol types 0 to 4, and nine flags cover the card's slots.
			int[] count = new int[5];
			boolean[] slots = new boolean[9];
			for (Scratch.Symbol s : scratch.symbols) {
				count[s.type]++;
				slots[s.slot] = true;
			}
			int threes = 0;
			for (int c : count) {
				assertTrue(c <= 3);
				if (c == 3) threes++;
			}
			assertTrue(threes <= 1);
			for (boolean s : slots) assertTrue(s);
			winning += threes;
		}
		// Out of 200 cards, more than 150 but fewer than 200 win, so most cards win but not all.
		assertTrue(winning > 150 && winning < 200);
		Pixmap last = scratch.overlayP;
		scratch.dispose();
		assertTrue(last.isDisposed());
		// Loading again after dispose() creates a new overlay that has not been disposed.
		scratch.load();
		while (scratch.loadingAssets) main.render();
		assertFalse(scratch.overlayP.isDisposed());
	}
}
