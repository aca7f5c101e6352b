package com.fenlavex.zoo2.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tweens the x of a Tweenable, whatever the tween type.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable> {

	@Override
	public int getValues(Tweenable target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getX();
		// Only slot 0 is used, so every tween on this target moves a single value.
		return 1;
	}

	@Override
	public void setValues(Tweenable target, int tweenType, float[] newValues) {
		target.setX(newValues[0]);
	}
}
