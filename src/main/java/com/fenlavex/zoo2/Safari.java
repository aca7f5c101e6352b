/*
 * Runs one swipeable plot where the player picks an environment, pays coins to start a vehicle
 * ride into the minigame, and sees news popups for lost visitors and escaped animals. The arrows
 * cycle newEnvironment, which becomes the live environment only once enough animals are owned. A
 * paid tap on play sets initiatedMiniGame, and activeUpdate then accelerates the vehicle left
 * until it leaves the screen and calls g.loadMiniGame; reset restores the resting pose.
 * createLostVisitor and createAnimalEscape set escapedType, after which activeUpdate grows the
 * paper, drawUI draws it, and the close button clears it.
 */
package com.fenlavex.zoo2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.zoo2.handlers.Plot;
import com.fenlavex.zoo2.utils.Coin;
import com.fenlavex.zoo2.utils.Node;

public class Safari extends Plot {

  /**
   * Environment indices into cost, animalsRequired, environmentName, vehicleCenterX and the
   * per-environment textures, so each of these holds five entries.
   */
  public static final int FARM = 0, POLAR = 1, FOREST = 2, SAVANNAH = 3, RAIN_FOREST = 4;
  public static final int[] cost = {100, 300, 500, 900, 1800};

  static final int LOST_VISITOR = 0, LOST_ANIMAL = 1;

  /**
   * Animals that must be owned before updateEnvironment switches to that environment; FARM needs
   * none.
   */
  static final int[] animalsRequired = {0, 5, 15, 30, 45};

  String[] environmentName = {"Farm", "Polar", "Forest", "Savannah", "Rainforest"};

  /**
   * Phase of the play button's pulse; it advances only while the current cost is affordable.
   */
  float degrees;
  /**
   * paperScl grows to 1 first and paperAlpha fades in after it; the close button responds only
   * once both are 1.
   */
  float paperAlpha, paperScl;

  public int environment;
  public int newEnvironment;

  int escapeType;
  /**
   * -1 means no popup is showing; otherwise it holds the lost visitor's or escaped animal's type
   * and indexes the picture drawn on the paper.
   */
  int escapedType = -1;

  public boolean initiatedMiniGame;

  float vehicleX = 200, vehicleAngle, tireRot;

  /**
   * Scale shared by the cost label, coin and play button; it shrinks to 0 during the departure.
   */
  float playScl = 1;

  Rectangle prevBounds = new Rectangle(76, 13, 46, 53),
      nextBounds = new Rectangle(355, 13, 46, 53),
      unlockBounds = new Rectangle(134, 7, 215, 68);
  Circle playBounds = new Circle(251, 279, 45);
  Circle exitPaperBounds = new Circle(361, 461, 45);

  Array<Tree> trees = new Array<Tree>();

  /**
   * Resting vehicle x for each environment, restored by reset and updateEnvironment.
   */
  float[] vehicleCenterX = {200, 190, 187, 187, 187};

  /**
   * Scratch list that each popup method clears and refills.
   */
  Array<Habitat> possibleHabitats = new Array<Habitat>();

  /**
   * Set to 0 at rest and grows by 100 per second during the departure, so speed, tire spin and
   * tilt rate rise linearly with time.
   */
  float acc;
  float polarT;
  int polarF;

  Coin coin;

  protected Safari(Game g) {
    super(g);

    trees.add(new Tree(83, 390));
    trees.add(new Tree(83, 534));
    trees.add(new Tree(83, 680));
    trees.add(new Tree(389, 678));
    trees.add(new Tree(389, 534));
    trees.add(new Tree(389, 390));

    coin = new Coin(g, 220, 247, 0.8f);

    Rectangle roamArea = new Rectangle(44, 7, 415, 127);

    // n0 becomes rightNode and is left out of the spawn nodes; the links form the ring
    // n0-n1-n2-n3-n4-n0.
    Node n0 = new Node(480, 81, Node.CHANGE_PLOT);
    Node n1 = new Node(353, 111);
    Node n2 = new Node(121, 130, roamArea);
    Node n3 = new Node(128, 34, roamArea);
    Node n4 = new Node(409, 36, Node.WAIT);

    n0.setConnectedNodes(n1, n4);
    n1.setConnectedNodes(n0, n2);
    n2.setConnectedNodes(n1, n3);
    n3.setConnectedNodes(n2, n4);
    n4.setConnectedNodes(n3, n0);

    rightNode = n0;
    possibleSpawnNodes.addAll(n1, n2, n3, n4);

    // The bound is redrawn on each check: the first pass always runs and a second runs if the next
    // draw gives 2, so one or two visitors appear, each about half the time.
    for (int i = 0; i < MathUtils.random(1, 2); i++) {
      visitorHandler.add(new Visitor(this, possibleSpawnNodes.random()));
    }
  }

