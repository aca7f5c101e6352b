/*
 * Simulates a Plinko board with Box2D: a ball dropped from the top edge bounces off pegs and lands
 * in one of the slots between six divider pegs, and its x decides the prize. Positions are written
 * in 480x800 pixels and divided by WORLD_SCL to get meters. The world, walls, dividers, pegs and
 * ball are built once in the constructor. reset only rerolls peg bounciness and puts the ball back
 * at the top. update polls asset loading, then steps the world until the ball drops below the
 * dividers, when evaluateResults scores it once. beginContact uses body user data to flash and
 * sound the peg that the ball hits.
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
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.MiniGameResults;
import com.fenlavex.zoo2.handlers.MiniGame;

public class Plinko extends MiniGame implements ContactListener{

	// Important variables
	final static float
	WORLD_SCL=30;
	final static int
	WIDTH=480,HEIGHT=800;

	// Important tools
	Box2DDebugRenderer debugRenderer=new Box2DDebugRenderer();
	ShapeRenderer debug;
	AssetManager manager;
	MiniGameResults results;
	Array<Peg> pegs=new Array<Peg>();
	Body ball;

	OrthographicCamera cam=new OrthographicCamera();
	TextureRegion backgroundR,
	boardR,ballR,goalBkR,goalR,pipeR,wallR,
	pegR,pegWhiteR;
	Sound sound;
	World world;
	
	float
	x,y,
	delta;

	// Assets
	static final String folder="plinko";

	boolean
	gameOver,
	justTouched,
	isTouched;

	public Plinko(Game g) {
		super(g);
		// The camera works in meters, matching the physics bodies.
		cam.setToOrtho(false,WIDTH/WORLD_SCL,HEIGHT/WORLD_SCL);
		debug=new ShapeRenderer();
		manager=new AssetManager();
		results=new MiniGameResults(g);

		// Gravity of 10 m/s² downward, with sleeping bodies allowed.
		world=new World(new Vector2(0,-10),true);
		world.setContactListener(this);
		
		// Create static box
		BodyDef bdyDef=new BodyDef();
		PolygonShape boxShape=new PolygonShape();
		FixtureDef fixture=new FixtureDef();
		bdyDef.type=BodyDef.BodyType.StaticBody;
		// The floor spans the full 480 px width (half-width 8 m) at y 53 px.
		bdyDef.position.set(8,53f/WORLD_SCL);
		boxShape.setAsBox(8,0.1f);
		fixture.shape=boxShape;
		fixture.density=1f;fixture.restitution=0;
		Body ground=world.createBody(bdyDef);ground.createFixture(fixture);
		// Create walls
		bdyDef.position.set(16f/WORLD_SCL,378/WORLD_SCL);
		boxShape.setAsBox(5f/WORLD_SCL,343/WORLD_SCL);
		fixture.shape=boxShape;

		Body wall1=world.createBody(bdyDef);wall1.createFixture(fixture);
		bdyDef.position.set((480f-16f)/WORLD_SCL,378/WORLD_SCL);
		Body wall2=world.createBody(bdyDef);wall2.createFixture(fixture);
		
		// Box2D copies the shape into each fixture, so it can be freed once all three fixtures
		// exist.
		boxShape.dispose();
		
		// Initialize ball
		BodyDef ballDef=new BodyDef();
		// Starts at the top edge, 1 to 4 px either side of x 240, the x of the first listed peg.
		ballDef.position.set((MathUtils.randomBoolean()?MathUtils.random(236f,239f):MathUtils.random(241f,244f))/WORLD_SCL,800/WORLD_SCL);
		ballDef.type=BodyDef.BodyType.DynamicBody;
		CircleShape ballShape=new CircleShape();
		ballShape.setRadius(14f/WORLD_SCL);
		FixtureDef ballFixture=new FixtureDef();
		ballFixture.shape=ballShape;
		// Random bounciness varies the path between rounds.
		ballFixture.density=0.3f;ballFixture.restitution=MathUtils.random(0.4f,0.8f);
		ball=world.createBody(ballDef);
		ball.createFixture(ballFixture);
		// beginContact looks for this string tag to spot the ball.
		ball.setUserData("ball");

		// Finish goal pegs
		ballDef.type=BodyDef.BodyType.StaticBody;
		ballShape.setRadius(3f/WORLD_SCL);
		ballFixture.restitution=0;
		int[] posX={93,140,213,254,300,377};
		for(int i=0;i<6;i++){
			ballDef.position.set(posX[i]/WORLD_SCL,124f/WORLD_SCL);
			Body bdy=world.createBody(ballDef);
			bdy.createFixture(ballFixture);
		}
		
		ballShape.dispose();
		
		// Flat x,y pixel pairs, one peg per pair, 26 pegs.
		float[] pegLocations={
				240,569,261,272,308,538,180,538,80,541,
				103,439,271,379,404,404,352,292,186,280,
				65,322,392,532,326,451,228,473,162,393,
				70,244,199,190,331,202,404,227,125,190,
				268,192,163,473,349,362,413,311,121,328,
				209,349};
		for(int i=0;i<pegLocations.length;i+=2){
			pegs.add(new Peg(pegLocations[i],pegLocations[i+1]));
		}
	}
	public void update(float delta){

		this.delta=delta;
		isTouched=g.m.isTouched;
		justTouched=g.m.justTouched;
		x=g.m.x;y=g.m.y;

		if(loadingAssets){
			updateAssets();
		}
		else if(results.active()){
			results.update(delta);
		}
		else{
			// Below 98 px the ball has passed the divider row; Box2D zeroes a body's velocity when
			// it is put to sleep, and gameOver keeps scoring to one call.
			if(ball.getPosition().y<98f/WORLD_SCL){
				ball.setAwake(false);
				evaluateResults();
			}
			
			// Steps a fixed 1/50 s per frame whatever delta is, with 4 velocity and 6 position
			// iterations.
			world.step(1/50f,4,6);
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
		b.draw(backgroundR,0,0,WIDTH/WORLD_SCL,HEIGHT/WORLD_SCL);
		b.enableBlending();

		// Sprites are placed in meters and scaled by 1/30; 12.666667 m is 380 px.
		m.drawTexture(boardR,8,12.666667f,false,false,1/WORLD_SCL,0);
		m.drawTexture(wallR,18f/WORLD_SCL,356/WORLD_SCL,false,false,1/WORLD_SCL,0);
		// The right wall reuses the left wall sprite, flipped.
		m.drawTexture(wallR,(480f-17f)/WORLD_SCL,356/WORLD_SCL,true,false,1/WORLD_SCL,0);
		m.drawTexture(goalBkR,8,119f/WORLD_SCL,false,false,1/WORLD_SCL,0);
		for(Peg p:pegs)p.draw();
		// Drawn at the body's angle so the ball appears to roll.
		m.drawTexture(ballR,ball.getPosition().x,ball.getPosition().y,false,false,1/WORLD_SCL,ball.getAngle());
		// The goal front is drawn after the ball so it overlaps a ball sitting in a slot.
		m.drawTexture(goalR,8,90/WORLD_SCL,false,false,1/WORLD_SCL,0);
		
		b.end();

		if(gameOver){
			// Results are laid out in pixels, so the projection is switched back to 480x800; the
			// next draw sets the camera again.
			b.getProjectionMatrix().setToOrtho2D(0,0,WIDTH,HEIGHT);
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
		for(Peg p:pegs)p.randomizeRestitution();
		gameOver=false;
		// Same start range as in the constructor; angle 0, and waking it lets gravity act again.
		ball.setTransform((MathUtils.randomBoolean()?MathUtils.random(236f,239f):MathUtils.random(241f,244f))/WORLD_SCL,800/WORLD_SCL,0);
		ball.setAwake(true);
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
			boardR=atlas.findRegion("board");
			ballR=atlas.findRegion("ball");
			goalR=atlas.findRegion("goal");
			goalBkR=atlas.findRegion("goalBk");
			pegR=atlas.findRegion("peg");
			pegWhiteR=atlas.findRegion("pegWhite");
			pipeR=atlas.findRegion("pipe");
			wallR=atlas.findRegion("wall");

			loadingAssets=false;
		}
	}
	public void dispose(){
		manager.clear();
	}
	private void evaluateResults(){
		if(!gameOver){
			gameOver=true;
			float ballX=ball.getPosition().x*WORLD_SCL;
			// Example: ballX 230 falls in 212-254 and gives an epic prize. Slot bounds follow the
			// divider x values, and only x from 92 to 140 falls through to a loss.
			if(ballX<92)results.wonCoins(g.wonPrize(Game.PRIZE_COINS));
			else if(ballX>140&&ballX<=212)results.wonAnimal(g.wonPrize(Game.PRIZE_ANIMAL));
			else if(ballX>212&&ballX<254){
				boolean epicItem=MathUtils.randomBoolean();
				if(epicItem)results.wonItem(g.wonPrize(Game.PRIZE_EPIC_ITEM));
				else results.wonAnimal(g.wonPrize(Game.PRIZE_EPIC_ANIMAL));
			}
			else if(ballX>=254&&ballX<300)results.wonAnimal(g.wonPrize(Game.PRIZE_ANIMAL));
			else if(ballX>=300)results.wonItem(g.wonPrize(Game.PRIZE_ITEM));
			else results.lost();
		}
	}
	/**
	 * Fires for any contact, in either fixture order; walls, floor and dividers carry no user data
	 * and return at the null check.
	 */
	@Override
	public void beginContact(Contact contact){
		Body bdyA=contact.getFixtureA().getBody();
		Body bdyB=contact.getFixtureB().getBody();

		// Make sure both have user data
		if(bdyA.getUserData()==null||bdyB.getUserData()==null)return;

		if(bdyA.getUserData() instanceof Peg&&bdyB.getUserData().equals("ball")){
			((Peg)bdyA.getUserData()).bounce();
		}
		else if(bdyA.getUserData().equals("ball")&&bdyB.getUserData() instanceof Peg){
			((Peg)bdyB.getUserData()).bounce();
		}
	}
	/**
	 * ContactListener requires these; nothing happens on them.
	 */
	@Override
	public void endContact(Contact contact){
		
	}
	@Override
	public void preSolve(Contact contact,Manifold oldManifold){
		
	}
	@Override
	public void postSolve(Contact contact,ContactImpulse impulse){
		
	}
	/**
	 * A peg with its own static body, tagged with this peg so contacts can find it.
	 */
	class Peg{
		
		Body bdy;
		Vector2 pos=new Vector2();
		float whiteT;
		Peg(float x,float y){
			pos.set(x,y);
			
			BodyDef bdyDef=new BodyDef();
			bdyDef.position.set(x/WORLD_SCL,y/WORLD_SCL);
			bdyDef.type=BodyDef.BodyType.StaticBody;
			CircleShape ballShape=new CircleShape();
			// A 13 px radius, with bounciness rerolled each round by randomizeRestitution.
			ballShape.setRadius(13f/WORLD_SCL);
			FixtureDef fixture=new FixtureDef();
			fixture.shape=ballShape;
			fixture.density=0.3f;fixture.restitution=MathUtils.random(0.2f,0.7f);
			bdy=world.createBody(bdyDef);
			bdy.createFixture(fixture);
			ballShape.dispose();
			bdy.setUserData(this);
		}
		void bounce(){
			g.playSound(a.plinko_thudS,1);
			// Starts a 0.2 s white flash, counted down in draw.
			whiteT=0.2f;
		}
		void randomizeRestitution(){
			for(Fixture f:bdy.getFixtureList()){
				f.setRestitution(MathUtils.random(0.2f,0.7f));
			}
		}
		void draw(){
			// whiteT only falls in draw, so the flash lasts 0.2 s of drawn frames; the sprite sits
			// 5 px above the body center.
			if(whiteT>0){
				whiteT-=delta;
				m.drawTexture(pegWhiteR,pos.x/WORLD_SCL,(pos.y+5f)/WORLD_SCL,false,false,1/WORLD_SCL,0);
			}
			else m.drawTexture(pegR,pos.x/WORLD_SCL,(pos.y+5f)/WORLD_SCL,false,false,1/WORLD_SCL,0);
		}
	}
}
