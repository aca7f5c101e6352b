/*
 * Runs the zoo's main screen. Each frame, update copies touch state from Main, advances the timers
 * and updates every plot at its horizontal offset, then sends input to exactly one of three
 * handlers: the rate prompt, the active mini game, or swiping plus the active plot. Plots sit side
 * by side 480 units apart, worldPos scrolls across them, and setCurrentPlot picks the active one
 * by screenIndex. Progress is kept in Preferences: loadData runs from postConstruct, and saveData
 * runs from autoSave. Both depend on the plot list keeping its two fixed plots first and the
 * construction site last. Finished room transitions come back through transitionDone, which starts
 * or ends mini games, builds queued construction or jumps to the safari.
 */
package com.fenlavex.zoo2;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fenlavex.zoo2.games.HorseRace;
import com.fenlavex.zoo2.games.Match;
import com.fenlavex.zoo2.games.Plinko;
import com.fenlavex.zoo2.games.Scratch;
import com.fenlavex.zoo2.games.Wheel;
import com.fenlavex.zoo2.handlers.MiniGame;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.interfaces.Communicator;
import com.fenlavex.zoo2.interfaces.TransitionListener;
import com.fenlavex.zoo2.utils.Assets;
import com.fenlavex.zoo2.utils.Coin;
import com.fenlavex.zoo2.utils.Debug;
import com.fenlavex.zoo2.utils.Links;
import com.fenlavex.zoo2.utils.Misc;
import com.fenlavex.zoo2.utils.SpineObject;
import com.fenlavex.zoo2.utils.Tools;
import com.fenlavex.zoo2.utils.Transition;
import com.fenlavex.zoo2.utils.Tutorial;
import com.fenlavex.zoo2.utils.Tweenable;

/**
 * Registers itself as the room transition's listener, so each reference given to
 * roomTransition.start comes back through transitionDone.
 */
public class Game implements TransitionListener {
	
	/**
	 * Count of mini games that transitionDone chooses among; its random index 0 to 4 maps to
	 * match, scratch, wheel, plinko and horse.
	 */
	public static final int MINI_GAMES = 5;
	/**
	 * Prize codes that wonPrize switches on.
	 */
	public static final int PRIZE_ITEM = 0;
	public static final int PRIZE_COINS = 1;
	public static final int PRIZE_ANIMAL = 2;
	public static final int PRIZE_EPIC_ITEM = 3;
	public static final int PRIZE_EPIC_ANIMAL = 4;
	/**
	 * 82800 seconds: the present countdown's default and its value after a present is collected.
	 */
	public static final float HOURS_23_IN_SECONDS = 23*60*60;
	/**
	 * Reference codes passed to roomTransition.start and handed back to transitionDone.
	 */
	public static final int TRANSITION_MINI_GAME = 0;
	public static final int TRANSITION_SAFARI = 1;
	public static final int TRANSITION_CONSTRUCTION = 2;
	public static final int TRANSITION_SAFARI_SHORTCUT = 3;
	/**
	 * Lower bound, in minutes, for the delay of the present notification.
	 */
	public static final int MIN_MINUTES_NOTIFICATION = 60;
	
	public Main m;
	public Assets a;
	public SpriteBatch b;
	public Communicator communicator;
	public Preferences prefs;
	public SkeletonRenderer renderer;
	/**
	 * Seconds until the next save in autoSave, which resets it to 30.
	 */
	public float autoSaveT = 30f;
	/**
	 * showInterstitial shows an ad only while this is below zero, then sets it to Main.ADS_CD.
	 */
	public float adTimer = Main.ADS_INITIAL_CD;

	public Wardrobe wardrobe;
	/**
	 * Visitor that carries the present; null while no present is spawned.
	 */
	public Visitor present;
	/**
	 * Escaped animal walking as a visitor; it is saved and restored by the screen indexes of its
	 * plot and its home habitat.
	 */
	public Visitor escapedAnimal;
	public LostVisitor lostVisitor;
	public Transition roomTransition;
	public Inventory inventory;
	public Tutorial tutorial;

	/**
	 * Plot whose screenIndex equals currentPage; only this plot gets taps and activeUpdate.
	 */
	Plot activePlot;
	public MiniGame activeMiniGame;
	/**
	 * Construction type waiting for the transition to finish, or -1 when nothing is queued.
	 */
	int constructionQueued = -1;
	
	boolean rated;
	boolean showRatePrompt;
	float timePlayed;
	/**
	 * Seconds until createEvent may start an escape or lost-visitor event; it counts down in
	 * update.
	 */
	float eventT;
	/**
	 * Seconds until a present may spawn; offline minutes are subtracted from it in loadData.
	 */
	float spawnPresentT;
	/**
	 * Seconds since the last income payout; update pays income once this passes 30.
	 */
	float incomeT;
	/**
	 * Coin count shown on screen; updateDisplayCoins eases it toward coins.
	 */
	float displayCoins;
	public float delta;
	public int coins;
	/**
	 * Last mini game played, so the next random pick can differ from it.
	 */
	int previousMiniGame = -1;
	
	public SpineObject fxCommon, fxUncommon, fxRare, fxEpic, fxLost, lvlUpAnimation;
	
	public boolean musicOn = true;
	public boolean soundOn = true;
	boolean notificationsOn;
	public String name = "";

	public int currentPage = 1; //Actually just represents starting page. 0 is safari.
	/**
	 * Horizontal scroll: 0 shows list index 0 and -480*i shows index i. updateWorldLimits keeps it
	 * between -(plots.size-1)*480 and 0.
	 */
	public float worldPos;
	float sleepAlpha;
	
	public int income;
	public int animalsOwned;
	
	/**
	 * Per-frame offsets set by a fling. They are applied only while their size is above 3.5 and
	 * are multiplied by 0.93 every frame.
	 */
	float flingVelWorld, flingVelInterface;
	/**
	 * Copied from Main at the start of each update.
	 */
	boolean isTouched, justTouched;
	public float x, y;
	public boolean lockSwipe;
	/**
	 * True while the world rests between pages and is not flinging; plot taps and activeUpdate
	 * wait until it is false.
	 */
	public boolean tweeningPage;
	
