/*
 * A decoration placed in a habitat. Static tables split type ids into five environment groups and
 * four rarity tiers, and getQuality maps a type to its tier. Building an item counts it in its
 * habitat, sizes its bounds from its texture and moves any overlapping animal elsewhere. Items do
 * nothing on touch.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.math.Intersector;
import com.fenlavex.zoo2.utils.Misc;
import com.fenlavex.zoo2.utils.Tools;

public class Item extends HabitatEntity {

	static int[] FARM_ITEMS = { 0, 1, 2, 3, 4, 5, 6, 7 };
	static int[] ICE_ITEMS = { 8, 9, 10, 11, 12, 13 };
	static int[] FOREST_ITEMS = { 14, 15, 16, 17, 18, 19 };
	static int[] SAVANNAH_ITEMS = { 20, 21, 22, 23, 24, 25, 26 };
	static int[] RAINFOREST_ITEMS = { 27, 28, 29, 30, 31, 32 };

	public static final int[][] ITEM_MATRIX = { FARM_ITEMS, ICE_ITEMS,
			FOREST_ITEMS, SAVANNAH_ITEMS, RAINFOREST_ITEMS };

	/**
	 * This adds up to 8+6+6+7+6 = 33 types.
	 */
	public static final int TOTAL = FARM_ITEMS.length + ICE_ITEMS.length
			+ FOREST_ITEMS.length + SAVANNAH_ITEMS.length
			+ RAINFOREST_ITEMS.length;

	public static final int[] COMMON = { 0, 1, 2, 8, 9, 14, 15, 20, 21, 27, 28 },
	UNCOMMON = { 3, 4, 10, 11, 16, 17, 22, 23, 29, 30 },
	RARE = { 5, 6, 12, 18, 25, 31 },
	EPIC = { 7, 13, 19, 26, 32 },
			DOUBLE_HEIGHT = { 5, 6, 11 };

	public float width;
	public int type;
	private Habitat h;

	public Item(Game g, Habitat h, int type, int posX, int posY) {
		super(g);
		this.type = type;
		this.h = h;
		this.h.itemsInHabitat++;

		width = a.w(a.itemR[type]);
		pos.x = posX;
		pos.y = posY;
		// Types listed in DOUBLE_HEIGHT get bounds 100 high, all others get 50.
		bounds.set(posX, posY, width, Tools.arrayContainsValue(DOUBLE_HEIGHT, type) ? 100 : 50);

		// This runs after bounds are set, so the overlap test uses the item's final footprint;
		// each overlapping Animal picks its own new spot.
		relocateAnimalsOnPlot();
	}

	private void relocateAnimalsOnPlot() {
		for (int i = 0; i < h.entitys.size; i++) {
			HabitatEntity e = h.entitys.get(i);
			if (e != this && e instanceof Animal) {
				if (Intersector.overlaps(bounds, e.bounds)) {
					Animal a = (Animal) e;
					a.relocate();
				}
			}
		}
	}

	@Override
	public void update(float delta, float xOffset) {
		super.update(delta, xOffset);
	}

	@Override
	public void activeUpdate(boolean justTouched, boolean isTouched, float x,
			float y) {

	}

	public static int getQuality(int type) {
		// A type found in none of the lists falls back to common.
		int i = Misc.QUALITY_COMMON;
		if (Tools.arrayContainsValue(COMMON, type)) {
			i = Misc.QUALITY_COMMON;
		} else if (Tools.arrayContainsValue(UNCOMMON, type)) {
			i = Misc.QUALITY_UNCOMMON;
		} else if (Tools.arrayContainsValue(RARE, type)) {
			i = Misc.QUALITY_RARE;
		} else if (Tools.arrayContainsValue(EPIC, type)) {
			i = Misc.QUALITY_EPIC;
		}

		return i;
	}

	@Override
	public void draw() {
		// Only x is shifted by the scroll offset.
		b.draw(a.itemR[type], pos.x + xOffset, pos.y);
		drawDebug(xOffset);
	}

	private void drawDebug(float xOffset) {
	}

}