  public void update(float delta, float xOffset) {
    super.update(delta, xOffset);
    visitorHandler.update(delta);
    if (g.coins >= cost[environment]) degrees += 180 * delta;
  }

  public void draw() {
    b.draw(a.safariR, xOffset, 0);
    for (Tree t : trees) {
      t.render();
    }

    // Each body is rotated by vehicleAngle about its own pivot, and the rear tire is placed at a
    // fixed distance and angle from the front tire so it swings with the tilt; the rear tire spins
    // 1.5 times faster.
    switch (environment) {
      case FARM:
        b.draw(
            a.vehicleR[environment],
            xOffset + vehicleX,
            320,
            73,
            14,
            a.w(a.vehicleR[environment]),
            a.h(a.vehicleR[environment]),
            1,
            1,
            vehicleAngle);

        m.drawTexture(a.tractorTireR, (xOffset + 73 + vehicleX), 328, false, false, 1, tireRot);
        float dst = 54;
        float angOffset = 192;
        m.drawTexture(
            a.tireR,
            (xOffset + 73 + vehicleX + MathUtils.cosDeg(vehicleAngle + angOffset) * dst),
            (336 + MathUtils.sinDeg(vehicleAngle + angOffset) * dst),
            false,
            false,
            1,
            tireRot * 1.5f);
        break;
      case POLAR:
        // acc is 0 at rest, so the two polar frames alternate only during the departure; each time
        // polarT drops below 0 it reloads 0.1 and polarF flips between 0 and 1, faster as acc
        // grows.
        polarT -= (delta * acc);
        if (polarT < 0) {
          polarT = 0.1f;
          polarF++;
          if (polarF > 1) polarF = 0;
        }
        TextureRegion region;
        if (polarF == 0) {
          region = a.vehicleR[environment];
        } else {
          region = a.vehicle1_2R;
        }
        b.draw(
            region,
            xOffset + vehicleX,
            320,
            94,
            15,
            a.w(region),
            a.h(region),
            1,
            1,
            vehicleAngle);
        break;
      case FOREST:
      case SAVANNAH:
      case RAIN_FOREST:
        b.draw(
            a.vehicleR[environment],
            xOffset + vehicleX,
            320,
            92,
            5,
            a.w(a.vehicleR[environment]),
            a.h(a.vehicleR[environment]),
            1,
            1,
            vehicleAngle);

        m.drawTexture(a.tireR, (xOffset + 93 + vehicleX), 325, false, false, 1, tireRot);
        // 62 px at 180 degrees puts the rear tire straight behind the front one while the body is
        // level.
        dst = 62;
        angOffset = 180;
        m.drawTexture(
            a.tireR,
            (xOffset + 93 + vehicleX + MathUtils.cosDeg(vehicleAngle + angOffset) * dst),
            (325 + MathUtils.sinDeg(vehicleAngle + angOffset) * dst),
            false,
            false,
            1,
            tireRot * 1.5f);
        break;
    }
  }

  /**
   * tireRot, polarT and newEnvironment are kept, so the tires resume from their last angle.
   */
  public void reset() {
    initiatedMiniGame = false;
    g.lockSwipe = false;
    vehicleX = vehicleCenterX[environment];
    vehicleAngle = 0;
    acc = 0;
    playScl = 1;
  }

  public void activeUpdate(boolean justTouched, boolean isTouched, float x, float y) {
    super.activeUpdate(justTouched, isTouched, x, y);
    visitorHandler.activeUpdate(justTouched, x, y);

    // From tutorial step 3 on, neither the popup animation nor the departure advances.
    if (g.tutorial.active && g.tutorial.step >= 3) return;

    if (escapedType > -1) {
      // At 0.8 per second the paper reaches full size after 1.25 s, then fades in over another 0.4
      // s.
      paperScl += delta * 0.8f;
      if (paperScl >= 1) {
        paperScl = 1;

        paperAlpha += delta * 2.5f;
        if (paperAlpha >= 1) {
          paperAlpha = 1;

          if (exitPaperBounds.contains(x, y) && justTouched) {
            escapedType = -1;
            g.lockSwipe = false;
          }
        }
      }
    } else {

      if (!initiatedMiniGame) return;

      if (g.roomTransition.active()) return;

      // After t seconds acc is 100t, so vehicleX is about 200 - 350t², which passes -160 near t =
      // 1.0 s. The tilt is about -150t² and stops near -60 by t = 0.63 s. playScl reaches 0 at t =
      // 0.5 s.
      acc += delta * 100;
      vehicleX -= delta * 7 * acc;
      tireRot += delta * 10 * acc;
      playScl -= delta * 2;
      if (vehicleAngle > -60) vehicleAngle -= acc * 3 * delta;
      if (playScl < 0) playScl = 0;

      // This runs on every frame after the threshold until the minigame takes over; reset() puts
      // vehicleX back to the environment's resting x.
      if (vehicleX < -160) {
        g.loadMiniGame();
      }
    }
  }

