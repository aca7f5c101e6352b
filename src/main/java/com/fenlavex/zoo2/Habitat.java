/*
 * Runs one animal habitat screen: it owns the habitat's entities (animals, placed items, coins),
 * tracks shared hunger and sleep levels, and handles touches for placing items, dressing animals
 * and tapping the status buttons. Each frame, update advances the levels, moods, draw order and
 * coins, while activeUpdate and onTap route input by mode: accessory placement first, then item
 * placement, then plain entity interaction. Item placement runs placeItem, then repeated grid
 * snapping with checkPlacement and updatePlaceItemButtons, then accept or cancel through
 * donePlacingItem. The draw methods layer the background, entities, overlays and UI. Escape
 * animals are chosen in getRandomEscapeAnimal but removed later, inside update.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.utils.Language;
import com.fenlavex.zoo2.utils.Node;
import com.fenlavex.zoo2.utils.Tools;

import java.util.Comparator;

public class Habitat extends Plot{
	
	/**
	 * Inclusive bounds for how many visitors the constructor spawns.
	 */
	static final int MIN_VISITORS = 2, MAX_VISITORS = 5;
	/**
	 * Income this habitat adds on creation, indexed by its type, so type must be 0 to 4.
	 */
	static final int[] VALUE = {10, 15, 20, 25, 30};
	
	/** Data */
	public int itemsInHabitat, animalsInHabitat;
	/**
	 * Shown on the sign; changeName cuts it to at most 10 characters.
	 */
	public String name;
	
	/** Temps */
	float sleepOverlay, hungerT, sleepT, moodT;
	
	/**
	 * Default names are picked at random on creation, and again when a name prompt is cancelled
	 * while the name is empty.
	 */
	String[] randomNames = {"Mahogany", "Twin River", "Windy", "Maple", "Serenity", "Rainbow", "Noehz", "Grokirk", "Qriihz", 
			"Dyiph", "Big Pond", "Broadview", "Temple", "Majestic", "Community", "Gilih", "Zipulm", "Knalar", "Xuuh", "Snowflake",
			"Maple Wood", "Trillium", "Ruby", "Brisag", "Trisolz", "Tlerid", "Willow", "Majestic", "Famols", "Ynohm", "Hucohr", "Midland"};
	
	/** Dynamics */
	boolean canPlaceItem, placingItem;
	/**
	 * Selected inventory item type and the wardrobe category and accessory used while a placement
	 * is in progress.
	 */
	int itemType, accessoryCategory, accessoryBeingPlaced;
	/**
	 * Set to 2 when a limit warning starts; drawUI shows it fully opaque for about a second (alpha
	 * is clamped to 1) and then fades it out.
	 */
	float warningAlpha;
	String warningString = "";
	
	/**
	 * Every drawable and touchable object in the habitat; its order is the draw order, which
	 * sortDrawOrder rewrites.
	 */
	Array<HabitatEntity> entitys = new Array<HabitatEntity>();
	/**
	 * Animals to choose from while placing an accessory, rebuilt by placeAccessory each time.
	 */
	Array<Animal> animals = new Array<Animal>();
	
	/** Draw order */
	float drawOrderT;
	
	/** Placing items */
	Vector2 itemLocation = new Vector2(), lastItemLoc = new Vector2();
	/**
	 * Accept and cancel buttons for a pending item; updatePlaceItemButtons moves them with the
	 * item.
	 */
	Circle placeItemBounds = new Circle(0, 0, 20), cancelItemBounds = new Circle(0, 0, 20);
	
	/**
	 * Tap areas of the food and sleep status buttons used in onTap.
	 */
	Circle foodBounds = new Circle(120, 147, 35), sleepBounds = new Circle(361, 147, 35);

	Circle itemNextBounds = new Circle(339, 50, 45), itemPrevBounds = new Circle(141, 50, 45), itemAcceptBounds = new Circle(240, 50, 45);
	/**
	 * Size of the pending item, set in placeItem; its position follows itemLocation for overlap
	 * tests.
	 */
	Rectangle newItemBounds = new Rectangle();
	/**
	 * Placement refuses items or animals once the counters reach these values and shows a warning.
	 */
	static final int ITEM_LIMIT = 10, ANIMAL_LIMIT = 20;
	
	Rectangle inventoryBounds = new Rectangle(405, 0, 75, 75), wardrobeBounds = new Rectangle(0, 0, 75, 75);
	Circle closeInventoryBounds = new Circle(440, 132, 30);
	Circle closeWardrobeBounds = new Circle(419, 569, 35);
	Rectangle nameBounds = new Rectangle(166, 134, 142, 39);
	
	/** Sleep and hunger levels, from 0 to 1 */
	float sleep = 1, hunger = 1;
	/**
	 * Seconds after a level was refilled to full during which it does not decay.
	 */
	float sleepFilledT, hungerFilledT;
	
	Sort sorter = new Sort();
	/**
	 * Persists between accessory placements, so the next selection continues from the last index.
	 */
	int currentAnimalIndex;
	
	Array<Animal> possibleEscapeAnimals = new Array<Animal>();
	
	Animal animalPlacingHatOn, animalPlacingShoesOn;
	
	/**
	 * Escape animal waiting to be removed at the end of the next update.
	 */
	Animal animalToRemove;
	
	/**
	 * Type selects the ground art and the income from VALUE.
	 */
	protected Habitat(Game game, int type){
		super(game);
		
		this.type = type;
		// MathUtils.random(n) is inclusive, so every name in the list can be picked.
		name = randomNames[MathUtils.random(randomNames.length - 1)];
		game.income += VALUE[type];
		
		/** Habitat nodes */
		Rectangle roamArea = new Rectangle(45, 14, 391, 89);
		// The end nodes at x 0 and 480 lead to neighbouring plots; the two inner nodes share a
		// roaming rectangle.
		Node nodeLL = new Node(0, 81, Node.CHANGE_PLOT), node2 = new Node(99, 73, roamArea), node3 = new Node(358, 73, roamArea), nodeRR = new Node(480, 81, Node.CHANGE_PLOT);
		
		// The links form a chain: left edge, inner node, inner node, right edge.
		nodeLL.setConnectedNodes(node2);
		node2.setConnectedNodes(nodeLL, node3);
		node3.setConnectedNodes(node2, nodeRR);
		nodeRR.setConnectedNodes(node3);
		
		// Visitors start only on the inner nodes, never on the plot-change edges.
		possibleSpawnNodes.addAll(node2, node3);
		
		leftNode = nodeLL;
		rightNode = nodeRR;
		
		/** Place some visitors */
		int visitors = MathUtils.random(MIN_VISITORS, MAX_VISITORS);
		for(int i = 0; i < visitors; i++){
			visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
		}
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	@Override
	public void update(float delta, float xOffset){
		super.update(delta, xOffset);
		
		// These timers keep counting below zero; only their sign is checked.
		sleepFilledT -= delta;
		hungerFilledT -= delta;
		
		/** Animals get tired and hungry over time */
		if(animalsInHabitat > 0){
			// Decay runs only while an animal is present. At 0.0005 per second, sleep falls from 1
			// to the 0.05 floor in about 1900 seconds; hunger falls three times faster.
			if(sleepFilledT <= 0) sleep -= delta * 0.0005f;
			if(hungerFilledT <= 0) hunger -= delta * 0.0015f;
		}
		
		updateSleepOverlay();
		
		/** Set mood temps */
		if(sleepT > 0 || hungerT > 0){
			moodT += delta;
			
			if(hungerT > 0 && hunger < 1 && moodT > 2){
				moodT = 0;
				setMood(true);
			}
			
			else if(sleepT > 0 && sleep < 1 && moodT > 5){
				moodT = 0;
				setMood(true);
			}
		}
		
		else if(sleep <= 0.2f || hunger <= 0.2f){
			moodT += delta;
			
			if(moodT > 12){
				moodT = 0;
				setMood(false);
			}
		}
		
		/** Sleeping refills the sleep level */
		if(sleepT > 0){
			sleepT -= delta;
			
			// A 60 second sleep refills the level from 0 to 1. sleepT is not cut short, so the
			// level stays at the clamp and sleepFilledT is reset to 15 on each remaining frame.
			sleep += delta / 60f;
			if(sleep >= 1){
				sleepFilledT = 15;
			}
		}
		/** Eating refills the hunger level */
		if(hungerT > 0){
			hungerT -= delta;
			
			// Refills 1/7 per second, so a 7 second meal fills from empty. Reaching full ends the
			// meal early and starts the 15 second grace period.
			hunger += delta / 7f;
			if(hunger >= 1){
				hungerT = 0;
				hungerFilledT = 15;
			}
		}
		
		// The 0.05 floor keeps the status bars from vanishing; it also caps any overshoot from the
		// refills.
		sleep = MathUtils.clamp(sleep, 0.05f, 1);
		hunger = MathUtils.clamp(hunger, 0.05f, 1);
		
		// Sorting runs only while the habitat is within one screen width of view, and at most
		// every half second.
		if(xOffset > -480 && xOffset < 480){
			/** Update draw orders */
			drawOrderT -= delta;
			if(drawOrderT < 0){
				drawOrderT = 0.5f;
				sortDrawOrder();
			}
		}
		
		visitorHandler.update(delta);
		
		// Iterating backwards lets finished coins be removed by index without skipping the next
		// entity.
		for(int i = entitys.size - 1; i >= 0; i--){
			HabitatEntity e = entitys.get(i);
			e.update(delta, xOffset);
			
			if(e instanceof HabitatCoin){
				HabitatCoin c = (HabitatCoin)e;
				if(c.finished()) entitys.removeIndex(i);
			}
		}
		
		// Deferred removal: getRandomEscapeAnimal only marks the animal, so entitys is not changed
		// while a caller may be iterating it.
		if(animalToRemove != null){
			entitys.removeValue(animalToRemove, true);
			animalsInHabitat--;
			animalToRemove = null;
		}
	}

	/**
	 * Fades the dark overlay in toward 0.7 alpha while asleep and back out afterwards.
	 */
	private void updateSleepOverlay() {
		if(sleepT > 0 && sleepOverlay < 0.7f) sleepOverlay += delta;
		else if(sleepT <= 0 && sleepOverlay > 0) sleepOverlay -= delta;
	}
	
	@Override
	public void activeUpdate(boolean justTouched, boolean isTouched, float x, float y){
		super.activeUpdate(justTouched, isTouched, x, y);
		visitorHandler.activeUpdate(justTouched, x, y);
		
		/** Choosing which animal to place an accessory on */
		if(g.wardrobe.placingItem){
			if(justTouched){
				if(itemNextBounds.contains(x, y)) getNextAnimal(1);
				else if(itemPrevBounds.contains(x, y)) getNextAnimal(-1);
				else if(itemAcceptBounds.contains(x, y)) confirmAccessoryPlacement();
			}
		}
		/** Placing grid pieces */
		else{
		
			if(justTouched){
				/** Close inventory */
				if(closeInventoryBounds.contains(x, y)){
					g.inventory.close();
					donePlacingItem();
				}
				/** Close wardrobe */
				else if(closeWardrobeBounds.contains(x, y)){
					g.wardrobe.close();
				}
				
				if(!placingItem){
					// Picking up an existing item is allowed only when the inventory tween's x is
					// exactly 1.
					if(g.inventory.tween.getX() == 1) checkForItemSelection();
				}
			}
			
			if(placingItem){
				if(justTouched){
					// A press on the accept button is ignored while the spot overlaps another
					// item.
					if(placeItemBounds.contains(x, y) && canPlaceItem){
						entitys.add(new Item(g, this, itemType, (int)itemLocation.x, (int)itemLocation.y));
						setMood(true);
						g.inventory.removeItem(InventoryItem.ITEM, itemType);
						donePlacingItem();
					}
					
					else if(cancelItemBounds.contains(x, y)) donePlacingItem();
				}
			}
			
			/** Move the item to the touched location */
			if(placingItem){
				if(isTouched){
					// Touches at or below the ground line (y 170) and touches on the two buttons
					// do not move the pending item.
					if(y > 170 && !placeItemBounds.contains(x, y) && !cancelItemBounds.contains(x, y)){
						
						itemLocation.set(getGridLocationX(x), getGridLocationY(y));

						checkPlacement();
						updatePlaceItemButtons();
					}
				}
			}
			
			/** Entity interaction */
			else{
				for(HabitatEntity e : entitys) e.activeUpdate(justTouched, isTouched, x, y);
			}
		}
	}
	
	/** Feed all animals */
	private void feedAnimals(){
		// A meal lasts 7 seconds unless hunger fills first.
		hungerT = 7;
		g.playSound(a.habitat_eatS, 0.8f);
		
		for(HabitatEntity e : entitys){
			if(e instanceof Animal){
				Animal a = (Animal)e;
				a.startEating();
			}
		}
	}
	
	/** Puts all animals to sleep */
	private void putAnimalsToSleep(){
		// The sleep lasts the full 60 seconds.
		sleepT = 60;
		g.playSound(a.habitat_sleepS, 0.8f);
		for(HabitatEntity e : entitys){
			if(e instanceof Animal){
				Animal a = (Animal)e;
				a.startSleeping();
			}
		}
	}

	/** Allows user to type the habitats name */
	private void changeName(){
		Gdx.input.getTextInput(new Input.TextInputListener() {
			
			@Override
			public void input(String text) {
				// Input longer than 10 characters is cut to the first 10.
				name = text.length() > 10 ? text.substring(0, 10) : text;
			}
			
			@Override
			public void canceled() {
				if(name.equals("")) name = randomNames[MathUtils.random(randomNames.length - 1)];
			}
		}, Language.NAMING + " (max 10)", name, "");
	}
	
	/** Sorts entities by their y position so lower ones are drawn on top. Double height items count as 50 higher. */
	Comparator<HabitatEntity> comparator = new Comparator<HabitatEntity>() {
			
		@Override
		public int compare(HabitatEntity entity0, HabitatEntity entity1) {
			float y0 = entity0.bounds.y, y1 = entity1.bounds.y;
			
			/** Update Y for double height items */
			if(entity0 instanceof Item){
				Item item = (Item)entity0;
				if(Tools.arrayContainsValue(Item.DOUBLE_HEIGHT, item.type)) y0 = item.bounds.y + 50;
			}
			if(entity1 instanceof Item){
				Item item = (Item)entity1;
				if(Tools.arrayContainsValue(Item.DOUBLE_HEIGHT, item.type)) y1 = item.bounds.y + 50;
			}
			
			// A higher y sorts first, so lower entities are drawn later and end up on top.
			return Float.compare(y1, y0);
		}
	};
	
	/**
	 * Uses the comparator below, so higher entities draw first and lower ones end up on top.
	 */
	public void sortDrawOrder(){
		sorter.sort(entitys, comparator);
	}
	
	/** Allows you to pick up the item by touching it */
	private void checkForItemSelection(){
		// Only the first item under the touch is picked up. The break also ends the loop after
		// entitys is changed.
		for(HabitatEntity e : entitys){
			if(justTouched && e instanceof Item && e.bounds.contains(x, y)){
				itemsInHabitat--;
				Item item = (Item)e;
				
				entitys.removeValue(item, true);
				// The picked item becomes the pending item again and goes back to the inventory;
				// placing it later removes it from the inventory once more.
				placeItem(item.type);
				g.inventory.addItem(InventoryItem.ITEM, item.type);
				
				break;
			}
		}
	}
	
	private void checkPlacement(){
		// Skips the overlap scan when the snapped spot has not changed since the last check.
		if(lastItemLoc.x != itemLocation.x || lastItemLoc.y != itemLocation.y){
			lastItemLoc.set(itemLocation);
			
			/** Update the collision bounds */
			newItemBounds.setPosition(itemLocation.x, itemLocation.y);
			boolean av = true;
			
			/** Check for overlapping items */
			for(HabitatEntity e : entitys){
				if(e instanceof Item){
					/** Check for placement availablity */
					if(Intersector.overlaps(e.bounds, newItemBounds)){
						// Any overlap with another item blocks placement; animals and coins are
						// ignored.
						av = false;
						break;
					}
				}
			}
			
			/** Update based on result */
			canPlaceItem = av;
		}
	}
	
	private void donePlacingItem(){
		placingItem = false;
		// A position no grid cell can have, so the next checkPlacement always recomputes
		// canPlaceItem.
		lastItemLoc.set(-999, -999);
	}
	
	/** Item grid location things */
	int getGridLocationX(float x){
		// Snaps to 50 pixel columns starting at x 15. Items wider than 50 lose the last column.
		// Example: x 240 gives floor(225 / 50) = 4, so 4 * 50 + 15 = 215.
		return MathUtils.clamp(MathUtils.floor((x - 15f) / 50f), 0, newItemBounds.width > 50 ? 7 : 8) * 50 + 15;
	}
	int getGridLocationY(float y){
		// Rows start at y 170, the ground line. Double height items lose the top row. Example: y
		// 400 gives floor(230 / 50) = 4, so 370.
		return MathUtils.clamp(MathUtils.floor((y - 170f) / 50f), 0, newItemBounds.height > 50 ? 9 : 10) * 50 + 170;
	}
	
	/**
	 * Both buttons sit 22 pixels either side of the item's horizontal centre, 70 above it, or 20
	 * below its origin when y passes 450 so they stay on screen.
	 */
	void updatePlaceItemButtons(){
		/** Update place/cancel item button bounds */
		cancelItemBounds.setPosition(itemLocation.x + newItemBounds.width / 2f - 22, itemLocation.y + (itemLocation.y > 450 ? -20 : 70));
		placeItemBounds.setPosition(itemLocation.x + newItemBounds.width / 2f + 22, itemLocation.y + (itemLocation.y > 450 ? -20 : 70));
	}
	
	/** Player has selected an item to place */
	public void placeItem(final int type){
		// At the limit, no placement starts and only the warning is shown.
		if(itemsInHabitat >= ITEM_LIMIT){
			warningAlpha = 2;
			warningString = "Item Limit Reached!";
		}
		else{
			placingItem = true;
			itemType = type;
			
			/** Move to center of screen */
			itemLocation.set(getGridLocationX(240), getGridLocationY(400));
			
			newItemBounds.width = a.itemR[type].getRegionWidth();
			newItemBounds.height = Tools.arrayContainsValue(Item.DOUBLE_HEIGHT, type) ? 100 : 50;
			
			checkPlacement();
			updatePlaceItemButtons();
		}
	}
	
	/** Player has selected an animal to place */
	public void placeAnimal(int type){
		if(animalsInHabitat >= ANIMAL_LIMIT){
			warningAlpha = 2;
			warningString = "Animal Limit Reached!";
			return;
		}
		
		// The animal starts happy with the rest, and relocate then picks its position.
		Animal a = new Animal(g, this, type, true);
		entitys.add(a);
		setMood(true);
		a.relocate();
				
		g.inventory.removeItem(InventoryItem.ANIMAL, type);
	}
	
	@Override
	public void draw(){
		/** Draw background elements below objects */
		b.draw(a.groundR[type], xOffset, 800 - a.h(a.groundR[type]));
		b.draw(a.habitatFenceR, xOffset, 712.5f);
		b.draw(a.wallR, xOffset, 165);
		// The negative width draws the same wall mirrored at the right edge.
		b.draw(a.wallR, xOffset + 480, 165, -a.w(a.wallR), a.h(a.wallR));
		
		/** Draw objects */
		for(HabitatEntity e : entitys) e.draw();
		
		/** Draw sleep overlay */
		if(sleepOverlay > 0){
			b.setColor(1, 1, 1, MathUtils.clamp(sleepOverlay, 0, 0.7f));
			// Covers only the ground area, 450 by 550 pixels from (15, 170).
			b.draw(a.blackR, xOffset + 15, 170, 450, 550);
			b.setColor(Color.WHITE);
		}
		
		/** Draw current item being placed */
		if(placingItem){
			// Draw item preview
			b.draw(a.itemR[itemType], itemLocation.x, itemLocation.y);
			
			// Draw place item buttons
			if(!canPlaceItem) b.setColor(1, 1, 1, 0.3f);
			m.drawTexture(a.btnAcceptR, placeItemBounds.x, placeItemBounds.y, false, false, 0.65f, 0);
			if(!canPlaceItem) b.setColor(Color.WHITE);
			m.drawTexture(a.btnCloseR, cancelItemBounds.x, cancelItemBounds.y, false, false, 0.65f, 0);
		}
		
		/** Draw the ground border above all objects */
		b.draw(a.sidewalkR, xOffset, 0);
		
		/** Habitat status' */
		b.draw(a.habitatSignR, xOffset + 240f - a.w(a.habitatSignR) / 2, 115);
		// Names longer than 8 characters get a smaller font and a lower baseline so they fit the
		// sign.
		a.font.getData().setScale(name.length() > 8 ? 0.23f : 0.33f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, name, xOffset + 140, name.length() > 8 ? 161 : 164, 200, Align.center, false);
		
		float gap = 120;
		b.draw(a.habitatFoodR, xOffset + 240f - gap - a.w(a.habitatFoodR) / 2, 110);
		b.draw(a.habitatSleepR, xOffset + 240f + gap - a.w(a.habitatSleepR) / 2, 110);
		
		int height;
		// Bar height is the level times 24 pixels, truncated: 0.5 gives 12, and the 0.05 floor
		// gives 1.
		height = (int)(hunger * 24);
		b.draw(a.habitatStatusT, xOffset + 108, 134.6f + height, 0, 24, 24, -height);
		
		height = (int)(sleep * 24);
		b.draw(a.habitatStatusSleepT, xOffset + 349, 134.6f + height, 0, 24, 24, -height);
	}
	
	@Override
	public void drawVisitors(){
		/** Draw visitors */
		visitorHandler.draw(xOffset);
	}

	/** Draw anything to be drawn ontop of visitors */
	@Override
	public void drawOnTop(){
		
	}

	@Override
	public void drawUI(){
		/** Draw inventory icon */
		if(!g.wardrobe.placingItem){
			g.inventory.drawIcon(xOffset);
			if(animalsInHabitat > 0) g.wardrobe.drawIcon(xOffset);
		}else g.wardrobe.drawPlacingItem();
		
		g.inventory.draw();
		g.wardrobe.draw();
		
		/** Draw warning */
		if(warningAlpha > 0){
			a.font.getData().setScale(0.6f);
			a.font.setColor(Color.RED.r, Color.RED.g, Color.RED.b, MathUtils.clamp(warningAlpha, 0, 1));
			a.font.draw(b, warningString, 0, 400, 480, Align.center, true);
			// The fade is per frame, so a warning lasts about two seconds of frames.
			warningAlpha -= delta;
		}
	}

	/** Gets the number of coins in the habitat */
	public int getCoinCount(){
		int c = 0;
		for(int i = 0; i < entitys.size; i++){
			if(entitys.get(i) instanceof HabitatCoin) c++;
		}
		return c;
	}
	
	/** Prepares player for placing accessory */
	public void placeAccessory(int category, int accessory){
		// Locks swiping so the habitat stays in view while an animal is chosen.
		g.wardrobe.placingItem = true;
		g.lockSwipe = true;
		g.wardrobe.close();
		
		accessoryCategory = category;
		accessoryBeingPlaced = accessory;
		
		animals.clear();
		for(HabitatEntity e : entitys) if(e instanceof Animal) animals.add((Animal)e);
		
		// Shows the first choice, continuing from the last index; with one animal, it is dressed
		// at once without the selection step.
		getNextAnimal(1);
		if(animals.size == 1) confirmAccessoryPlacement();
	}
	
	/**
	 * Only one target is applied: the hat target is checked first.
	 */
	private void confirmAccessoryPlacement(){
		g.wardrobe.placingItem = false;
		g.lockSwipe = false;
		
		/** Update animal texture */
		if(animalPlacingHatOn != null){
			animalPlacingHatOn.setHat();
			animalPlacingHatOn = null;
		}
		else if(animalPlacingShoesOn != null){
			animalPlacingShoesOn.setShoes();
			animalPlacingShoesOn = null;
		}
	}

	/** Sets the mood of all animals to the specified value */
	public void setMood(boolean happy){
		for(HabitatEntity e : entitys){
			if(e instanceof Animal){
				Animal animal = (Animal)e;
				animal.setMood(happy);
			}
		}
	}

	/** Changes animal display focus */
	void getNextAnimal(final int change){
		// Wraps around in both directions. animals is never empty here: the wardrobe opens only while
		// the habitat counts an animal.
		currentAnimalIndex += change;
		
		if(currentAnimalIndex > animals.size - 1) currentAnimalIndex = 0;
		else if(currentAnimalIndex < 0) currentAnimalIndex = animals.size - 1;
		
		final Animal newAnimal = animals.get(currentAnimalIndex);
		// Shoes are previewed live: the previously chosen animal is reset before the new one is
		// shown. For hats only the target changes.
		if(accessoryCategory == Wardrobe.CAT_SHOE){
			if(animalPlacingShoesOn != null) animalPlacingShoesOn.resetShoes();
			animalPlacingShoesOn = newAnimal;
			animalPlacingShoesOn.updateShoes(accessoryBeingPlaced);
		}
		else if(accessoryCategory == Wardrobe.CAT_HAT){
			animalPlacingHatOn = newAnimal;
		}
	}

	/**
	 * Eligible animals are those whose type has a missing-animal image.
	 */
	public boolean containsEscapeAnimal(){
		boolean b = false;

		for(HabitatEntity e : entitys){
			if(e instanceof Animal){
				Animal animal = (Animal)e;
				if(animal.type < a.missingAnimalR.length){
					b = true;
					break;
				}
			}
		}

		return b;
	}
	
	public Animal getRandomEscapeAnimal(){
		possibleEscapeAnimals.clear();

		for(HabitatEntity e : entitys){
			if(e instanceof Animal){
				Animal animal = (Animal)e;
				if(animal.type < a.missingAnimalR.length) possibleEscapeAnimals.add(animal);
			}
		}

		// Array.random returns null when the array is empty, so with no eligible animal the result
		// is null and nothing is marked for removal.
		Animal animal = possibleEscapeAnimals.random();
		animalToRemove = animal;
		return animal;
	}

	@Override
	public void onTap(){
		// Taps count only when no item or accessory is being placed and both the inventory and
		// wardrobe tweens sit at x 0.
		if(!g.wardrobe.placingItem && !placingItem && g.inventory.tween.getX() == 0 && g.wardrobe.tween.getX() == 0){
			/** Handle taps on the habitat buttons */
			if(inventoryBounds.contains(x, y)) g.inventory.open();
			else if(nameBounds.contains(x, y) && !g.tutorial.active) changeName();
			else if(sleepBounds.contains(x, y) && sleepT <= 0 && hungerT <= 0 && sleep < 0.9f && animalsInHabitat > 0) putAnimalsToSleep();
			else if(foodBounds.contains(x, y) && sleepT <= 0 && hungerT <= 0 && hunger < 0.9f && animalsInHabitat > 0) feedAnimals();
			else if(wardrobeBounds.contains(x, y) && animalsInHabitat > 0) g.wardrobe.open();
		}
	}
}
