/*
 * A boss enemy whose laser turret rises, fires a downward beam whose length swells and shrinks,
 * then lowers again, with a waiting state between each step. On its first update it spawns two
 * silos, two doors and four fire hatches as child sprites, plus a progress bar, and records their
 * combined life as the maximum. Each update then advances the state machine from one shared timer
 * and checks whether the boss and every non-door child are out of life, which ends the level. It
 * also tests the player against the beam and refreshes the progress bar. Doors count toward
 * neither total life nor the death check.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.ImageManager;
import game.LaserBeam;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import quabenex.ImageFactory;

/**
 * The junglebossman.
 */
public class JungleBossSprite extends EnemySprite
{
  private Image siloFrames[];
  private Image doorFrames[];
  private Image deadSiloFrame;
  private Image doorDither;
  private Image hatchFrames[];
  private Image laserFrames[];
  private Image flash[];

  private Image deadLaserFrame;
  private Image laserHitFrame;
  private float orgX;
  private float orgY;
  private static Image hitFrame;
  private float timer;

  private float maxLife;

  private int currFrame;
  private float hitTimer;
  private ProgressBarSprite pbs;

  private LaserBeam laser;
  private Vector childs = new Vector();
  private int flashFrame;

  /**
   * Doors are skipped, so the progress bar and the death check in updateSpriteLogic measure only
   * the boss, silos and hatches.
   */
  public float getTotalLife()
  {
    float totLife = life;
    for (int i = 0; i < childs.size(); i++)
    {
      EnemySprite es = (EnemySprite) childs.elementAt(i);
      if (!(es instanceof JungleBossDoorSprite))
        totLife += es.getLife();
    }
    return totLife;
  }

  /**
   * Killing the boss also kills every child, doors included.
   */
  public void kill()
  {
    super.kill();
    for (int i = 0; i < childs.size(); i++)
    {
      EnemySprite es = (EnemySprite) childs.elementAt(i);
      es.kill();
    }
  }

  /**
   * Damage is ignored once life is zero or below, so explode runs only on the hit that crosses
   * zero. It does not kill the boss, because the death check in updateSpriteLogic handles that.
   * The negative hitTimer makes paint show laserHitFrame until updates count it back past zero.
   */
  public void inflictPain(float dmg)
  {
    if (life <= 0) return;
    hitTimer = -Game.hitBlinkTime;
    life -= dmg;
    if (life <= 0)
      explode();
  }

  public JungleBossSprite()
  {
    points = 0;
    life = 275;
    width = 21;
    height = 35;
    laser = new LaserBeam();
    laser.setA(Math.PI / 2);
    flash = getFrames("flash.gif", 27, 27);
    ImageFactory images = new ImageFactory(Game.getReference(), ImageManager.getImage("sprites/jungleboss_parts.gif"));
    // Each later call passes the same number as its seventh argument and to getImages, which picks
    // out that group of frames.
    images.extractImages(0, 0, 50, 48, 0, 8, 0, true);
    doorFrames = images.extractImages(0, 48, 50, 48, 0, 3, 0, true, true).getImages(0);
    doorDither = images.extractImages(340, 48, 37, 17, 0, 1, 3, true).getImages(3)[0];
    siloFrames = images.extractImages(144, 96, 21, 11, 0, 9, 1, true).getImages(1);
    deadSiloFrame = images.extractImages(186, 48, 49, 37, 0, 1, 2, true).getImages(2)[0];
    hatchFrames = images.extractImages(0, 96, 24, 22, 0, 6, 4, true).getImages(4);
    laserFrames = images.extractImages(235, 48, 21, 35, 0, 5, 5, true).getImages(5);
    deadLaserFrame = images.extractImages(150, 48, 36, 35, 0, 1, 6, true).getImages(6)[0];
    // Only the first laser frame has a hit-tinted copy, and it is shown whatever the turret's
    // current frame.
    laserHitFrame = ImageHitFilter.process(Game.getReference(), laserFrames[0], Game.hitColor);

    registerImage(doorDither);
    registerImage(doorFrames);
    registerImage(deadLaserFrame);
    registerImage(deadSiloFrame);
    registerImage(hatchFrames);
    registerImage(laserFrames);
    registerImage(laserHitFrame);

  }

  /**
   * The beam is drawn in screen coordinates, world position minus the window position, from 20 px
   * right of x and height - 30 below y. The turret is drawn next and the flash last, on top. A
   * currFrame of -1 means lowered and draws no turret.
   */
  public void paint(Graphics g)
  {
    if (state == STATE_SHOOTING)
    {
      Point p = world.getWorldWindow().getPos();
      double dx = x - p.x, dy = y - p.y;
      dx += 20;
      dy += (height - 30);
      laser.paint(dx, dy, g);
      laser.paint(dx, dy, g);
    }
    if (hitTimer < 0)
      drawImage(g, laserHitFrame);
    else if (currFrame >= 0)
      drawImage(g, laserFrames[currFrame]);
    else if (currFrame == -2)
      drawImage(g, deadLaserFrame, x - 8, y - 1);
    if (state == STATE_SHOOTING)
    {
      // With height 35 this puts the flash at x - 2, y + 15. It advances one frame per paint call
      // rather than per tick.
      drawImage(g, flash[flashFrame], x - 20 + 18, y + height - 30 + 10);
      flashFrame = (flashFrame + 1) % flash.length;
    }

  }

