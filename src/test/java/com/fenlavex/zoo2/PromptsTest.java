/*
 * Checks when the rate prompt appears, from play time and rated flags written to the save before a
 * boot, what its two buttons do, and how trips to a mini-game and new habitats show the
 * interstitial and duck the music.
 */
package com.fenlavex.zoo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.startsWith;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.fenlavex.zoo2.utils.Assets;

/** The rate prompt, the interstitial, the music and the sounds. */
class PromptsTest extends GameTest {

	void playedFor(float minutes, boolean rated, boolean rated2Hours) {
		prefs.putBoolean("tutorialCompleted", true);
		// Play time is saved in seconds, so 30 minutes is 1800.
		prefs.putFloat("timePlayed", minutes * 60);
		prefs.putBoolean("rated", rated);
		prefs.putBoolean("twoHoursRated", rated2Hours);
		boot();
	}

	@Test
	void ratePromptAfterHalfAnHourOpensTheStoreOnAccept() {
		playedFor(30, false, false);
		assertTrue(g.showRatePrompt);
		tap(240, 272);
		assertFalse(g.showRatePrompt);
		verify(com).openURL(startsWith("market://details?id="));
	}

	@Test
	void ratePromptThresholdsAndDeny() {
		// Below 30 minutes nothing is asked; after one rating the next prompt waits for 120
		// minutes, and with both flags set it never comes. The tap at 387, 444 denies.
		playedFor(29.9f, false, false);
		assertFalse(g.showRatePrompt);
		playedFor(200, true, true);
		assertFalse(g.showRatePrompt);
		playedFor(119.9f, true, false);
		assertFalse(g.showRatePrompt);
		playedFor(120, true, false);
		assertTrue(g.showRatePrompt);
		tap(387, 444);
		assertFalse(g.showRatePrompt);
		verify(com, never()).openURL(anyString());
		// A fresh player is never asked, whatever the play time.
		prefs.clear();
		// The clear also drops tutorialCompleted, so 5000 s of play asks nothing.
		prefs.putFloat("timePlayed", 5000);
		boot();
		assertFalse(g.showRatePrompt);
	}

	Music music() {
		// Keeps the last volume set so getVolume returns it and the test can watch fades.
		Music m = mock(Music.class);
		float[] volume = {0};
		doAnswer(i -> volume[0] = i.getArgument(0)).when(m).setVolume(anyFloat());
		when(m.getVolume()).thenAnswer(i -> volume[0]);
		return m;
	}

	@Test
	void tripsAndBuildsShowAnInterstitialAtMostEvery280SecondsAndTheMusicDucks() {
		skipTutorial();
		Assets a = main.a;
		a.music = a.activeMusic = music();
		a.music_mini = music();
		a.minigame_startS = mock(Sound.class);
		seconds(3);
		assertEquals(0.5f, a.music.getVolume());
		goToPage(0);
		// adTimer below zero makes the next trip show an interstitial; within a second of the
		// start the music dips under 0.5.
		g.adTimer = -1;
		tap(251, 279);
		verify(a.minigame_startS).play(1);
		seconds(1);
		assertTrue(a.music.getVolume() < 0.5f);
		seconds(2);
		waitTransition();
		assertSame(a.music_mini, a.activeMusic);
		g.roomTransition.start(Game.TRANSITION_SAFARI);
		waitTransition();
		assertSame(a.music, a.activeMusic);
		// Coming back shows one interstitial and rearms adTimer near 280 s.
		verify(com).showInterstitial();
		assertEquals(280, g.adTimer, 2);

		main.MUSIC_VOLUME = 0.1f;
		seconds(2);
		assertEquals(0.1f, a.music.getVolume(), 0.01f);

		// A trip and a build inside those 280 s show none; with adTimer forced below zero the next
		// build shows the second.
		g.roomTransition.start(Game.TRANSITION_MINI_GAME);
		waitTransition();
		g.roomTransition.start(Game.TRANSITION_SAFARI);
		waitTransition();
		buildHabitat(0);
		verify(com, times(1)).showInterstitial();
		g.adTimer = -1;
		buildHabitat(0);
		verify(com, times(2)).showInterstitial();
	}
}
