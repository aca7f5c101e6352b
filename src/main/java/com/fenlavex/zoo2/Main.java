/*
 * Runs the app's frame loop and lifecycle around a single shared Game. create builds the sprite
 * batch (fixed 480x800 projection), assets, tween manager, Game and RedirectManager, in that order
 * because Game and RedirectManager receive this Main. Each render maps the touch point into
 * virtual coordinates, steps tweens, fades the music and then either loads assets or updates and
 * draws the game. Loading ends by calling postConstruct once, which sets initializationDone; pause
 * and resume only save, notify or touch the downloader after that flag is set.
 */
package com.fenlavex.zoo2;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.fenlavex.zoo2.interfaces.Communicator;
import com.fenlavex.zoo2.utils.Assets;
import com.fenlavex.zoo2.utils.Language;
import com.fenlavex.zoo2.utils.RedirectManager;
import com.fenlavex.zoo2.utils.Tools;
import com.fenlavex.zoo2.utils.Tweenable;
import com.fenlavex.zoo2.utils.TweenableAccessor;

public class Main extends ApplicationAdapter {
	public static final boolean DEBUG = false;
	public static final boolean SKIP_TUTORIAL = false;
	public static final boolean PRINT_COORDS = false;
	public static final boolean BOTTOM_STATS = false;
	
	public static final boolean INFINITE_COINS = false;
	public static final boolean INFINITE_ANIMALS = false;
	public static final boolean TEST_ADS = false;
	public static final float DEFAULT_MUSIC_VOLUME = 0.5f;
	
	/**
	 * Screen ids for the render switch; only LOADING and GAME have a case, so any other value
	 * clears the screen and draws nothing.
	 */
	static final int LOADING = 0, MENU = 1, GAME = 2, SHOP = 3;
	protected static final float ADS_INITIAL_CD = 140;
	protected static final float ADS_CD = 280;
	
	public SpriteBatch b;
    public TweenManager tweenManager;
	public Communicator communicator;
	public RedirectManager redirectManager;
	public Game g;
	public boolean portrait = true;
	public Assets a;
	public Preferences prefs;
	Texture img;
	/**
	 * Touch position in virtual units, rebuilt every frame: x/y for the 480x800 portrait space,
	 * xLand/yLand for an 800x480 landscape space.
	 */
	public float x, y, xLand, yLand;
	public boolean justTouched, isTouched;
	public float MUSIC_VOLUME = DEFAULT_MUSIC_VOLUME;
	int screen, diamonds;
	public boolean shareScreen;
	static final String screenCapturePath = "zoo2/screenCapture.png";
	ShapeRenderer adRenderer;
	public boolean initializationDone;
	float timeSinceResume, inputDelay;
	
	public Main(Communicator c){
		communicator = c;
	}

    @Override
	public void create () {
    	prefs = Gdx.app.getPreferences("zoo2");
        b = new SpriteBatch();
        b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
        
        a = new Assets(b);
        
        Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
        tweenManager = new TweenManager();
        
        adRenderer = new ShapeRenderer();
        g = new Game(this);
        redirectManager = new RedirectManager(this);
        Tools.setScaling(true);
        
        Language.setLanguage(communicator.getLanguage());
        
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
	}

    @SuppressWarnings("deprecation")
	@Override
    public void render () {
    	// Clamps long frames to 0.04 s so that tweens, fades and game logic never jump further
    	// than that in one step.
    	float delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());
    	// Scales raw pixels to the virtual width; a touch at pixel 540 on a 1080-wide screen gives
    	// 540*480/1080 = 240.
    	x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
    	// Input y counts down from the top edge, so it is flipped before scaling to make 0 the
    	// bottom, as in the ortho projection.
    	y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
    	xLand = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
    	yLand = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
    	justTouched = Gdx.input.justTouched();
    	isTouched = Gdx.input.isTouched();
    	tweenManager.update(delta);
    	
