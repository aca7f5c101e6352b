/*
 * Drives page swiping, the safari trip, mini game choice, building and the bag shortcut through
 * taps and presses, after skipTutorial() before each test. Each page is 480 wide, so worldPos is
 * -480 times currentPage. dragAndHold moves the finger from one x to another and then holds still,
 * so only the distance decides where the page snaps; the flick case instead releases while moving.
 * The safari test needs animalsOwned raised before environment 1 can be chosen. The building test
 * shows that a second build is refused at 300 coins and goes through at 1000.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Moving between the pages, the safari trip, the construction site and the bag shortcut. */
class WorldTest extends GameTest {

	@BeforeEach
	void played() {
		skipTutorial();
	}

	void dragAndHold(float fromX, float toX) {
		// Eleven presses from i = 0 to 10 step evenly from fromX and end exactly on toX.
		for (int i = 0; i <= 10; i++) press(fromX + (toX - fromX) * i / 10, 400);
		// Twelve presses at the same point before release leave no movement to carry into a fling.
		for (int i = 0; i < 12; i++) press(toX, 400);
		release();
		seconds(1.5f);
	}

	@Test
	void swipesSnapToTheNearestPageAndFlingsCarryOn() {
		// A 100-pixel drag is less than half of 480, so the page stays at 1.
		dragAndHold(300, 200);
		assertEquals(1, g.currentPage);
		assertEquals(-480, g.worldPos);
		// A 300-pixel drag passes half the page width, so the page snaps on to 2.
		dragAndHold(400, 100);
		assertEquals(2, g.currentPage);
		assertEquals(-960, g.worldPos);
		assertTrue(g.activePlot instanceof ConstructionSite);
		// A quick short flick carries the page on past half way.
		for (int i = 0; i <= 3; i++) press(100 + i * 30, 400);
		release();
		seconds(2);
		assertEquals(1, g.currentPage);
		assertEquals(-480, g.worldPos);
	}

	@Test
	void safariTripPaysTheUnlockedEnvironmentAndStartsAMiniGame() {
		goToPage(0);
		tap(378, 40);
		// The first tap marks environment 1 as new without selecting it; selecting it only works
		// once animalsOwned is 5.
		assertEquals(1, g.safari.newEnvironment);
		assertEquals(0, g.safari.environment);
		g.animalsOwned = 5;
		tap(378, 40);
		tap(99, 40);
		assertEquals(1, g.safari.environment);
		tap(251, 279);
		assertEquals(200, g.coins);
		seconds(1);
		// One second after paying, the vehicle has moved past the left edge.
		assertTrue(g.safari.vehicleX < 0);
		seconds(2);
		waitTransition();
		assertNotNull(g.activeMiniGame);
		assertEquals(0.5f, main.MUSIC_VOLUME);
		assertTrue(main.a.activeMusic == main.a.music_mini);
	}

	@Test
	void miniGameIsNeverTheSameTwiceInARow() {
		int last = -1;
		for (int i = 0; i < 30; i++) {
			g.transitionDone(Game.TRANSITION_MINI_GAME);
			// Thirty forced mini game transitions in a row never repeat the previous choice.
			assertNotEquals(last, g.previousMiniGame);
			last = g.previousMiniGame;
		}
	}

	@Test
	void constructionSiteBuildsWhatCoinsAndAnimalsAllow() {
		goToPage(2);
		tap(240, 610);
		assertEquals(300, g.coins);
		waitTransition();
		assertTrue(g.plots.get(2) instanceof Restaurant);
		assertTrue(g.activePlot instanceof Restaurant);
		assertTrue(g.plots.get(3) instanceof ConstructionSite);
		goToPage(3);
		tap(240, 490);
		// At 300 coins the second build tap is refused and the coins are unchanged.
		assertEquals(300, g.coins);
		g.coins = 1000;
		tap(240, 430);
		waitTransition();
		assertEquals(4, g.plots.size);
		tap(240, 490);
		waitTransition();
		// After the build the coins drop from 1000 to 600, and the new plot at index 3 has type 0.
		assertEquals(600, g.coins);
		assertEquals(5, g.plots.size);
		assertEquals(0, g.plots.get(3).type);
		assertTrue(g.activePlot instanceof Habitat);
	}

	@Test
	void emptyBagTakesYouToTheSafari() {
		// The new habitat gives the corner bag button a page to be tapped on, while the inventory
		// is still empty.
		buildHabitat(0);
		tap(441, 30);
		seconds(1.5f);
		tap(60, 60);
		waitTransition();
		assertEquals(0, g.currentPage);
		assertEquals(0, g.worldPos);
		assertTrue(g.activePlot instanceof Safari);
	}
}
