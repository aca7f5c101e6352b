/*
 * Abstract base for a zoo screen, typed as habitat or restaurant by the constants. update and
 * activeUpdate only store the frame delta, offset, touch flags and touch position in fields that
 * subclass draw and tap code reads. Each plot owns a separate visitor handler and holds left and
 * right nodes plus candidate spawn nodes.
 */
package com.fenlavex.zoo2.handlers;

import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.utils.BaseClass;
import com.fenlavex.zoo2.utils.Node;

public abstract class Plot extends BaseClass {
    public static final int HABITAT = 0, RESTAURANT = 1;
    public int type;

    public VisitorHandler visitorHandler = new VisitorHandler();
    protected float delta;
    protected float x, y;
    protected boolean isTouched, justTouched;

    protected float xOffset;
    protected Plot(Game game){
        super(game);
        // Takes the current size of game.plots, which matches this plot's position only if it is
        // appended to that list right after construction.
        screenIndex = game.plots.size;
    }

    public int screenIndex;

    public Node leftNode, rightNode;

    public Array<Node> possibleSpawnNodes = new Array<Node>();

    public void update(float delta, float xOffset){
        this.delta = delta;
        this.xOffset = xOffset;
    }

    public void activeUpdate(boolean justTouched, boolean isTouched, float x, float y){
        this.x = x;
        this.y = y;
        this.justTouched = justTouched;
        this.isTouched = isTouched;
    }

    public abstract void draw();

    public abstract void drawVisitors();

    public abstract void drawOnTop();

    public abstract void drawUI();

    public abstract void onTap();

}
