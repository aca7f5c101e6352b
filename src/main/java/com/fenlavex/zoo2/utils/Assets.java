/*
 * Loads every texture, atlas, font, skeleton, music track and sound the game uses, and exposes
 * them as public fields. The constructor loads a small loading-screen atlas at once and only
 * queues everything else in an AssetManager. The caller then calls update repeatedly: each call
 * draws a progress bar and advances loading. The call that finishes runs createTextures and
 * createSounds to copy the loaded assets into fields, frees the loading atlas and sets done. Most
 * fields stay null until done is true.
 */
package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.zoo2.Item;

public class Assets {
	TextureAtlas menuA;
	/**
	 * Atlas for the loading screen, loaded outside the manager in the constructor and disposed by
	 * disposeLoading once everything else is loaded.
	 */
	TextureAtlas loadingA;
	/**
	 * Becomes true only in the update call where the manager finishes; nothing here resets it to
	 * false.
	 */
	public boolean done;

	public Sound game_overS;

	public TextureRegion moyShadowR;
	public TextureRegion handR;

	public Music music;
	public Music music_mini;

	/**
	 * Set to music, with its volume at 0, by createTextures.
	 */
	public Music activeMusic;

	public TextureRegion blackR;
	public TextureRegion smileyHappyR;
	public TextureRegion smileySadR;

	public TextureRegion chairR;
	public TextureRegion chairUpR;
	public TextureRegion chairDownR;
	public TextureRegion chatBubbleR;

	public TextureRegion bagFrontR;
	public TextureRegion bagBackR;
	public TextureRegion wardrobeR;

	public TextureRegion priceBkR;
	public TextureRegion btnAcceptR;
	public TextureRegion btnCloseR;
	public TextureRegion alertR;
	public TextureRegion iconAnimalsR;
	public TextureRegion arrowLeftR;
	public TextureRegion arrowRightR;
	public TextureRegion safariPlayR;

	public TextureRegion entranceR;
	public TextureRegion fenceR;

	public TextureRegion tractorTireR;
	public TextureRegion gatesR;

	public TextureRegion wallR;

	public TextureRegion constructionSiteR;

	public TextureRegion trashBlueR;
	public TextureRegion flowerPotR;

	public TextureRegion coinFxR;
	public TextureRegion chestR;
	public TextureRegion trashR;
	public TextureRegion craneR;

	public TextureRegion missingAnimalNewsR;
	public TextureRegion missingVisitorNewsR;

	public TextureRegion benchR;
	public TextureRegion benchDownR;
	public TextureRegion tableR;

	public TextureRegion craneHookR;
	public TextureRegion  craneWireR;

	public TextureRegion tmpButtonR;

	public TextureRegion iconWardrobeR;
	public TextureRegion iconCoinsR;


	public TextureRegion wardrobeShoeR;
	public TextureRegion wardrobeShoeInactiveR;
	public TextureRegion wardrobeHatR;
	public TextureRegion wardrobeHatInactiveR;
	public TextureRegion inventoryR;
	public TextureRegion inventoryClosedR;
	public TextureRegion inventoryOpenR;

	public TextureRegion sidewalkR;
	public TextureRegion sidewalkOpenR;

	public TextureRegion habitatFenceR;
	public TextureRegion habitatSignR;
	public TextureRegion habitatSleepR;
	public TextureRegion habitatFoodR;
	public Texture ratePromptT;
	public TextureRegion ratePromptR;

	public TextureRegion btnRestaurantR;
	public TextureRegion restaurantBkR;
	public TextureRegion tireR;
	public TextureRegion vehicle1_2R;
	public TextureRegion safariR;

	public TextureRegion ropeHorizontalR;
	public TextureRegion ropeVerticalR;
	public TextureRegion ropeStopR;

	public TextureRegion safariTreeR;

	/**
	 * Each array below is filled by loadArray from regions named by a prefix plus an index, so an
	 * array's length fixes how many numbered regions are looked up.
	 */
	public TextureRegion[] missingAnimalR = new TextureRegion[9];

