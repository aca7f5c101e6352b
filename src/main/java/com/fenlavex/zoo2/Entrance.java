/*
 * Defines the zoo entrance plot. The constructor builds a graph of path nodes, makes the two
 * CHANGE_PLOT ends the plot's left and right edges, and places between three and nine visitors on
 * interior nodes. Each update advances the base plot, flips a two-frame fountain animation and
 * moves the visitors. Drawing is split into background with fountain, visitors, and gates from
 * drawOnTop. Touches go to the base plot first, then to the visitors.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.utils.Node;

public class Entrance extends Plot {

    /**
     * MathUtils.random(int, int) includes both ends, so a plot spawns 3 to 9 visitors.
     */
    static final int MAX_VISITORS = 9;
    static final int MIN_VISITORS = 3;

    /**
     * fountainF indexes fountainR and only takes 0 or 1; fountainT is the seconds left before the
     * next frame switch.
     */
    int fountainF;
    float fountainT;

    protected Entrance(Game game) {
        super(game);

        // The third argument is the node type
        Node node0 = new Node(0f, 81f, Node.CHANGE_PLOT);
        Node node1 = new Node(78f, 81f);
        Node node2 = new Node(78f, 137f, Node.WAIT);
        Node node3 = new Node(200f, 100f);
        Node node4 = new Node(193f, 403f);
        Node node5 = new Node(98f, 431f);
        Node node6 = new Node(111f, 623f);
        Node node7 = new Node(348f, 613f);
        Node node8 = new Node(361f, 392f);
        Node node9 = new Node(284f, 389f);
        Node node10 = new Node(288f, 81f);
        Node node11 = new Node(404f, 81f);
        Node node12 = new Node(390f, 137f, Node.WAIT);
        Node node13 = new Node(480f, 81f, Node.CHANGE_PLOT);


        // Path connections
        node0.setConnectedNodes(node1);
        // Every link is listed on both of its nodes, and node2 and node12 link back only to their
        // neighbour, forming dead-end WAIT spurs.
        node1.setConnectedNodes(node0, node2, node3);
        node2.setConnectedNodes(node1);
        node3.setConnectedNodes(node1, node4, node10);
        node4.setConnectedNodes(node3, node5, node9);
        node5.setConnectedNodes(node4, node6);
        node6.setConnectedNodes(node5, node7);
        node7.setConnectedNodes(node6, node8);
        node8.setConnectedNodes(node7, node9);
        node9.setConnectedNodes(node4, node8, node10);
        node10.setConnectedNodes(node3, node9, node11);
        node11.setConnectedNodes(node10, node12, node13);
        node12.setConnectedNodes(node11);
        node13.setConnectedNodes(node11);

        // Edge nodes of the plot
        leftNode = node0;
        rightNode = node13;

        // Spawn candidates are the interior path nodes; the edge nodes (node0, node13) and the
        // WAIT spurs (node2, node12) are never picked as a starting point.
        possibleSpawnNodes.addAll(new Node[] { node1, node3, node4, node5, node6, node7, node8, node9, node10, node11 });

        // Spawn visitors
        int numberOfVisitors = MathUtils.random(MIN_VISITORS, MAX_VISITORS);
        for (int i = 0; i < numberOfVisitors; i++) {
            // Each visitor picks its start node separately, so two visitors can begin on the same
            // node.
            visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
        }
    }

    @Override
    public void update(float delta, float xOffset) {
        super.update(delta, xOffset);

        // fountainT starts at 0, so the first positive delta flips the frame at once; after that
        // it flips every 0.18 s, giving 0, 1, 0, 1.
        fountainT -= delta;
        if (fountainT < 0) {
            fountainT = 0.18f;
            fountainF++;
            if (fountainF > 1) {
                fountainF = 0;
            }
        }

        visitorHandler.update(delta);
    }

    @Override
    public void draw() {
        batch.draw(assets.entranceR, xOffset, 0f);

        main.drawTexture(assets.fountainR[fountainF], xOffset + 240f, 510f);
    }

    @Override
    public void activeUpdate(boolean justTouched, boolean isTouched, float x, float y) {
        super.activeUpdate(justTouched, isTouched, x, y);

        // Only justTouched and the position reach the visitors; isTouched goes only to the base
        // plot.
        visitorHandler.activeUpdate(justTouched, x, y);
    }

    @Override
    public void drawVisitors() {
        visitorHandler.draw(xOffset);
    }

    @Override
    public void drawOnTop() {
        // The gates are drawn 3 px right of the plot offset and 15 px below the bottom edge.
        batch.draw(assets.gatesR, xOffset + 3f, -15f);
    }

    /**
     * This plot has no UI and does nothing on tap.
     */
    @Override
    public void drawUI() {
    }

    @Override
    public void onTap() {

    }
}
