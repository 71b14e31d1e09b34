/*
 * An enemy turret that swivels toward the player and fires a FireSprite from each of its two
 * barrels per volley. updateSpriteLogic runs a timed state machine: wait, aim for about a second,
 * shoot, pause 0.1 s, then aim again. The aim angle picks a frame from a sheet of 32-wide frames
 * laid out eight per row. The per-frame tables hold the turret centre, the barrel positions and
 * each barrel's firing angle, and paint and fire both read them through the shift helpers. When
 * its life runs out it explodes, turns dead after a short wait, and from then on draws only its
 * wrecked base.
 */
package game.sprites;

import game.EnemySprite;
import game.FakeImageArray;
import game.Game;
import game.ImageHitFilter;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A rotating turret sprite
 */
public class RotatingTurretSprite extends EnemySprite {

  /**
   * Shared by all instances and loaded by the first constructor; bottomFrames[0] is the intact
   * base and bottomFrames[1] the wreck drawn once dead.
   */
  private static Image[] bottomFrames;
  /**
   * hitImage is the same sheet passed through ImageHitFilter with Game.hitColor, and paint draws
   * it instead of image while hitTimer is negative.
   */
  private static FakeImageArray image, hitImage;
  private float orgX;
  private float orgY;
  private boolean meDead;
  private float hitTimer;

  public void inflictPain(float dmg) {
    // The blink starts even when the turret is already dead, because this runs before the life
    // check.
    hitTimer = -Game.hitBlinkTime;
    // Returning here keeps explode from running a second time once life is at or below zero.
    if (life <= 0) {
      return;
    }
    life -= dmg;
    if (life <= 0) {
      explode();
    }
  }

  private double turretA;
  /**
   * Sixteen x,y pairs, one per frame, giving the turret centre in sheet coordinates; the shift
   * helpers subtract the origin of the frame's column and row.
   */
  private int[] center = {
      //x and y offset for each frame
      22, 7,
      56, 4, 85, 4, 111, 3,
      136, 2, 169, 3, 200, 4,
      232, 4, 6, 37, 39, 40, 72, 43, 105, 44, 135, 45,
      172, 43, 209, 42, 247, 40};

  private int[] turretlc = {
      //x and y offset of the left barrel for each frame
      1, 8,
      36, 10,
      72, 13, 108, 16, 142, 13,
      183, 11,
      221, 7, 254, 1, 26, 30, 54, 30, 81, 30,
      108, 30, 131, 30, 161, 31, 193, 33, 225, 35};

  private int[] turretrc = {
      //x and y offset of the right barrel for each frame
      2, 2,
      34, 4,
      67, 7, 97, 12, 130, 13,
      173, 14,
      214, 12, 252, 7, 27, 37, 59, 35, 88, 34,
      116, 32, 139, 30, 169, 30, 200, 30, 230, 30};

  /**
   * Degrees per frame; fire negates them before taking cos and sin, so with y growing downward a
   * positive value aims up the screen.
   */
  private double[] turretla = {
      //left
      160, 174, 177, -135, -81, -18, 0, 14, 27, 35, 50, 67, 90, 109, 129, 144
  };

  private double[] turretra = {
      //right
      160, 173, 176, -156, -106, -36, 0, 11, 25, 39, 48, 69, 90, 107, 132, 144};

  /**
   * The codes are only compared for equality; STATE_DEAD has no case in the switch, so once it is
   * reached the turret does nothing more.
   */
  private static final int STATE_WAITING = 0;
  private static final int STATE_SHOOTING = 1;
  private static final int STATE_AIMING = 3;
  private static final int STATE_DEAD = 2;

  /**
   * Starting in WAITING with waitTimer 1 and AIMING next gives a one-second delay before the first
   * aim.
   */
  private int state = STATE_WAITING;
  private int next_state = STATE_AIMING;
  private float timer = 0;
  private float waitTimer = 1f;
  private float flareTimer = 1f;
  private int currFrame;
  private Sprite lastCollidor;

  public RotatingTurretSprite() {

    points = 300;

    width = 32;
    height = 29;
    life = 70;
    isCollidable = false;
    // image serves as the loaded check for all three static arrays, since all three are filled
    // together.
    if (image == null) {
      image = new FakeImageArray(Game.getReference(), "gfx/sprites/rotatingturret.gif",
                                 width, height);
      hitImage = new FakeImageArray(Game.getReference(),
                                    ImageHitFilter.process(Game.getReference(), image.getImage(),
                                                           Game.hitColor), width, height);
      bottomFrames = getFrames("turret-bottom.gif", 30, 39);
    } else {
      stepFramesProgress();
    }
  }

  /**
   * paint()
   * @param g the Graphics object to render to
   */
  public void paint(Graphics g) {

    //offset to the turret centre while drawing
    x += 16; y += 8;

    if (state == STATE_DEAD) {
      drawImage(g, bottomFrames[1], x - 8, y - 4);

    } else {
      // The base goes through Sprite.drawImage at x-8, y-4, which is the stored position plus 8,4,
      // while the turret is drawn with screen coordinates worked out from the world window.
      drawImage(g, bottomFrames[0], x - 8, y - 4);

      Point wPos = world.getWorldWindow().getPos();
      double x1 = x - wPos.x;
      double y1 = y - wPos.y;

      //and the turret parts
      if (hitTimer < 0) {
        hitImage.drawImage(g, x1 + getCurrentXShift(), y1 + getCurrentYShift(), currFrame);
      } else {
        image.drawImage(g, x1 + getCurrentXShift(), y1 + getCurrentYShift(), currFrame);
      }

    }
    // Undoes the temporary 16,8 offset; without it the stored position would creep by that amount
    // on every paint.
    x -= 16; y -= 8;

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
    return bottomFrames[0];
  }

