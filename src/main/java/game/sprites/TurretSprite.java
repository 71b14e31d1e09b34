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

public class TurretSprite extends EnemySprite
{
  private static Image[] frames;      // the frames to draw
  private static Image   hitFrame;
  private float orgX;
  private float orgY;
  private boolean meDead;
  private float hitTimer;
    public void inflictPain(float dmg)
  {
    // Set before the life check, so even a hit on a destroyed turret flashes the hit frame for
    // about 0.04 seconds.
    hitTimer = -Game.hitBlinkTime;
    // Once life has reached zero, further hits do not explode again, so points and the diamond are
    // given only once.
    if (life<=0) return;
    life -= dmg;
    if (life<=0) explode();
  }

  public TurretSprite()
  {
    super();
    points   = 300;      // Score points you get
    width    = 52;
    height   = 43;
    life     = 100;
    isCollidable = false;
    if (frames==null)
    {
      // Frames are static, so the image strip and hit frame are built only by the first turret
      // created.
      frames    = getFrames("turret.gif",width,height);
      hitFrame = ImageHitFilter.process(Game.getReference(),frames[0],Game.hitColor);
      registerImage(hitFrame);
    }
    else
      stepFramesProgress();
  }

  public void paint(Graphics g)
  {
    if (hitTimer<0)
    {
      drawImage(g,hitFrame);
    }
    else
      drawImage(g,frames[currFrame]);
  }

  public boolean isMovable() { return false; }

  public float playerPainInflict(float nx,float ny)
  {
    return 0.0f;
  }

  public void spriteCollision(Sprite other,float nx,float ny)
  {
  }

  // Sprite's state
  private static final int STATE_WAITING   = 0;
  private static final int STATE_SHOOTING  = 2;
  private static final int STATE_DEAD      = 4;

  // The reference image
  public Image getReferenceImage()
  {
    return ImageManager.getImage("sprites/turret_ref.gif");
  }

  public void load(DataInputStream i) throws IOException
  {
    super.load(i);
  }

  public Sprite getCopy()
  {
    return new TurretSprite();
  }

  public void initPos(float x,float y)
  {
    orgX = x; orgY=y;
    super.initPos(x,y);
  }

  public void save(DataOutputStream o) throws IOException
  {
    super.save(o);
  }

  public boolean isCollidableByBullets()
  {
    // Frame 1 is the destroyed frame, so bullets pass through a dead turret.
    return (currFrame != 1);
  }

  // Custom data
  private int   state = STATE_WAITING;
  private int   next_state = STATE_SHOOTING;
  private float timer = 0;
  private float waitTimer = 3.0f;
  private int   currFrame;   // The animation frame displayed
  private Sprite lastCollidor;

  public void updateSpriteLogic(double frameTime)
  {
    hitTimer += frameTime;

    switch (state)
    {
      // Wait until the waiting time has expired
      case STATE_WAITING:
        if (timer > waitTimer)
        {
          state = next_state;
          timer = 0;
        }
        break;

      // Make a shot of rockets
      case STATE_SHOOTING:
        fire(Math.PI/2);
        fire(0.2);
        fire(Math.PI-0.2);

        // Always go back to waiting state
        // The waiting time decreases the harder the difficulty becomes
        state = STATE_WAITING;
        // Higher difficulty shortens the pause, e.g. difficulty 2 gives 2.5 seconds between
        // volleys.
        waitTimer = 5.0f/getEnemyDifficulty();
        next_state = STATE_SHOOTING;
        break;

      case STATE_DEAD:
        // Show the destroyed frame
        currFrame = 1;
        break;
    }

    // Advance the state timer
    timer += frameTime;

    // Kill us if we go below the bottom of the screen
    if (y > world.getWorldWindow().getPos().y+Game.ylen) kill();
  }

  // Explode and turn into diamond
  private void explode()
  {
    // Explosion
    addSprite(new ExplosionFXSprite(x,y,width,height));
    // The timer is not reset here, so the dead frame appears as soon as the running timer passes
    // 0.4 seconds.
    state = STATE_WAITING;
    waitTimer = 0.4f;
    PlayerSprite.getReference().addPoints(points);
    next_state = STATE_DEAD;

    // Diamond
    addSprite(new DiamondSprite(x+11,y+9));
  }

  // Make a shot down the angle specified
  private void fire(double angle)
  {
    // Make sure there is space on-screen to spawn a rocket
    if (y+100 < world.getWorldWindow().getPos().y+Game.ylen)
    {
      // Reached only when the turret is more than 100 pixels above the bottom of the view.
      double dirX = Math.cos(angle);
      double dirY = Math.sin(angle);

      // The rocket starts 18 pixels out from the turret centre along the angle and flies at 100
      // units along it; PI/2 is straight down, and 0.2 and PI-0.2 aim just below horizontal to
      // each side.
      addSprite(new FireSprite((float)(x+width/2+18*dirX-5),
                               (float)(y+height/2+5*dirY-8),
                               (float)(100*dirX),(float)(100*dirY)));
    }
  }
}
