/*
 * An enemy launcher that stays in place and fires an EnemyMissilSprite at one of two fixed angles
 * chosen by its left flag. The firing timer is scaled by getEnemyDifficulty. updateSpriteLogic
 * alternates between waiting and shooting, and the left flag also picks which of the two frames is
 * drawn; it is saved after the base data. Hits blink it using filtered copies of the frames, and
 * when its life runs out it explodes and is killed at once.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A SAM site that fires missiles
 */
public class SamsiteSprite extends EnemySprite {

  private static Image[] frames;
  /**
   * Built once from frames, one filtered copy per frame, and drawn while hitTimer is negative.
   */
  private static Image[] hitFrames;
  private float orgX;
  private float orgY;
  private boolean meDead;
  private float hitTimer;
  boolean left;

  public void inflictPain(float dmg) {
    hitTimer = -Game.hitBlinkTime;
    if (life <= 0) {
      return;
    }
    life -= dmg;
    if (life <= 0) {
      explode();
    }
  }

  private static final int STATE_WAITING = 0;
  private static final int STATE_SHOOTING = 2;
  private static final int STATE_DEAD = 4;

  private int state = STATE_WAITING;
  private int next_state = STATE_SHOOTING;
  private float timer = 0;
  private float waitTimer = 3;
  private boolean firstTime = true;
  private int currFrame;
  private Sprite lastCollidor;

  public SamsiteSprite() {

    points = 350;

    width = 35;
    height = 38;

    // Life is 100 when the tileset suffix is "-ufo", otherwise 25.
    if (getTileSetSuffix().equals("-ufo"))
      life = 100;
    else
      life = 25;

    isCollidable = false;

    if (frames == null) {

      frames = getFrames("samsite.gif", width, height);

      SamsiteSprite.hitFrames = new Image[frames.length];
      for (int i = 0; i < frames.length; i++) {

        SamsiteSprite.hitFrames[i] =
            ImageHitFilter.process(Game.getReference(), frames[i], Game.hitColor);
      }

      registerImage(SamsiteSprite.hitFrames);

    } else {
      stepFramesProgress();
    }

    //pre load img
    getReferenceImage();
  }

  /**
   * paint()
   * @param g the Graphics object to render to
   */
  public void paint(Graphics g) {
    if (hitTimer < 0) {
      drawImage(g, hitFrames[currFrame]);
    } else {
      drawImage(g, frames[currFrame]);
    }
  }

  public boolean isMovable() {
    return false;
  }

  /**
   * spriteCollision()
   * @param s the Sprite
   * @param nx float
   * @param ny float
   */
  public void spriteCollision(Sprite s, float nx, float ny) {
  }

  /**
   * getReferenceImage()
   * @return Image
   */
  public Image getReferenceImage() {
    if (left) {
      return frames[1];
    } else {
      return frames[0];
    }
  }

  /**
   * load
   * @param di DataInputStream
   * @throws IOException
   */
  public void load(DataInputStream di) throws IOException {
    super.load(di);
    // Read after the base data, in the same order that save writes it.
    left = di.readBoolean();
  }

  public Sprite getCopy() {
    SamsiteSprite s = new SamsiteSprite();
    // The copy carries over left, so it faces and fires the same way.
    s.left = left;
    return s;
  }

  /**
   * initPos()
   * @param x float
   * @param y float
   */
  public void initPos(float x, float y) {
    this.orgX = x;
    this.orgY = y;
    super.initPos(x, y);
  }

  /**
   * save
   * @param dOut DataOutputStream
   * @throws IOException
   */
  public void save(DataOutputStream dOut) throws IOException {
    super.save(dOut);
    dOut.writeBoolean(left);
  }

  public boolean isCollidableByBullets() {
    return true;
  }

  public float playerPainInflict(float nx, float ny) {
    return 0;
  }

  /**
   * updateSpriteLogic()
   * @param d double
   */
  public void updateSpriteLogic(double d) {

    if (firstTime) {
      // Done once on the first update. With difficulty 2 the first shot comes after 1.5 s instead
      // of 3.
      waitTimer /= getEnemyDifficulty();
      firstTime = false;
    }

    hitTimer += d;

    // Turret AI
    switch (state) {
      case STATE_WAITING:
        if (timer > waitTimer) {
          state = next_state;
          timer = 0;
        }
        break;
      case STATE_SHOOTING:
        if (left) {
          // Each side uses its own fixed launch angle, which is passed straight to
          // EnemyMissilSprite.
          fire(2.4f);
        } else {
          fire(0.4f);
        }
        state = STATE_WAITING;
        // Later shots follow every 5/difficulty seconds. timer was reset when this state was
        // entered, so the wait counts from about zero.
        waitTimer = 5f / getEnemyDifficulty();
        next_state = STATE_SHOOTING;
        break;
    }
    timer += d;

    // Recomputed on every update; until the first update currFrame is 0.
    if (left)
      currFrame = 1;
    else
      currFrame = 0;

    if (y > world.getWorldWindow().getPos().y + Game.ylen) {
      kill();
    }
  }

  private void explode() {
    addSprite(new ExplosionFXSprite(x, y, width, height));
    state = STATE_WAITING;
    waitTimer = 0.4f;
    PlayerSprite.getReference().addPoints(points);
    next_state = STATE_DEAD;
    // Unlike the turret, the site is killed right after the explosion and points are queued, so it
    // leaves no wreck.
    kill();
  }

  private void fire(double angle) {
    // The missile starts at the horizontal centre, 15 px above the bottom edge.
    addSprite(new EnemyMissilSprite(x + width / 2, y + height - 15,
                                    angle));
  }
}
