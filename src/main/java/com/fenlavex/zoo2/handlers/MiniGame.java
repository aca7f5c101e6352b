/*
 * Abstract base for a mini-game. The constructor copies the batch, assets, main instance,
 * preferences and platform communicator from the shared Game. Subclasses implement load, update,
 * draw and dispose, and the public fields expose loading progress and reward results to callers.
 */
package com.fenlavex.zoo2.handlers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.Main;
import com.fenlavex.zoo2.interfaces.Communicator;
import com.fenlavex.zoo2.utils.Assets;

public abstract class MiniGame {
    //Assets and game vars
    public Game g;
    public SpriteBatch b;
    public Assets a;
    public Main m;
    public Preferences prefs;
    public Communicator communicator;
    public boolean loadingAssets;
    public float loadingProgress;
    //Other general vars
    public boolean victory;
    public int wonQuality;
    public int animalWon; //Animal reward
    public int itemWon; //Item reward
    public float blackAlpha;

    /**
     * Copies each reference once, so if Game later reassigns one of these fields, this mini-game
     * keeps the old object.
     */
    public MiniGame(Game game){
        //Take shared assets and info from the game instance
        g = game;
        b = g.b;
        a = g.a;
        m = g.m;
        prefs = g.prefs;
        communicator = g.communicator;
    }

    public abstract void load();

    public abstract void update(float delta);

    public abstract void draw();

    public abstract void dispose();
}