	/**
	 * Flying coins; renderFlyingCoins updates them and drops each one once it is faded or shrunk
	 * to zero.
	 */
	public Array<Coin> coinArray = new Array<Coin>();	
	/**
	 * List order: safari at index 0, entrance at 1, saved plots next, construction site last.
	 */
	public Array<Plot> plots = new Array<Plot>();
	/**
	 * Reusable buffer for saveHabitatItems, so saving allocates no new list.
	 */
	Array<HabitatEntity> tmpArray = new Array<HabitatEntity>();
	
	Coin coinIcon;
	MiniGame wheel, scratch, match, plinko, horse;
	public Safari safari;
	
	/**
	 * Hit circles in the same 480x800 coordinates as x and y.
	 */
	Circle promptAccept = new Circle(240, 272, 55);
	Circle promptDeny = new Circle(387, 444, 35);
	Circle closeSettingsCirc = new Circle(374, 512, 40);
	Circle achiCirc = new Circle(430, 540, 38);
	Circle soundCirc = new Circle(142, 393, 35);
	Circle musicCirc = new Circle(240, 393, 35);
	Circle notificationsCirc = new Circle(332, 393, 35);
	Circle fbCirc = new Circle(142, 293, 40);
	Circle rateCirc = new Circle(236, 293, 40);
	Circle nameCirc = new Circle(330, 293, 40);
	
	Rectangle wardrobeBounds = new Rectangle(0, 178, 480, 359);
	/**
	 * Index, 0 to 3, of the animal icon part now wobbling; toeDeg sweeps 0 to 180 for that part.
	 */
	int toe;
	float toeDeg;
	