  /**
   * load
   * @param di DataInputStream
   * @throws IOException
   */
  public void load(DataInputStream di) throws IOException {
    super.load(di);
  }

  public Sprite getCopy() {
    return new RotatingTurretSprite();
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

  private int getCurrentXShift() {
    // Example, frame 1: 56 - 1*32 = 24, so the shift is -24, which places that frame's centre on
    // the drawing point.
    return -(center[currFrame * 2] - (currFrame % 8) * width);
  }

  private int getTurretXShift(int side, int currFrame) {
    if (side == 0) {
      return turretlc[currFrame * 2] - (currFrame % 8) * width;
    } else {
      return turretrc[currFrame * 2] - (currFrame % 8) * width;
    }
  }

  /**
   * save
   * @param dOut DataOutputStream
   * @throws IOException
   */
  public void save(DataOutputStream dOut) throws IOException {
    super.save(dOut);
  }

  public boolean isCollidableByBullets() {
    if (state == STATE_DEAD) {
      return false;
    }
    return true;
  }

  private int getCurrentYShift() {
    // Frames 8 and up sit in the second row, so the height is taken off; for frame 8 this gives
    // -(37 - 29) = -8.
    if (currFrame <= 7) {
      return -center[currFrame * 2 + 1];
    } else {
      return -(center[currFrame * 2 + 1] - height);
    }
  }

  private int getTurretYShift(int side, int currFrame) {
    if (side == 0) {
      if (currFrame <= 7) {
        // The row test uses the parameter but the index uses the field; fire passes the field, so
        // both refer to the same frame.
        return turretlc[this.currFrame * 2 + 1];
      } else {
        return turretlc[this.currFrame * 2 + 1] - height;
      }
    } else {
      if (currFrame <= 7) {
        return turretrc[this.currFrame * 2 + 1];
      } else {
        return turretrc[this.currFrame * 2 + 1] - height;
      }
    }
  }

  public float playerPainInflict(float nx, float ny) {
    return 0;
  }

  /**
   * updateSpriteLogic()
   * @param d double
   */
  public void updateSpriteLogic(double d) {

    hitTimer += d;

    // Turret AI
    switch (state) {
      case STATE_WAITING:
        if (timer > waitTimer) {
          state = next_state;
          timer = 0;
        }
        break;
      case STATE_AIMING:
        Sprite p = PlayerSprite.getReference();
        // Angle from the turret's centre to the player's centre.
        double angle = Math.atan2(p.y + p.height / 2 - (y + height / 2),
                                  p.x + p.width / 2 - (x + width / 2));

        turretA = chaseAngle(turretA, angle, 2 * d);

        // get frame
        currFrame = (int) (turretA / (Math.PI * 2) * image.getLength());
        // A negative angle, with the player above, clamps to frame 0. A value equal to the length
        // gets past the next check and is wrapped by the modulo below.
        if (currFrame < 0) {
          currFrame = 0;
        }
        if (currFrame > image.getLength()) {
          currFrame = image.getLength() - 1;
        }
        // Example with 16 frames: turretA 0 gives 0, then (0+8)%16 = 8, then 15-8 = 7.
        currFrame = (image.getLength() - 1) - (currFrame + image.getLength() / 2) % image.getLength();

        // Wait some before shooting
        if (timer > 1.0F) {
          state = STATE_SHOOTING;
        }
        break;
      case STATE_SHOOTING:
        fire();
        timer = 0;
        state = STATE_WAITING;
        // A volley therefore repeats about every 1.1 s: a 0.1 s pause plus a second of aiming.
        waitTimer = 0.1f;
        next_state = STATE_AIMING;
        break;
    }
    timer += d;

    if (y > world.getWorldWindow().getPos().y + Game.ylen) {
      kill();
    }
  }

  private void explode() {
    addSprite(new ExplosionFXSprite(x + 10, y + 10, width, height));
    // explode does not kill the sprite. After waitTimer it enters DEAD through WAITING, and since
    // timer is not reset here, that switch can come sooner than 0.4 s.
    state = STATE_WAITING;
    waitTimer = 0.4f;
    PlayerSprite.getReference().addPoints(points);
    next_state = STATE_DEAD;
  }

  private void fire() {
    float v = 100;
    // Shoot from both barrels, left then right
    double a = -turretla[currFrame] / 180.0 * Math.PI;
    double xvel = Math.cos(a);
    double yvel = Math.sin(a);

    // The +16 and +8 repeat paint's offset, so each shot starts where its barrel is drawn.
    addSprite(new FireSprite(x + getTurretXShift(0, currFrame) +
                             getCurrentXShift() - 4 + 16,
                             y + getTurretYShift(0, currFrame) +
                             getCurrentYShift() - 4 + 8, (float) (xvel * v),
                             (float) (yvel * v)));
    a = -turretra[currFrame] / 180.0 * Math.PI;
    xvel = Math.cos(a);
    yvel = Math.sin(a);
    addSprite(new FireSprite(x + getTurretXShift(1, currFrame) +
                             getCurrentXShift() - 4 + 16,
                             y + getTurretYShift(1, currFrame) +
                             getCurrentYShift() - 4 + 8, (float) (xvel * v),
                             (float) (yvel * v)));

  }

}
