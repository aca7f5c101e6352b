/*
 * Shows the end-of-minigame overlay and counts down to the safari room transition. Exactly one of
 * wonAnimal, wonItem, wonCoins or lost sets the outcome, lowers the music target to 0.1 and starts
 * the gameOverT countdown; active reports true while that countdown runs. update moves coins and
 * glare effects and, when the countdown reaches zero, starts the transition. draw reuses the delta
 * stored by update to fade in a dark overlay, raise the bag and show a coin shower, the prize icon
 * dropping into the bag, or the lost animation. reset clears this state between rounds.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.utils.BaseClass;
import com.fenlavex.zoo2.utils.Coin;
import com.fenlavex.zoo2.utils.Effect;
import com.fenlavex.zoo2.utils.Misc;
import com.fenlavex.zoo2.utils.SpineObject;

public class MiniGameResults extends BaseClass{
	Array<Coin> coins = new Array<Coin>();
	int coinsWon, itemStep, wonQuality;
	float delta;
	float effectT;
	TextureRegion iconTexture;
	boolean victory, wonCoins;
	float gameOverT, blackAlpha, bagDeg, itemScl, coinScl, itemY, coinT;
	SpineObject spineQualityFx;
	Array<Effect> effects = new Array<Effect>();
	
	public MiniGameResults(Game game) {
		super(game);
	}
	
	public void update(float delta){
		this.delta = delta;
		int i;
		for(i = coins.size - 1; i >= 0; i--){
			Coin c = coins.get(i);
			c.update(delta);
			// A coin is removed once it is falling below y 118, about where it drops into the bag.
			if(c.pos.y < 118 && c.vel.y < 0)
				coins.removeIndex(i);
		}
		createParticleEffects();
		for(i = effects.size - 1; i >= 0; i--){
			Effect e = effects.get(i);
			e.update(delta);
			if(e.complete())
				effects.removeIndex(i);
		}
		if(gameOverT > 0){
			gameOverT -= delta;
			if(gameOverT <= 0)
				g.roomTransition.start(Game.TRANSITION_SAFARI);	
		}
	}
	
	private void createParticleEffects() {
		if(victory && !wonCoins){
			// The timer drains at double speed, so the common 0.75–1.5 range spawns a glare every
			// 0.375–0.75 s.
			effectT -= delta * 2;
			if(effectT < 0){
				effectT = MathUtils.random(0.75f, 1.5f);
				TextureRegion glareTexture = a.glareCommonR;
				// Higher qualities spawn glares more often
				switch(wonQuality){
				case Misc.QUALITY_RARE:
					effectT = MathUtils.random(0.25f, 0.75f);
					glareTexture = a.glareRareR;
					break;
				case Misc.QUALITY_EPIC:
					effectT = MathUtils.random(0f, 0.5f);
					glareTexture = a.glareEpicR;
					break;
				case Misc.QUALITY_UNCOMMON:
					effectT = MathUtils.random(0.5f, 1f);
					glareTexture = a.glareUncommonR;
					break;
				default: break;
				}
				// MathUtils.random(int) is inclusive, so glares appear at x 40–440 and y 40–660.
				effects.add(new Effect(g, glareTexture, MathUtils.random(400) + 40, MathUtils.random(620) + 40, 6));
			}
		}
		
	}

	public void reset(){
		coins.clear();
		itemStep = 0;
		bagDeg = itemScl = 0;
		// 280 is the icon's starting height above the bag; step 3 lowers it at 140 per second,
		// reaching 0 after 2 s.
		itemY = 280;
		blackAlpha = 0;
		g.fxLost.clearAnimations();
		if(spineQualityFx != null)
			spineQualityFx.clearAnimations();
		spineQualityFx = null;
		wonCoins = false;
		effects.clear();
	}
	
	public void draw(){
		if(blackAlpha < 0.7f)
			blackAlpha += delta;
		b.begin();
		b.setColor(1, 1, 1, blackAlpha);
		b.draw(a.blackT, 0, 0, 480, 800);
		b.setColor(Color.WHITE);
		for(Effect e : effects)
			e.draw();
		if(bagDeg < 90){
			// At 40 degrees per second the bag takes 2.25 s to reach 90; bagYOff then goes from
			// -200 to 0, for example -100 at 30 degrees.
			bagDeg += delta * 40;
			if(bagDeg > 90) bagDeg = 90;
		}
		float bagYOff = (-200 + MathUtils.sinDeg(bagDeg) * 200);
		if(victory){
			if(wonCoins){
				coinT -= delta;
				if(coinT < 0){
					// Every 0.25 s one coin is thrown in from each side; the sound plays only
					// while the countdown is still running.
					coinT = 0.25f;
					coins.add(new Coin(g, -100, 0, 130, 650, false));
					coins.add(new Coin(g, 580, 100, -130, 600, false));
					if(gameOverT > 0)
						g.playSound(a.minigame_coinS, 0.5f);
				}
				// coinScl is used as an angle, pulsing the text scale between 0.6 and 0.8 and the
				// coin icon between 1.15 and 1.45.
				coinScl += delta * 200;
				m.drawTexture(a.bagBackR, 237, 168 + bagYOff);
				for(Coin c : coins)
					c.draw();
				m.drawTexture(a.bagFrontR, 260, 100 + bagYOff);
				a.font.getData().setScale(0.7f + MathUtils.sinDeg(-coinScl) * 0.1f);
				a.font.setColor(Color.GREEN);
				a.font.draw(b, "+" + Integer.toString(coinsWon), 250, 95 + bagYOff);
				m.drawTexture(a.coinR[0], 220, 70 + bagYOff, false, false, 1.3f + MathUtils.sinDeg(coinScl) * 0.15f, 0);
				b.setColor(Color.WHITE);
			}else{
				// Icon animation: grow to 1.5 in 0.5 s, shrink to 1.2 in 1 s, grow back in 1 s,
				// then drop into the bag while shrinking to 0.7.
				switch(itemStep){
				case 0:
					itemScl += delta * 3;
					if(itemScl > 1.5f){
						itemScl = 1.5f;
						itemStep++;
					}
					break;
				case 1:
					itemScl -= delta * 0.3f;
					if(itemScl < 1.2f)
						itemStep++;
					break;
				case 2:
					itemScl += delta * 0.3f;
					if(itemScl > 1.5f){
						itemScl = 1.5f;
						itemStep++;
					}
					break;
				case 3:
					itemY -= delta * 140;
					itemScl -= delta * 0.5f;
					if(itemScl < 0.7f)
						itemScl = 0.7f;
					if(itemY <= 0)
						itemStep++;
					break;
				}
				if(spineQualityFx != null)
					spineQualityFx.render(delta);
				m.drawTexture(a.bagBackR, 237, 168 + bagYOff);
				m.drawTexture(iconTexture, 240, 120 + itemY, false, false, itemScl, 0);
				m.drawTexture(a.bagFrontR, 260, 100 + bagYOff);
			}
		}else
			g.fxLost.render(delta);
		b.end();
	}
	
	public void wonAnimal(int animal){
		iconTexture = a.animalIconR[animal];
		wonQuality = Animal.getQuality(animal);
		startSpineAnimation();
	}
	
	public void wonItem(int item){
		iconTexture = a.itemIconR[item];
		wonQuality = Item.getQuality(item);
		startSpineAnimation();
	}
	
	public void startSpineAnimation(){
		victory = true;
		gameOverT = 4;
		m.MUSIC_VOLUME = 0.1f;
		// The won quality picks both the win sound and which of the game's shared effect objects
		// to play.
		switch(wonQuality){
		case Misc.QUALITY_COMMON:
			g.playSound(a.win_commonS, 1);
			spineQualityFx = g.fxCommon;
			break;
		case Misc.QUALITY_UNCOMMON:
			g.playSound(a.win_uncommonS, 1);
			spineQualityFx = g.fxUncommon;
			break;
		case Misc.QUALITY_RARE:
			g.playSound(a.win_rareS, 1);
			spineQualityFx = g.fxRare;
			break;
		case Misc.QUALITY_EPIC:
			g.playSound(a.win_epicS, 1);
			spineQualityFx = g.fxEpic;
			break;
		}
		// Plays "active" once and then loops "idle" after it.
		spineQualityFx.setAnimation("active", false);
		spineQualityFx.addAnimation("idle", true);
	}
	
	public void lost(){
		m.MUSIC_VOLUME = 0.1f;
		g.fxLost.setAnimation("minigame_lost", false);
		g.playSound(a.game_overS, 0.8f);
		victory = false;
		gameOverT = 3;
	}
	
	public void wonCoins(int coins){
		m.MUSIC_VOLUME = 0.1f;
		coinsWon = coins;
		victory = true;
		wonCoins = true;
		gameOverT = 4;
	}
	
	public boolean active(){
		return gameOverT > 0;
	}
}
