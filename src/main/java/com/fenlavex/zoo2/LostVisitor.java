/*
 * A lost visitor that wanders a fixed rectangle of the habitat until tapped. Each update it steps
 * along its heading angle at a fixed speed, picks a random new heading if the next step would
 * overlap another entity, turns back inward at the edges and is clamped inside them. A tap within
 * its 35-radius circle reports the recovery to the game. A running degree counter drives the
 * bobbing and swaying in draw.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class LostVisitor extends HabitatEntity {

	Circle tapBounds = new Circle(0, 0, 35);
	Rectangle nextPosBounds = new Rectangle();

	int type;
	float scale, width, height, speed, angle, deg;
	boolean movingLeft;

	static final float MIN_Y = 170, MAX_Y = 655, MIN_X = 15, MAX_X = 465;

	Habitat h;

	public LostVisitor(Game g, Habitat h) {
		super(g);
		this.h = h;
		type = MathUtils.random(a.moyR.length-1);
		scale = MathUtils.random(0.5f, 0.6f);
		width = a.w(a.moyR[type]);
		height = a.h(a.moyR[type]);
		bounds.width = width;
		// Collision uses only a 10-high strip at the visitor's feet.
		bounds.height = 10;
		speed = 75;
	}

	@Override
	public void update(float delta, float xOffset) {
		super.update(delta, xOffset);

		bounds.setPosition(pos.x - bounds.width / 2, pos.y);

		// Headings strictly between 90 and 270 count as leftward, which decides how it turns at
		// the top and bottom edges.
		movingLeft = angle > 90 && angle < 270;

		// At speed 75 this grows by 40 × 38 = 1520 degrees per second.
		deg += 40 * delta * (0.5f * speed + 0.5f);

		move();
		limits();

		// The tap circle sits in screen x, with the offset applied, and is raised 13 above the
		// feet.
		tapBounds.setPosition(pos.x + xOffset, pos.y + 13);
	}

	private void move() {
		// Looks one step ahead; on a collision the visitor only turns this frame and does not
		// move.
		float nextX = pos.x + MathUtils.cosDeg(angle) * delta * speed * 1.6f;
		float nextY = pos.y + MathUtils.sinDeg(angle) * delta * speed * 1.6f;
		
		nextPosBounds.setPosition(nextX - bounds.width/2, nextY);
		
		if (inCollision(nextPosBounds)) {
			angle = MathUtils.random(360);
		} else {
			pos.x += MathUtils.cosDeg(angle) * delta * speed * 1.6f;
			pos.y += MathUtils.sinDeg(angle) * delta * speed * 1.6f;
		}
	}
	
	boolean inCollision(Rectangle boundsToCheck) {
		for (int i = 0; i < h.entitys.size; i++) {
			HabitatEntity e = h.entitys.get(i);
			if (e != this) {
				if (Intersector.overlaps(boundsToCheck, e.bounds)) {
					return true;
				}
			}
		}
		
		return false;
	}

	private void limits() {

		// Side edges aim it back inward within 20 degrees of level, for example 160 to 200 at the
		// right. The top and bottom checks run after and override that.
		if (pos.x + bounds.width / 2 >= MAX_X) {
			angle = MathUtils.random(160, 200);
		} else if (pos.x - bounds.width / 2 <= MIN_X) {
			angle = MathUtils.random(-20, 20);
		}

		if (pos.y + bounds.height / 2 >= MAX_Y) {
			angle = movingLeft ? MathUtils.random(180, 200) : MathUtils.random(
					-20, 0);
		} else if (pos.y - bounds.height / 2 <= MIN_Y) {
			angle = movingLeft ? MathUtils.random(160, 180) : MathUtils.random(
					0, 20);
		}

		// Clamping keeps the whole bounds width and height inside the limits.
		pos.x = MathUtils.clamp(pos.x, bounds.width / 2 + MIN_X, MAX_X
				- bounds.width / 2);
		pos.y = MathUtils.clamp(pos.y, bounds.height / 2 + MIN_Y, MAX_Y
				- bounds.height / 2);
	}

	@Override
	public void activeUpdate(boolean justTouched, boolean isTouched, float x,
			float y) {
		if (justTouched && tapBounds.contains(x, y)) {
			g.recoveredLostVisitor();
		}
	}

	public void relocate() {
		setNewPosition();

		// New random positions are tried until one overlaps no other entity.
		while (inCollision(bounds)) {
			setNewPosition();
		}
	}

	void setNewPosition() {		
		pos.set(MathUtils.random(MIN_X, MAX_X), 
				MathUtils.random(MIN_Y,  MAX_Y));
		bounds.setPosition(pos.x - bounds.width / 2 + xOffset, pos.y);
	}

	@Override
	public void draw() {
		// Shadow and body sway up to 2 units sideways, the body hops up to 5 and tilts up to 6
		// degrees, and the alert icon is drawn 45 above.
		b.draw(a.moyShadowR, pos.x - a.w(a.moyShadowR) / 2 + xOffset
				+ MathUtils.sinDeg(deg) * 2, pos.y - 3, a.w(a.moyShadowR) / 2,
				a.h(a.moyShadowR) / 2, a.w(a.moyShadowR), a.h(a.moyShadowR),
				scale, scale, 0); // shadow moy

		b.draw(a.moyR[type], pos.x - width / 2 + xOffset + MathUtils.sinDeg(deg)
				* 2, pos.y + Math.abs(MathUtils.sinDeg(deg) * 5), width / 2, 0,
				width, height, 0.8f * scale, 0.8f * scale, MathUtils.sinDeg(deg)*6); // moy

		m.drawTexture(a.alertR, pos.x + xOffset, pos.y + 45);

	}

}