    	inputDelay -= delta;
    	
    	Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		//Fade the active music towards MUSIC_VOLUME and keep it playing or paused according to the music setting
		if(a.activeMusic != null) {
			if(g.musicOn){
				if(a.activeMusic.getVolume() < MUSIC_VOLUME){
					// Fades at a quarter of a volume unit per second, so going from 0.1 to 0.5
					// takes 1.6 s; the next check clamps any overshoot to the target.
					a.activeMusic.setVolume(a.activeMusic.getVolume() + delta/4);
					if(a.activeMusic.getVolume() > MUSIC_VOLUME)
						a.activeMusic.setVolume(MUSIC_VOLUME);
				} else if(a.activeMusic.getVolume() > MUSIC_VOLUME){
					float newVolume = a.activeMusic.getVolume() - delta/4;
					// Floors the fade-out at zero so the volume never goes negative.
					if(newVolume < 0) newVolume = 0;
					a.activeMusic.setVolume(newVolume);
				}
			}
			
			boolean activeMusicPlaying = a.activeMusic.isPlaying();
			if(g.musicOn && !activeMusicPlaying)
				a.activeMusic.play();
			if(!g.musicOn && activeMusicPlaying)
				a.activeMusic.pause();
		}
		
		// Autosave waits until the loading screen is left.
		if(screen != LOADING)
    		g.autoSave();
		
		g.adTimer -= delta;
		switch(screen){
		case LOADING:
			a.update();
			if(a.done){
				// postConstruct runs once, on the frame where loading finishes, before the screen
				// switches to GAME.
				postConstruct();
				screen = GAME;
			}
			break;
		case GAME:
			redirectManager.update(delta);
			// While a redirect is active the game is frozen but still drawn underneath it.
			if(!redirectManager.active)
				g.update(delta);
			g.draw();
			g.roomTransition.draw();
			drawDebug();
			redirectManager.draw();
			timeSinceResume += delta;
            break;
		}
    }
    
    public void setOrientation(boolean portrait){
    	this.portrait = portrait;
    	communicator.setOrientation(portrait);
    }
    
    public void drawTexture(TextureRegion text, float x, float y){
    	drawTexture(text, x, y, false, false, 1, 0);
    }
    
    public void drawTexture(TextureRegion text, float x, float y, float scale, float rotation){
    	drawTexture(text, x, y, false, false, scale, rotation);
    }
    
    public void drawTexture(TextureRegion text, float x, float y, boolean flipX, boolean flipY, float scale, float rotation){
		// Positions the region by its centre and rotates and scales around that centre; a flip is
		// a negative scale on that axis.
		b.draw(text, x - a.w(text)/2, y - a.h(text)/2, a.w(text)/2, a.h(text)/2, a.w(text), a.h(text), scale * (flipX ? -1 : 1), scale * (flipY ? -1 : 1), rotation);
    }
    
    void drawDebug(){
    }
    
    void postConstruct(){
    	setOrientation(true);
    	initializationDone = true;
    	// Tells the platform whether ads were removed before the game runs its own
    	// post-construction step.
    	communicator.postConstruct(g.removedAds);
    	g.postConstruct();
    }
    
    @Override
    public void resume(){	//If the user exits to the Android menu, and then returns
    	Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    	communicator.cancelNotification();
    	if(initializationDone){
	    	redirectManager.downloader.onResume();
    	}
    }
    
    @Override
    public void pause(){
    	if(initializationDone){
	    	// Resets the counter that GAME frames advance, so it measures time since the app last
	    	// paused.
	    	timeSinceResume = 0f;
    		redirectManager.downloader.onPause();
	    	g.setNotification();
	    	g.saveData();
    	}
    }

    @Override
    public void dispose () {
        a.dispose();
        b.dispose();
        adRenderer.dispose();
    }
    
    public void enableAutoSignIn(){
    	// Only writes the key when it is absent, so a value already stored, including false, is
    	// kept.
    	if(!prefs.contains("autoSignIn"))
    		prefs.putBoolean("autoSignIn", true);
    }
}
