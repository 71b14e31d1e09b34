/*
 * A walking enemy that drifts right at 10 px per second, cycling its legs and driving its head
 * through a frame table. Marker entries in that table make it fire two shots and then resume
 * walking. Damage flashes the head through hitTimer, and the hit that empties its life awards
 * points, explodes it and kills it. It also removes itself once it falls below the view window.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.ImageManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MechSprite extends EnemySprite
{
  private static Image legFrames[];
  private static Image headFrames[];
  private static Image hitHeadFrames[];
  private float orgX;
  private float orgY;

  private boolean meDead;
  private float hitTimer;

  /**
   * Death awards a fixed 2000 points, not the points field.
   */
  public void inflictPain(float dmg)
  {
    life -= dmg;
    hitTimer = -Game.hitBlinkTime;
    if (life <= 0)
    {
      PlayerSprite.getReference().addPoints(2000);
      addSprite(new ExplosionFXSprite(x, y, width, height));
      kill();
    }
  }

  public MechSprite()
  {
    points = 250;
    width = 30;
    height = 35;
    life = 50;
    // Frames are statics that only the first instance loads. hitHeadFrames are hit-tinted copies of
    // the head frames.
    if (legFrames == null)
    {
      legFrames = getFrames("mech_ben.gif", 29, 33);
      headFrames = getFrames("mech_huvud.gif", 30, 36);
      hitHeadFrames = new Image[headFrames.length];
      for (int i = 0; i < hitHeadFrames.length; i++)
        hitHeadFrames[i] = ImageHitFilter.process(Game.getReference(), headFrames[i], Game.hitColor);
      registerImage(hitHeadFrames);
    }
    else
      stepFramesProgress();
  }

  public void paint(Graphics g)
  {
    // The legs are drawn 16 px below the head, which is drawn at the sprite position.
    drawImage(g, legFrames[currFrameB], x, y + 16);
    if (hitTimer < 0)
      drawImage(g, hitHeadFrames[currFrameT]);
    else
      drawImage(g, headFrames[currFrameT]);
  }

  public boolean isMovable()
  {
    return true;
  }

  public void spriteCollision(Sprite sp, float nx, float ny)
  {
  }

  public Image getReferenceImage()
  {
    return ImageManager.getImage("sprites/mech_ref.gif");
  }

  public void load(DataInputStream inStream) throws IOException
  {
    super.load(inStream);
  }

  public Sprite getCopy()
  {
    return new MechSprite();
  }

  public void initPos(float x, float y)
  {
    orgX = x;
    orgY = y;
    super.initPos(x, y);
  }

  public void save(DataOutputStream outStream) throws IOException
  {
    super.save(outStream);
  }

  public boolean isCollidableByBullets()
  {
    return true;
  }

  /**
   * Values 0 to 4 are head frames swinging out and back, and -1 and -2 are fire markers. Read at 2
   * entries per second, the 16 entries take 8 s per cycle, while the legs advance at 3 frames per
   * second.
   */
  private final static int pingpong[] =
        {0, 0, -1, 0, 0, 1, 2, 3, 4, 4, -2, 4, 4, 3, 2, 1};


  private static final int STATE_WAITING = 0;
  private static final int STATE_WALKING = 1;
  private static final int STATE_SHOOTING = 3;

  private int state = STATE_WALKING;
  private int next_state;

  private float timer = 0;
  private float waitTimer = 0;

  private float animTimer;
  private int currFrameT;
  private int currFrameB;
  private Sprite lastCollidor;

  public void updateSpriteLogic(double time)
  {
    hitTimer += time;
    switch (state)
    {
      case STATE_WAITING:
        if (timer > waitTimer)
        {
          state = next_state;
          timer = 0;
        }
        break;
      case STATE_WALKING:
        currFrameB = ((int) (animTimer * 3)) % legFrames.length;
        currFrameT = pingpong[(int) (((animTimer * 2)) % pingpong.length)];
        animTimer += time;
        // Adding 1 s skips two table entries past the marker so it cannot fire again on the next
        // update. For example, marker -1 at index 2 jumps to index 4 or 5. The head shows frame 0
        // for this shot, and frame 4 for marker -2.
        if (currFrameT == -1)
        {
          animTimer++;
          currFrameT = 0;
          state = STATE_SHOOTING;
        }
        if (currFrameT == -2)
        {
          animTimer++;
          currFrameT = 4;
          state = STATE_SHOOTING;
        }
        x += time * 10;
        break;
      // Lasts one update. With y growing downward, frame 0 fires two shots up and to the right at
      // -0.8 rad, and frame 4 fires down and to the right at 0.8 rad.
      case STATE_SHOOTING:
        if (currFrameT == 0)
        {
          fire(-0.8, 0, 0);
          fire(-0.8, -18, -6);
        }
        else
        {
          fire(0.8, -5, -10);
          fire(0.8, -23, -5);
        }
        state = STATE_WALKING;
        break;
    }
    timer += time;
    // Removed once its top edge passes the bottom of the view window.
    if (y > world.getWorldWindow().getPos().y + Game.ylen)
      kill();
  }


  private void explode()
  {
    addSprite(new ExplosionFXSprite(x, y, width, height));
    PlayerSprite.getReference().addPoints(points);
    kill();
  }

  public float playerPainInflict(float nx, float ny)
  {
    return 0;
  }

  /**
   * Spawns a shot 18 px from the center along x and 10 px along y in the aim direction, shifted by
   * -5 and -8 and then by the offsets. It moves at 100 px/s along the angle. At angle 0 with no
   * offset it starts at x + 28, y + 9.5.
   */
  private void fire(double angle, float offsetX, float offsetY)
  {
    double dx = Math.cos(angle);
    double dy = Math.sin(angle);
    addSprite(new FireSprite((float) (x + width / 2 + dx * 18 - 5 + offsetX),
                             (float) (y + height / 2 + dy * 10 - 8 + offsetY),
                             (float) (dx * 100),
                             (float) (dy * 100)));
  }
}
