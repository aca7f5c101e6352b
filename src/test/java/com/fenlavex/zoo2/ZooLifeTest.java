/*
 * Checks coin drops, income, visitor behaviour, the daily present and the escape and lost-visitor
 * events, after skipTutorial() before each test. visitors() reads a plot's visitor list through
 * reflection, collect() taps a coin and requires the exact value gained, and trip() runs a safari
 * round trip that must end on an escape newspaper. catchEscaped() taps the escaped animal until it
 * returns. Several tests call boot() to check that state survives a restart, and each one
 * re-fetches plots after it because the old references are replaced.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.handlers.VisitorHandler;

/** What happens in the zoo while it is played: coins, visitors, the present and the events. */
class ZooLifeTest extends GameTest {

	@BeforeEach
	void played() {
		skipTutorial();
	}

	@SuppressWarnings("unchecked")
	Array<Visitor> visitors(Plot p) throws Exception {
		// getDeclaredField plus setAccessible reads the field whatever its access; renaming the
		// field makes this throw NoSuchFieldException.
		Field f = VisitorHandler.class.getDeclaredField("visitors");
		f.setAccessible(true);
		return (Array<Visitor>)f.get(p.visitorHandler);
	}

	Restaurant buildRestaurant() {
		goToPage(g.plots.size - 1);
		g.queueConstruction(0);
		waitTransition();
		return (Restaurant) g.activePlot;
	}

	void collect(float x, float y, int worth) {
		// Zeroing incomeT first keeps an income payout out of the measured difference.
		g.incomeT = 0;
		int coins = g.coins;
		tap(x, y);
		assertEquals(coins + worth, g.coins);
	}

	@Test
	void animalsDropCoinsRestaurantsPutOneOutAndIncomeIsPaid() {
		Habitat h = buildHabitat(0);
		// Clearing earlier GL calls lets the check at the end of this block see only calls made
		// while the horse drops and the coin is collected.
		clearInvocations(Gdx.gl);
		h.placeAnimal(Animal.HORSE);
		HabitatCoin coin = null;
		// Renders up to 1500 frames until a HabitatCoin appears among the habitat's entities.
		for (int i = 0; i < 1500 && coin == null; i++) {
			main.render();
			for (HabitatEntity e : h.entitys) if (e instanceof HabitatCoin) coin = (HabitatCoin) e;
		}
		seconds(3);
		collect(coin.pos.x, coin.pos.y, coin.value);
		seconds(2);
		assertFalse(h.entitys.contains(coin, true));
		verify(Gdx.gl, never()).glCreateProgram();

		Restaurant r = buildRestaurant();
		// After 31 seconds the restaurant has put out its coin; once collected, r.coin is null
		// until another 31 seconds pass.
		seconds(31);
		coin = r.coin;
		seconds(3);
		collect(coin.pos.x, coin.pos.y, coin.value);
		seconds(2);
		assertNull(r.coin);
		seconds(31);
		assertNotNull(r.coin);

		// Income is the sum of what the habitat, the horse and the restaurant add: 24 in all.
		assertEquals(10 + 4 + 10, g.income);
		// One frame from 29.99 is enough for incomeT to pay, so coins rise by exactly g.income.
		g.incomeT = 29.99f;
		int coins = g.coins;
		frames(1);
		assertEquals(coins + g.income, g.coins);
	}

	@Test
	void visitorsWalkTheNodesWaitFadeRoamChatAndCrossPages() throws Exception {
		// A restaurant of the first layout, whose fade nodes lie on the walked paths.
		prefs.putInteger("plotSize", 1);
		prefs.putInteger("plotType0", Plot.RESTAURANT);
		// boot() reads these prefs, so the zoo starts with a single restaurant plot.
		boot();
		ObjectMap<Visitor, Plot> startedOn = new ObjectMap<>();
		// Records where each visitor began; a visitor spawned later is not in the map, so get
		// returns null and also counts as having crossed.
		for (Plot p : g.plots) for (Visitor v : visitors(p)) startedOn.put(v, p);
		boolean waited = false, faded = false, roamed = false, chatted = false, crossed = false;
		for (int i = 0; i < 6000; i++) {
			main.render();
			for (Plot p : g.plots) {
				for (Visitor v : visitors(p)) {
					waited |= v.waitT > 0;
					// Only a visitor whose fade has fully reached alpha 0 counts as faded.
					faded |= v.fading && v.fadeAlpha == 0;
					roamed |= v.roaming;
					chatted |= v.chatT > 0;
					crossed |= startedOn.get(v) != p;
				}
			}
		}
		assertTrue(waited && faded && roamed && chatted && crossed);
	}