	public TextureRegion[] safariShortcutR = new TextureRegion[5];
	public TextureRegion[] vehicleR = new TextureRegion[5];
	public TextureRegion[] coinR = new TextureRegion[20];
	public TextureRegion[] fountainR = new TextureRegion[2];
	/**
	 * Sized by Item.TOTAL, so regions icon0 up to icon(Item.TOTAL-1) are looked up, and the same
	 * count for item.
	 */
	public TextureRegion[] itemIconR = new TextureRegion[Item.TOTAL];
	public TextureRegion[] itemR = new TextureRegion[Item.TOTAL];
	public TextureRegion[] incomeIconR = new TextureRegion[4];
	public TextureRegion[] iconAnimalsAnimatedR = new TextureRegion[5];
	public TextureRegion[] animalIconR = new TextureRegion[23];
	public TextureRegion[] moyR = new TextureRegion[19];
	public TextureRegion[] toiletR = new TextureRegion[2];

	public TextureRegion[] plantR = new TextureRegion[2];
	public TextureRegion[] restaurantR = new TextureRegion[2];
	public TextureRegion[] groundR = new TextureRegion[5];
	public TextureRegion[] btnEnvironmentR = new TextureRegion[5];
	public TextureRegion[] btnEnvironmentGreyR = new TextureRegion[5];

	public TextureRegion[] hatR = new TextureRegion[10];
	public TextureRegion[] shoeR = new TextureRegion[6];

	public TextureRegion[] chatSubjectR = new TextureRegion[11];

	/**
	 * Index order follows the assignments in createTextures, from horse at 0 to tiger_white at 22;
	 * an index past 22 would throw ArrayIndexOutOfBoundsException.
	 */
	public SkeletonData[] animalD = new SkeletonData[23];
	public SkeletonData fxCommonD;
	public SkeletonData fxUncommonD;
	public SkeletonData fxRareD;
	public SkeletonData fxEpicD;
	public SkeletonData fxLostD;

	public SkeletonData presentD;

	public TextureRegion glareCommonR;
	public TextureRegion glareUncommonR;
	public TextureRegion glareRareR;
	public TextureRegion glareEpicR;

	public Sound plinko_thudS;
	public Sound mario_clickS;
	public Sound minigame_coinS;
	public Sound horse_bellS;
	public Sound horse_crowdS;
	public Sound minigame_startS;

	public Sound win_commonS;
	public Sound win_uncommonS;
	public Sound win_rareS;
	public Sound win_epicS;

	public Sound new_habitatS;
	public Sound scratch_pencilS;
	public Sound coin_pickupS;

	public Sound horseS;
	public Sound pigS;
	public Sound sheepS;
	public Sound cowS;
	public Sound chestS;
	public Sound habitat_eatS;
	public Sound habitat_sleepS;
	public Sound newsS;

	public TextureRegion loadingBackgroundR;
	public TextureRegion loadingBarR;

	/**
	 * Holds every asset queued in the constructor; manager.get works only for a path queued here
	 * and fully loaded.
	 */
	AssetManager manager;
	SpriteBatch batch;

	public Texture fontT;
	public Texture blackT;
	/**
	 * Main atlas taken from the manager in createTextures; loadArray reads from it, so it must be
	 * set before any loadArray call.
	 */
	TextureAtlas items;
	public BitmapFont font;
	public Texture habitatStatusT;
	public Texture habitatStatusSleepT;

