/*
 * A plot showing a construction site with a swinging crane hook and a menu of six build buttons: a
 * restaurant and five habitats. Each button costs coins, from 200 doubling to 6400. Habitat
 * buttons also need a minimum number of owned animals, taken from Safari.animalsRequired. drawUI
 * recomputes each button rectangle every frame, so onTap hit-tests the rectangles where they were
 * last drawn. One or two visitors roam a small node graph on the left side.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.utils.Node;

public class ConstructionSite extends Plot{
	
	/**
	 * Button index i builds CONSTRUCTION_TYPE[i]; habitat button i uses animal requirement i - 1.
	 */
	public static final int RESTAURANT = 0, FARM = 1, POLAR = 2, FOREST = 3, SAVANNAH = 4, RAIN_FOREST = 5;
	public static final int[] CONSTRUCTION_TYPE = {RESTAURANT, FARM, POLAR, FOREST, SAVANNAH, RAIN_FOREST};
	
	/**
	 * Price per button index, doubling at each step.
	 */
	static final int[] cost = {200, 400, 800, 1600, 3200, 6400};

	Rectangle[] constructButton = new Rectangle[6];
	
	float wireDeg;
	
	protected ConstructionSite(Game game) {
		super(game);
		
		for(int i=0; i < 6; i++) {
			float level = -70 * i;
			// Initial layout; the first button sits 50 units higher than the spacing alone gives.
			constructButton[i] = new Rectangle(130f, 600f + level + (i == 0 ? 50 : 0), 220f, 60f);
		}

		//left side
		Rectangle roamArea = new Rectangle(11, 9, 460-327f, 137-9f);
		
		Node n0 = new Node(0, 81, Node.CHANGE_PLOT);
		Node n1 = new Node(101, 81+35, roamArea);
		Node n2 = new Node(120, 0+16, roamArea);
		
		n0.setConnectedNodes(n1, n2);
		n1.setConnectedNodes(n0, n2);
		n2.setConnectedNodes(n0, n1);
		
		leftNode = n0;
		possibleSpawnNodes.addAll(new Node[] { n1, n2} );
		System.out.println(possibleSpawnNodes.size);
		for(int i=0; i < MathUtils.random(1, 2); i++)
			visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
	}
	
	public void update(float delta, float xOffset) {
		super.update(delta, xOffset);
		// The crane wire completes one swing every 36 s.
		wireDeg += 10f * delta;
		
		visitorHandler.update(delta);
	}

	@Override
	public void draw() {
		batch.draw(assets.constructionSiteR, xOffset, 0);
		
		// wireY runs from -138 to -18 and is used both as the wire's drawn height and as the hook
		// offset, so the hook stays at the wire end.
		float wireY = MathUtils.sinDeg(wireDeg) * 60 - 78;
		float yOff = 40;
		batch.draw(assets.craneWireR, xOffset + 256, 225 + yOff, assets.w(assets.craneWireR), wireY);
		batch.draw(assets.craneR, xOffset + 240, 60 + yOff);
		batch.draw(assets.craneHookR, xOffset + 253, 220 + wireY + yOff);
	}
	
	ShapeRenderer debug;
	private void drawDebug() {
		batch.end();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		if(debug == null) debug = new ShapeRenderer();
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		for(int i=0; i < 6; i++) {
			debug.rect(constructButton[i].x, constructButton[i].y, constructButton[i].width, constructButton[i].height);
		}
		debug.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
		batch.begin();
	}

	@Override
	public void activeUpdate(boolean justTouched, boolean isTouched, float x, float y) {
		super.activeUpdate(justTouched, isTouched, x, y);
		
		visitorHandler.activeUpdate(justTouched, x, y);
	}
	
	public void drawVisitors() {
		visitorHandler.draw(xOffset);
	}

	@Override
	public void drawOnTop() {
		
	}

	@Override
	public void drawUI() {	
		assets.font.getData().setScale(0.4f);
		for(int i=0; i < 6; i++) {
			// Rows are 65 units apart and slide down by twice the plot's scroll distance; for
			// example, at xOffset 0 row 2 sits at 530 - 130 = 400.
			float level = -65 * i - Math.abs(xOffset) * 2;
			float h = 530;
			constructButton[i].set(130f + xOffset, h + 0f + level + (i == 0 ? 50 : 0), 220f, 60f);
			if(i == 0) {
				main.drawTexture(assets.btnRestaurantR, 240 + xOffset, h + 0f + level + 50 + 30);
				drawCost(i, h + 0f + level + 50 + 30);
			}
			else {
				// A locked habitat button is drawn grey and shows the required animal count in red
				// instead of its price.
				if(game.animalsOwned >= Safari.animalsRequired[i - 1]) {
					main.drawTexture(assets.btnEnvironmentR[i-1], 240 + xOffset, h + 0f + level + 30);
					drawCost(i, h + 0f + level + 30);
				}
				else {
					main.drawTexture(assets.btnEnvironmentGreyR[i-1], 240 + xOffset, h + 0f + level + 30);
					main.drawTexture(assets.iconAnimalsR, 200 + xOffset, h + 0f + level + 30, false, false, 0.75f, 0);
					assets.font.setColor(Color.RED);
					assets.font.draw(batch, Integer.toString(Safari.animalsRequired[i-1]), 230 + xOffset, h + 0f + level + 30 + 10);
				}
			}
		}
	}
	
	/**
	 * The price is green when affordable and red otherwise.
	 */
	private void drawCost(int i, float lvl) {
		if(game.coins >= cost[i]) {
			assets.font.setColor(Color.GREEN);
		}
		else {
			assets.font.setColor(Color.RED);
		}
		main.drawTexture(assets.iconCoinsR, 200 + xOffset, lvl, false, false, 0.75f, 0);
		assets.font.draw(batch, Integer.toString(cost[i]), 220 +  xOffset, lvl + 10);
	}

	@Override
	public void onTap() {
		// During the tutorial only button 1, the farm, responds. A purchase needs enough coins
		// and, for habitats, enough animals; then the sound plays, the build is queued and the
		// price is deducted.
		for(int i=0; i < 6; i++) {
			if(constructButton[i].contains(x, y)) {
				if(game.tutorial.active && i != 1) {
					return;
				}
				if(game.coins >= cost[i]) {
					if(i == 0 || game.animalsOwned >= Safari.animalsRequired[i - 1]) {
						game.playSound(assets.new_habitatS, 1);
						game.queueConstruction(CONSTRUCTION_TYPE[i]);
						game.modifyCoins(-cost[i]);
					}
				}
			}
		}
	}
	
}
