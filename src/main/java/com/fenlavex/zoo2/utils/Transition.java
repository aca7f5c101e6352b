package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.interfaces.TransitionListener;

/**
 * The fade to black between rooms. At full black the listeners hear transitionDone with the id
 * given to start; black holds for the blackout, then fades back.
 */
public class Transition extends BaseClass {

	/**
	 * FADE_IN, BLACKOUT and FADE_OUT run in that order, then the transition returns to IDLE.
	 */
	static final int IDLE = 0, FADE_IN = 1, BLACKOUT = 2, FADE_OUT = 3;

	Array<TransitionListener> listeners = new Array<TransitionListener>();
	float speed = 1, blackoutDuration, blackoutT, alpha;
	int state = IDLE, id;

	public Transition(Game game) {
		super(game);
	}

	public void addListener(TransitionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Alpha units per second of each fade.
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setBlackoutDuration(float duration) {
		blackoutDuration = duration;
	}

	/**
	 * alpha is not reset, so a start during a fade goes up from the current alpha.
	 */
	public void start(int id) {
		this.id = id;
		state = FADE_IN;
	}

	public void update(float delta) {
		switch (state) {
		case FADE_IN:
			alpha += delta * speed;
			if (alpha >= 1) {
				// Alpha is clamped so the last frame's overshoot does not shorten the fade out.
				alpha = 1;
				state = BLACKOUT;
				blackoutT = blackoutDuration;
				// The listeners are called once per start, at full black, so the room change
				// happens while it is hidden.
				for (TransitionListener l : listeners) l.transitionDone(id);
			}
			break;
		case BLACKOUT:
			blackoutT -= delta;
			// A blackout of 0 still holds black for one update.
			if (blackoutT <= 0) state = FADE_OUT;
			break;
		case FADE_OUT:
			alpha -= delta * speed;
			if (alpha <= 0) {
				alpha = 0;
				state = IDLE;
			}
			break;
		}
	}

	public void draw() {
		if (alpha <= 0) return;
		// The batch is begun and ended here, so this must be called outside another begin/end.
		b.begin();
		b.setColor(1, 1, 1, alpha);
		b.draw(a.blackR, 0, 0, 480, 800);
		b.setColor(Color.WHITE);
		b.end();
	}

	public boolean active() {
		// This is true through all three phases, not just the fades.
		return state != IDLE;
	}
}