	/**
	 * Apart from the loading atlas, this only queues loads, so nothing but loadingBackgroundR and
	 * loadingBarR is usable when it returns. The batch is kept for drawLoading.
	 */
	public Assets(SpriteBatch batch){
		this.batch = batch;

		manager = new AssetManager();

		// Loaded synchronously, since the loading screen must be drawable before the manager has
		// made any progress.
		loadingA = new TextureAtlas("loading/items.atlas");
		loadingBackgroundR = loadingA.findRegion("background");
		loadingBarR = loadingA.findRegion("bar");

		manager.load("font.png",Texture.class);
		manager.load("black.png",Texture.class);
		manager.load("habitatStatus.png",Texture.class);
		manager.load("habitatStatusSleep.png",Texture.class);

		manager.load("items.atlas",TextureAtlas.class);

		// One atlas per animal; getSkeletonData later fetches each by its folder with
		// /skeleton.atlas appended, so the folder names here and in createTextures must match
		// exactly.
		manager.load("animals/horse/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/sheep/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/pig/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/cow/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/unicorn/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/penguin/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/walrus/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/polarbear/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/artic_fox/skeleton.atlas", TextureAtlas .class );

		manager.load("animals/deer/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/fox/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/bear/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/moose/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/bison/skeleton.atlas", TextureAtlas .class );

		manager.load("animals/zebra/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/hippo/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/rhino/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/elephant/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/lion/skeleton.atlas", TextureAtlas .class );

		manager.load("animals/tiger/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/leopard/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/panter/skeleton.atlas", TextureAtlas .class );
		manager.load("animals/tiger_white/skeleton.atlas", TextureAtlas .class );


		manager.load("present/skeleton.atlas",TextureAtlas.class);

		// The common, uncommon, rare and epic atlases also supply the glare regions; lost is used
		// only for skeleton data.
		manager.load("mini_game_fx/common/skeleton.atlas",TextureAtlas.class);
		manager.load("mini_game_fx/uncommon/skeleton.atlas",TextureAtlas.class);
		manager.load("mini_game_fx/rare/skeleton.atlas",TextureAtlas.class);
		manager.load("mini_game_fx/epic/skeleton.atlas",TextureAtlas.class);
		manager.load("mini_game_fx/lost/skeleton.atlas",TextureAtlas.class);


		manager.load("music.mp3",Music.class);
		manager.load("music_mini.mp3",Music.class);

		// Sounds are queued the same way; their fields are filled later by createSounds.
		loadSounds();


	}

	/**
	 * Each path queued here must be read back with the identical string in createSounds, or
	 * manager.get throws.
	 */
	private void loadSounds(){
		manager.load("sounds/minigames/horse_bell.mp3",Sound.class);
		manager.load("sounds/minigames/horse_crowd.mp3",Sound.class);
		manager.load("sounds/minigames/mario_click.mp3",Sound.class);
		manager.load("sounds/minigames/minigame_coin.mp3",Sound.class);
		manager.load("sounds/minigames/minigame_start.mp3",Sound.class);
		manager.load("sounds/minigames/plinko_thud.mp3",Sound.class);

		manager.load("sounds/game_over.mp3",Sound.class);
		manager.load("sounds/new_habitat.mp3",Sound.class);


		manager.load("sounds/win_common.mp3",Sound.class);
		manager.load("sounds/win_uncommon.mp3",Sound.class);
		manager.load("sounds/win_rare.mp3",Sound.class);
		manager.load("sounds/win_epic.mp3",Sound.class);
		manager.load("sounds/coin_pickup.mp3",Sound.class);

		manager.load("sounds/scratch_pencil.mp3",Sound.class);

		manager.load("sounds/animals/horse.mp3",Sound.class);
		manager.load("sounds/animals/pig.mp3",Sound.class);
		manager.load("sounds/animals/sheep.mp3",Sound.class);
		manager.load("sounds/animals/cow.mp3",Sound.class);

		manager.load("sounds/chest.mp3",Sound.class);
		manager.load("sounds/habitat_eat.mp3",Sound.class);
		manager.load("sounds/habitat_sleep.mp3",Sound.class);
		manager.load("sounds/news.mp3",Sound.class);
	}

	/**
	 * Called repeatedly until done is true. manager.update loads part of the queue and returns
	 * true once all of it is loaded. Only then are the fields filled, the loading atlas freed and
	 * done set, in that order, because createTextures needs the finished assets. Callers must stop
	 * calling it once done is true, since drawLoading still uses the loading regions that
	 * disposeLoading frees.
	 */
	public void update(){
		drawLoading();
		if(manager.update()){
			createTextures(); //this creates TextureRegion-objects
			disposeLoading();
			done = true;
		}
	}

	/**
	 * Draws the background with blending off and the bar with it on.
	 */
	void drawLoading(){
		batch.begin();
		batch.disableBlending();
		batch.draw(loadingBackgroundR,0,0);
		batch.enableBlending();
		// Bar width is the region width times progress, which runs from 0 to 1. A 300-pixel bar at
		// progress 0.4 is drawn 120 pixels wide at full height, so it grows from its left edge.
		batch.draw(loadingBarR,56.2f,203.4f,w(loadingBarR)*manager.getProgress(),h(loadingBarR));
		batch.end();
	}