	@Test
	void presentAfterTwentyThreeHoursOpensAChestOfFiveHundred() {
		// lastTimePlayed is in minutes; subtracting 23 * 60 + 1 puts the last play 23 hours and 1
		// minute back.
		prefs.putLong("lastTimePlayed", System.currentTimeMillis() / 60000 - 23 * 60 - 1);
		boot();
		Visitor present = g.present;
		assertNotNull(present);
		goToPage(present.plot.screenIndex);
		int coins = g.coins;
		tap(present.pos.x, present.pos.y + 15);
		seconds(2.5f);
		assertEquals(coins + 500, g.coins);
		seconds(1.5f);
		assertNull(g.present);
		// Opening the chest restarts the present timer at 23 hours, with a tolerance of 5.
		assertEquals(Game.HOURS_23_IN_SECONDS, g.spawnPresentT, 5);
		main.pause();
		// On pause, a notification is scheduled with a delay of 23 * 60 as its third argument and
		// 0 as its fourth.
		verify(com).setNotification(anyString(), anyString(), eq(23 * 60), eq(0));
	}

	void closeNewspaper() {
		// An escape newspaper must be showing, with swiping locked; tapping it after 2 seconds
		// unlocks swiping and resets escapedType to -1.
		assertTrue(g.lockSwipe);
		assertTrue(g.safari.escapedType > -1);
		seconds(2);
		tap(361, 461);
		assertFalse(g.lockSwipe);
		assertEquals(-1, g.safari.escapedType);
	}

	void trip() {
		goToPage(0);
		// A negative eventT before the round trip makes the return to the safari produce an event,
		// which closeNewspaper then requires to be an escape.
		g.eventT = -1;
		g.roomTransition.start(Game.TRANSITION_MINI_GAME);
		waitTransition();
		g.roomTransition.start(Game.TRANSITION_SAFARI);
		waitTransition();
		closeNewspaper();
	}

	/** Taps the escaped animal on its page until it walks back, which opens a chest of 500. */
	void catchEscaped() {
		Visitor escaped = g.escapedAnimal;
		// The escaped animal may walk between pages, so each of up to 20 tries goes to its current
		// page before tapping; the chest pays 500 on the tap that catches it.
		for (int tries = 0; tries < 20 && g.escapedAnimal != null; tries++) {
			goToPage(escaped.plot.screenIndex);
			int coins = g.coins;
			g.incomeT = 0;
			tap(escaped.pos.x, escaped.pos.y + 20);
			if (g.escapedAnimal == null) {
				seconds(2.5f);
				assertEquals(coins + 500, g.coins);
			}
		}
		assertNull(g.escapedAnimal);
	}

	@Test
	void tripsBringAnEscapedAnimalAndALostVisitorEachReturnedForAChest() {
		Habitat h = buildHabitat(0);
		h.placeAnimal(Animal.COW);
		trip();
		trip();
		// After two trips the cow has left, and both the entity count and the animalsInHabitat
		// counter show 0.
		assertEquals(0, countAnimals(h));
		assertEquals(0, h.animalsInHabitat);
		goToPage(h.screenIndex);
		tap(38, 38);
		seconds(1.6f);
		assertFalse(g.lockSwipe);
		catchEscaped();
		assertEquals(1, countAnimals(h));
		assertEquals(1, h.animalsInHabitat);

		// With the lost visitor still out, the next event is an escape; it is caught after a restart.
		trip();
		main.pause();
		boot();
		// After boot() the habitat is fetched again by its screen index, since the old object is
		// no longer in use.
		h = (Habitat) g.plots.get(h.screenIndex);
		assertEquals(0, h.animalsInHabitat);
		catchEscaped();
		assertEquals(1, countAnimals(h));
		assertEquals(1, h.animalsInHabitat);

		LostVisitor lost = g.lostVisitor;
		goToPage(lost.h.screenIndex);
		seconds(1.5f);
		int coins = g.coins;
		g.incomeT = 0;
		tap(lost.pos.x + 25, lost.pos.y + 13);
		seconds(2.5f);
		assertNull(g.lostVisitor);
		assertFalse(h.entitys.contains(lost, true));
		assertEquals(coins + 500, g.coins);
	}

	int countAnimals(Habitat h) {
		// Counts the Animal entities directly, so the tests can compare them with the separate
		// animalsInHabitat counter.
		int n = 0;
		for (HabitatEntity e : h.entitys) if (e instanceof Animal) n++;
		return n;
	}
}
