/*
 * Groups particles that share one region and one start point, gives each an evenly spaced starting
 * angle, and updates or draws them together.
 */
package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.Game;

public class Effect extends BaseClass {
	
	
	Array<Particle> particles = new Array<Particle>();
	
	public Effect(Game game, TextureRegion particleR, float x, float y, int amount){
		super(game);
		
		for(int i=0;i<amount;i++){
			// An amount of 0 adds no particles and never reaches this line. A negative amount
			// also adds none.
			float angle = 360f/amount*i;
			particles.add(new Particle(game,particleR,x ,y ,angle));
		}
	}
	
	public Effect(Game game, TextureRegion particleR, float x, float y, int amount, float scale){
		super(game);
		
		for(int i=0;i<amount;i++){
			// Angles split 360 degrees evenly: an amount of 4 gives 0, 90, 180 and 270.
			float angle = 360f/amount*i;
			particles.add(new Particle(game,particleR,x ,y ,angle, scale));
		}		
	}
	
	/**
	 * True once no particle has a positive timeAlive; an effect with no particles is complete at
	 * once.
	 */
	public boolean complete(){
		for(Particle p:particles){
			if(p.timeAlive>0)return false;
		}
		return true;
	}
	
	public void update(float delta){
		for(Particle p:particles){
			p.update(delta);
		}
	}
	
	public void draw(){
		for(Particle p:particles){
			p.draw();
		}
	}
	
	public void draw(float xOffset){
		for(Particle p:particles){
			p.draw(xOffset);
		}
	}

	/**
	 * Updates before drawing, so what is drawn reflects this frame's delta.
	 */
	public void render(float delta, float xOffset){
		update(delta);
		draw(xOffset);
	}
	
}