	/**
	 * Must run only after the manager has loaded everything, since manager.get throws for assets
	 * not yet loaded. TextureAtlas.findRegion returns null for a name not in the atlas, so a
	 * misspelt region name shows up as a null field rather than an error here.
	 */
	void createTextures(){
		fontT = manager.get("font.png",Texture.class);
		fontT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Uses the top-left 512x512 pixels of font.png as the glyph page for font.fnt. The .fnt
		// file itself is read directly from internal files, not through the manager.
		TextureRegion fontR = new TextureRegion(fontT,512,512);
		font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);

		blackT = manager.get("black.png",Texture.class);
		// A 2x2 region taken from the corner of black.png.
		blackR = new TextureRegion(blackT,2,2);

		items = manager.get("items.atlas",TextureAtlas.class);


		entranceR = items.findRegion("entrance");
		gatesR = items.findRegion("gates");
		fenceR= items.findRegion("fence");
		inventoryR =  items.findRegion("inventory");
		inventoryClosedR =  items.findRegion("inventoryClosed");
		inventoryOpenR =  items.findRegion("inventoryOpen");
		sidewalkR =  items.findRegion("sidewalk");
		sidewalkOpenR =  items.findRegion("sidewalkOpen");
		wallR =  items.findRegion("wall");
		constructionSiteR =  items.findRegion("constructionSite");
		tmpButtonR =  items.findRegion("tmpButton");

		safariR = items.findRegion("safari");
		restaurantBkR = items.findRegion("restaurantBk");
		ropeHorizontalR = items.findRegion("ropeHorizontal");
		ropeStopR = items.findRegion("ropeStop");
		ropeVerticalR = items.findRegion("ropeVertical");

		trashR = items.findRegion("trash");
		benchR = items.findRegion("bench");
		chairR = items.findRegion("chair");
		tableR = items.findRegion("table");
		iconWardrobeR = items.findRegion("iconWardrobe");
		smileyHappyR = items.findRegion("smileyHappy");
		smileySadR = items.findRegion("smileySad");
		iconCoinsR = items.findRegion("iconCoins");
		iconAnimalsR = items.findRegion("iconAnimals");
		chatBubbleR = items.findRegion("chatBubble");

		flowerPotR = items.findRegion("flowerPot");
		trashBlueR = items.findRegion("trashBlue");
		benchDownR = items.findRegion("benchDown");
		chairUpR = items.findRegion("chairUp");
		chairDownR = items.findRegion("chairDown");

		craneHookR = items.findRegion("craneHook");
		craneWireR = items.findRegion("craneWire");
		craneR = items.findRegion("crane");

		habitatFenceR = items.findRegion("habitatFence");
		habitatSignR = items.findRegion("habitatSign");
		habitatSleepR = items.findRegion("habitatSleep");
		habitatFoodR = items.findRegion("habitatFood");

		btnRestaurantR = items.findRegion("btnRestaurant");

		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		safariPlayR = items.findRegion("safariPlay");
		tractorTireR = items.findRegion("tractorTire");

		tireR = items.findRegion("tire");

		vehicle1_2R = items.findRegion("vehicle1_2");

		coinFxR = items.findRegion("coinFx");
		chestR = items.findRegion("chest");

		moyShadowR = items.findRegion("moyShadow");

		wardrobeShoeR = items.findRegion("wardrobeShoe");
		wardrobeShoeInactiveR = items.findRegion("wardrobeShoeInactive");
		wardrobeHatR = items.findRegion("wardrobeHat");
		wardrobeHatInactiveR = items.findRegion("wardrobeHatInactive");

		handR = items.findRegion("hand");

		safariTreeR = items.findRegion("safariTree");
		habitatStatusT = manager.get("habitatStatus.png",Texture.class);
		habitatStatusSleepT = manager.get("habitatStatusSleep.png",Texture.class);

		bagFrontR = items.findRegion("bagFront");
		bagBackR = items.findRegion("bagBack");
		wardrobeR = items.findRegion("wardrobe");

		priceBkR = items.findRegion("priceBk");
		btnAcceptR= items.findRegion("btnAccept");
		btnCloseR = items.findRegion("btnClose");
		alertR = items.findRegion("alert");

