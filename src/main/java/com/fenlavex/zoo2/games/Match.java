/*
 * Runs a three-row slot-machine mini game. Each row is a strip of 4 or 5 symbols scrolling right,
 * and each tap stops the next row. That row slows, then eases until its symbol nearest screen
 * center sits exactly at x 240, and the symbol's type is recorded. load resets the rows and queues
 * assets, update polls loading and then handles taps, moves symbols and wraps them, and draw skips
 * until assets are ready. When the bottom row settles, evaluateSymbol awards a prize if all three
 * recorded types match, and results then takes over update.
 */
package com.fenlavex.zoo2.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.MiniGameResults;
import com.fenlavex.zoo2.handlers.MiniGame;
import com.fenlavex.zoo2.utils.Tools;

public class Match extends MiniGame {

	// Important variables
	final static float
	ALLOWED_OFFSET =80f,
	SYMBOL_GAP=200f;
	/**
	 * Symbol type ids used by rowType and evaluateSymbol; EPIC (4) only appears in rounds with 5
	 * symbols, since type is index modulo amountOfSymbols.
	 */
	final static int
	WIDTH=480,HEIGHT=800,
	ANIMAL=0,ITEM=1,
	ITEM_2=2,COIN=3,
	EPIC=4;

	// Important tools
	ShapeRenderer debug;
	AssetManager manager;
	MiniGameResults results;
	Array<Symbol> symbols=new Array<Symbol>();

	OrthographicCamera cam=new OrthographicCamera();
	TextureRegion backgroundR,boxR,instructionsR;
	TextureRegion[] symbolDownR=new TextureRegion[5],
	symbolMidR=new TextureRegion[5],
	symbolTopR=new TextureRegion[5];

	Sound sound;

	float
	x,y,
	delta;
	/**
	 * nextRow is the row the next tap stops (3 once all are stopped) and completedRows counts rows
	 * whose centering finished.
	 */
	int
	amountOfSymbols,
	completedRows,
	itemStep,
	nextRow;
	/**
	 * Type of the centered symbol per row, filled by getCenterSymbolOffset.
	 */
	int[] rowType=new int[3];
	/**
	 * Scaled by 6 and speedMult: row 0 at normal speed moves 50*6 = 300 px/s, or 1500 px/s at 5x.
	 */
	static final float[] VEL={50,45,40};

	// Assets
	static final String folder="match";

	boolean
	gameOver,
	instructions,
	justTouched,
	isTouched;

	public Match(Game g) {
		super(g);
		cam.setToOrtho(false,WIDTH,HEIGHT);
		debug=new ShapeRenderer();
		manager=new AssetManager();
		results=new MiniGameResults(g);
	}
	public void update(float delta){

		this.delta=delta;
		isTouched=g.m.isTouched;
		justTouched=g.m.justTouched;
		x=g.m.x;y=g.m.y;

		if(loadingAssets){
			updateAssets();
		}
		else{

			// See if game has ended
			if(!results.active()){
				// A tap counts only once the previous row has finished centering (completedRows
				// catches up to nextRow), and it stops every symbol of that row together.
				if(justTouched){
					if(nextRow<=2){
						if(completedRows==nextRow){
							g.playSound(a.mario_clickS,1);
							for(Symbol s:symbols){
								if(s.row==nextRow)s.stop();
							}
							nextRow++;
						}
					}
				}

				for(Symbol s:symbols){
					s.update();
				}
				// Wrapping runs after every symbol has moved, so findLeftmostSymbol sees this
				// frame's positions.
				for(Symbol s:symbols){
					s.checkOutOfBounds();
				}
			}
			else{
				results.update(delta);
			}
		}
	}
	private void leave(){
		g.roomTransition.start(Game.TRANSITION_SAFARI);
	}
	public void draw(){
		if(loadingAssets)return;

		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR,0,0);
		b.enableBlending();

		m.drawTexture(boxR,240,400);
		for(Symbol s:symbols){
			s.draw();
		}
	
		b.end();

