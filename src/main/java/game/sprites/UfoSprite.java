/*
 * An enemy that drifts along a looping path and, after three seconds, grows a laser beam from its
 * centre, then sweeps it sideways toward the player. updateSpriteLogic moves the UFO, drives the
 * beam and tests whether the player's centre lies on it, while paint draws the beam and then the
 * current frame. inflictPain flashes the hit frame, and at zero life it awards points, spawns an
 * explosion and kills the sprite. The constructor, load, getCopy and initPos all set layer to 3.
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

public class UfoSprite extends EnemySprite
{
  private float orgX;
  private float orgY;

  private static Image[] frames;      // the frames to draw
  private static Image   hitframe;
  private        int     currentFrame;
  private        float   hitTimer;

  private LaserBeam laser;
  private float     laserDir;

  private float timer = 0;
  private float sinTimer;
  private float fireTimer=0;

  private static final int STATE_ALIVE = 0;
  private static final int STATE_DYING = 1;

  private int state = STATE_ALIVE;

  /**
   * Setting hitTimer negative makes paint show the hit frame until updateSpriteLogic adds enough
   * dt to bring it back above zero.
   */
  public void inflictPain(float dmg)
  {
    life -= dmg;
    hitTimer = -Game.hitBlinkTime;
    if (life <= 0)
    {
      PlayerSprite.getReference().addPoints(points);
      addSprite(new ExplosionFXSprite(x,y,width,height));
      state = STATE_DYING;
      timer = 0;
      kill();
    }
  }


  public UfoSprite()
  {
    super();
    life     = 150;
    width    = 41;
    height   = 39;
    points   = 450;
    layer = 3;

    laser    = new LaserBeam();
    laser.setA(Math.PI/2);

    // Sprite frames

    if (frames==null)
    {
      frames    = getFrames("ufo.gif",width,height);
      hitframe  = ImageHitFilter.process(Game.getReference(),frames[0],Game.hitColor);
      registerImage(hitframe);
    }
    else
      stepFramesProgress();
  }

  public void paint(Graphics g)
  {
    Point p = world.getWorldWindow().getPos();
    double xx=x-p.x;
    double yy=y-p.y;

    xx+=width/2;
    yy+=height/2;

    laser.paint(xx,yy,g);

    laser.paint(xx,yy,g);

    if (hitTimer<0)
      drawImage(g,hitframe);
    else
      drawImage(g,frames[currentFrame]);
  }

  public float playerPainInflict(float nx,float ny)
  {
     return 1.0f;
  }

  public void spriteCollision(Sprite other,float nx,float ny)
  {
  }

  // The reference image
  public Image getReferenceImage()
  {
    return ImageManager.getImage("sprites/ufo_ref.gif");
  }

  public void load(DataInputStream i) throws IOException
  {
    super.load(i);

    // Always keep the UFO on layer 3
    layer = 3;
  }

  public Sprite getCopy()
  {
    UfoSprite ufo = new UfoSprite();

    // Always keep the UFO on layer 3
    ufo.layer = 3;

    return ufo;
  }

  public void initPos(float x,float y)
  {
    orgX = x; orgY=y;

    layer = 3;

    super.initPos(x,y);
  }

  public void save(DataOutputStream o) throws IOException
  {
    super.save(o);
  }

  public boolean isCollidableByBullets()
  {
    return true;
  }

  // This function updates the sprites logic
  // The argument specifies the time elapsed since the last
  // call to this function, in seconds
  public void updateSpriteLogic(double dt)
  {
    hitTimer += dt;

    switch (state)
    {
      case STATE_ALIVE:
        // Update movement
        dx = (float)(Math.cos(sinTimer)*3)*6;
        // With sin in [-1,1], dy runs from -16 to 8 and dx from -18 to 18, so the UFO weaves in a
        // figure-like loop driven by sinTimer.
        dy  = (float)(Math.sin(sinTimer*2+1)*2+1)*6-10;
        sinTimer+=dt;

        // The beam grows by 230 per second once fireTimer passes 3, so it reaches its cap of 400
        // about 1.74 seconds later.
        if (fireTimer>3)
        {
          laser.addLen(dt*230);

          if (laser.getLen()>=400)
          {
            laser.setLen(400);
            // The sweep direction is picked only once, when the beam first reaches full length: 1
            // if the UFO is right of the player, otherwise -1. The angle then turns by dt/1.5 per
            // frame, which is about 0.67 radians per second.
            if (laserDir==0)
            {
              Sprite s = PlayerSprite.getReference();
              if (x>s.x) laserDir=1; else laserDir=-1;
            }
            laser.addA(dt/1.5*laserDir);
          }
        }

        fireTimer+=dt;
        // Cycles through the frames at 15 per second.
        currentFrame = (int)(timer*15)%frames.length;

        // Collision with the player, measured from the UFO centre the beam is drawn from
        double px = PlayerSprite.getReference().x+PlayerSprite.getReference().width/2-width/2;
        double py = PlayerSprite.getReference().y+PlayerSprite.getReference().height/2-height/2;

        double len = Math.sqrt((px-x)*(px-x)+(py-y)*(py-y));
        if (len<=laser.getLen())
        {
          // Rotate to laser's system of coordinates
          double a  = Math.atan2(py-y,px-x);
          // rx is the distance along the beam and ry the sideways offset from it. For example, a
          // player 200 away at exactly the beam angle gives rx=200 and ry=0, which counts as a
          // hit.
          double rx = len*Math.cos(a-laser.getA());
          double ry = len*Math.sin(a-laser.getA());
          if (rx>=0 && Math.abs(ry)<1.0) PlayerSprite.getReference().spriteCollision(this,1,1);
        }
        break;

      case STATE_DYING:
        isCollidable = false;
        if (timer>2.0f) kill();
        break;
    }

    // Kill us if we leave the screen at the bottom or the sides
    	
    if (y > world.getWorldWindow().getPos().y+Game.ylen) kill();
    if (x< -60) kill();
    if (x> Game.xlen+60) kill();

    timer += dt;
  }
}