		missingAnimalNewsR = items.findRegion("missingAnimalNews");
		missingVisitorNewsR = items.findRegion("missingVisitorNews");
	

		// Example: coinR has 20 slots, so regions coin0 through coin19 are looked up.
		loadArray(vehicleR,"vehicle");
		loadArray(coinR,"coin");
		loadArray(fountainR,"fountain");
		loadArray(itemIconR, "icon");
		loadArray(itemR, "item");
		loadArray(animalIconR, "animalIcon");
		loadArray(moyR,"moy");
		loadArray(toiletR,"toilet");
		loadArray(restaurantR,"restaurant");

		loadArray(plantR,"plant");
		loadArray(btnEnvironmentR,"btnEnvironment");
		loadArray(btnEnvironmentGreyR,"btnEnvironmentGrey");
		loadArray(groundR,"ground");
		loadArray(hatR,"hat");
		loadArray(shoeR,"shoe");
		loadArray(chatSubjectR,"chatSubject");

		loadArray(iconAnimalsAnimatedR,"iconAnimalsAnimated");

		loadArray(incomeIconR,"incomeIcon");

		loadArray(safariShortcutR,"safariShortcut");

		loadArray(missingAnimalR,"missingAnimal");



		// Animals use scale 0.3, while effect and present skeletons use 1. The scale is applied to
		// skeleton coordinates as the JSON is read.
		animalD[0] = getSkeletonData("animals/horse",.3f);
		animalD[1] = getSkeletonData("animals/sheep",.3f);
		animalD[2] = getSkeletonData("animals/pig",.3f);
		animalD[3] = getSkeletonData("animals/cow",.3f);
		animalD[4] = getSkeletonData("animals/unicorn",.3f);
		animalD[5] = getSkeletonData("animals/penguin",.3f);
		animalD[6] = getSkeletonData("animals/walrus",.3f);
		animalD[7] = getSkeletonData("animals/polarbear",.3f);
		animalD[8] = getSkeletonData("animals/artic_fox",.3f);
		animalD[9]= getSkeletonData("animals/deer",.3f);
		animalD[10] = getSkeletonData("animals/fox",.3f);
		animalD[11] = getSkeletonData("animals/bear",.3f);
		animalD[12] = getSkeletonData("animals/moose",.3f);
		animalD[13] = getSkeletonData("animals/bison",.3f);

		animalD[14] = getSkeletonData("animals/zebra",.3f);
		animalD[15] = getSkeletonData("animals/hippo",.3f);
		animalD[16] = getSkeletonData("animals/rhino",.3f);
		animalD[17] = getSkeletonData("animals/elephant",.3f);
		animalD[18] = getSkeletonData("animals/lion",.3f);

		animalD[19] = getSkeletonData("animals/tiger",.3f);
		animalD[20] = getSkeletonData("animals/leopard",.3f);
		animalD[21] = getSkeletonData("animals/panter",.3f);
		animalD[22] = getSkeletonData("animals/tiger_white",.3f);


		fxCommonD = getSkeletonData("mini_game_fx/common",1f);
		fxUncommonD = getSkeletonData("mini_game_fx/uncommon",1f);
		fxRareD = getSkeletonData("mini_game_fx/rare",1f);
		fxEpicD = getSkeletonData("mini_game_fx/epic",1f);
		fxLostD = getSkeletonData("mini_game_fx/lost",1f);

		presentD =  getSkeletonData("present",1);

		glareCommonR = getTextureRegion("mini_game_fx/common","glare");
		glareUncommonR = getTextureRegion("mini_game_fx/uncommon","glare");
		// The rare atlas is read for glare_blue rather than glare.
		glareRareR = getTextureRegion("mini_game_fx/rare","glare_blue");
		glareEpicR = getTextureRegion("mini_game_fx/epic","glare");



		music = manager.get("music.mp3",Music.class);
		music_mini = manager.get("music_mini.mp3",Music.class);
		// Volume starts at 0, and nothing here starts the track playing.
		activeMusic = music;
		activeMusic.setVolume(0);

