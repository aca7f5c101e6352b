/*
 * Right after startup, checks that loading has finished and page 1 shows an Entrance, and that
 * five seconds later the coins and displayed coins both equal 500 while the tutorial is active.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {

	@Test
	void loadsThenShowsTheEntranceWithFiveHundredCoins() {
		assertTrue(main.a.done);
		assertEquals(1, g.currentPage);
		assertTrue(g.activePlot instanceof Entrance);
		seconds(5);
		assertEquals(500, g.coins);
		assertEquals(500, (int)g.displayCoins);
		assertTrue(g.tutorial.active);
	}
}
