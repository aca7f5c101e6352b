/*
 * Checks the habitat page on a save with the tutorial done, with one habitat of environment 0
 * built for each test, by tapping and dragging in virtual coordinates and reading back fields of
 * the Habitat, the bag and the Game. Bag slots sit 120 units apart, at x 60 and 180, and the
 * accept and cancel buttons for placing sit 44 units apart.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;

/** The habitat page: the bag, the grid, the animals, feeding, sleep, the name and the wardrobe. */
class HabitatTest extends GameTest {
	Habitat h;

	@BeforeEach
	void habitat() {
		skipTutorial();
		h = buildHabitat(0);
	}

	/**
	 * Counts only Item entities, so animals in the pen leave it unchanged.
	 */
	int items() {
		int n = 0;
		for (HabitatEntity e : h.entitys) if (e instanceof Item) n++;
		return n;
	}

	void openBag() {
		tap(441, 30);
		seconds(1.5f);
	}

	@Test
	void bagPlacesItemsOnTheGridAndAnimalsInThePen() {
		// The two equal items stack into one bag entry of quantity 2, ahead of the horse.
		g.inventory.addItem(InventoryItem.ITEM, 0);
		g.inventory.addItem(InventoryItem.ITEM, 0);
		g.inventory.addItem(InventoryItem.ANIMAL, Animal.HORSE);
		openBag();
		tap(60, 60);
		assertTrue(h.placingItem);
		// Placing starts on the 50-unit grid cell of the screen centre: 240, 400 snaps to 215,
		// 370, as RulesTest shows.
		assertEquals(215, h.itemLocation.x);
		assertEquals(370, h.itemLocation.y);
		tap(262, 440);
		assertEquals(1, items());
		assertEquals(1, g.inventory.items.get(0).quantity);

		// The same cell overlaps: accept does nothing, cancel ends the placing.
		tap(60, 60);
		tap(262, 440);
		assertEquals(1, items());
		tap(218, 440);
		assertFalse(h.placingItem);

		tap(60, 60);
		drag(240, 400, 100, 600, 5);
		assertEquals(65, h.itemLocation.x);
		assertEquals(570, h.itemLocation.y);
		tap(112, 550);
		assertEquals(2, items());
		// The item stack reached zero and left the bag, so the horse is now first.
		assertEquals(InventoryItem.ANIMAL, g.inventory.items.get(0).category);

		// Picking an item up puts it back in the bag and starts placing it again.
		tap(90, 595);
		assertEquals(1, items());
		assertEquals(1, h.itemsInHabitat);
		assertTrue(h.placingItem);
		// Cancel, 44 units left of accept as 218 is of 262, leaves the picked-up item in the bag
		// behind the horse.
		tap(68, 550);
		assertEquals(InventoryItem.ITEM, g.inventory.items.get(1).category);

		// The horse goes into the pen with no accept step, leaving only the item entry.
		tap(60, 60);
		assertEquals(1, h.animalsInHabitat);
		assertEquals(1, g.animalsOwned);
		assertEquals(1, g.inventory.items.size);

		h.itemsInHabitat = Habitat.ITEM_LIMIT;
		tap(60, 60);
		assertFalse(h.placingItem);
		assertEquals("Item Limit Reached!", h.warningString);
		g.inventory.addItem(InventoryItem.ANIMAL, Animal.HORSE);
		h.animalsInHabitat = Habitat.ANIMAL_LIMIT;
		// The new horse lands in the second slot, and at the limit it is refused.
		tap(180, 60);
		assertEquals("Animal Limit Reached!", h.warningString);
		assertEquals(1, g.animalsOwned);
	}

	@Test
	void feedingAndSleepRefillTheAnimals() {
		// From half, hunger refills to 1 within 4 s of its tap and sleep within 35 s.
		h.placeAnimal(Animal.PIG);
		h.hunger = 0.5f;
		h.sleep = 0.5f;
		tap(120, 147);
		assertTrue(h.hungerT > 0);
		seconds(4);
		assertEquals(1, h.hunger);
		tap(361, 147);
		assertTrue(h.sleepT > 0);
		seconds(35);
		assertEquals(1, h.sleep);
	}

	@Test
	void renameTakesTheTypedNameCutToTenCharacters() {
		// The stub answers on the calling thread, so the name is set during the tap; of 15 typed
		// characters the first ten stay.
		doAnswer(i -> {
			((TextInputListener)i.getArgument(0)).input("Lakeside Meadow");
			return null;
		}).when(Gdx.input).getTextInput(any(), anyString(), anyString(), anyString());
		tap(237, 153);
		assertEquals("Lakeside M", h.name);
	}

	void openWardrobe() {
		tap(38, 38);
		seconds(1.6f);
	}

	@Test
	void wardrobeDressesTheAnimalChosenWithTheArrows() {
		h.placeAnimal(Animal.HORSE);
		h.placeAnimal(Animal.SHEEP);
		g.coins = 1000;
		openWardrobe();
		// Hat 0 costs 100 coins; the right arrow moves the fitting to the other animal, so only
		// that one is dressed.
		tap(160, 450);
		assertEquals(900, g.coins);
		Animal shown = h.animalPlacingHatOn;
		tap(339, 50);
		Animal chosen = h.animalPlacingHatOn;
		assertTrue(shown != chosen);
		tap(240, 50);
		assertEquals(0, chosen.hat);
		assertEquals(-1, shown.hat);
		assertNull(h.animalPlacingHatOn);
		assertFalse(g.lockSwipe);

		seconds(1.2f);
		openWardrobe();
		// This tap turns the wardrobe to shoes; shoe 0 also costs 100, leaving 800.
		tap(323, 120);
		seconds(0.2f);
		tap(160, 450);
		assertEquals(800, g.coins);
		Animal wearing = h.animalPlacingShoesOn;
		tap(240, 50);
		assertEquals(0, wearing.shoes);
		assertEquals("shoe0", wearing.spine.getSkel().findSlot("Shoe_Foot_Front").getAttachment().getName());
	}

	@Test
	void wardrobeSellsTheLastHatAndTheLastShoe() {
		h.placeAnimal(Animal.HORSE);
		Animal horse = (Animal) h.entitys.peek();
		g.animalsOwned = 45;
		g.coins = 2000;
		openWardrobe();
		drag(400, 400, 60, 400, 10);
		seconds(2);
		// Hat 9 costs 1000 of the 2000 coins; shoe 5 then costs 600, leaving 400.
		tap(320, 338);
		assertEquals(9, horse.hat);
		assertEquals(1000, g.coins);

		seconds(1.2f);
		openWardrobe();
		tap(323, 120);
		seconds(0.2f);
		tap(320, 226);
		assertEquals(5, horse.shoes);
		assertEquals(400, g.coins);
	}
}
