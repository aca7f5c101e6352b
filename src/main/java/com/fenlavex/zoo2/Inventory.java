/*
 * Holds the player's items and animals as stacks and runs the slide-up inventory panel. Open and
 * close animate a tween value between 0 and 1 and lock or unlock swiping, and draw positions the
 * panel, slots and close button from that value. ClickSlot places the chosen entry into the active
 * habitat or, when the bag is empty, uses slot 0 as a safari shortcut.
 */
package com.fenlavex.zoo2;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.utils.BaseClass;
import com.fenlavex.zoo2.utils.Tweenable;

public class Inventory extends BaseClass {

	public Array<InventoryItem> items = new Array<InventoryItem>();
	Tweenable tween = new Tweenable();
	float shortcutScl;
	

	public Inventory(Game g) {
		super(g);
	}

	/**
	 * Takes one unit from the first matching stack and drops the stack when its count is 1; with
	 * no match nothing changes.
	 */
	public void removeItem(int category, int type) {
		for (InventoryItem i : items) {
			if (i.category == category && i.type == type) {
				if (i.quantity > 1) {
					i.quantity--;
				} else {
					items.removeValue(i, true);
				}
				break;
			}
		}
	}

	/**
	 * Increments an existing stack or appends a new one with quantity 1, so each category and type
	 * pair has at most one entry.
	 */
	public void addItem(int category, int itemType) {
		for (InventoryItem i : items) {
			if (i.category == category && i.type == itemType) {
				i.quantity++;
				return;
			}
		}
		items.add(new InventoryItem(g, category, itemType, 1));
	}

	public void drawIcon(float posX) {
		// The icon is drawn only within 480 of its rest position and sinks by half the offset; for
		// example, posX 100 puts it at y -20, and the closed bag sits 6 higher.
		if (posX > -480 && posX < 480) {
			TextureRegion bagTexture;
			if (items.size > 0) {
				bagTexture = a.inventoryOpenR;
			} else {
				bagTexture = a.inventoryClosedR;
			}
			m.drawTexture(
					bagTexture,
					442 + posX,
					(30 - Math.abs(posX)/2) + (items.size == 0 ? 6 : 0), false, false, g.iconScale, 0);
		}
	}

	public void open() {
		// Opens only when both this panel and the wardrobe are fully closed, with the slide
		// starting after a half-second delay.
		if (g.wardrobe.tween.getX() == 0 && tween.getX() == 0) {
			g.tutorial.nextStep();
			g.iconTarScale = 0;
			g.interfacePos = 0;
			g.lockSwipe = true;
			Tween.to(tween, 0, 0.75f).target(1f).delay(0.5f)
					.ease(TweenEquations.easeOutQuint).start(m.tweenManager);
		}
	}

	public void close() {
		// Closing needs the panel fully open and either no active tutorial or tutorial step 7;
		// swiping and the icon come back only once the slide completes.
		if (tween.getX() == 1 && (!g.tutorial.active || g.tutorial.step == 7)) {
			g.tutorial.nextStep();
			
			Tween.to(tween, 0, 0.75f).target(0f)
			.setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.COMPLETE) {
						g.lockSwipe = false;
						g.iconTarScale = 1;
					}
				}
			})
			.ease(TweenEquations.easeInQuint).start(m.tweenManager);
		}
	}

	public void draw() {
		float tw = tween.getX();

		if (tw == 0)
			return;

		// The panel slides from fully below the screen at tween 0 up to y 0 at tween 1.
		b.draw(a.inventoryR, 0, -a.h(a.inventoryR) + a.h(a.inventoryR)*tw, a.w(a.inventoryR) / 2, 0,
				a.w(a.inventoryR), a.h(a.inventoryR), 1, 1, 0); // inventory

		if (items.size == 0) {
			// With an empty bag the safari shortcut grows in over about one second, and the reset
			// below makes it grow again next time.
			if (shortcutScl < 1)
				shortcutScl += g.delta;

			shortcutScl = Math.min(1, shortcutScl);

			m.drawTexture(a.safariShortcutR[g.safari.environment], 60, -75 + 135*tw,
					shortcutScl * 0.9f, 0);

		} else {
			shortcutScl = 0;
		}

		int c = 0;
		for (InventoryItem i : items) {
			// Slots are 120 apart starting at 60, shifted by the shared interface position.
			i.draw(c * 120 + 60 + g.interfacePos, tw);

			c++;
		}

		m.drawTexture(a.btnCloseR, 541 - 100*tw, -4 + 135*tw, false, false, 0.75f,
				360*tw);
	}

	public void clickSlot(int index) {
		InventoryItem itemToPlace = null;
		if (index == 0 && items.size == 0) {
			g.roomTransition.start(Game.TRANSITION_SAFARI_SHORTCUT);
			g.lockSwipe = true;
			close();
		} else {
			// Out-of-range indexes are ignored, and placement happens only when the active plot is
			// a Habitat.
			if (index >= 0 && index < items.size) {
				itemToPlace = items.get(index);
			}
			if (g.activePlot instanceof Habitat && itemToPlace != null) {
				Habitat h = (Habitat) g.activePlot;
				if (itemToPlace.category == InventoryItem.ITEM) {
					h.placeItem(itemToPlace.type);
				} else if (itemToPlace.category == InventoryItem.ANIMAL) {
					h.placeAnimal(itemToPlace.type);
				}
			}
		}
	}

}
