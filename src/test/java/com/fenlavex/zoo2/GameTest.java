package com.fenlavex.zoo2;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.zoo2.interfaces.Communicator;

/**
 * Runs Main as the desktop start joins it, on the headless backend with a mocked GL: create, then
 * one render a frame of 0.04 s. Touches go through a stubbed Gdx.input to the input processor
 * that the program set, in the 480x800 screen with y pointing down as a real screen gives it.
 */
public abstract class GameTest {
	protected static final float FRAME = 0.04f;
	protected static HeadlessApplication app;

	protected Communicator com;
	protected Main main;
	protected Game g;
	protected Preferences prefs;
	protected int touchX, touchY;
	protected boolean touched, justTouched;
	protected long eventTime;
	protected InputProcessor processor;

	@BeforeEach
	protected void start() throws Exception {
		// The application is static and is built once for all tests. Each test then only replaces
		// graphics, input and the save.
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A temporary preferences directory keeps test saves apart from real ones.
			config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/";
			config.updatesPerSecond = 1;
			// The empty ApplicationAdapter does nothing, so Main advances only when a test calls
			// render.
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
			// GL is mocked. glCreate* return handle 1 and compile and link status read 1, so
			// shaders count as built. Every other call gets Mockito defaults.
			Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
				String name = invocation.getMethod().getName();
				if (name.startsWith("glCreate")) return 1;
				if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
						&& ((int)invocation.getArgument(1) == GL20.GL_COMPILE_STATUS || (int)invocation.getArgument(1) == GL20.GL_LINK_STATUS))
					((IntBuffer)invocation.getArgument(2)).put(0, 1);
				return org.mockito.Answers.RETURNS_DEFAULTS.answer(invocation);
			});
		}
		// 480x800 makes the scaling 1, so virtual units equal pixels. The delta is always FRAME.
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(800);
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		Gdx.graphics = graphics;
		Input input = mock(Input.class);
		// Each answer reads the field at call time, so tests steer touches by setting fields.
		when(input.getX()).thenAnswer(i -> touchX);
		when(input.getY()).thenAnswer(i -> touchY);
		when(input.getX(anyInt())).thenAnswer(i -> touchX);
		when(input.getY(anyInt())).thenAnswer(i -> touchY);
		when(input.isTouched()).thenAnswer(i -> touched);
		when(input.justTouched()).thenAnswer(i -> justTouched);
		when(input.getCurrentEventTime()).thenAnswer(i -> eventTime);
		// The processor the game installs is kept so that touches can be sent to it.
		doAnswer(i -> processor = i.getArgument(0)).when(input).setInputProcessor(any());
		Gdx.input = input;
		// A fixed seed makes prizes and mini-games repeat from run to run.
		MathUtils.random.setSeed(7);
		prefs = Gdx.app.getPreferences("zoo2");
		// The save is cleared and flushed so every test starts as a new player.
		prefs.clear();
		prefs.flush();
		boot();
	}

	/** A fresh start of the program on the current save. */
	protected void boot() {
		com = mock(Communicator.class);
		when(com.getLanguage()).thenReturn("en");
		main = new Main(com);
		main.create();
		while (!main.initializationDone) main.render();
		g = main.g;
	}

	/** A save on which the tutorial was already played. */
	protected void skipTutorial() {
		prefs.putBoolean("tutorialCompleted", true);
		prefs.flush();
		boot();
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) main.render();
	}

	protected void seconds(float s) {
		frames(MathUtils.ceil(s / FRAME));
	}

	/** A touch held on (x, y), in virtual coordinates with y up, for one frame. */
	protected void press(float x, float y) {
		touchX = (int)x;
		// y is flipped to the down-pointing screen y, so virtual y 550 becomes 250.
		touchY = (int)(800 - y);
		// One frame in nanoseconds is 40,000,000, so gesture speeds come out as real.
		eventTime += (long)(FRAME * 1e9);
		// justTouched holds only on the first frame of a hold.
		justTouched = !touched;
		if (processor != null) {
			// The first frame of a hold sends touchDown, and later frames send touchDragged.
			if (!touched) processor.touchDown(touchX, touchY, 0, 0);
			else processor.touchDragged(touchX, touchY, 0);
		}
		touched = true;
		main.render();
		justTouched = false;
	}

	protected void release() {
		touched = false;
		// Release comes 10 ms after the last press.
		eventTime += 10000000;
		if (processor != null) processor.touchUp(touchX, touchY, 0, 0);
		main.render();
	}

	protected void tap(float x, float y) {
		press(x, y);
		release();
	}

	/** A slow drag from (x1, y1) to (x2, y2), in steps a frame apart. */
	protected void drag(float x1, float y1, float x2, float y2, int steps) {
		// steps + 1 presses are made, so 12 steps take 13 frames, or 0.52 s.
		for (int i = 0; i <= steps; i++) press(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		release();
	}

	/** Drags the world one page right (towards page 0) or left and lets it settle. */
	protected void swipe(int pages) {
		for (int p = 0; p < Math.abs(pages); p++) {
			// Each drag covers 360 units.
			drag(pages > 0 ? 60 : 420, 400, pages > 0 ? 420 : 60, 400, 12);
			seconds(1);
		}
	}

	/** Runs until the room transition has faded back. */
	protected void waitTransition() {
		// A few frames run first, so a transition that starts shortly after the action is not
		// missed.
		seconds(0.1f);
		while (g.roomTransition.active()) main.render();
	}

	protected void goToPage(int page) {
		// Page p sits at worldPos -480p, so page 2 is at -960.
		g.worldPos = -page * 480;
		seconds(0.5f);
	}

	protected Habitat buildHabitat(int environment) {
		// Coins are added so that the build never lacks money.
		g.coins += 10000;
		goToPage(g.plots.size - 1);
		g.queueConstruction(environment + 1);
		waitTransition();
		return (Habitat) g.activePlot;
	}
}