	/**
	 * Gesture callbacks for the world and interface scrolling; every callback returns false.
	 */
	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {			
			if(!showRatePrompt) {

				// One pan can move the world and the open inventory or wardrobe together, and
				// every pan is clamped at once.
				if(canSwipeWorld())worldPos += deltaX / Tools.Sx;
				if(canSwipeInventory() || canSwipeWardrobe())interfacePos += deltaX / Tools.Sx;
				updateWorldLimits();
			}
			return false;
		}

		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			if(!showRatePrompt){
				if(canSwipeWorld()){
					// Velocity is divided by 35 to get a per-frame offset; 1400 units per second
					// becomes 40 before the Tools.Sx division.
					flingVelWorld = (velocityX/35f) / Tools.Sx;
				}
				if(canSwipeInventory() || canSwipeWardrobe()){
					flingVelInterface = (velocityX/35f) / Tools.Sx;
				}
			}
			return false;
		}
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			if(!showRatePrompt){
				// Any touch stops the fling at once, so a tap halts a sliding page.
				if(canSwipeWorld()){
					flingVelWorld = 0;
				}
				if(canSwipeInventory() || canSwipeWardrobe()){
					flingVelInterface = 0;
				}
			}
			return false;
		}
		
		@Override
		public boolean tap(float x, float y, int count, int button) {			
			// Taps are ignored while the rate prompt or a mini game is shown.
			if(!showRatePrompt && activeMiniGame == null){
				
				if(activePlot != null && !tweeningPage) activePlot.onTap();
				
				if(canSwipeInventory()){
					// Inventory slots are 120 wide and shifted by interfacePos: x 250 with
					// interfacePos -120 gives floor(370/120), so slot 3.
					int index = MathUtils.floor((Game.this.x - interfacePos)/120f);
					inventory.clickSlot(index);
				} else if(canSwipeWardrobe()){
					// Columns are 170 wide from x 78, and rows are 109 tall from 295 below the
					// top, with y flipped against 800. For example, col 2 and row 1 give 1*6+0+2,
					// so slot 8: the second row of the second page.
					int col = MathUtils.floor((Game.this.x - 78 - interfacePos) / 170f);
					int row = MathUtils.floor((800 - Game.this.y - 295f) / 109f);
					// Each wardrobe page holds 6 slots laid out in two columns
					int slot = (col/2*6)+col%2+row*2;
					wardrobe.clickSlot(slot);
				}
			}
			return false;
		}
	};
	/**
	 * Made the input processor in postConstruct and again when a mini game ends.
	 */
	GestureDetector detector;
	
	public boolean removedAds;
	/**
	 * Its X runs from 0 to 1 over two seconds when a chest is collected; drawGUI uses it as the
	 * chest scale and the backdrop alpha.
	 */
	Tweenable chestTween;
	float chestAlpha;
	boolean fadeChest;
	boolean presentCollected;
	boolean escapedAnimalReturned;
	boolean lostVisitorReturned;
	boolean rated2Hours;
	
	/**
	 * Only copies the shared objects from Main and sets up the transition and gesture detector.
	 * Plots, wardrobe, inventory and tutorial come from postConstruct, which must run before
	 * update or draw.
	 */
	Game(Main m){
		this.m = m;
		a = m.a;
		b = m.b;
		communicator = m.communicator;
		prefs = m.prefs;
		
		renderer = new SkeletonRenderer();
		chestTween = new Tweenable();
		roomTransition = new Transition(this);
		roomTransition.addListener(this);	
		roomTransition.setSpeed(1f);
		roomTransition.setBlackoutDuration(0.5f);		
		detector = new GestureDetector(adapter);
	}
	

	/**
	 * Order matters here. Wardrobe, inventory and tutorial must exist before loadData uses them.
	 * Safari and entrance are added first so they take indexes 0 and 1, which saveData skips.
	 */
	void postConstruct(){
		wardrobe = new Wardrobe(this);
		inventory = new Inventory(this);
		tutorial = new Tutorial(this);
		safari = new Safari(this);
		plots.add(safari);	
		plots.add(new Entrance(this));
		loadData();
		
		match = new Match(this);
		scratch = new Scratch(this);
		wheel = new Wheel(this);		
		plinko = new Plinko(this);
		horse = new HorseRace(this);
		
		// -480 centres list index 1, matching currentPage's default of 1.
		worldPos = -480;
		setCurrentPlot(currentPage);
		fxCommon = new SpineObject(this, a.fxCommonD, 240, 530);
		fxUncommon = new SpineObject(this, a.fxUncommonD, 240, 530);
		fxRare = new SpineObject(this, a.fxRareD, 240, 530);
		fxEpic = new SpineObject(this, a.fxEpicD, 240, 530);
		fxLost = new SpineObject(this, a.fxLostD, 240, -20);
		
		coinIcon = new Coin(this, 22, 681, 0.9f);
				
		// Spawns a present here only if offline time has pushed the countdown below zero and
		// loadData has not already restored one.
		if(spawnPresentT < 0 && present == null) spawnPresent();		
		Gdx.input.setInputProcessor(detector);
	}

	/**
	 * Missing keys fall back to 500 coins, 50 seconds to the first event, and a full 23 hours
	 * before a present.
	 */
	void loadData(){
		coins = prefs.getInteger("coins", 500);
		timePlayed = prefs.getFloat("timePlayed");
		rated = prefs.getBoolean("rated");
		rated2Hours = prefs.getBoolean("twoHoursRated");
		eventT = prefs.getFloat("eventT", 50f);
		spawnPresentT = prefs.getFloat("spawnPresentT", HOURS_23_IN_SECONDS);
		
		// Rate prompts come only after the tutorial is done: one at 1800 seconds of play, and
		// another at 7200 seconds. Each sets its flag, and the else-if chain shows at most one per
		// launch.
		if(!prefs.contains("tutorialCompleted")){
			tutorial.load();
		} else if(timePlayed >= 30*60&& !rated){
			rated = true;
			showRatePrompt = true;
			a.loadRatePrompt(true);
		} else if(timePlayed >= 2*60*60&& !rated2Hours){
			rated2Hours = true;
			showRatePrompt = true;
			a.loadRatePrompt(true);
		}
		
		if(prefs.contains("lastTimePlayed")){
			// saveData stores minutes since the epoch, so this difference is in minutes; saved
			// 1000 and now 1090 takes 5400 seconds off the countdown. A negative gap counts as
			// zero.
			int mins_elapsed = (int)(System.currentTimeMillis()/60000 - prefs.getLong("lastTimePlayed"));
			if(mins_elapsed < 0) mins_elapsed = 0; 
			spawnPresentT -= mins_elapsed*60;
		}
	
		// The present is remade at a random spawn node; at this point plots holds only the safari
		// and the entrance.
		if(prefs.getBoolean("presentActive")) spawnPresent();
		
		// Saved plot i corresponds to list index i+2 in saveData; a type other than habitat or
		// restaurant adds no plot.
		for(int i = 0;i < prefs.getInteger("plotSize");i ++){
			int type = prefs.getInteger("plotType"+i);
			int subType = prefs.getInteger("plotSubType"+i);
			if(type == Plot.HABITAT){
				String habitatName = prefs.getString("habitat"+i+"Name");
				float hunger = prefs.getFloat("habitat"+i+"Hunger");
				float sleep = prefs.getFloat("habitat"+i+"Sleep");
				Habitat h = new Habitat(this, subType);
				h.hunger = hunger;
				h.sleep = sleep;
				h.setName(habitatName);
				plots.add(h);
				loadHabitatItems(h, i);
			} else if(type == Plot.RESTAURANT){
				plots.add(new Restaurant(this, subType));
			}
		}
		// The construction site is added only after the saved plots, so it stays the last plot, and
		// before the escaped animal, which may stand on it. saveData and buildConstruction both rely
		// on that.
		plots.add(new ConstructionSite(this));
		
		// The plot it walks on and its home habitat are found by screenIndex; the habitat match is
		// cast to Habitat.
		if(prefs.getBoolean("escapedAnimal")){
			int type = prefs.getInteger("escapedType");
			int shoes = prefs.getInteger("escapedShoes");
			int hat = prefs.getInteger("escapedHat");
			int habitatId = prefs.getInteger("escapedHabitatScreenIndex");
			int plotId = prefs.getInteger("escapedPlotScreenIndex");
			Plot plot = null;
			Habitat habitat = null;
			for(Plot p:plots) {
				if(p.screenIndex == plotId) plot = p;
				if(p.screenIndex == habitatId) habitat = (Habitat) p;
			}
			if(plot == null || habitat == null) return;
			
			Visitor escAnimal = new Visitor(plot, plot.possibleSpawnNodes.random(), type, shoes, hat, habitat);
			plot.visitorHandler.add(escAnimal);
			escapedAnimal = escAnimal;
		}
		
		if(prefs.getBoolean("lostVisitor")){
			int type = prefs.getInteger("visitorType");
			float scale = prefs.getFloat("visitorScale");
			int habitatId = prefs.getInteger("visitorHabitatIndex");
			Habitat habitat = null;
			for(Plot p:plots) {
				if(p.screenIndex == habitatId) {
					habitat = (Habitat) p;
					break;
				}
			}
			if(habitat == null) return;
			
			LostVisitor lv = new LostVisitor(this, habitat);
			lv.type = type;
			lv.scale = scale;
			lostVisitor = lv;
			habitat.entitys.add(lv);
		}
		
		// Inventory items are rebuilt in saved order.
		int inventorySize = prefs.getInteger("inventorySize");
		for(int i=0;i < inventorySize;i++){
			int category = prefs.getInteger("inventory"+i+"Category");
			int type = prefs.getInteger("inventory"+i+"Type");
			int quantity = prefs.getInteger("inventory"+i+"Quantity");
			inventory.items.add(new InventoryItem(this, category, type, quantity));
		}
	}
	
	/**
	 * Nothing is saved while the tutorial is active. Only list indexes 2 to size-2 are written:
	 * six plots give plotSize 3, saved as 0, 1 and 2.
	 */
	void saveData(){
		if(tutorial.active) return;
		
		prefs.putBoolean("rated", rated);
		prefs.putBoolean("twoHoursRated", rated2Hours);
		prefs.putInteger("coins", coins);
		prefs.putFloat("timePlayed", timePlayed);
		prefs.putFloat("eventT", eventT);
		prefs.putFloat("spawnPresentT", spawnPresentT);
		// Stored in whole minutes to match the subtraction in loadData.
		prefs.putLong("lastTimePlayed", System.currentTimeMillis()/1000/60);
		prefs.putBoolean("presentActive", present != null);
		prefs.putInteger("plotSize", plots.size-3);
		for(int i = 2;i < plots.size-1;i++){
			Plot p = plots.get(i);
			// Any plot that is not a Habitat is saved as a restaurant.
			prefs.putInteger("plotType"+(i-2), p instanceof Habitat ? Plot.HABITAT : Plot.RESTAURANT);
			prefs.putInteger("plotSubType"+(i-2), p.type);
			if(p instanceof Habitat){
				Habitat h = (Habitat)p;
				saveHabitatItems(h, i-2);
				prefs.putString("habitat"+(i-2)+"Name", h.name);
				prefs.putFloat("habitat"+(i-2)+"Hunger", h.hunger);
				prefs.putFloat("habitat"+(i-2)+"Sleep", h.sleep);
			}
		}
		prefs.putInteger("inventorySize", inventory.items.size);
		for(int i=0;i < inventory.items.size;i++){
			InventoryItem it = inventory.items.get(i);
			prefs.putInteger("inventory"+i+"Category", it.category);
			prefs.putInteger("inventory"+i+"Type", it.type);
			prefs.putInteger("inventory"+i+"Quantity", it.quantity);
		}
		prefs.putBoolean("escapedAnimal", escapedAnimal != null);
		if(escapedAnimal != null){
			prefs.putInteger("escapedType", escapedAnimal.type);
			prefs.putInteger("escapedShoes", escapedAnimal.shoes);
			prefs.putInteger("escapedHat", escapedAnimal.hat);
			prefs.putInteger("escapedHabitatScreenIndex", escapedAnimal.habitat.screenIndex);
			prefs.putInteger("escapedPlotScreenIndex", escapedAnimal.plot.screenIndex);
		}
		prefs.putBoolean("lostVisitor", lostVisitor != null);
		if(lostVisitor != null){
			prefs.putInteger("visitorType", lostVisitor.type);
			prefs.putFloat("visitorScale", lostVisitor.scale);
			prefs.putInteger("visitorHabitatIndex", lostVisitor.h.screenIndex);
		}
		// Only flush writes the puts to storage.
		prefs.flush();
	}
	/**
	 * Only Animals and Items are saved. They are first gathered into tmpArray so the saved indexes
	 * run 0 to size-1 without gaps.
	 */
	private void saveHabitatItems(Habitat h, int index){
		tmpArray.clear();
		for(HabitatEntity e:h.entitys)
			if(e instanceof Animal || e instanceof Item) tmpArray.add(e);
		
		prefs.putInteger("habitat"+index+"EntitySize", tmpArray.size);
		for(int i = 0;i < tmpArray.size;i++){
			HabitatEntity e = tmpArray.get(i);
			if(e instanceof Animal){
				Animal animal = (Animal)e;
				
				prefs.putInteger("habitat"+index+"Item"+i+"Type", HabitatEntity.ANIMAL);
				prefs.putInteger("habitat"+index+"Item"+i+"SubType", animal.type);
				prefs.putInteger("habitat"+index+"Item"+i+"Shoes", animal.shoes);
				prefs.putInteger("habitat"+index+"Item"+i+"Hat", animal.hat);
			} else if(e instanceof Item){
				Item item = (Item)e;
				prefs.putInteger("habitat"+index+"Item"+i+"Type", HabitatEntity.ITEM);
				prefs.putInteger("habitat"+index+"Item"+i+"SubType", item.type);
				// Item positions are truncated to ints.
				prefs.putInteger("habitat"+index+"Item"+i+"posX", (int)item.pos.x);
				prefs.putInteger("habitat"+index+"Item"+i+"posY", (int)item.pos.y);
			}
		}
	}
	/**
	 * Reads back the keys written by saveHabitatItems for the same index. Every animal is
	 * relocated only after the loop, once all saved items are in the habitat.
	 */
	private void loadHabitatItems(Habitat h, int index){			
		int entitySize = prefs.getInteger("habitat"+index+"EntitySize");
		for(int i = 0;i < entitySize;i++){
			int type = prefs.getInteger("habitat"+index+"Item"+i+"Type");
			if(type == HabitatEntity.ANIMAL){
				int subType = prefs.getInteger("habitat"+index+"Item"+i+"SubType");
				int shoes = prefs.getInteger("habitat"+index+"Item"+i+"Shoes");
				int hat = prefs.getInteger("habitat"+index+"Item"+i+"Hat");
				Animal animal = new Animal(this, h, subType, true);
				animal.loadAccessories(shoes, hat);
				h.entitys.add(animal);
			} else if(type == HabitatEntity.ITEM){
				int subType = prefs.getInteger("habitat"+index+"Item"+i+"SubType");
				int posX = prefs.getInteger("habitat"+index+"Item"+i+"posX");
				int posY = prefs.getInteger("habitat"+index+"Item"+i+"posY");
				Item item = new Item(this, h, subType, posX, posY);
				h.entitys.add(item);
			}
		}
		
		for(HabitatEntity e : h.entitys){
			if(e instanceof Animal){
				((Animal)e).relocate();
			}
		}
	}

	/**
	 * Skips null sounds and does nothing while sound is off.
	 */
	public void playSound(Sound s, float vol){
		if(s != null && soundOn)s.play(vol);
	}
	
	/**
	 * Timers advance every frame, even during a mini game or the prompt. Each plot gets its screen
	 * x as i*480+worldPos, so with worldPos -480, index 2 sits at 480, one screen to the right.
	 */
	void update(float delta){
		this.delta = delta;
		x = m.x;
		y = m.y;
		justTouched = m.justTouched;
		isTouched = m.isTouched;
		
		spawnPresentT -= delta;
		timePlayed += delta;
		eventT -= delta;
		roomTransition.update(delta);
		wardrobe.update(delta);		
		tutorial.update(delta, justTouched, x, y);
		
		for(int i = 0;i < plots.size;i++){
			plots.get(i).update(delta, i*480+worldPos);
		}
		
		incomeT+=delta;
		// Pays once per 30 seconds; time past 30 is dropped when incomeT is reset.
		if(incomeT > 30){
			modifyCoins(income);
			incomeT = 0;
		}
		
		// At 70 degrees a second, each part wobbles for about 2.6 seconds before the next one,
		// cycling through 0 to 3.
		toeDeg += 70f*delta;
		if(toeDeg >= 180f){
			toeDeg = 0;
			toe++;
			if(toe > 3) toe = 0;
		}
		
		// The return is finished here rather than in returnedEscapedAnimal. The visitor leaves its
		// plot and a new Animal with the same accessories joins its habitat, which gains one to
		// animalsInHabitat.
		if(escapedAnimal != null && escapedAnimalReturned){			
			escapedAnimal.plot.visitorHandler.remove(escapedAnimal);
			Animal animal = new Animal(this, escapedAnimal.habitat, escapedAnimal.type, false);
			animal.loadAccessories(escapedAnimal.shoes, escapedAnimal.hat);
			escapedAnimal.habitat.entitys.add(animal);
			escapedAnimal.habitat.animalsInHabitat++;
			animal.relocate();
			escapedAnimalReturned = false;
			escapedAnimal = null;
		}
		
		// The lost visitor leaves its habitat's entities and comes back as an ordinary visitor
		// with the same type and scale.
		if(lostVisitorReturned && lostVisitor != null){
			lostVisitor.h.entitys.removeValue(lostVisitor, true);
			Visitor v = new Visitor(lostVisitor.h, lostVisitor.h.possibleSpawnNodes.random());
			v.setProperties(lostVisitor.type, lostVisitor.scale);
			lostVisitor.h.visitorHandler.add(v);
			lostVisitor = null;
			lostVisitorReturned = false;
		}
		
		// The present is removed only after its spine animation has finished; then the 23-hour
		// countdown restarts.
		if(presentCollected && present != null){
			if(!present.spine.active()){
				present.plot.visitorHandler.remove(present);
				present = null;
				presentCollected = false;
				spawnPresentT = HOURS_23_IN_SECONDS;
			}
		}
		
		updateDisplayCoins();
		
		// Only one handler runs: the prompt blocks everything, and a mini game blocks swiping and
		// the plot.
		if(showRatePrompt){
			updateRatePrompt();
		} else if(activeMiniGame != null){
			activeMiniGame.update(delta);
		} else {				
			updateSwipe();
			updateIconScale();
			
			if(activePlot != null && !tweeningPage) activePlot.activeUpdate(justTouched, isTouched, x, y);
		}		
	}
	
	/**
	 * Each step is max(delta*2*gap, 0.2), clamped so it never overshoots. At 60 fps a gap of 600
	 * moves 20 per frame, and below a gap of 6 the step stays at 0.2.
	 */
	private void updateDisplayCoins(){
		if(displayCoins < coins) {
			displayCoins += Math.max((delta * 40f * (coins - displayCoins)/20f), 0.2f);
			if(displayCoins > coins) displayCoins = coins;
		} else if(displayCoins > coins) {
			displayCoins -= Math.max((delta * 40f * (displayCoins - coins)/20f), 0.2f);
			if(displayCoins < coins) displayCoins = coins;
		}
	}

	/**
	 * Replaces the construction site with the new plot and appends a new site, so the site stays
	 * last. Habitats use subtype constructionQueued-1, and setCurrentPlot refreshes activePlot
	 * afterwards.
	 */
	private void buildConstruction(){
		
		plots.removeIndex(plots.size-1);
		if(constructionQueued == ConstructionSite.RESTAURANT)
			plots.add(new Restaurant(this, Restaurant.RANDOM));
		else
			plots.add(new Habitat(this, constructionQueued-1));
		plots.add(new ConstructionSite(this));
		constructionQueued = -1;
		
		setCurrentPlot(currentPage);
	}
	
	/**
	 * Accepting sets rated2Hours and opens the store page, so the two-hour prompt will not come
	 * later; declining only closes the prompt.
	 */
	void updateRatePrompt(){
		if(m.justTouched){
			if(promptAccept.contains(x, y)){
				showRatePrompt = false;
				rated2Hours = true;
				a.loadRatePrompt(false);
				communicator.openURL(Links.gameMarket);
			} else if(promptDeny.contains(x, y)){
				showRatePrompt = false;
				a.loadRatePrompt(false);
			}
		}
	}
	
	/**
	 * Does nothing when ads are removed or the cooldown is still running.
	 */
	public void showInterstitial(){
		if(!removedAds && adTimer < 0){
			communicator.showInterstitial();
			adTimer = Main.ADS_CD;
		}
	}
	
	/**
	 * Draws each layer for all plots before the next layer, so visitors, top layers and UI cover
	 * every plot's base. The mini game draws outside this begin/end pair.
	 */
	public void draw(){
		Gdx.gl.glClearColor(0.4f, 0.4f, 0.4f, 1);			
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(activeMiniGame == null){
			b.begin();
			for(int i = 0;i < plots.size;i++){
				plots.get(i).draw();
			}
			
			for(int i = 0;i < plots.size;i++){
				plots.get(i).drawVisitors();
			}
			for(int i = 0;i < plots.size;i++){
				plots.get(i).drawOnTop();
			}
			for(int i = 0;i < plots.size;i++){
				plots.get(i).drawUI();
			}
			
			drawGUI();
			
			b.end();
		} else {				
			activeMiniGame.draw();
		}
	}
	
	/**
	 * The income icon fades as the wardrobe opens (1 minus its tween X).
	 */
	private void drawGUI(){
		coinIcon.render(0, delta);
		m.drawTexture(a.iconAnimalsAnimatedR[0], 21, 632, 0.9f, 0);
		float[] posX = new float[]{6, 16, 28, 35};
		float[] posY = new float[]{642, 650, 649, 641};
		// Only the part whose index matches toe shrinks, by up to 0.2 following a sine curve.
		for(int i = 1;i < 5;i++)
			m.drawTexture(a.iconAnimalsAnimatedR[i], posX[i-1], posY[i-1], 0.9f - (toe == i-1 ? MathUtils.sinDeg(toeDeg)*0.2f : 0), 0);
		
		b.setColor(1, 1, 1, 1-wardrobe.tween.getX());		
		m.drawTexture(a.incomeIconR[0], 22, 593, 0.9f, 0);
		// Turns at 12 degrees per second of incomeT, one full turn per 30-second payout.
		b.draw(a.incomeIconR[1], 20, 593, a.w(a.incomeIconR[1])/2f,0, a.w(a.incomeIconR[1]), a.h(a.incomeIconR[1]), 0.9f, 0.9f, -incomeT*12);
		m.drawTexture(a.incomeIconR[2], 22, 593, 0.9f, 0);
		m.drawTexture(a.incomeIconR[3], 37, 582, 0.85f, 0);
		b.setColor(Color.WHITE);
		
		a.font.getData().setScale(0.4f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, Integer.toString((int)displayCoins), 46, 692);
		a.font.draw(b, Integer.toString(animalsOwned), 46, 649);
		a.font.setColor(1, 1, 1, 1-wardrobe.tween.getX());
		a.font.draw(b, Integer.toString(income), 46, 605);
		a.font.setColor(Color.WHITE);
		
		// While the chest grows, the backdrop alpha is half of tween X; once X is 1, it is half of
		// chestAlpha. After fadeChest is set, chestAlpha loses delta each frame and is gone in
		// about a second.
		if(chestAlpha > 0 && chestTween.getX() > 0){
			float f = chestTween.getX() == 1 ? chestAlpha*0.5f : chestTween.getX()*0.5f;
			b.setColor(1, 1, 1, f); 
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, chestAlpha);
			m.drawTexture(a.chestR, 240, 360, chestTween.getX(), 0);
			b.setColor(Color.WHITE);
			if(fadeChest) chestAlpha -= delta;
		}
		
		tutorial.draw();
        // The prompt sits over a 70% dark backdrop, centred at x 240.
        if(showRatePrompt) {        	
        	b.setColor(1, 1, 1, 0.7f);
        	b.draw(a.blackR, 0, 0, 480, 800);
        	b.setColor(1, 1, 1, 1);
            b.draw(a.ratePromptR, 240-a.w(a.ratePromptR)/2f, 220);
        }
	}
	
	/**
	 * Walks backwards, so removeIndex does not skip the next coin.
	 */
	public void renderFlyingCoins(){
        for(int i = coinArray.size -1;i >= 0;i --){
        	Coin c = coinArray.get(i);
        	c.update(delta);
        	if(c.alpha <= 0 || c.scale <= 0) coinArray.removeIndex(i);
        }
	}
	
	/**
	 * Adds a signed amount; nothing here keeps coins at zero or above.
	 */
	public void modifyCoins(int coins){
		this.coins += coins;
	}
	
	@Override
	public void transitionDone(int reference) {
		switch(reference){
		// Returning from a mini game restores the main music and the default volume, disposes the
		// game and gives input back to the detector. The ad and a new event come only after the
		// tutorial.
		case TRANSITION_SAFARI:
			safari.reset();
			a.activeMusic.stop();
			a.activeMusic = a.music;
			a.activeMusic.play();
			a.activeMusic.setVolume(0);
			m.MUSIC_VOLUME = Main.DEFAULT_MUSIC_VOLUME;
			activeMiniGame.dispose();
			activeMiniGame = null;			
			Gdx.input.setInputProcessor(detector);
			
			tutorial.nextStep();
			if(!tutorial.active){
				showInterstitial();
				createEvent();
			}
			break;
		// Jumps to list index 0 and unlocks swiping.
		case Game.TRANSITION_SAFARI_SHORTCUT:
			worldPos = 0;
			lockSwipe = false;
			setCurrentPlot(0);
			break;
		case Game.TRANSITION_CONSTRUCTION:
			if(constructionQueued > -1){
				buildConstruction();
				tutorial.nextStep();				
				if(!tutorial.active){
					showInterstitial();
				}
			}
			break;
		// Picks a random game other than the last one; during the tutorial, game 1 (scratch) is
		// always used.
		case TRANSITION_MINI_GAME:
			int gameToPlay = MathUtils.random(MINI_GAMES-1);
			while(gameToPlay == previousMiniGame)  gameToPlay = MathUtils.random(MINI_GAMES-1);
			if(tutorial.active) {
				gameToPlay = 1;
				tutorial.nextStep();
			}
			
			a.activeMusic.stop();
			a.activeMusic = a.music_mini;
			a.activeMusic.play();
			m.MUSIC_VOLUME = Main.DEFAULT_MUSIC_VOLUME;
			previousMiniGame = gameToPlay;
			switch(gameToPlay){
			case 0:
				match.load();							
				break;
			case 1:
				scratch.load();							
				break;
			case 2:
				wheel.load();
				break;
			case 3:
				plinko.load();
				break;
			case 4:
				horse.load();
				break;
			}
			break;
		}		
	}
	
	/**
	 * Picks escape (0) or lost visitor (1) at random, forced to the other kind if one is already
	 * out. When neither can start, for example with no animals owned, eventT stays negative and a
	 * later call tries again.
	 */
	private void createEvent(){
		if(eventT < 0){
			int escapeType = MathUtils.random(1);
			if(escapedAnimal != null) escapeType = 1;
			if(lostVisitor != null) escapeType = 0;
			if(escapeType == 0 && animalsOwned > 0 && escapedAnimal == null) {
				safari.createAnimalEscape();
				eventT = MathUtils.random(140, 250);
			} else if(escapeType == 1 && lostVisitor == null){
				safari.createLostVisitor();
				eventT = MathUtils.random(140, 250);
			}
		}
	}
	
	/**
	 * Uses the delta stored by the last update.
	 */
	public void autoSave(){
		autoSaveT -= delta;
		if(autoSaveT <= 0){
			saveData();
			autoSaveT = 30;
		}
	}
	
	boolean canSwipeWorld(){
		return !lockSwipe && m.initializationDone;
	}
	
	/**
	 * Only in the bottom 120 units, and only while the inventory is fully open.
	 */
	boolean canSwipeInventory(){
		return y < 120 && inventory.tween.getX() == 1;
	}
	
	boolean canSwipeWardrobe(){
		return wardrobeBounds.contains(x, y) && wardrobe.tween.getX() == 1;
	}
	
	/**
	 * Applies the fling, makes the nearest page active, then snaps to it. worldPos -700 is 220
	 * from page 1 and 260 from page 2, so page 1 wins. The snap speed is 180*max(0.1+220/20, 1),
	 * about 2000 units per second.
	 */
	void updateSwipe(){
		if(flingVelWorld > 3.5f || flingVelWorld < -3.5f)worldPos += flingVelWorld;
		if(flingVelInterface > 3.5f || flingVelInterface < -3.5f)interfacePos += flingVelInterface;
		
		flingVelWorld *= 0.93f;
		flingVelInterface *= 0.93f;
		
		int closestPage = -1;
		float leastDst = 999;
		for(int i = 0;i < plots.size;i++){
			float center = -(i*480);
			if(Math.abs(worldPos-center) < leastDst) {
				closestPage = i;
				leastDst = Math.abs(worldPos-center);
			}
		}
		if(currentPage != closestPage) setCurrentPlot(closestPage);
		
		float targetPos;
		float absDstTarget;
		float centerVel = 180f;
		// No snapping while the finger is down on an unlocked world or a fling is still fast.
		if((m.isTouched && !lockSwipe) || (flingVelWorld < -3.5f || flingVelWorld > 3.5f)) {
			
		} else {
			targetPos = closestPage*-480;
			absDstTarget = 0.1f+Math.abs(targetPos-worldPos)/20f;
			if(worldPos > targetPos) {
				worldPos -= delta * centerVel * Math.max(absDstTarget,1);
				if(worldPos < targetPos) worldPos = targetPos;
			} else if(worldPos < targetPos) {
				worldPos += delta * centerVel * Math.max(absDstTarget,1);
				if(worldPos > targetPos) worldPos = targetPos;
			}
		}
		updateWorldLimits();
		
		// Four 120-wide slots are visible, so 7 items allow interfacePos down to -360; with 4 or
		// fewer it stays at 0.
		if(inventory.tween.getX() > 0){
			if(inventory.items.size > 4){
				if(interfacePos > 0) interfacePos = 0;
				else if(interfacePos < -(inventory.items.size-4)*120) interfacePos = -(inventory.items.size-4)*120;
			} else {
				interfacePos = 0;
			}
		} else if(wardrobe.tween.getX() > 0) {
			centerWardrobe();
		}
		// Truncating to an int lets the snap land exactly on a multiple of 480, which tweeningPage
		// checks.
		worldPos = (int)worldPos;
		tweeningPage = (worldPos%480 != 0 && flingVelWorld > -3.5f && flingVelWorld < 3.5f);
		
	}
	
	/**
	 * Snaps the wardrobe to pages 340 wide with 6 slots each, allowing 40 of overscroll. With 14
	 * textures there are ceil(14/6) = 3 pages, and the limit is (13/6)*-340-40 = -720.
	 */
	private void centerWardrobe(){
		int closestPage = -1;
		int textureSize = wardrobe.textureArray.length;
		
		float leastDst = 999;
		for(int i = 0;i < MathUtils.ceil(textureSize/6f);i++){
			float center = -(i*340);
			if(Math.abs(interfacePos-center) < leastDst) {
				closestPage = i;
				leastDst = Math.abs(interfacePos-center);
			}
		}
		
		float targetPos;
		float absDstTarget;
		float centerVel = 180f;
		
		if(m.isTouched || (flingVelInterface < -3.5f || flingVelInterface > 3.5f)) {
			
		} else {
			targetPos = closestPage*-340;
			absDstTarget = 0.1f+Math.abs(targetPos-interfacePos)/20f;
			if(interfacePos > targetPos) {
				interfacePos -= delta * centerVel * Math.max(absDstTarget,1);
				if(interfacePos < targetPos) interfacePos = targetPos;
			} else if(interfacePos < targetPos) {
				interfacePos += delta * centerVel * Math.max(absDstTarget,1);
				if(interfacePos > targetPos) interfacePos = targetPos;
			}
		}
		
		float eyeCandyOffset = 40;
		if(interfacePos > eyeCandyOffset) {
			interfacePos = eyeCandyOffset; 
			flingVelInterface = 0;
		}
		if(interfacePos < ((textureSize-1)/6)*-340 - eyeCandyOffset) {
			interfacePos = ((textureSize-1)/6)*-340 - eyeCandyOffset;
			flingVelInterface = 0;
		}
	}
	
	/**
	 * Clamps worldPos between -(plots.size-1)*480 and 0 and stops the fling at either edge; five
	 * plots give -1920.
	 */
	private void updateWorldLimits(){
		float eyeCandyOffset = 0;
		if(worldPos > eyeCandyOffset) {
			worldPos = eyeCandyOffset;
			flingVelWorld = 0;
		}
		if(worldPos < ((plots.size-1)*-480) - eyeCandyOffset) {
			worldPos = ((plots.size-1)*-480) - eyeCandyOffset;
			flingVelWorld = 0;
		}
	}
	
	/**
	 * Moves iconScale toward iconTarScale at 2 per second without overshooting.
	 */
	protected void updateIconScale(){
		if(iconScale > iconTarScale){
			iconScale -= delta * 2;
			if(iconScale < iconTarScale) iconScale = iconTarScale;
		} else if(iconScale < iconTarScale){
			iconScale += delta * 2;
			if(iconScale > iconTarScale) iconScale = iconTarScale;
		}
	}
	float iconTarScale = 1;
	float iconScale = 1;
	float interfacePos;	
	
	/**
	 * Matches screenIndex, not list position; if no plot matches, activePlot keeps its old value.
	 */
	private void setCurrentPlot(int cPage){		
		Debug.out("active plot: "+cPage);
		currentPage = cPage;
		for(Plot p : plots){
			if(p.screenIndex == currentPage){
				activePlot = p;
				break;
			}
		}
	}
	
	/**
	 * Building waits until the transition reports TRANSITION_CONSTRUCTION.
	 */
	public void queueConstruction(int type){
		constructionQueued = type;
		roomTransition.start(TRANSITION_CONSTRUCTION);
	}
	
	public void loadMiniGame(){
		roomTransition.start(Game.TRANSITION_MINI_GAME);
	}	
	
	/**
	 * Returns the won item or animal id, the number of coins, or -1 for an unknown type. Coins are
	 * 500 at 5%, 250 at 10%, 150 at 15% and otherwise 50.
	 */
	public int wonPrize(int prizeType){
		int winPrize = -1;
		
		switch(prizeType){
		case Game.PRIZE_ANIMAL:
			winPrize = winRandomAnimal(false);
			break;
		case Game.PRIZE_EPIC_ANIMAL:
			winPrize = winRandomAnimal(true);
			break;
		case Game.PRIZE_COINS:
			float rand = MathUtils.random();
			winPrize = 50;
			if(rand < 0.05f) {
				winPrize = 500;
			} else if(rand < 0.15f) {
				winPrize = 250;
			} else if(rand < 0.3f) {
				winPrize = 150;
			}
			modifyCoins(winPrize);
			break;
		case Game.PRIZE_ITEM:
			winPrize = winRandomItem(false);
			break;
		case Game.PRIZE_EPIC_ITEM:
			winPrize = winRandomItem(true);
			break;
		}
		return winPrize;
	}
	
	/**
	 * Draws from the safari environment's row and redraws until the quality matches: epic only
	 * when epic is true, non-epic otherwise.
	 */
	public int winRandomItem(boolean epic){
		int item = Item.ITEM_MATRIX[safari.environment][MathUtils.random(Item.ITEM_MATRIX[safari.environment].length-1)];
		while((Item.getQuality(item) == Misc.QUALITY_EPIC && !epic)  || (Item.getQuality(item) != Misc.QUALITY_EPIC && epic)) item = Item.ITEM_MATRIX[safari.environment][MathUtils.random(Item.ITEM_MATRIX[safari.environment].length-1)];

		inventory.addItem(InventoryItem.ITEM, item);
		return item;
	}
	
	public int winRandomAnimal(boolean epic){
		int animal = Animal.ANIMAL_MATRIX[safari.environment][MathUtils.random(Animal.ANIMAL_MATRIX[safari.environment].length-1)];
		while((Animal.getQuality(animal) == Misc.QUALITY_EPIC && !epic) || (Animal.getQuality(animal) != Misc.QUALITY_EPIC && epic)) animal = Animal.ANIMAL_MATRIX[safari.environment][MathUtils.random(Animal.ANIMAL_MATRIX[safari.environment].length-1)];
			
		inventory.addItem(InventoryItem.ANIMAL, animal);
		return animal;
	}
	
	/**
	 * The animal is moved back during the next update.
	 */
	public void returnedEscapedAnimal(){
		collectChest();
		escapedAnimalReturned = true;
	}
	
	public void recoveredLostVisitor(){
		collectChest();
		lostVisitorReturned = true;
	}
	
	/**
	 * The present is removed during update once its animation ends.
	 */
	public void collectedPresent(){
		presentCollected = true;
		collectChest();
	}
	
	/**
	 * Restarts the chest tween from 0. Its completion callback starts the fade and adds 500 coins.
	 */
	public void collectChest(){
		chestTween.setX(0);
		chestAlpha = 1;
		fadeChest = false;
		playSound(a.chestS, 1);
		Tween.to(chestTween, 0, 2).ease(TweenEquations.easeOutBack).target(1).setCallback(chestCallback).start(m.tweenManager);
	}
	
	TweenCallback chestCallback = new TweenCallback() {
		
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			if(type == TweenCallback.COMPLETE) {
				fadeChest = true;
				modifyCoins(500);
			}
		}
	};
	
	/**
	 * Puts the present on a random plot at one of that plot's spawn nodes.
	 */
	void spawnPresent(){
		Plot p = plots.random();
		present = new Visitor(p, p.possibleSpawnNodes.random(), false);
		p.visitorHandler.add(present);
	}
	
	/**
	 * Delay in minutes, rounded up, with a floor of 60: 1000 seconds gives 17 minutes, raised to
	 * 60. Nothing is scheduled while a present is already out.
	 */
	public void setNotification(){
		if(present == null){
			int minsToSpawn = MathUtils.ceil(spawnPresentT/60f);
			if(minsToSpawn < MIN_MINUTES_NOTIFICATION) minsToSpawn = MIN_MINUTES_NOTIFICATION;
			communicator.setNotification("Moy Zoo 2", "A present is waiting for you!", minsToSpawn, 0);
		}
	}
}