		// Run last from the same completed load, so sound fields are set in the same update call
		// as the textures.
		createSounds();
	}

	private void createSounds(){
		horse_bellS = manager.get("sounds/minigames/horse_bell.mp3",Sound.class);
		horse_crowdS = manager.get("sounds/minigames/horse_crowd.mp3",Sound.class);
		mario_clickS = manager.get("sounds/minigames/mario_click.mp3",Sound.class);
		minigame_coinS = manager.get("sounds/minigames/minigame_coin.mp3",Sound.class);
		minigame_startS = manager.get("sounds/minigames/minigame_start.mp3",Sound.class);
		plinko_thudS = manager.get("sounds/minigames/plinko_thud.mp3",Sound.class);

		game_overS = manager.get("sounds/game_over.mp3",Sound.class);
		new_habitatS = manager.get("sounds/new_habitat.mp3",Sound.class);

		win_commonS = manager.get("sounds/win_common.mp3",Sound.class);
		win_uncommonS = manager.get("sounds/win_uncommon.mp3",Sound.class);
		win_rareS = manager.get("sounds/win_rare.mp3",Sound.class);
		win_epicS = manager.get("sounds/win_epic.mp3",Sound.class);

		coin_pickupS = manager.get("sounds/coin_pickup.mp3",Sound.class);
		scratch_pencilS = manager.get("sounds/scratch_pencil.mp3",Sound.class);
		horseS = manager.get("sounds/animals/horse.mp3",Sound.class);
		pigS = manager.get("sounds/animals/pig.mp3",Sound.class);
		sheepS = manager.get("sounds/animals/sheep.mp3",Sound.class);
		cowS = manager.get("sounds/animals/cow.mp3",Sound.class);
		chestS = manager.get("sounds/chest.mp3",Sound.class);
		habitat_eatS = manager.get("sounds/habitat_eat.mp3",Sound.class);
		habitat_sleepS = manager.get("sounds/habitat_sleep.mp3",Sound.class);
		newsS = manager.get("sounds/news.mp3",Sound.class);
	}

	/**
	 * Reads a region from a skeleton atlas that the constructor queued; path is the folder without
	 * /skeleton.atlas.
	 */
	TextureRegion getTextureRegion(String path, String textureName){
		TextureAtlas atlas = manager.get(path+"/skeleton.atlas",TextureAtlas.class);
		return atlas.findRegion(textureName);
	}

	/**
	 * Builds skeleton data whose attachments resolve to regions of the folder's loaded atlas. The
	 * JSON is read straight from internal files, so every call parses the file again and returns a
	 * new object.
	 */
	SkeletonData getSkeletonData(String name, float scale){
		TextureAtlas atlas = manager.get(name+"/skeleton.atlas",TextureAtlas.class);
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(scale);
		return json.readSkeletonData(Gdx.files.internal(name+"/skeleton.json"));
	}

	/**
	 * Works like getSkeletonData, but the caller supplies the atlas, so it does not depend on the
	 * manager having loaded that folder.
	 */
	public SkeletonData createSkeletonData(TextureAtlas atlas, String name, float scale){
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(scale);
		return json.readSkeletonData(Gdx.files.internal(name+"/skeleton.json"));
	}

	/**
	 * Fills every slot of array from items, using the region name plus the slot index; a slot
	 * whose name is missing becomes null.
	 */
	void loadArray(TextureRegion[] array, String name){
		for(int i=0; i<array.length;i++){
			array[i] = items.findRegion(name+i);
		}
	}

	/**
	 * Region size in pixels, returned as floats for drawing calls.
	 */
	public float w(TextureRegion t){return t.getRegionWidth();}
	public float h(TextureRegion t){return t.getRegionHeight();}

	public void dispose(){
		// Unloads everything the manager holds and stops its loader. The rate prompt texture is
		// created outside the manager and is not released here.
		manager.dispose();
	}

	/**
	 * After this the loading regions point at a disposed texture.
	 */
	void disposeLoading(){
		loadingA.dispose();
	}
	
	/**
	 * With true, creates rate_prompt.png as a texture outside the manager and a 329x236 region
	 * from its top-left corner; with false, disposes that texture. Calling with false before any
	 * true call throws NullPointerException, since ratePromptT is still null.
	 */
	public void loadRatePrompt(boolean load){
		if(!load)ratePromptT.dispose();
		else{
			ratePromptT = new Texture("rate_prompt.png");
			ratePromptR = new TextureRegion(ratePromptT,0,0,329,236);		
		}		
	}

}
