/*
 * Moves one figure over a plot's node graph, in one of three modes that the constructor picks: a
 * sprite visitor that strolls between nodes, an escaped animal drawn as a Spine skeleton that can
 * cross into neighbouring plots, or a present that stays put. update runs the mode's timers and
 * steers along angle toward targetNode; move calls arrivedAtTargetNode once within 5 units, which
 * reacts to the node's special kind and picks a connected node next. draw renders by mode with a
 * horizontal offset, and activeUpdate tests taps against tapBounds, which update refreshes for
 * presents and escaped animals.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.utils.BaseClass;
import com.fenlavex.zoo2.utils.Node;
import com.fenlavex.zoo2.utils.SpineObject;
import com.fenlavex.zoo2.utils.Tools;
import com.fenlavex.zoo2.utils.Tweenable;

public class Visitor extends BaseClass{
	Plot plot;
	boolean fading, startedRoaming;
	/**
	 * deg is a running phase in degrees; its sine drives the waddle sway, bob and tilt in draw.
	 */
	float delta, randomStandStillT, randomStandStillCD, chatCD, chatT;
	public Vector2 pos = new Vector2();
	float angle, speed, scale, deg, width, height, angleT;
	Tweenable tween = new Tweenable();
	SpineObject spine;
	int subject, hat, shoes;
	
	Node targetNode;
	float waitT, roamT, fadeT, fadeTarAlpha, fadeDuration;
	float fadeAlpha = 1;
	Rectangle roamBounds = new Rectangle();
	boolean roaming, missingAnimal;
	Habitat habitat;
	int type;
	Circle tapBounds = new Circle();
	
	boolean present;
	
	public Visitor (Plot plot_, Node node_) {
		super(plot_.game);
		plot = plot_;
		
		// random(18) is inclusive, so type is one of 19 indices into moyR.
		type = MathUtils.random(18);
		width = assets.w(assets.moyR[type]);
		height = assets.h(assets.moyR[type]);
		
		setInitialPosition(node_);
		
		speed = MathUtils.random(.6f, 1.7f);
		scale = MathUtils.random(.5f, 1f);
		
		randomStandStillCD = MathUtils.random(10f, 35f);
		
		// Counted down in the same units as delta; when it passes zero a chat bubble appears.
		chatCD = MathUtils.random(30, 80);
	}
	
	public Visitor (Plot plot_, Node node_, int type_, int shoes_, int hat_, Habitat habitat_) {
		super(plot_.game);
		plot = plot_;
		hat = hat_;
		shoes = shoes_;
		type = type_;
		habitat = habitat_;
		setInitialPosition(node_);

		// drawSpine resets speed to 12 on each draw, so 3.2 holds only until the first draw.
		missingAnimal = true;
		speed = 3.2f;
		spine = new SpineObject(game, assets.animalD[type_], pos.x, pos.y, "walking", .5f, null);
		updateShoes(shoes_);
	}
	
	public Visitor (Plot plot_, Node node_, boolean present_) {
		super(plot_.game);
		plot = plot_;
		present = true;
		// A present never gets a targetNode; update's present branch never calls move, which would
		// need one.
		pos = node_.getPosition();
		spine = new SpineObject(game, assets.presentD, pos.x, pos.y, "idle", 1, null);
	}
	
	void setInitialPosition (Node startNode_) {
		pos = startNode_.getPosition();
		targetNode = startNode_.getRandomConnectedNode();
		angle = Tools.getAngle(pos.x, pos.y, targetNode.getPosition().x, targetNode.getPosition().y);
	}
	
	public void update (float delta) {
		this.delta = delta;
		
		// Branch order decides priority: presents and escaped animals skip all timers, and a
		// fading, waiting or standing visitor does not walk.
		if (present) tapBounds.set(pos.x, pos.y + 15, 40);
		else if (missingAnimal) {
			move();
			tapBounds.set(pos.x, pos.y + 20, 45);
		}else if (fading) {
			// Alpha moves toward the target at 1 per unit of delta. Fading clears only once the
			// rise back to 1 completes, so the visitor stays in this branch while hidden.
			if (fadeAlpha < fadeTarAlpha) {
				fadeAlpha += delta;
				
				if (fadeAlpha >= fadeTarAlpha) {
					fadeAlpha = fadeTarAlpha;
					fading = false;
				}
			}else if (fadeAlpha > fadeTarAlpha) {
				fadeAlpha -= delta;
				
				if (fadeAlpha <= fadeTarAlpha) {
					fadeAlpha = fadeTarAlpha;
				}
			}
			
			// The exact compare works because alpha is clamped to the target. For example, with
			// fadeDuration 10 the figure fades out over 1 unit, stays hidden 10 units, then fades
			// back in.
			if (fadeAlpha == 0 && fadeTarAlpha == 0) {
				fadeT += delta;
				
				if (fadeT > fadeDuration) {
					fadeTarAlpha = 1;
				}
			}
		}else if (waitT > 0) {
			waitT -= delta;
			
			standStraight();
		}else if (randomStandStillT > 0) {
			standStraight();
			
			randomStandStillT -= delta;
		}else {
			chatCD -= delta;
			
			if (chatCD < 0) {
				chatT = MathUtils.random(3f, 6f);
				// random(n) is inclusive, so length - 1 keeps the index in range.
				subject = MathUtils.random(assets.chatSubjectR.length - 1);
				chatCD = MathUtils.random(20f, 60f);
			}
			
			if (chatT > 0) chatT -= delta;
			
			randomStandStillCD -= delta;
			
			if (randomStandStillCD < 0) {
				randomStandStillCD = MathUtils.random(10f, 35f);
				randomStandStillT = MathUtils.random(3f, 7f);
				// Wrapping lets standStraight's above/below 180 tests act on the current cycle.
				deg %= 360;
			}

			// Phase rate grows with speed: at speed 1 it is 380 degrees per unit of delta, at 0.6
			// it is 304.
			deg += 380 * delta * (speed * .5f + .5f);
			
			if (roamT > 0) {
				roamT -= delta;
				
				if (roamT <= 0) {
					roaming = false;
					// targetNode is still the roam node, so the visitor walks back to it; that
					// second arrival ends the roam.
					angle = Tools.getAngle(pos.x, pos.y, targetNode.getPosition().x, targetNode.getPosition().y);
				}
			}
			
			move ();
		}
	}
	
	/**
	 * Advances deg to the next multiple of 180, where sine is 0, so the sprite ends upright with
	 * no sway or tilt; 0 and exactly 180 are left as they are.
	 */
	void standStraight () {
		if (deg > 180) {
			deg += delta * 300;
			if (deg > 360) {
				deg = 360;
			}
		}else if (deg > 0 && deg < 180){
			deg += delta * 300;
			if (deg > 180) {
				deg = 180;
			}
		}
	}
	
	private void move () {
		pos.x += delta * 8 * MathUtils.cosDeg(angle) * speed;
		pos.y += delta * 8 * MathUtils.sinDeg(angle) * speed;
		
		
		if (roaming) {
			angleT -= delta;
			
			if (angleT < 0) {
				angleT = MathUtils.random(4f, 8f); 
				angle = MathUtils.random(360);
			}
			
			// Turns back when outside the bounds and delays the next random turn so it doesn't
			// head straight out again.
			if (!roamBounds.contains(pos)) {
				angle += 180;
				angle %= 360;
				angleT = MathUtils.random(5f, 12f);
			}
		}else if (pos.dst(targetNode.getPosition()) < 5) arrivedAtTargetNode();
	}
	
	private void arrivedAtTargetNode () {
		if (missingAnimal) {
			// An escaped animal crosses to the next plot at a CHANGE_PLOT node when one exists;
			// otherwise it picks another neighbour.
			if (targetNode.getSpecial() != Node.CHANGE_PLOT || !changedPlot()) setNewTargetNode();
		}else {
			switch (targetNode.getSpecial()) {
			case Node.WAIT:
				// Integer random, so the wait is 5 to 10 whole units.
				waitT = MathUtils.random(5, 10);
				deg%=360;
				break;
			case Node.FADE:
				fading = true;
				fadeT = 0;
				fadeTarAlpha = 0;
				fadeDuration = MathUtils.random(4, 20);
				break;
			case Node.ROAM:
				// The first arrival starts roaming and returns before setNewTargetNode, keeping
				// this node as the target for the return trip.
				if (!startedRoaming) {
					roaming = true;
					startedRoaming = true;
					roamT = MathUtils.random(10, 25);
					roamBounds = targetNode.getRoamBounds();
					return;
				}else {
					roaming = false;
					startedRoaming = false;
				}
				break;
			case Node.CHANGE_PLOT:
				// On success changeToNewPlot has already set the target in the new plot.
				if (changedPlot()) return;
				break;
			}
			
			setNewTargetNode();
		}
	}
	
	private void setNewTargetNode () {
		targetNode = targetNode.getRandomConnectedNode();
		angle = Tools.getAngle(pos.x, pos.y, targetNode.getPosition().x, targetNode.getPosition().y);
	}
	
	/**
	 * Looks for the plot one screen to the right or left, depending on which edge node was
	 * reached, and that plot must have the matching edge node. x shifts by 480 into that plot's
	 * coordinates: leaving the right edge at x 478 gives x -2.
	 */
	private boolean changedPlot () {
		for (Plot p : game.plots) {
			if (targetNode == plot.rightNode) {
				if (p.screenIndex == plot.screenIndex + 1 && p.leftNode != null) {
					pos.x -= 480;
					changeToNewPlot(p, p.leftNode);
					return true;
				}
			}else {
				if (targetNode == plot.leftNode) {
					if (p.screenIndex == plot.screenIndex - 1 && p.rightNode != null) {
						pos.x += 480;
						changeToNewPlot(p, p.rightNode);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	private void changeToNewPlot (Plot plot_, Node node_) {
		// Moves ownership between the two plots' handlers so only the new plot updates and draws
		// this visitor.
		plot.visitorHandler.remove(this);
		plot = plot_;
		plot.visitorHandler.add(this);
		
		targetNode = node_.getRandomConnectedNode();
		angle = Tools.getAngle(pos.x, pos.y, targetNode.getPosition().x, targetNode.getPosition().y);
	}
	
	public void draw (float xOff) {
		if (present) {
			drawPresent (xOff);
		}else if (missingAnimal) {
			drawSpine(xOff);
		}else {
			batch.setColor(1, 1, 1, fadeAlpha);
			
			// Sway is sinDeg(deg) times 2 sideways; at deg 90 the body shifts 2 right, rises 5 and
			// tilts 6 degrees.
			batch.draw(assets.moyShadowR, pos.x - assets.w(assets.moyShadowR) / 2 + xOff + MathUtils.sinDeg(deg) * 2,
					pos.y - 3, assets.w(assets.moyShadowR) / 2, assets.h(assets.moyShadowR) / 2, assets.w(assets.moyShadowR), assets.h(assets.moyShadowR), scale, scale, 0);
			batch.draw(assets.moyR[type], pos.x - width / 2 + xOff + MathUtils.sinDeg(deg) * 2, pos.y + Math.abs(MathUtils.sinDeg(deg) * 5), width / 2, 0, width, height, .8f * scale, .8f * scale, MathUtils.sinDeg(deg) * 6);
			
			if (chatT > 0) {
				// Clamping chatT fades the bubble out over its last unit, never brighter than the
				// visitor itself.
				float fAlpha = MathUtils.clamp(chatT, 0, 1);
				float yOff = 52 * scale;
				
				batch.setColor(1, 1, 1, fadeAlpha < fAlpha ? fadeAlpha: fAlpha);
				
				batch.draw(assets.chatBubbleR, pos.x + xOff, pos.y + yOff);
				
				main.drawTexture(assets.chatSubjectR[subject], pos.x + 19 + xOff, pos.y + yOff + 18);
			}
			
			batch.setColor(Color.WHITE);
		}
	}
	
	private void drawPresent (float xOff_) {
		spine.setPosition(pos.x + xOff_, pos.y);
		spine.render(delta);
	}
	
	private void drawSpine (float xOff_) {
		// Mirrors the skeleton while the heading points left, between 90 and 270 degrees.
		spine.setFlipX(angle > 90 && angle < 270);
		spine.setPosition(pos.x + xOff_, pos.y);
		speed = 12;
		spine.render(delta * 2);
		
		// A hat of -1 means none; the hat follows the Hat bone, with its rotation negated when
		// flipped.
		if (hat > -1) main.drawTexture(assets.hatR[hat], pos.x + xOff_ + spine.getSkel().findBone("Hat").getWorldX(), pos.y + spine.getSkel().findBone("Hat").getWorldY(),
				spine.getFlipX(), false, .3f, (spine.getFlipX() ? -1 : 1) * spine.getSkel().findBone("Hat").getWorldRotationX());
		
		main.drawTexture(assets.alertR, spine.getX(), spine.getY() + 75);
	}
	
	void updateShoes(int shoes_){
		
		
		// Walruses have shoes on their hands only, bears, polar bears and penguins on their feet
		// only, and every other type on both.
		if(type == Animal.WALRUS){
			spine.setAttachment("Shoe_Hand_Back", "shoe" + shoes_);
			spine.setAttachment("Shoe_Hand_Front", "shoe" + shoes_);
		}else if(type == Animal.BEAR || type == Animal.POLAR_BEAR || type == Animal.PENGUIN){
			spine.setAttachment("Shoe_Foot_Back", "shoe" + shoes_);
			spine.setAttachment("Shoe_Foot_Front", "shoe" + shoes_);
		}else{
			spine.setAttachment("Shoe_Hand_Back", "shoe" + shoes_);
			spine.setAttachment("Shoe_Hand_Front", "shoe" + shoes_);

			spine.setAttachment("Shoe_Foot_Back", "shoe" + shoes_);
			spine.setAttachment("Shoe_Foot_Front", "shoe" + shoes_);
		}
	}
	
	public void activeUpdate (boolean justTouched, float x, float y) {
		if (present) {
			if (justTouched) {
				if (tapBounds.contains(x, y)) {
					game.collectedPresent();
					spine.setAnimation("open", false);
				}
			}
		}
		
		if (missingAnimal) {
			if (justTouched) {
				if (tapBounds.contains(x, y)) {
					game.returnedEscapedAnimal();
				}
			}
		}
	}
	
	public void setProperties (int type_, float scale_) {
		type = type_;
		scale = scale_;
		width = assets.w(assets.moyR[type_]);
		height = assets.h(assets.moyR[type_]);
	}
}
