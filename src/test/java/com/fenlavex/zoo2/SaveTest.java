/*
 * Builds a varied zoo and checks that it survives a restart. The zoo has a named habitat with one
 * placed item and two animals, one of them wearing accessories, plus a restaurant, a new
 * construction site, an escaped animal, a lost visitor, two inventory entries and a set coin
 * count. The test lets 30 seconds pass and checks that the coins reached prefs. After boot() it
 * compares every rebuilt plot, entity, visitor and inventory entry with the values recorded
 * beforehand. Finally it checks that main.pause() writes the current coins at once.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SaveTest extends GameTest {

	@Test
	void autosavedZooComesBackWholeAfterARestart() {
		skipTutorial();
		Habitat h = buildHabitat(1);
		h.setName("Snowfield");
		// Item type 8 at (115, 320) is what the check after the restart expects to find, exactly
		// once.
		h.entitys.add(new Item(g, h, 8, 115, 320));
		h.placeAnimal(Animal.PENGUIN);
		h.placeAnimal(Animal.WALRUS);
		// The cast requires the entry at index 2 to be an Animal; accessories 2 and 3 become its
		// hat and shoes, which are compared later through the last Animal in the list.
		Animal dressed = (Animal) h.entitys.get(2);
		dressed.loadAccessories(2, 3);
		// queueConstruction(0) on the last page turns that construction site into a restaurant and
		// opens a new site, giving five plots: the restaurant at index 3 and the site at index 4.
		goToPage(g.plots.size - 1);
		g.queueConstruction(0);
		waitTransition();
		g.safari.createAnimalEscape();
		g.safari.createLostVisitor();
		seconds(0.1f);
		// The escaped animal stands on the construction site, the last page.
		Visitor escaped = g.escapedAnimal;
		// The visitor is taken out of its old plot's handler before being added to the last plot,
		// so that only one handler holds it; the reload check expects plot index 4.
		escaped.plot.visitorHandler.remove(escaped);
		escaped.plot = g.plots.peek();
		escaped.plot.visitorHandler.add(escaped);
		g.inventory.addItem(InventoryItem.ITEM, 9);
		g.inventory.addItem(InventoryItem.ANIMAL, Animal.BEAR);
		g.coins = 1234;
		// With income at 0 nothing is paid during the 30 seconds, so the saved coins stay exactly
		// 1234.
		g.income = 0;
		// No plot data is stored yet, so anything boot() restores must have been saved during the
		// 30 seconds that follow.
		assertFalse(prefs.contains("plotSize"));
		seconds(30);
		assertEquals(1234, prefs.getInteger("coins"));

		// The types are read before boot(), because the plots and visitors are rebuilt after it.
		int restaurant = g.plots.get(3).type, lostType = g.lostVisitor.type;
		Animal left = null;
		// left ends as the last Animal in the list, matching the loop over the reloaded habitat,
		// which also keeps its last Animal.
		for (HabitatEntity e : h.entitys) if (e instanceof Animal) left = (Animal) e;
		boot();
		assertEquals(1234, g.coins);
		assertEquals(5, g.plots.size);
		Habitat back = (Habitat) g.plots.get(2);
		assertEquals(1, back.type);
		assertEquals("Snowfield", back.name);
		assertEquals(restaurant, g.plots.get(3).type);
		assertTrue(g.plots.get(3) instanceof Restaurant);
		assertTrue(g.plots.get(4) instanceof ConstructionSite);
		int items = 0;
		Animal animal = null;
		for (HabitatEntity e : back.entitys) {
			if (e instanceof Item) {
				items++;
				assertEquals(8, ((Item) e).type);
				assertEquals(115, e.pos.x);
				assertEquals(320, e.pos.y);
			} else if (e instanceof Animal) animal = (Animal) e;
		}
		assertEquals(1, items);
		assertEquals(left.type, animal.type);
		assertEquals(left.hat, animal.hat);
		assertEquals(left.shoes, animal.shoes);
		assertEquals(escaped.type, g.escapedAnimal.type);
		assertEquals(escaped.hat, g.escapedAnimal.hat);
		assertEquals(escaped.shoes, g.escapedAnimal.shoes);
		// The escaped animal keeps its home habitat at index 2, while it stands on plot 4.
		assertEquals(2, g.escapedAnimal.habitat.screenIndex);
		assertEquals(4, g.escapedAnimal.plot.screenIndex);
		assertEquals(lostType, g.lostVisitor.type);
		// Order is kept: the item of type 9 was added first and the bear second.
		assertEquals(2, g.inventory.items.size);
		assertEquals(9, g.inventory.items.get(0).type);
		assertEquals(Animal.BEAR, g.inventory.items.get(1).type);

		// Coins set just before main.pause() must appear in prefs with no waiting time.
		g.coins = 99;
		main.pause();
		assertEquals(99, prefs.getInteger("coins"));
	}
}