  /**
   * The caller has already deducted the coins; locking swipe keeps the player on this plot during
   * the departure.
   */
  private void prepareToLaunchGame() {
    m.MUSIC_VOLUME = 0;
    initiatedMiniGame = true;
    g.lockSwipe = true;
    g.playSound(a.minigame_startS, 1);
  }

  /**
   * If too few animals are owned, only newEnvironment moves, so drawUI shows the grey button with
   * the requirement while play still charges the old environment's cost.
   */
  private void updateEnvironment() {
    if (g.animalsOwned >= animalsRequired[newEnvironment]) {
      environment = newEnvironment;
      vehicleX = vehicleCenterX[environment];
    }
  }

  @Override
  public void drawVisitors() {
    visitorHandler.draw(xOffset);
  }

  @Override
  public void drawOnTop() {}

  @Override
  public void drawUI() {
    // Skips drawing when the plot is more than one screen width away.
    if (xOffset > 480 || xOffset < -480) return;
    if (playScl > 0) {
      a.font.getData().setScale(0.4f * playScl);
      a.font.setColor(g.coins >= cost[environment] ? Color.GREEN : Color.RED);
      a.font.draw(b, Integer.toString(cost[environment]), xOffset + 240, 260);
    }

    coin.render(xOffset, delta, playScl);

    a.font.getData().setScale(0.4f);

    if (environment == newEnvironment) {
      m.drawTexture(
          a.btnEnvironmentR[newEnvironment], xOffset + 240, 40 - Math.abs(xOffset / 2));
      a.font.setColor(Color.WHITE);
      a.font.draw(
          b,
          environmentName[environment],
          xOffset,
          51 - Math.abs(xOffset / 2),
          480,
          Align.center,
          false);
    } else {
      m.drawTexture(
          a.btnEnvironmentGreyR[newEnvironment],
          xOffset + 240,
          40 - Math.abs(xOffset / 2));

      m.drawTexture(
          a.iconAnimalsR, xOffset + 200, 40 - Math.abs(xOffset / 2), false, false, 0.8f, 0);

      a.font.setColor(g.animalsOwned >= animalsRequired[newEnvironment] ? Color.GREEN : Color.RED);
      a.font.draw(
          b,
          Integer.toString(animalsRequired[newEnvironment]),
          xOffset + 222,
          51 - Math.abs(xOffset / 2));
    }
    float gap = 140;
    m.drawTexture(a.arrowLeftR, xOffset + 240 - gap, 40 - Math.abs(xOffset / 2));
    m.drawTexture(a.arrowRightR, xOffset + 240 + gap, 40 - Math.abs(xOffset / 2));

    // The button is half transparent when unaffordable, and its scale pulses between 0.85 and 0.95
    // times playScl.
    if (g.coins < cost[environment]) b.setColor(1, 1, 1, 0.5f);
    m.drawTexture(
        a.safariPlayR,
        xOffset + 250,
        295,
        false,
        false,
        (0.9f + MathUtils.cosDeg(degrees) * 0.05f) * playScl,
        0);
    b.setColor(Color.WHITE);

    if (escapedType > -1) {
      b.setColor(1, 1, 1, paperScl * 0.7f);
      b.draw(a.blackR, 0, 0, 480, 800);
      b.setColor(Color.WHITE);

      // As paperScl goes from 0 to 1, the paper spirals in from a 250 px radius to the center
      // through three turns (1080 degrees) while rotating by the same angle.
      float circleX = MathUtils.cosDeg(paperScl * 1080) * 250 * (1 - paperScl);
      float circleY = MathUtils.sinDeg(paperScl * 1080) * 250 * (1 - paperScl);

      m.drawTexture(
          escapeType == LOST_ANIMAL ? a.missingAnimalNewsR : a.missingVisitorNewsR,
          240 + circleX,
          350 + circleY,
          paperScl,
          paperScl * 1080);
      b.setColor(1, 1, 1, paperAlpha);
      // escapeType decides whether escapedType indexes the animal pictures or the visitor
      // pictures.
      if (escapeType == LOST_ANIMAL) {
        m.drawTexture(a.missingAnimalR[escapedType], 200, 315);
      } else {
        m.drawTexture(a.moyR[escapedType], 196, 319);
      }

      m.drawTexture(a.btnCloseR, 361, 461);

      b.setColor(Color.WHITE);
    }
  }