		if(gameOver){
			results.draw();
		}
	}
	private void drawDebug(){
		Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0,0,WIDTH,HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r,Color.RED.g,Color.RED.b,0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		
		debug.end();
		Gdx.gl.glDisable(Gdx.gl.GL_BLEND);
	}
	void reset(){

		results.reset();
		completedRows=0;
		nextRow=0;
		gameOver=false;
		// Symbols are built row by row: with 4 types, indices 0-11 give row = index/4.
		amountOfSymbols=MathUtils.random(4,5);
		symbols.clear();
		for(int i=0;i<amountOfSymbols*3;i++){
			symbols.add(new Symbol(i));
		}
	}
	public void load(){
		g.activeMiniGame=this;
		reset();
		loadAssets();
	}
	private void loadAssets(){
		loadingAssets=true;

		manager.load(folder+"/items.atlas",TextureAtlas.class);
		manager.load("backgrounds/bk"+g.safari.environment+".png",Texture.class);
	}
	private void updateAssets(){

		loadingProgress=manager.getProgress();
		if(manager.update()){
			Texture bkT=manager.get("backgrounds/bk"+g.safari.environment+".png",Texture.class);bkT.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);backgroundR=new TextureRegion(bkT,0,0,WIDTH,HEIGHT);
			TextureAtlas atlas=manager.get(folder+"/items.atlas",TextureAtlas.class);
			boxR=atlas.findRegion("box");
			Tools.loadArray(atlas,symbolDownR,"symbolDown");
			Tools.loadArray(atlas,symbolTopR,"symbolTop");
			Tools.loadArray(atlas,symbolMidR,"symbolMid");

			loadingAssets=false;
		}
	}
	public void dispose(){
		manager.clear();
	}
	private float findLeftmostSymbol(Symbol symbol,int row){
		// Smallest posX among the other symbols of the row; 99999 is returned only if the row has
		// no other symbol.
		float leastPosX=99999;
		for(int i=0;i<symbols.size;i++){
			Symbol s=symbols.get(i);
			if(s!=symbol&&s.row==row&&s.posX<leastPosX){
				leastPosX=s.posX;
			}
		}
		return leastPosX;
	}
	
	/**Closest to center*/
	public float getCenterSymbolOffset(int row){
		// Returns the signed shift 240 - posX that brings the row's nearest symbol to screen
		// center, and stores that symbol's type in rowType; e.g. nearest posX 215 gives +25.
		float closestPosX=9000,closestValue=0;
		int closestType=0;
		for(int i=0;i<symbols.size;i++){
			Symbol s=symbols.get(i);
			if(s.row==row&&Math.abs(240-s.posX)<closestPosX){
				closestPosX=Math.abs(240-s.posX);
				closestValue=240-s.posX;
				closestType=s.type;
				
			}
		}
		rowType[row]=closestType;
		return closestValue;
	}
	public void evaluateSymbol(){
		
		// Each row-2 symbol calls this when it finishes centering; gameOver lets only the first
		// call score.
		if(!gameOver){
			gameOver=true;
			
			// Won?
			if(rowType[0]==rowType[1]&&rowType[1]==rowType[2]){
				switch(rowType[0]){
				case ANIMAL:results.wonAnimal(g.wonPrize(Game.PRIZE_ANIMAL));break;
				case EPIC:
					// Epic matches give an epic item or an epic animal with even odds.
					boolean epicItem=MathUtils.randomBoolean();
					if(epicItem)results.wonItem(g.wonPrize(Game.PRIZE_EPIC_ITEM));
					else results.wonAnimal(g.wonPrize(Game.PRIZE_EPIC_ANIMAL));
				break;
				case ITEM:results.wonItem(g.wonPrize(Game.PRIZE_ITEM));break;
				case ITEM_2:results.wonItem(g.wonPrize(Game.PRIZE_ITEM));break;
				case COIN:results.wonCoins(g.wonPrize(Game.PRIZE_COINS));break;
				}
			}
			else results.lost();
		}
	}

	/**
	 * One cell of a reel; stop() is applied to a whole row at once, so a row's symbols change
	 * state in step.
	 */
	class Symbol{

		boolean
		centering,complete,
		stopped;
		int index,type,row;
		float
		posX,speedMult,
		offset,offsetDst,
		centralizeOrigX;

		Symbol(int ind){

			index=ind;
			// With 5 types, index 7 is type 2 in row 1 and starts at posX 400.
			type=index%amountOfSymbols;
			row=index/amountOfSymbols;
			speedMult=1f;
			posX=SYMBOL_GAP*type;
		}
		public void checkOutOfBounds(){

			// A symbol past x 560 moves 200 px left of the row's leftmost one, keeping the
			// spacing; at start with 5 types, 600 goes to -200 and then 800 to -400.
			if(posX>=560){
				posX=findLeftmostSymbol(this,row)-SYMBOL_GAP;
			}
			else if(centering){

			}
		}
		void update(){
			if(!stopped){
				// Rows below the one awaiting a tap spin 5 times faster.
				speedMult=row!=nextRow?5:1;
			}
			else if(!centering){
				// A stopped row starts from speedMult 1 and decays by 1 per second, coasting about
				// a second before centering.
				speedMult-=delta;
				if(speedMult<0){
					speedMult =0;
					centralize();
				}
			}
			else if(!complete){
				final float speedClamp=2f;
				// Eases in and out: offset/offsetDst at 0.5 gives sin 90 = 1 (full speed), while
				// the clamp keeps the ends at sin 2 or sin 178, about 0.035, so the move never
				// stalls.
				float sinDeg=MathUtils.sinDeg(MathUtils.clamp(offset /offsetDst*180f,speedClamp,180f-speedClamp));
				speedMult=(offsetDst<0?-1:1)*sinDeg;
				offset -=delta*VEL[row]*6f*speedMult;
				// Ends when offset crosses zero from either side.
				if((offset<=0&&offsetDst>0)||(offset>=0&&offsetDst<0)){
					speedMult =0;
					complete=true;
					// Each row has exactly one type-0 symbol, so each row is counted once.
					if(type==0){
						completedRows++;
					}

					// Snaps to the exact target so step overshoot doesn't accumulate.
					posX=centralizeOrigX+offsetDst;
					if(row==2){
						evaluateSymbol();
					}
				}
			}

			// offset shrinks by exactly this amount each centering step, so posX travels offsetDst
			// in total.
			posX+=delta*VEL[row]*6f*speedMult;
		}
		private void centralize(){
			centering=true;
			centralizeOrigX=posX;
			// All symbols of a row hit zero speed in the same frame, so they get the same offset
			// and move together.
			offset=offsetDst=Match.this.getCenterSymbolOffset(row);
		}
		void stop(){
			stopped=true;
		}
		void draw(){
			float offset=0;
			// Rows are drawn 49 px apart, row 0 on top.
			switch(row){
			case 0:
				m.drawTexture(symbolTopR[type],posX,427+offset);
				break;
			case 1:
				m.drawTexture(symbolMidR[type],posX,378+offset);
				break;
			case 2:
				m.drawTexture(symbolDownR[type],posX,329+offset);
				break;
			}
		}
	}
}
