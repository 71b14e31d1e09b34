package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageManager;
import game.Sprite;
import game.SpriteManager;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class WaveSprite extends Sprite implements TotallyPassable
{
  // Wave Data

  float startPos;        // Starting position in % of the screen side: 0..100
  float startDelay;      // Start spawning after this many seconds
  float stepX;           // Horizontal step between each sprite (-1 = random)
  float stepY;           // Vertical step between each sprite (-1 = random)
  float stepDelay;       // Delay in seconds between each spawned sprite
  float minDifficulty;   // 0.0 for all difficulty levels
  float randomSpread;    // Random horizontal spread; 399 or more spreads over the whole screen
  String spriteName;     // Sprite to spawn
  int    startSide;      // Starting side of spawning: 0=top, 1=bottom, 2=left, 3=right
  int    nSprites;       // How many sprites to spawn

  Sprite cloneSprite;
  boolean createPowerup=true;
  boolean createLetter=false;
  //
  //    Enemy behaviour
  //
  private float  waveX, waveY;        // Current wave coordinates
  private Sprite dummySprite;         // Dummy sprite
  private Vector mySprites = new Vector();
  private Sprite lastSprite;

  private float timer = 0;

  // Sprite's state
  private static final int STATE_WAIT_FOR_START = 0;
  private static final int STATE_CREATE_SPRITE  = 1;
  private static final int STATE_WAIT_FOR_NEXT_SPRITE = 2;
  private static final int STATE_NO_MORE_SPRITES = 3;

  private int state = STATE_WAIT_FOR_START;

  private int spritesInstanced;

  public WaveSprite()
  {
    width  = 1;
    height = 1;
    isCollidable = false;
  }

  public void paint(Graphics g)
  {
  }

  public void spriteCollision(Sprite other,float
    nx,float ny)
  {

  }

  // The reference image
  public Image getReferenceImage()
  {
    if (cloneSprite==null)
      return ImageManager.getImage("sprites/undef_wave_ref.gif");
    else
    {
      Image img = Game.comp.createImage(32,32);
      Graphics g = img.getGraphics();
      g.drawImage(ImageManager.getImage("sprites/undef_wave_ref.gif"),0,0,null);
      if (cloneSprite !=null)
      {
        Image src = cloneSprite.getReferenceImage();
        int wx = src.getWidth(null);
        int hy = src.getHeight(null);
        if (wx>32) wx=32;
        if (hy>32) hy=32;
        g.drawImage(src,0,0,wx,hy,null);
      }
      return img;
    }
  }

  public void load(DataInputStream i) throws IOException
  {
    super.load(i);
    boolean minDiff=false;

    startPos  = i.readFloat();
    // The first float is either startPos or one of two marker values. After -1234 come
    // minDifficulty, startPos and randomSpread; after the other marker only startPos. Either
    // marker also means a createLetter flag follows createPowerup.
    if (startPos==-3.13319E08f)
    {
      minDiff=true;
      startPos  = i.readFloat();
    }
    else
    if (startPos== -1234.0f)
    {
      minDiff=true;
      minDifficulty = i.readFloat();
      startPos = i.readFloat();
      randomSpread = i.readFloat();
    }
    startDelay= i.readFloat();
    stepX     = i.readFloat();
    stepY     = i.readFloat();
    stepDelay = i.readFloat();
    startSide = i.readInt();
    createPowerup = i.readBoolean();
    if (minDiff)
    {
      createLetter = i.readBoolean();
    }
    spriteName= i.readUTF();
    // spriteName must name a type SpriteManager can create; that sprite's own data follows in the
    // stream and is read by it.
    cloneSprite= SpriteManager.newInstance(spriteName);
    cloneSprite.load(i);
    nSprites  = i.readInt();
  }

  public Sprite getCopy()
  {

    WaveSprite w = new WaveSprite();
    w.startPos = startPos;
    w.minDifficulty= minDifficulty;
    w.randomSpread= randomSpread;
    w.startDelay = startDelay;
    w.stepX      = stepX;
    w.stepY      = stepY;
    w.stepDelay  = stepDelay;
    w.startSide  = startSide;
    w.spriteName = spriteName;
    w.nSprites   = nSprites;
    // The copy shares this cloneSprite instance rather than a duplicate.
    w.cloneSprite= cloneSprite;
    w.createPowerup= createPowerup;
    w.createLetter= createLetter;
    return w;

  }

  public void initPos(float x,float y)
  {
    super.initPos(x,y);
  }

  public void save(DataOutputStream o) throws IOException
  {
    super.save(o);
    // Always written in the -1234 layout, so load must keep this exact field order.
    o.writeFloat(-1234.0f);
    o.writeFloat(minDifficulty);
    o.writeFloat(startPos);
    o.writeFloat(randomSpread);
    o.writeFloat(startDelay);
    o.writeFloat(stepX);
    o.writeFloat(stepY);
    o.writeFloat(stepDelay);
    o.writeInt(startSide);
    o.writeBoolean(createPowerup);
    o.writeBoolean(createLetter);
    o.writeUTF(spriteName);
    cloneSprite.save(o);
    o.writeInt(nSprites);

  }


  public void updateSpriteLogic(double dt)
  {
    // If the current difficulty is below our minimum difficulty, destroy us
    if (EnemySprite.getEnemyDifficulty() < minDifficulty)
    {
      kill();
    }

    // Update last sprite, if any
    if (mySprites != null)
    {
       Enumeration e = mySprites.elements();
       // lastSprite becomes the earliest-spawned child still alive; once all are killed it keeps
       // the last value found, which places the reward.
       while (e.hasMoreElements())
       {
         Sprite s = (Sprite)e.nextElement();
         if (!s.isKilled())
         {
           lastSprite = s;
           break;
         }
       }
    }

    // Init the dummy sprite if needed
    if (dummySprite==null)
    {
      dummySprite = cloneSprite;
      if (startSide==Game.LEFT || startSide==Game.RIGHT)
      {
        // Positions are relative to the screen; the world window offset is added at spawn. E.g.
        // startPos 50 on a 480-pixel-high screen gives waveY 240.
        waveY = startPos*Game.ylen/100.0f;                  // Relative Y position
        if (startSide==Game.LEFT) waveX = -dummySprite.width;             // Sprites come from the left,  so start left of the screen
        else              waveX = Game.xlen+dummySprite.width;   // Sprites come from the right, so start right of the screen
      }
      else
      {
        // Relative X position
        waveX = startPos*Game.xlen/100.0f;
        // Relative Y position
        if (startSide==Game.UP) waveY = -dummySprite.height;              // Out of view (top)
        else              waveY = Game.ylen+50;    // Out of view (bottom)

      }
    }

    switch (state)
    {
      case STATE_WAIT_FOR_START:
        // The start delay counts from this wave's first update.
        if (timer > startDelay) state = STATE_CREATE_SPRITE;
        break;

      case STATE_CREATE_SPRITE:
      {
        Sprite s = dummySprite.getCopy();
        mySprites.addElement(s);

        float spawnX=-1;

        // At 399 or more, spawnX is uniform in [64, xlen-64) and waveX is ignored.
        if (randomSpread>=399)
          spawnX = (float)(64+Game.random()*(Game.xlen-128));
        else
        {
          // Otherwise spawnX falls in [waveX-randomSpread, waveX); only top spawns are clamped to keep
          // the sprite on screen.
          spawnX = (float)(waveX+Game.random()*randomSpread-randomSpread);
          if (startSide==Game.UP)
          {
            if (spawnX<0) spawnX=0;
            if (spawnX>=Game.xlen-s.width) spawnX=Game.xlen-s.width;
          }
        }

        s.initPos(spawnX,waveY+world.getWorldWindow().getPos().y);
        s.setWaveDirection(startSide);
        addSprite(s);

        // Update starting position on each spawn
        waveX += stepX;
        // A step of -1 picks a fresh random position instead of stepping.
        if (stepX==-1) waveX = (float)(Game.random()*Game.xlen);

        waveY += stepY;
        if (stepY==-1) waveY = (float)(Game.random()*Game.ylen);

        spritesInstanced++;
        // stepDelay counts from this spawn.
        timer = 0;
        // The count is checked after spawning, so an nSprites of 0 still yields one sprite.
        if (spritesInstanced >= nSprites)
          state = STATE_NO_MORE_SPRITES;
        else
          state = STATE_WAIT_FOR_NEXT_SPRITE;
        break;
      }

      case STATE_WAIT_FOR_NEXT_SPRITE:
        if (timer > stepDelay)
          state = STATE_CREATE_SPRITE;
        break;

      case STATE_NO_MORE_SPRITES:
        // Kill ourselves if all our children sprites have been consumed
        int zombiesKilled  = 0;
        int zombiesDead    = 0;
        for (int i=0;i<mySprites.size();i++)
        {
          Sprite s = (Sprite)mySprites.elementAt(i);
          if (s.isKilled()) zombiesKilled++;
          if (s instanceof EnemySprite)
          {
            if (((EnemySprite)s).getLife()<=0) zombiesDead++;
          }
        }

        // The wave ends when every child is removed or every enemy child has no life left.
        if (zombiesKilled == mySprites.size() || zombiesDead==mySprites.size())
        {
          // Create the reward and multi-kill bonus points
          EnemySprite last = (EnemySprite)lastSprite;
          // The reward appears only if at least as many children died from damage as were removed;
          // children lost off-screen count as removed but not dead.
          if (zombiesDead>=zombiesKilled)
          {
            if (createPowerup) addSprite(new PowerUpSprite(last.x,last.y));
            else if (createLetter) addSprite(new ExtraSprite(last.x,world.getWorldWindow().getPos().y));
            else addSprite(new DiamondSprite(last.x,last.y));
          }
          else
          if (createPowerup || createLetter)
          {
              EnemySprite.playerMissedPowerUp();
          }
          // The bonus is the dead count times one child's points, e.g. 4 UFOs at 450 give 1800.
          addSprite(new PointSprite(last.x,last.y,zombiesDead*last.getPoints(),1));
          kill();
        }
        break;
    }

    timer += dt;
  }

  public Sprite getCloneSprite() { return cloneSprite;}
}
