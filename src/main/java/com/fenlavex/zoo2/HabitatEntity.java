/*
 * Base for anything placed in a habitat. It caches the game's assets, main renderer and sprite
 * batch, and update stores the frame delta and horizontal scroll offset, so subclasses call
 * super.update before using them in draw or movement.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.zoo2.utils.Assets;

public abstract class HabitatEntity {
	
	protected Game g;
	protected Assets a;
	protected Main m;
	protected SpriteBatch b;
	public Rectangle bounds = new Rectangle();
	
	ShapeRenderer debugRenderer;
	
	public static final int ITEM = 0, ANIMAL = 1;
	
	public Vector2 pos = new Vector2();
	
	protected float delta, xOffset;
	
	public HabitatEntity(Game g) {
		this.g = g;
		this.a = g.a;
		this.m = g.m;
		this.b = g.b;
	}
	
	public void update(float delta, float xOffset) {
		this.delta = delta;
		this.xOffset = xOffset;
	}
	
	public abstract void activeUpdate(boolean justTouched, boolean isTouched, float x, float y);
	public abstract void draw();

}
