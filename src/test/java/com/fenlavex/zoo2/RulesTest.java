/*
 * Checks the rules under the pages straight through their methods: bag stacking, grid snapping,
 * quality tiers, prize draws from the safari environment and the present timer after time away,
 * all on a save with the tutorial done.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fenlavex.zoo2.utils.Tools;

/** The rules under the jobs: the bag, the grid, the quality tiers, the prizes and the present. */
class RulesTest extends GameTest {

	@BeforeEach
	void played() {
		skipTutorial();
	}

	@Test
	void bagStacksTheSameKindAndRemovesOneAtATime() {
		Inventory bag = g.inventory;
		// Entries match on category and id: ITEM 4 stacks to 2 while ANIMAL 4 gets its own;
		// removing absent id 5 changes nothing, and removing the last ITEM 4 drops its entry.
		bag.addItem(InventoryItem.ITEM, 4);
		bag.addItem(InventoryItem.ANIMAL, 4);
		bag.addItem(InventoryItem.ITEM, 4);
		assertEquals(2, bag.items.size);
		assertEquals(2, bag.items.get(0).quantity);
		bag.removeItem(InventoryItem.ITEM, 4);
		assertEquals(1, bag.items.get(0).quantity);
		bag.removeItem(InventoryItem.ITEM, 5);
		bag.removeItem(InventoryItem.ITEM, 4);
		assertEquals(1, bag.items.size);
		assertEquals(InventoryItem.ANIMAL, bag.items.get(0).category);
	}

	@Test
	void gridSnapsToFiftyUnitCellsInsideThePen() {
		Habitat h = buildHabitat(0);
		h.newItemBounds.setSize(50, 50);
		// For 50x50, X snaps to 15 plus multiples of 50 within 15..415 and Y to 20 plus multiples
		// of 50 within 170..670; a 90x100 item lowers the tops to 365 and 620.
		assertEquals(215, h.getGridLocationX(240));
		assertEquals(15, h.getGridLocationX(-40));
		assertEquals(415, h.getGridLocationX(479));
		assertEquals(370, h.getGridLocationY(400));
		assertEquals(170, h.getGridLocationY(100));
		assertEquals(670, h.getGridLocationY(799));
		h.newItemBounds.setSize(90, 100);
		assertEquals(365, h.getGridLocationX(479));
		assertEquals(620, h.getGridLocationY(799));
	}

	@Test
	void qualityTiers() {
		assertEquals(0, Animal.getQuality(Animal.HORSE));
		assertEquals(1, Animal.getQuality(Animal.PIG));
		assertEquals(2, Animal.getQuality(Animal.COW));
		assertEquals(3, Animal.getQuality(Animal.UNICORN));
		assertEquals(0, Item.getQuality(0));
		assertEquals(1, Item.getQuality(3));
		assertEquals(2, Item.getQuality(5));
		assertEquals(3, Item.getQuality(7));
		// Item 24 is tier 0 again, so tiers do not rise with the id.
		assertEquals(0, Item.getQuality(24));
	}

	@Test
	void prizesComeFromTheSafariEnvironment() {
		// Five environments, ten rounds, four non-coin prizes: 200 wins, each from that
		// environment's matrix, epic ones tier 3, the rest below.
		for (int env = 0; env < 5; env++) {
			g.safari.environment = env;
			for (int i = 0; i < 10; i++) {
				int item = g.wonPrize(Game.PRIZE_ITEM), epicItem = g.wonPrize(Game.PRIZE_EPIC_ITEM);
				int animal = g.wonPrize(Game.PRIZE_ANIMAL), epicAnimal = g.wonPrize(Game.PRIZE_EPIC_ANIMAL);
				assertTrue(Tools.arrayContainsValue(Item.ITEM_MATRIX[env], item) && Item.getQuality(item) < 3);
				assertTrue(Tools.arrayContainsValue(Item.ITEM_MATRIX[env], epicItem) && Item.getQuality(epicItem) == 3);
				assertTrue(Tools.arrayContainsValue(Animal.ANIMAL_MATRIX[env], animal) && Animal.getQuality(animal) < 3);
				assertTrue(Tools.arrayContainsValue(Animal.ANIMAL_MATRIX[env], epicAnimal) && Animal.getQuality(epicAnimal) == 3);
			}
		}
		assertEquals(200, count());
		// A coins prize goes to g.coins, not to the bag.
		int coins = g.coins, won = g.wonPrize(Game.PRIZE_COINS);
		assertTrue(won == 50 || won == 150 || won == 250 || won == 500);
		assertEquals(coins + won, g.coins);
	}

	int count() {
		int n = 0;
		for (InventoryItem i : g.inventory.items) n += i.quantity;
		return n;
	}

	@Test
	void timeAwayCountsDownThePresentTimer() {
		// lastTimePlayed is in minutes; 90 minutes away takes 5400 s off the 23-hour timer, with
		// 61 s of slack for whole minutes.
		long now = System.currentTimeMillis() / 60000;
		prefs.putLong("lastTimePlayed", now - 90);
		boot();
		assertEquals(Game.HOURS_23_IN_SECONDS - 90 * 60, g.spawnPresentT, 61);
		// A clock set back does not push the present further out.
		prefs.putLong("lastTimePlayed", now + 600);
		boot();
		// A time 600 minutes ahead leaves the timer full and no present.
		assertEquals(Game.HOURS_23_IN_SECONDS, g.spawnPresentT, 1);
		assertEquals(null, g.present);
	}
}
