/*
 * One inventory stack. The category picks the item or animal icon array and the type indexes into
 * it, and draw raises the icon with the panel's tween value and adds a count label when there is
 * more than one.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.zoo2.utils.BaseClass;

public class InventoryItem extends BaseClass {

	public int type, category, quantity;

	public static final int ITEM = 0, ANIMAL = 1;

	TextureRegion[] textures;

	public InventoryItem(Game g, int category, int type, int quantity) {
		super(g);
		this.type = type;
		this.category = category;
		this.quantity = quantity; 

		switch (category) {
		case ITEM:
			textures = a.itemIconR;
			break;
		case ANIMAL:
			textures = a.animalIconR;
			break;
		}
	}

	public void draw(float posX, float tween) {
		m.drawTexture(textures[type], posX, -75 + tween*135, false, false, 1, 0);

		// The count label fades in with the panel, using the shared font rescaled to 0.4 each
		// draw.
		if (quantity > 1) {
			a.font.setColor(1, 1, 1, tween);
			a.font.getData().setScale(0.4f);
			a.font.draw(b, Integer.toString(quantity), posX + 16, -85 + tween*135);

		}
	}

	private void drawDebug(float xOffset) {
	}

}
