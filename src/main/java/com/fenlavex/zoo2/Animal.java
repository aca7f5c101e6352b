/*
 * Simulates one animal living in a habitat. It walks and idles on random timers and turns back at
 * the pen edges. It stops instead of stepping into another habitat entity's bounds and drops coins
 * while the habitat is fed and rested. When the player holds a finger on the pen, it follows that
 * finger. update moves it and sets bounds, activeUpdate handles touch and sounds, and draw renders
 * the spine skeleton, hat, mood icon and placement hand. The shared fields pos, angle and modifier
 * link these methods; modifier 0 means the animal stands still.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.zoo2.utils.Misc;
import com.fenlavex.zoo2.utils.SpineObject;
import com.fenlavex.zoo2.utils.Tools;

import java.util.Random;

public class Animal extends HabitatEntity{
	
	Random generator = new Random();
	
	/**
	 * Type ids index a.animalD and are the values stored in the rarity and habitat arrays;
	 * TOTAL_AMOUNT is one past the last id.
	 */
	public static final int HORSE = 0, SHEEP = 1, PIG = 2, COW = 3, UNICORN = 4, PENGUIN = 5, WALRUS = 6, POLAR_BEAR = 7, ARTIC_FOX = 8, DEER = 9, 
			FOX = 10, BEAR = 11, MOOSE = 12, BISON = 13, ZEBRA = 14, HIPPO = 15, RHINO = 16, ELEPHANT = 17, LION = 18, TIGER = 19, LEOPARD = 20, PANTER = 21, TIGER_WHITE = 22,
    		TOTAL_AMOUNT = 23;
	
	/**
	 * Animals grouped by habitat; ANIMAL_MATRIX keeps the rows in this order: farm, polar, forest,
	 * savannah, rainforest.
	 */
	static int[] FARM_ANIMALS = {HORSE, SHEEP, PIG, COW, UNICORN}, POLAR_ANIMALS = {PENGUIN, WALRUS, POLAR_BEAR, ARTIC_FOX}, 
			FOREST_ANIMALS = {DEER, FOX, BEAR, MOOSE}, SAVANNAH_ANIMALS = {BISON, ZEBRA, HIPPO, RHINO, ELEPHANT, LION}, 
			RAINFOREST_ANIMALS = {TIGER, LEOPARD, PANTER, TIGER_WHITE};
	
	public static final int[][] ANIMAL_MATRIX = {FARM_ANIMALS, POLAR_ANIMALS, FOREST_ANIMALS, SAVANNAH_ANIMALS, RAINFOREST_ANIMALS};
	
	/**
	 * Sums the group sizes, 5 + 4 + 4 + 6 + 4 = 23.
	 */
	public static final int TOTAL = FARM_ANIMALS.length + POLAR_ANIMALS.length + FOREST_ANIMALS.length + 
			SAVANNAH_ANIMALS.length + RAINFOREST_ANIMALS.length;
	
	public static final float SCALE = 0.3f;
	
	/**
	 * One-element arrays hold the collision box size, 60 by 12, copied into bounds and
	 * nextPosBounds by the constructor.
	 */
	final float[] WIDTH = {60};
	final float[] HEIGHT = {12};
	
	/**
	 * -1 means no accessory; draw only renders a hat index above -1.
	 */
	int hat = -1;
	int shoes = -1;
	
	/**
	 * Rarity lists; getQuality checks them in this order and the first match wins.
	 */
	public static final int[] COMMON = {HORSE, SHEEP, PENGUIN, DEER, BISON, ZEBRA, TIGER}, 
			UNCOMMON = { PIG, WALRUS, FOX, HIPPO, RHINO, LEOPARD}, 
			RARE = {COW, POLAR_BEAR, BEAR, ELEPHANT, PANTER}, 
			EPIC = {UNICORN, ARTIC_FOX, MOOSE, LION, TIGER_WHITE};
	
	/**
	 * Walkable area; limits keeps the collision box inside it.
	 */
	static final float MAX_X = 465, MIN_X = 15, MIN_Y = 170, MAX_Y = 655;
	
	SpineObject spine;
	int type;
	boolean movingLeft;
	private float angle;
	
	Habitat habitat;

	/**
	 * modifier scales speed: 0 when standing, 0.8 to 1.2 while wandering, 1.8 while following a
	 * finger.
	 */
	private float modifier, velocity; //*Must be set on spawn*
	private float soundT, spawnCoinT; //initialize at constructor, if applicable ^
	int soundCounter;
	
	/**
	 * moodAlpha starts at 1.5 and drops 1 per second, but the colour clamps to 1, so the icon
	 * stays opaque for 0.5 s and then fades over 1 s while moodY rises 20 units per second.
	 */
	private float moodAlpha;
	private float moodY;
	TextureRegion moodTexture;
	
	Rectangle nextPosBounds = new Rectangle();
	Vector2 pos = new Vector2();
	
	private float holdT;
	private float waitT; //if value > 0, animal is waiting
	private float walkT; //if value > 0, animal is walking
	private float eventT;//if value > 0, animal is busy with event of any kind (eating, sleeping)
	
	private float handDeg;
	
	/**
	 * draw does nothing until update has run once, so the skeleton is never drawn before position
	 * and bounds are set.
	 */
	boolean hasUpdatedOnce;
	boolean eventActive;
	boolean goingForFood;
	
	boolean chaseFinger;
	
	boolean sprint;
	
	public Animal(Game game, Habitat habitat, int type, boolean addValue) {
		super(game);
		this.type = type;
		this.habitat = habitat;
		
		// Buying an animal raises counters and adds (quality + 1) * 4 to income; loading one with
		// addValue false leaves totals unchanged.
		if(addValue) {
			game.animalsOwned++;
			habitat.animalsInHabitat++;
			game.income += (getQuality(type) + 1 ) * 4;
		}
		
		// Starting spot until relocate picks a free position.
		pos.set(240, 400);
		spine = new SpineObject(game, a.animalD[type], pos.x, pos.y, "walking", 0.5f, null);
		
		modifier = MathUtils.random(0.8f, 1.2f);
		velocity = MathUtils.random(18f, 22f);
		
		// The box size must be set before relocate or move tests overlaps with it.
		bounds.width = nextPosBounds.width = WIDTH[0];
		bounds.height = nextPosBounds.height = HEIGHT[0];
		
		startWalking();
		
		soundT = MathUtils.random(5f, 30f);
		spawnCoinT = MathUtils.random(15, 40);
	}
	
	public void loadAccessories(int shoes, int hat) {
		this.shoes = shoes;
		this.hat = hat;
		resetShoes();
	}
	
	/**
	 * Keeps drawing random positions until the box overlaps no other entity in the habitat.
	 */
	public void relocate() {
		setNewPosition();
		while(inCollision(bounds)) {
			setNewPosition();
		}
	}
	
	void setNewPosition() {
		pos.set(MathUtils.random(MIN_X, MAX_X), MathUtils.random(MIN_Y, MAX_Y));
		// The box is anchored bottom-centre: centred on pos.x horizontally and starting at pos.y.
		bounds.setPosition(pos.x - bounds.width / 2, pos.y);
	}
	
	/**
	 * True when the box overlaps any entity in the habitat other than this one.
	 */
	boolean inCollision(Rectangle boundsToCheck) {
		for(int i=0; i < habitat.entitys.size; i++) {
			HabitatEntity e = habitat.entitys.get(i);
			if(e != this) {
				if(Intersector.overlaps(boundsToCheck, e.bounds)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void update(float delta, float xOffset) {
		super.update(delta, xOffset);
		
		hasUpdatedOnce = true;
		
		bounds.setPosition(pos.x - bounds.width / 2, pos.y);
		
		// Facing comes from the angle: strictly between 90 and 270 is left, so 180 faces left and
		// 90 or 270 faces right.
		movingLeft = (angle > 90 && angle < 270);
		
		spawnCoinT -= delta;
		// A coin needs the timer expired, fewer than 5 coins, sleep and hunger above 0.2, and no
		// event. Until then the timer stays negative, so a coin appears as soon as the conditions
		// hold; it faces by which half of the 480-wide plot the animal is in.
		if(spawnCoinT < 0 && habitat.getCoinCount() < 5 && habitat.sleep > 0.2f && habitat.hunger > 0.2f && eventT <= 0) {
			habitat.entitys.add(new HabitatCoin(g, pos.x, pos.y, pos.x < 240));
			spawnCoinT = MathUtils.random(15, 40);
		}
		
		// During an event, the walk and wait timers and movement are frozen; when it ends, the
		// animal goes idle.
		if(eventT > 0) {
			eventT -= delta;
			if(eventT <= 0) {
				standStill();
			}
		}
		else {
			// Walking ends in standStill, which arms waitT; waiting ends in startWalking, which
			// arms walkT, so the two phases alternate.
			if(walkT > 0) {
				walkT -= delta;
				if(walkT <= 0)
					standStill();
			}
			if(waitT > 0) {
				waitT -= delta;
				if(waitT <= 0)
					startWalking();
			}
			
			move();
			limits();
			
			spine.setFlipX(movingLeft);
			
			// Following stops when the touch lifts, the finger goes to or below MIN_Y, or another
			// plot becomes active.
			if(chaseFinger) {
				if(!g.isTouched || g.y <= MIN_Y || g.activePlot != habitat) {
					chaseFinger = false;
					standStill();
				}
			}
		}
	}
	
	private void startWalking() {
		// Integer heading from 0 to 360 inclusive.
		angle = MathUtils.random(360);
		modifier = MathUtils.random(0.8f, 1.2f);
		walkT = MathUtils.random(5f, 10f);
		spine.setAnimation("walking", true);
	}
	 
	/**
	 * Tests where the box would be after this step; if that overlaps another entity the animal
	 * stops rather than moves. For example, angle 0, velocity 20, delta 0.016 and modifier 1 gives
	 * a step of 0.32 in x.
	 */
	private void move() {
		//modifier used for sprint and standstill
		if(modifier != 0) {
			float nextX = pos.x + MathUtils.cosDeg(angle) * velocity * delta * modifier;
			float nextY = pos.y + MathUtils.sinDeg(angle) * velocity * delta * modifier;
			
			nextPosBounds.setPosition(nextX - bounds.width / 2, nextY);
			
			if(inCollision(nextPosBounds)) {
				standStill();
			}
			else {
				pos.x += MathUtils.cosDeg(angle) * velocity * delta * modifier;
				pos.y += MathUtils.sinDeg(angle) * velocity * delta * modifier;
			}
		}
	}
	
	/**
	 * Setting modifier to 0 makes move skip; after 3 to 6 s update calls startWalking.
	 */
	private void standStill() {
		modifier = 0;
		waitT = MathUtils.random(3f, 6f);
		spine.setAnimation("idle", true);
	}
	
	@Override
	public void activeUpdate(boolean justTouched, boolean isTouched, float x, float y) {
		
		// holdT restarts on each new touch, so only a hold longer than 0.2 s above MIN_Y pulls the
		// animal; quick taps do not.
		if(justTouched) {
			holdT = 0;
		}
		
		if(isTouched && y > MIN_Y) {
			
			holdT += delta;
			
			if(holdT > 0.2f) {
				moveTowards(x, y);
			}
		}
		
		// The sound timer only runs when not eating or sleeping, and only the four farm types
		// listed make sounds.
		if(eventT <= 0) {
			soundT -= delta;
			if(soundT < 0) {
				soundT = MathUtils.random(25f, 80f);
				switch(type) {
					case HORSE:
						g.playSound(a.horseS, 1);
						break;
					case SHEEP:
						g.playSound(a.sheepS, 1);
						break;
					case PIG:
						// Pigs grunt twice: after the first grunt the timer is cut to 0.6 to 0.9
						// s, and the second resets the counter and keeps the long 25 to 80 s wait.
						soundCounter += 1;
						g.playSound(a.pigS, 1);
						if(soundCounter == 1) {
							soundT = MathUtils.random(0.6f, 0.9f);
						}
						else {
							soundCounter = 0;
						}
						break;
					case COW:
						g.playSound(a.cowS, 1);
						break;
				}
			}
		}
	}

	/**
	 * At an edge, picks a new heading pointing back inward; a top or bottom edge overrides a side
	 * edge. For example, touching the right edge gives 160 to 200 degrees, heading left. Clamping
	 * then pulls the position back inside.
	 */
	private void limits() {
		
		if(pos.x + bounds.width / 2 >= MAX_X) {
			angle = MathUtils.random(160, 200);
		}
		else if(pos.x - bounds.width / 2 <= MIN_X) {
			angle = MathUtils.random(-20, 20);
		}
		
		if(pos.y + bounds.height / 2 >= MAX_Y) {
			angle = (movingLeft) ? MathUtils.random(180, 200) : MathUtils.random(-20, 0);
		}
		else if(pos.y - bounds.height / 2 <= MIN_Y) {
			angle = (movingLeft) ? MathUtils.random(160, 180) : MathUtils.random(0, 20);
		}
		
		pos.x = MathUtils.clamp(pos.x, MIN_X + bounds.width / 2, MAX_X - bounds.width / 2);
		pos.y = MathUtils.clamp(pos.y, MIN_Y + bounds.height / 2, MAX_Y - bounds.height / 2);
	}
	
	@Override
	public void draw() {
		if(hasUpdatedOnce) {
			spine.setPosition(pos.x + xOffset, pos.y);
			// The animation plays at the walking speed factor, and at normal speed while standing,
			// where modifier is 0.
			spine.render(delta * (modifier > 0 ? modifier : 1) );
			
			// A hat being previewed on this animal is shown instead of its worn hat.
			int h = -1;
			if(habitat.animalPlacingHatOn == this) {
				h = habitat.accessoryBeingPlaced;
			}
			else {
				h = hat;
			}
			if(h > -1) {
				// The hat follows the skeleton's Hat bone, and its rotation is mirrored when the
				// skeleton is flipped.
				m.drawTexture(a.hatR[h], pos.x + xOffset + spine.getSkel().findBone("Hat").getWorldX(), 
						pos.y + spine.getSkel().findBone("Hat").getWorldY(), spine.getFlipX(), false,
						0.3f, spine.getSkel().findBone("Hat").getWorldRotationX() * (spine.getFlipX() ? -1 : 1) );
			}
			
			if(moodAlpha > 0) {
				moodAlpha -= delta;
				moodY += delta * 20;
				b.setColor(1, 1, 1, MathUtils.clamp(moodAlpha, 0, 1));
				m.drawTexture(moodTexture, pos.x + xOffset, pos.y + 80 + moodY, 0.7f, 0);
				b.setColor(Color.WHITE);
			}
			
			// A bobbing hand marks the animal receiving an accessory; at 400 degrees per second it
			// bobs about every 0.9 s, 5 units up and down.
			if(habitat.animalPlacingHatOn == this || habitat.animalPlacingShoesOn == this) {
				handDeg += delta * 400;
				m.drawTexture(a.handR, pos.x + xOffset, pos.y + 80 + MathUtils.sinDeg(handDeg) * 5, false, true, 0.6f, 0);
			}
		}
	}
	
	public void drawMenu(float x, float y, float tween) {
		
	}
	
	public void drawDebug() {
		// The game's batch must be ended before shape drawing and restarted after, since both draw
		// to the same screen.
		g.b.end();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		if(debugRenderer == null) debugRenderer = new ShapeRenderer();
		debugRenderer.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debugRenderer.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.3f);
		debugRenderer.begin(ShapeRenderer.ShapeType.Filled);
		debugRenderer.rect(bounds.x, bounds.y, 
				bounds.width, bounds.height);
		debugRenderer.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
		g.b.begin();
	}
	
	/**
	 * Types in no list fall back to common.
	 */
	public static int getQuality(int type) {
		if(Tools.arrayContainsValue(COMMON, type)) {
			return Misc.QUALITY_COMMON;
		}
		if(Tools.arrayContainsValue(UNCOMMON, type)) {
			return Misc.QUALITY_UNCOMMON;
		}
		if(Tools.arrayContainsValue(RARE, type)) {
			return Misc.QUALITY_RARE;
		}
		if(Tools.arrayContainsValue(EPIC, type)) {
			return Misc.QUALITY_EPIC;
		}
		return Misc.QUALITY_COMMON;
	}
	
	/**
	 * Plays eat once, then queues idle; the 7 to 10 s event blocks walking, coins, sounds and
	 * finger following.
	 */
	public void startEating() {
		spine.setAnimation("eat", false);
		spine.addAnimation("idle", true);
		eventT = MathUtils.random(7f, 10f);
	}
	
	public void startSleeping() {
		spine.setAnimation("sleep", true);
		eventT = 60;
	}
	
	/**
	 * Squared distance under 5, about 2.24 units, counts as arrived. Otherwise the animal heads
	 * for the point at 1.8 times speed. chaseFinger lets update cancel following later.
	 */
	public void moveTowards(float x, float y) {
		if(eventT > 0) {
			//can't interact with him while eating or sleeping
		}
		else {
			chaseFinger = true;
			if(Vector2.dst2(x, y, pos.x, pos.y) < 5) {
				modifier = 0;
				spine.setAnimation("idle", true);
			}
			else {
				spine.setAnimation("walking", true);
				modifier = 1.8f;
				angle = Tools.getAngle(pos.x, pos.y, x, y);
			}
		}
	}
	
	/**
	 * Takes the accessory index currently being placed in the habitat and shows a happy face.
	 */
	public void setHat() {
		hat = habitat.accessoryBeingPlaced;
		setMood(true);
	}
	
	public void setShoes() {
		shoes = habitat.accessoryBeingPlaced;
		updateShoes(shoes);
		setMood(true);
	}
	
	public void resetShoes() {
		updateShoes(shoes);
	}
	
	public void setMood(boolean happy) {
		moodTexture = happy ? a.smileyHappyR : a.smileySadR;
		moodAlpha = 1.5f;
		moodY = 0;
	}
	
	/**
	 * The attachment name is "shoe" plus the index, so 2 gives "shoe2". A walrus only gets hand
	 * slots, bear, polar bear and penguin only foot slots, and every other type gets all four.
	 */
	public void updateShoes(int s) {
		if(type == WALRUS) {
			spine.setAttachment("Shoe_Hand_Back", "shoe" + s);
			spine.setAttachment("Shoe_Hand_Front", "shoe" + s);
		}
		else if(type == BEAR || type == POLAR_BEAR || type == PENGUIN) {
			spine.setAttachment("Shoe_Foot_Back", "shoe" + s);
			spine.setAttachment("Shoe_Foot_Front", "shoe" + s);
		}
		else {
			spine.setAttachment("Shoe_Hand_Back", "shoe" + s);
			spine.setAttachment("Shoe_Hand_Front", "shoe" + s);
			spine.setAttachment("Shoe_Foot_Back", "shoe" + s);
			spine.setAttachment("Shoe_Foot_Front", "shoe" + s);
		}
	}

}