  public void createLostVisitor() {
    paperScl = 0;
    paperAlpha = 0;
    escapeType = LOST_VISITOR;

    possibleHabitats.clear();
    for (Plot p : g.plots) {
      if (p instanceof Habitat) possibleHabitats.add((Habitat) p);
    }

    // With no Habitat plots, nothing is spawned and escapedType is left as it was.
    if (possibleHabitats.size == 0) return;

    g.playSound(a.newsS, 1);
    g.lockSwipe = true;

    Habitat habitatToSpawnIn = possibleHabitats.random();
    LostVisitor lv = new LostVisitor(g, habitatToSpawnIn);
    g.lostVisitor = lv;

    // The new lost visitor is placed in the chosen habitat's entities and relocated there, and it
    // is also stored on g.lostVisitor.
    habitatToSpawnIn.entitys.add(lv);
    lv.relocate();

    escapedType = lv.type;
  }

  public void createAnimalEscape() {
    paperScl = 0;
    paperAlpha = 0;
    escapeType = LOST_ANIMAL;

    possibleHabitats.clear();
    for (Plot p : g.plots) {
      if (p instanceof Habitat) {
        Habitat h = (Habitat) p;
        // Only habitats holding animals, at least one of which can escape, are candidates.
        if (h.animalsInHabitat > 0 && h.containsEscapeAnimal()) possibleHabitats.add(h);
      }
    }

    if (possibleHabitats.size == 0) return;

    g.playSound(a.newsS, 1);

    Habitat hToEscapeFrom = possibleHabitats.random();
    Animal escapedAnimal = hToEscapeFrom.getRandomEscapeAnimal();
    escapedType = escapedAnimal.type;

    g.lockSwipe = true;

    // MathUtils.random(n) includes n, so this picks a screenIndex from 1 to size - 1; with 5 plots
    // that is 1 to 4, and screen 0 is never chosen.
    int newPlot = MathUtils.random(g.plots.size - 2) + 1;
    for (Plot p : g.plots) {
      if (p.screenIndex == newPlot) {
        // The escaped animal roams as a Visitor that carries its type, shoes, hat and home
        // habitat.
        Visitor escAnimal =
            new Visitor(
                p,
                p.possibleSpawnNodes.random(),
                escapedAnimal.type,
                escapedAnimal.shoes,
                escapedAnimal.hat,
                hToEscapeFrom);
        p.visitorHandler.add(escAnimal);
        g.escapedAnimal = escAnimal;
        break;
      }
    }
  }

  @Override
  public void onTap() {
    // Past tutorial step 1, taps on this plot are ignored.
    if (g.tutorial.active && g.tutorial.step > 1) return;

    // Play is checked first; the arrows wrap around, so next from 4 gives 0 and prev from 0 gives
    // 4.
    if (playBounds.contains(x, y) && g.coins >= cost[environment] && !initiatedMiniGame) {
      g.modifyCoins(-cost[environment]);
      prepareToLaunchGame();
    } else if (nextBounds.contains(x, y)) {
      newEnvironment++;
      if (newEnvironment > 4) newEnvironment = 0;
      updateEnvironment();
    } else if (prevBounds.contains(x, y)) {
      newEnvironment--;
      if (newEnvironment < 0) newEnvironment = 4;
      updateEnvironment();
    }
  }

  /**
   * A tree that sways at most 7 degrees each way about pivot (36, 7), drawn centered on posX.
   */
  class Tree {
    float posX, posY;
    float deg, degSpd;

    Tree(float x, float y) {
      posX = x;
      posY = y;
      // A random start phase and a speed of 30 to 60 degrees per second keep the six trees from
      // swaying together.
      deg = MathUtils.random(360);
      degSpd = (MathUtils.random() * 0.5f) + 0.5f;
    }

    void render() {
      deg += delta * 60 * degSpd;
      b.draw(
          a.safariTreeR,
          xOffset + posX - a.w(a.safariTreeR) / 2,
          posY - 5,
          36,
          7,
          a.w(a.safariTreeR),
          a.h(a.safariTreeR),
          1,
          1,
          MathUtils.sinDeg(deg) * 7);
    }
  }
}
