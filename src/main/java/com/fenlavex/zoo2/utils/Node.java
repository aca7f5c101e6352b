/*
 * A point in a graph of positions. Each node holds a position, neighbours added through
 * setConnectedNodes, and an integer special code set by the constructor. Callers pick a random
 * neighbour to move to next. The roam-area constructor also sets special to ROAM.
 */
package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Node {

	//Basic states
	public static final int WAIT = 0;
	public static final int FADE = 1;
	public static final int ROAM = 2;
	public static final int CHANGE_PLOT = 3;

	//Visitor states
	public static final int VISITOR_DEFAULT = 81;

	Vector2 pos = new Vector2();
	Array<Node> connectedNodes = new Array<Node>();
	Rectangle roamArea = new Rectangle();
	/**
	 * -1 means no code, unless a constructor sets one.
	 */
	int special = -1;

	public Node(float startX, float startY) {
		pos.set(startX, startY);
	}
	public Node(float startX, float startY, int special) {
		this.special = special;
		pos.set(startX, startY);
	}
	public Node(float startX, float startY, Rectangle roamArea) {
		this.roamArea = roamArea;
		special = ROAM;
		pos.set(startX, startY);
	}

	public void setConnectedNodes(Node... nodes) {
		connectedNodes.addAll(nodes);
	}
	public Vector2 getPosition() {
		// Returns a copy, so callers can change the vector without moving the node.
		return pos.cpy();
	}
	public int getSpecial() {
		return special;
	}
	public Node getRandomConnectedNode() {
		// libGDX Array.random returns null when the array is empty, so a node with no neighbours
		// yields null.
		return connectedNodes.random();
	}

	public Rectangle getRoamBounds() {
		return roamArea;
	}
}