  private int rand()
  {
    return (int) Game.random() * 200 - 100;
  }

  public void spriteCollision(Sprite sp, float nx, float ny)
  {
  }

  public Image getReferenceImage()
  {
    return ImageManager.getImage("sprites/jungleboss_ref.jpg");
  }

  public void load(DataInputStream inStream) throws IOException
  {
    super.load(inStream);
  }

  public Sprite getCopy()
  {
    return new JungleBossSprite();
  }

  public void initPos(float x, float y)
  {
    orgX = x;
    orgY = y;
    super.initPos(x, y);
  }

  public boolean isSeekable()
  {
    return false;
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
   * WAITING holds until timer passes waitTimer and then switches to next_state, so every other
   * state sets both of these before returning to WAITING.
   */
  private static final int STATE_WAITING = 0;
  private static final int STATE_RISING = 1;
  private static final int STATE_SHOOTING = 2;
  private static final int STATE_DEAD = 4;
  private static final int STATE_LOWERING = 5;

  /**
   * The first cycle waits 2.5 s before rising.
   */
  private int state = STATE_WAITING;
  private int next_state = STATE_RISING;
  private float waitTimer = 2.5f;
  private float age = 0;
  /**
   * Starts at 1 so the first dead update spawns explosions at once.
   */
  private float expTimer = 1;
  /**
   * A FireSprite is handed to the player's collision handler so that a beam hit lands like a fire
   * shot.
   */
  private Sprite fakeSprite = new FireSprite();
  private boolean allDead;
  private boolean firstTime = true;

  public void updateSpriteLogic(double tick)
  {
    age += tick;

    // Between 7 and 9 seconds of age the player's scrolling is stopped on every update. It resumes
    // only when the boss dies.
    if (age > 7 && age < 9)
      PlayerSprite.getReference().stopScrolling();
    if (firstTime)
    {
      // Offsets below are measured from 224 px above the placed point. The x += 179 and y += 76 at
      // the end of this block then move the boss onto its turret, so its net position is 179 px
      // right and 148 px up.
      y -= 224;
      SiloSprite siloA = new SiloSprite(siloFrames, deadSiloFrame);
      siloA.initPos(x + 43, y + 199);
      childs.addElement(siloA);
      addSprite(siloA);
      SiloSprite siloB = new SiloSprite(siloFrames, deadSiloFrame);
      siloB.initPos(x + 315, y + 199);
      childs.addElement(siloB);
      addSprite(siloB);
      // Both doors share all but the last two door frames. doorA gets the second-to-last frame on
      // its own and doorB the last.
      Image openingDoorFrames[] = new Image[doorFrames.length - 2];
      for (int i = 0; i < openingDoorFrames.length; i++)
        openingDoorFrames[i] = doorFrames[i];
      JungleBossDoorSprite doorA = new JungleBossDoorSprite(openingDoorFrames, doorDither, doorFrames[doorFrames.length - 2], -2);
      doorA.initPos(x + 132, y + 165);
      childs.addElement(doorA);
      addSprite(doorA);
      JungleBossDoorSprite doorB = new JungleBossDoorSprite(openingDoorFrames, doorDither, doorFrames[doorFrames.length - 1], -6);
      doorB.initPos(x + 196, y + 165);
      childs.addElement(doorB);
      addSprite(doorB);
      // All hatch frames but the last are the rising animation, and the last is passed separately
      // to every hatch.
      Image risingHatchFrames[] = new Image[hatchFrames.length - 1];
      for (int i = 0; i < risingHatchFrames.length; i++)
        risingHatchFrames[i] = hatchFrames[i];
      JungleBossFireHatchSprite hhatch = new JungleBossFireHatchSprite(risingHatchFrames, hatchFrames[hatchFrames.length - 1], 0);
      hhatch.initPos(x + 85, y + 121);
      childs.addElement(hhatch);
      addSprite(hhatch);
      JungleBossFireHatchSprite hhatch2 = new JungleBossFireHatchSprite(risingHatchFrames, hatchFrames[hatchFrames.length - 1], -1);
      // The second hatch of each pair sits right of the first with a 1 px gap.
      hhatch2.initPos(x + 85 + hhatch2.width + 1, y + 121);
      childs.addElement(hhatch2);
      addSprite(hhatch2);

      JungleBossFireHatchSprite hhatch3 = new JungleBossFireHatchSprite(risingHatchFrames, hatchFrames[hatchFrames.length - 1], -2);
      hhatch3.initPos(x + 246, y + 121);
      childs.addElement(hhatch3);
      addSprite(hhatch3);
      JungleBossFireHatchSprite hhatch4 = new JungleBossFireHatchSprite(risingHatchFrames, hatchFrames[hatchFrames.length - 1], -3);
      hhatch4.initPos(x + 246 + hhatch4.width + 1, y + 121);
      childs.addElement(hhatch4);
      addSprite(hhatch4);


      addSprite(pbs = new ProgressBarSprite(this));
      pbs.setProgress(1);
      // This is taken after all children exist, so the bar starts at a ratio of 1.
      maxLife = getTotalLife();
      x += 179;
      y += 76;
      firstTime = false;
    }

    hitTimer += tick;
    switch (state)
    {
      case STATE_WAITING:
        if (timer > waitTimer)
        {
          state = next_state;
          timer = 0;
        }
        break;
      case STATE_RISING:
        // Runs at 10 frames per second. With the 5 extracted laser frames, currFrame reaches 5
        // after 0.5 s. It is then clamped to 4, and the turret waits 0.6 s before shooting.
        currFrame = (int) (timer * 10);
        if (currFrame >= laserFrames.length)
        {
          state = STATE_WAITING;
          waitTimer = .6f;
          next_state = STATE_SHOOTING;
          currFrame = laserFrames.length - 1;
          timer = 0;
        }
        break;
      case STATE_LOWERING:
        // Counts down from the last frame. Truncation keeps currFrame at -1 from timer 0.5 until
        // about 0.6, when 4 - 6 gives -2. The turret then rests lowered at -1 for 5 s before
        // rising again.
        currFrame = (int) (laserFrames.length - 1 - timer * 10);
        if (currFrame < -1)
        {
          state = STATE_WAITING;
          waitTimer = 5;
          next_state = STATE_RISING;
          currFrame = -1;
          timer = 0;
        }
        break;
      case STATE_SHOOTING:
        // The beam reaches 400 px at timer π/2 (about 1.57 s) and falls back to 0 near π (about
        // 3.14 s). The first negative value ends shooting and leads to a 1 s wait, then lowering.
        laser.setLen((float) (Math.sin(timer) * 400));
        if (laser.getLen() < 0)
        {
          laser.setLen(0);
          state = STATE_WAITING;
          waitTimer = 1;
          next_state = STATE_LOWERING;
          timer = 0;
        }
        break;
      case STATE_DEAD:
        // Every 0.3 s three large explosion effects cover a 500x200 area starting 230 px left of
        // the boss. After 5 s in this state, kill() removes the boss and all children. currFrame
        // -2 shows the wrecked turret.
        if (expTimer >= 0.3)
        {
          int j = 0;
          do
          {
            addSprite(new ExplosionFXSprite(x - 230, y, 500, 200));
          } while (++j < 3);
          expTimer = 0;
        }
        expTimer += tick;
        if (allDead && timer > 5) // all other are dead
          kill();
        currFrame = -2;
        break;
    }
    // Runs until it first succeeds. allDead then stays true, so the level completion, the 25000
    // points and the switch to STATE_DEAD happen exactly once. The beam is cleared so the hit test
    // below stops.
    if (!allDead)
    {
      allDead = true;
      if (life > 0) allDead = false;
      if (allDead)
        for (int i = 0; i < childs.size(); i++)
        {
          EnemySprite es = (EnemySprite) childs.elementAt(i);
          if (es instanceof JungleBossDoorSprite) continue;
          if (es.getLife() > 0)
          {
            allDead = false;
            break;
          }
        }

      if (allDead)
      {
        PlayerSprite.getReference().completeLevel();
        PlayerSprite.getReference().resumeScrolling();
        PlayerSprite.getReference().addPoints(25000);
        timer = 0;
        state = STATE_DEAD;
        laser.setLen(0);
      }
    }
    {
      // Hit detection from laser
      float dx = PlayerSprite.getReference().x + PlayerSprite.getReference().width / 2 - (x + width / 2);
      float dy = PlayerSprite.getReference().y + PlayerSprite.getReference().height / 2 - (y + height / 2);
      // Compares centers. The player is hit when its center is within 20 px horizontally and below
      // the boss's center by less than the beam length. Each update spent in the beam delivers
      // another hit.
      if (Math.abs(dx) < 20 && laser.getLen() > dy && dy > 0)
      {
        fakeSprite = new FireSprite();

        PlayerSprite.getReference().spriteCollision(fakeSprite, 1, 1);

      }

    }

    // For example, a total life at half of maxLife shows the bar at 0.5.
    pbs.setProgress(getTotalLife() / maxLife);
    // Advanced last, so the states above see the time since they began, excluding this tick.
    timer += tick;
  }


  /**
   * Only spawns the effect. Death is handled by the all-dead check in updateSpriteLogic.
   */
  private void explode()
  {
    addSprite(new ExplosionFXSprite(x, y, width, height));
  }

  public float playerPainInflict(float nx, float ny)
  {
    return 0;
  }
}
