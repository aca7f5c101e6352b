/*
 * Builds and runs a restaurant plot in one of five fixed layouts. The constructor sets the layout,
 * rolling it when given RANDOM. It adds 10 to the game's income and calls the matching setVisitors
 * method. That method links a walk graph of Node objects, places visitors on non-edge nodes and
 * stores the two CHANGE_PLOT nodes as leftNode and rightNode. Each update advances the visitors
 * and a coin countdown, and the stored type picks both the coin spawn point and the drawVariation
 * method that lays scenery over the shared background. Touch input goes to the visitors, and to
 * the coin while one exists.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.utils.Node;

public class Restaurant extends Plot{


    /**
     * RANDOM is the variation value that makes the constructor roll a layout. MIN_VISITORS and
     * MAX_VISITORS bound the random call in each layout's visitor loop.
     */
    static final int MAX_VISITORS = 8, MIN_VISITORS = 3, RANDOM=-1;
    /**
     * One coin spawn point per layout, indexed by type, so layout 2 spawns its coin at (129, 436).
     * Both arrays must keep five entries, in the same order as the layout switches.
     */
    final static int[] COIN_X = new int[]{283, 288, 129, 236, 369}, COIN_Y = new int[]{535, 424, 436, 362, 470};

    /**
     * Seconds left before the next coin appears; it is only counted down while coin is null.
     */
    float spawnCoinT;
    /**
     * The coin now on the plot, or null when there is none; update never creates a second one
     * while this is set.
     */
    HabitatCoin coin;

    protected Restaurant(Game game, int variation) {
        super(game);

        type=variation;

        // Every restaurant raises the game's income by 10 when it is built, whatever layout it
        // gets.
        game.income+=10;

        // MathUtils.random(4) is inclusive and yields 0 to 4, so a rolled layout always matches
        // one of the five cases below and one of the five coin points.
        if(type==RANDOM) type = MathUtils.random(4);
        // Starts the first countdown, so no coin shows during the plot's first 15 to 30 seconds.
        setSpawnCoinCD();

        // Callers must pass RANDOM or 0 to 4. Any other value matches no case, leaving the graph,
        // visitors and edge nodes unset, and COIN_X[type] throws once a coin is due.
        switch(type){
            case 0:
                setVisitors0();
                break;
            case 1:
                setVisitors1();
                break;
            case 2:
                setVisitors2();
                break;
            case 3:
                setVisitors3();
                break;
            case 4:
                setVisitors4();
                break;

        }
    }

    /**
     * Uniform float in [15, 30) seconds. It is rolled at construction and again each time a coin
     * spawns.
     */
    private void setSpawnCoinCD() {
        spawnCoinT = MathUtils.random(15f, 30f);
    }

    /**
     * Each setVisitors method follows one pattern: CHANGE_PLOT nodes at (0, 81) and (480, 81), a
     * lower strip of nodes sharing one roamArea rectangle, and plain and FADE nodes higher up.
     * Every link is listed on both of its nodes, so the graph can be walked in either direction.
     */
    private void setVisitors4() {

        Rectangle roamArea = new Rectangle(12, 10, 418, 128);

        Node n0 = new Node(0, 81, Node.CHANGE_PLOT);
        Node n1 = new Node(99, 66, roamArea);
        Node n2 = new Node(238, 103, roamArea);
        Node n3 = new Node(389, 64, roamArea);
        Node n4 = new Node(480, 81, Node.CHANGE_PLOT);

        // From n2 the path climbs through n5 and n6 to n7. There it forks right to the FADE node
        // n9, and left through n10 and n11 to the FADE node n12.
        Node n5 = new Node(231, 227);
        Node n6 = new Node(190, 330);
        Node n7 = new Node(263, 416);
        Node n8 = new Node(363, 432);
        Node n9 = new Node(366, 480, Node.FADE);
        Node n10 = new Node(190, 436);
        Node n11 = new Node(74, 449);
        Node n12 = new Node(93, 499, Node.FADE);

        n0.setConnectedNodes(n1);

        n1.setConnectedNodes(n0, n2);

        n2.setConnectedNodes(n1, n3, n5);
        n3.setConnectedNodes(n2, n4);

        n4.setConnectedNodes(n3);

        n5.setConnectedNodes(n2, n6);
        n6.setConnectedNodes(n5, n7);

        n7.setConnectedNodes(n6, n8, n10);
        n8.setConnectedNodes(n7, n9);
        n9.setConnectedNodes(n8);

        n10.setConnectedNodes(n7, n11);
        n11.setConnectedNodes(n10, n12);

        n12.setConnectedNodes(n11);

        // Spawn candidates leave out both CHANGE_PLOT nodes, so no visitor starts on a plot edge.
        possibleSpawnNodes.addAll(new Node[]{n1, n2, n3, n5, n6, n7, n8, n9, n10, n11, n12});

        // Visitors are created only after every link is set, because each one starts on a node
        // drawn from possibleSpawnNodes.
        for(int i = 0; i<MathUtils.random(MIN_VISITORS, MAX_VISITORS); i++){
            visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
        }

        // leftNode and rightNode are the CHANGE_PLOT nodes at x 0 and x 480.
        leftNode = n0;
        rightNode = n4;
    }

    private void setVisitors3() {

        Rectangle roamArea = new Rectangle(10, 10, 418, 128);

        Node n0 = new Node(0, 81, Node.CHANGE_PLOT);
        Node n1 = new Node(109, 31, roamArea);
        Node n2 = new Node(238, 106, roamArea);
        Node n3 = new Node(380, 40, roamArea);
        Node n4 = new Node(480, 81, Node.CHANGE_PLOT);

        Node n5 = new Node(235, 233);
        Node n6 = new Node(373, 244);
        // The upper part forms a loop, n5-n6-n12-n10-n8-n7-n5, so visitors can circle it instead
        // of only walking out and back.
        Node n7 = new Node(104, 239);
        Node n8 = new Node(108, 450);
        Node n9 = new Node(108, 519, Node.FADE);
        Node n10 = new Node(239, 453);
        Node n11 = new Node(239, 519, Node.FADE);
        Node n12 = new Node(372, 448);
        // n13 at the top right is a plain node, unlike the column ends n9 and n11, which are FADE.
        // It is still a spawn candidate.
        Node n13 = new Node(371, 519);

        n0.setConnectedNodes(n1);

        n1.setConnectedNodes(n0, n2);

        n2.setConnectedNodes(n1, n3, n5);
        n3.setConnectedNodes(n2, n4);

        n4.setConnectedNodes(n3);

        n5.setConnectedNodes(n2, n6, n7);
        n6.setConnectedNodes(n5, n12);
        n7.setConnectedNodes(n5, n8);

        n8.setConnectedNodes(n9, n7, n10);
        n9.setConnectedNodes(n8);

        n10.setConnectedNodes(n8, n11, n12);
        n11.setConnectedNodes(n10);

        n12.setConnectedNodes(n6, n10, n13);
        n13.setConnectedNodes(n12);

        possibleSpawnNodes.addAll(new Node[]{n1, n2, n3, n5, n6, n7, n8, n9, n10, n11, n12, n13});

        for(int i = 0; i<MathUtils.random(MIN_VISITORS, MAX_VISITORS); i++){
            visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
        }

        leftNode = n0;
        rightNode = n4;
    }

    private void setVisitors2() {

        Rectangle roamArea = new Rectangle(12, 10, 418, 128);

        Node n0 = new Node(0, 81, Node.CHANGE_PLOT);
        Node n1 = new Node(114, 116, roamArea);
        Node n2 = new Node(253, 37, roamArea);
        Node n3 = new Node(377, 102, roamArea);
        Node n4 = new Node(480, 81, Node.CHANGE_PLOT);

        // In this layout n7 is the only FADE node. The other upper branch ends at the plain node
        // n9.
        Node n5 = new Node(198, 214);
        Node n6 = new Node(268, 380);
        Node n7 = new Node(130, 439, Node.FADE);
        Node n8 = new Node(373, 424);
        Node n9 = new Node(362, 537);

        n0.setConnectedNodes(n1);

        n1.setConnectedNodes(n0, n2);

        n2.setConnectedNodes(n1, n3, n5);
        n3.setConnectedNodes(n2, n4);

        n4.setConnectedNodes(n3);

        n5.setConnectedNodes(n2, n6);

        n6.setConnectedNodes(n5, n7, n8);
        n7.setConnectedNodes(n6);
        n8.setConnectedNodes(n6, n9);
        n9.setConnectedNodes(n8);

        possibleSpawnNodes.addAll(new Node[]{n1, n2, n3, n5, n6, n7, n8, n9});

        for(int i = 0; i<MathUtils.random(MIN_VISITORS, MAX_VISITORS); i++){
            visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
        }

        leftNode = n0;
        rightNode = n4;

    }

    private void setVisitors1() {

        Rectangle roamArea = new Rectangle(12, 10, 418, 128);

        Node n0 = new Node(0, 81, Node.CHANGE_PLOT);
        Node n1 = new Node(111, 111, roamArea);
        Node n2 = new Node(252, 32, roamArea);
        // n3 lies among the roam nodes but has no roamArea. It is the only lower node joined to
        // n6, so every trip upward passes through it.
        Node n3 = new Node(228, 129);
        Node n4 = new Node(368, 94, roamArea);
        Node n5 = new Node(480, 81, Node.CHANGE_PLOT);

        Node n6 = new Node(234, 298);
        Node n7 = new Node(420, 334);
        Node n8 = new Node(45, 342);

        Node n9 = new Node(287, 381);
        Node n10 = new Node(288, 439, Node.FADE);

        n0.setConnectedNodes(n1);

        n1.setConnectedNodes(n0, n2, n3);
        n2.setConnectedNodes(n1, n3, n4);
        n3.setConnectedNodes(n1, n2, n4, n6);

        n4.setConnectedNodes(n3, n2, n5);
        n5.setConnectedNodes(n4);

        n6.setConnectedNodes(n3, n7, n8, n9);
        n7.setConnectedNodes(n6);
        n8.setConnectedNodes(n6);

        n9.setConnectedNodes(n6, n10);
        n10.setConnectedNodes(n9);

        // n3 is a spawn candidate even though it lacks roamArea; only the two edge nodes n0 and n5
        // are left out.
        possibleSpawnNodes.addAll(new Node[]{n1, n2, n3, n4, n6, n7, n8, n9, n10});

        for(int i = 0; i<MathUtils.random(MIN_VISITORS, MAX_VISITORS); i++){
            visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
        }

        leftNode = n0;
        rightNode = n5;
    }

    private void setVisitors0() {
        Rectangle roamArea = new Rectangle(12, 10, 418, 128);

        Node n0 = new Node(0, 81, Node.CHANGE_PLOT);
        Node n1 = new Node(120, 103, roamArea);
        Node n2 = new Node(63, 186, Node.FADE);
        Node n3 = new Node(148, 186, Node.FADE);
        Node n4 = new Node(242, 30, roamArea);
        Node n5 = new Node(337, 144);
        Node n6 = new Node(480, 81, Node.CHANGE_PLOT);

        Node n7 = new Node(298, 339);
        Node n8 = new Node(210, 355);
        Node n9 = new Node(392, 335);

        Node n10 = new Node(384, 504);
        Node n11 = new Node(282, 506);
        Node n12 = new Node(282, 549, Node.FADE);
        Node n13 = new Node(213, 504);
        Node n14 = new Node(118, 517);
        Node n15 = new Node(135, 564, Node.FADE);
        Node n16 = new Node(55, 565, Node.FADE);

        // n17 links n0 straight to n4, a second route from the left edge that skips n1. Like the
        // edge nodes, it is left out of the spawn candidates.
        Node n17 = new Node(121, 38);

        n0.setConnectedNodes(n1, n17);
        n1.setConnectedNodes(n0, n2, n3, n4);
        n2.setConnectedNodes(n1);
        n3.setConnectedNodes(n1);

        n4.setConnectedNodes(n1, n5, n17);
        n5.setConnectedNodes(n4, n6, n7);
        n6.setConnectedNodes(n5);
        n7.setConnectedNodes(n5, n8, n9);
        n8.setConnectedNodes(n7, n13);
        n9.setConnectedNodes(n7, n10);

        n10.setConnectedNodes(n9, n11);
        n11.setConnectedNodes(n10, n12, n13);
        n12.setConnectedNodes(n11);
        n13.setConnectedNodes(n8, n11, n14);

        n14.setConnectedNodes(n13, n15, n16);
        n15.setConnectedNodes(n14);
        n16.setConnectedNodes(n14);

        n17.setConnectedNodes(n0, n4);

        possibleSpawnNodes.addAll(new Node[]{n1, n2, n3, n4, n5, n7, n8, n9, n10, n11, n12, n13, n14, n15, n16});

        for(int i = 0; i<MathUtils.random(MIN_VISITORS, MAX_VISITORS); i++){
            visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
        }

        leftNode = n0;
        rightNode = n6;
    }

    /**
     * The plot's own update runs first, then the visitors, then the coin logic.
     */
    @Override
    public void update(float delta, float xOffset) {
        super.update(delta, xOffset);

        visitorHandler.update(delta);

        // The countdown only runs while no coin is present, so an untapped coin delays the next
        // one. For example, a 20-second roll at 60 updates per second means about 1200 updates
        // pass before a coin appears.
        if(coin==null){
            spawnCoinT -=delta;
            if(spawnCoinT<0){
                // The countdown is rerolled at spawn, but it does not tick again until this coin
                // has finished.
                setSpawnCoinCD();
                // The spawn point comes from this layout's entries in COIN_X and COIN_Y.
                coin = new HabitatCoin(g, COIN_X[type], COIN_Y[type], false);
                coin.setVelocityX(0);
            }
        }
        else{
            coin.update(delta, xOffset);
            // Dropping the reference lets the countdown resume on the next update.
            if(coin.finished()) coin = null;
        }
    }

    @Override
    public void draw() {

        // The shared background is drawn first, and each layout's scenery is drawn after it.
        b.draw(a.restaurantBkR, xOffset, 0);

        switch(type){
            case 0:
                drawVariation0();
                break;
            case 1:
                drawVariation1();
                break;
            case 2:
                drawVariation2();
                break;
            case 3:
                drawVariation3();
                break;
            case 4:
                drawVariation4();
                break;

        }
    }

    private void drawVariation4() {
        // yOff lifts the upper scenery by 80; for example, the building at 400 lands at 480. The
        // table blocks and lower flower pots do not use it.
        float yOff = 80;

        b.draw(a.restaurantR[1], xOffset +173, 400+yOff);

        b.draw(a.flowerPotR, xOffset +20, 560+yOff);
        b.draw(a.flowerPotR, xOffset +118, 560+yOff);
        b.draw(a.plantR[0], xOffset +82, 560+yOff);

        b.draw(a.toiletR[1], xOffset +54,420+yOff);
        b.draw(a.plantR[0], xOffset +140, 423+yOff);

        b.draw(a.plantR[0], xOffset +22, 423+yOff);
        b.draw(a.plantR[0], xOffset +305, 373+yOff);
        b.draw(a.plantR[0], xOffset +406, 373+yOff);

        b.draw(a.benchDownR, xOffset +203, 390+yOff);

        // Two blocks of four table rows 55 apart, one on the left and one on the right.
        drawTableSection(5, 200, 4, 55);
        drawTableSection(325, 200, 4, 55);

        for(int i =0; i<3; i++){
            b.draw(a.flowerPotR, xOffset +22+i*58, 149);
            b.draw(a.flowerPotR, xOffset +292+i*58, 149);
        }
    }

    private void drawVariation3() {
        int i,j;

        // Four columns 131 apart, with three pots each at y 600, 538 and 476.
        for(i=0; i<4; i++){
            for(j=0; j<3; j++){
                b.draw(a.flowerPotR, xOffset +18+i*131, 600-j*62);
            }
        }

        for(i = 0; i<3; i++){
            b.draw(a.toiletR[0], xOffset +68+i*131, 520);
        }

        for(i = 0; i<3; i++){
            // Each row places a bench at x 50 with negated width and another at x 430, stepping
            // down 90 per row: y 395, 305, 215.
            b.draw(a.benchR, xOffset +50, 395-i*90, -a.w(a.benchR), a.h(a.benchR));
            b.draw(a.benchR, xOffset +430, 395-i*90);
        }

        for(i = 0; i<2; i++){
            b.draw(a.trashBlueR, xOffset +28, 365-i*90);
            b.draw(a.trashBlueR, xOffset +434, 365-i*90);
        }

        // Two rows of six rope pieces, 66 apart starting at x 70, at y 500 and 473.
        for(i = 0; i<6; i++){
            b.draw(a.ropeVerticalR, xOffset +70+i*66, 500);
            b.draw(a.ropeVerticalR, xOffset +70+i*66, 473);
        }

        for(i = 0; i<5; i++){
            b.draw(a.plantR[0], xOffset +22+i*36, 150);
        }

        for(i = 0; i<5; i++){
            b.draw(a.plantR[0], xOffset +288+i*36, 150);
        }

        // Together with the next two loops, these plants outline a box: rows at y 370 and 270 from
        // x 165 in steps of 30, and sides at x 165 and 285 at y 335 and 305.
        for(i = 0; i<5; i++){
            b.draw(a.plantR[0], xOffset +165+i*30, 370);
        }

        for(i = 0;i<2; i++){
            b.draw(a.plantR[0], xOffset +165, 335-i*30);
            b.draw(a.plantR[0], xOffset +285, 335-i*30);
        }

        for(i = 0; i<5; i++){
            b.draw(a.plantR[0], xOffset +165+i*30, 270);
        }


    }

    private void drawVariation2() {

        b.draw(a.restaurantR[0], xOffset +22, 440);

        for(int i =0;i<4; i++){
            b.draw(a.plantR[1], xOffset +430-i*38, 565);
        }

        b.draw(a.benchR, xOffset +433, 510);
        b.draw(a.benchR, xOffset +433, 460);

        b.draw(a.plantR[1], xOffset +22, 400);
        b.draw(a.plantR[1], xOffset +22, 360);

        b.draw(a.plantR[1], xOffset +426, 400);
        b.draw(a.plantR[1], xOffset +426, 360);

        // Same four-row blocks as layout 4, but based 40 lower at startY 160.
        drawTableSection(5, 160, 4, 55);
        drawTableSection(325, 160, 4, 55);

        b.draw(a.trashBlueR, xOffset +253, 423);
        b.draw(a.trashBlueR, xOffset +284, 423);


    }

    private void drawVariation1() {
        draw4TableSection(315, 180);
        draw4TableSection(20, 180);

        // yOff lowers the scenery below by 60; for example, the plants at 657 end up at 597. The
        // four-chair tables above are placed without it.
        float yOff = -60;

        b.draw(a.restaurantR[1], xOffset +95, 500+yOff);

        b.draw(a.plantR[1], xOffset +20, 657+yOff);
        b.draw(a.plantR[1], xOffset +60, 657+yOff);
        b.draw(a.plantR[1], xOffset +390, 657+yOff);
        b.draw(a.plantR[1], xOffset +430, 657+yOff);

        b.draw(a.plantR[1], xOffset +390, 527+yOff);
        b.draw(a.plantR[1], xOffset +430, 527+yOff);
        b.draw(a.plantR[1], xOffset +20, 527+yOff);
        b.draw(a.plantR[1], xOffset +60, 527+yOff);

        b.draw(a.benchDownR, xOffset +30, 474+yOff);
        b.draw(a.benchDownR, xOffset +130, 474+yOff);
        b.draw(a.benchDownR, xOffset +390, 474+yOff);

        b.draw(a.plantR[1], xOffset +223, 472+yOff);
        b.draw(a.plantR[1], xOffset +324, 472+yOff);

    }

    private void drawVariation0() {
        b.draw(a.toiletR[1], xOffset +17, 565);
        b.draw(a.toiletR[1], xOffset +97, 565);

        b.draw(a.restaurantR[0], 175+xOffset, 550);

        // Rope pieces at x 250 and 307 stand in front of the building drawn at x 175.
        b.draw(a.ropeStopR, xOffset +250, 545);
        b.draw(a.ropeVerticalR, xOffset +250, 516);

        b.draw(a.ropeStopR, 307+xOffset, 545);
        b.draw(a.ropeVerticalR, 307+xOffset, 516);



        b.draw(a.toiletR[1], xOffset +24, 190);
        b.draw(a.toiletR[1], xOffset +110, 190);

        b.draw(a.plantR[0], 195+xOffset, 194);

        // Three-row table blocks 40 apart; with startY 285, the tables sit at y 435, 395 and 355.
        drawTableSection(50, 285, 3, 40);
        drawTableSection(226, 285, 3, 40);

        // Two columns of three benches at x 432, starting at y 175 and y 365.
        drawBenchSection(432, 175, false);
        drawBenchSection(432, 365, false);

    }

    /**
     * Draws one table with four chairs around it. For startX 315 and startY 180, the table sits at
     * x 365+xOffset, y 180, the side chairs at y 190, the down chair at y 231 and the up chair at
     * y 147. The left chair gets a negated width.
     */
    void draw4TableSection(int startX, float startY){
        b.draw(a.chairR, 106+xOffset +startX, 10+startY);
        b.draw(a.chairR, 42+xOffset +startX, 10+startY, -a.w(a.chairR), a.h(a.chairR));
        b.draw(a.chairDownR, xOffset +61+startX, 51+startY);
        b.draw(a.tableR, 50+xOffset +startX, startY);
        b.draw(a.chairUpR, xOffset +61+startX, -33+startY);
    }


    /**
     * Stacks three benches 50 apart, going up from startY. When extra is set, a second column 60
     * to the right is drawn with negated width.
     */
    private void drawBenchSection(int startX, int startY, boolean extra) {
        b.draw(a.benchR, xOffset +0+startX, startY+100);
        b.draw(a.benchR, xOffset +0+startX, startY+50);
        b.draw(a.benchR, xOffset +0+startX, startY+0);

        if(extra){
            b.draw(a.benchR, xOffset +60+startX, startY+100, -a.w(a.benchR), a.h(a.benchR));
            b.draw(a.benchR, xOffset +60+startX, startY+50, -a.w(a.benchR), a.h(a.benchR));
            b.draw(a.benchR, xOffset +60+startX, startY+0, -a.w(a.benchR), a.h(a.benchR));
        }
        
    }

    /**
     * Draws sections rows, each a table plus two chairs set 10 higher, stepping down by gap from
     * startY+150. For startX 5, startY 200, 4 sections and gap 55, the tables land at x 55 and y
     * 350, 295, 240, 185, plus xOffset.
     */
    void drawTableSection(float startX, float startY, int sections, float gap){
        for(int i =0; i<sections; i++){
            b.draw(a.chairR, 103+xOffset +startX, 160+startY-i*gap);
            b.draw(a.chairR, 45+xOffset +startX, 160+startY-i*gap, -a.w(a.chairR), a.h(a.chairR));
            b.draw(a.tableR, 50+xOffset +startX, 150+startY-i*gap);
        }
    }

    /**
     * Restaurants draw nothing in this layer.
     */
    @Override
    public void drawOnTop() {

    }

    /**
     * No UI is drawn for a restaurant.
     */
    @Override
    public void drawUI() {

    }

    @Override
    public void activeUpdate(boolean justTouched, boolean isTouched, float x, float y) {
        super.activeUpdate(justTouched, isTouched, x,y);
        // Visitors get only justTouched and the point, while the coin also gets isTouched.
        visitorHandler.activeUpdate(justTouched, x,y);
        // The coin only takes input while it exists; the null check covers the countdown period.
        if(coin!=null) coin.activeUpdate(justTouched, isTouched, x, y);
    }

    @Override
    public void drawVisitors() {
        // The coin is drawn after the visitors, and only while one exists.
        visitorHandler.draw(xOffset);

        if(coin!=null) coin.draw();
    }

    /**
     * A tap on the plot itself does nothing; visitors and the coin get touches through
     * activeUpdate.
     */
    @Override
    public void onTap() {

    }
}
