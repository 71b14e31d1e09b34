package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageManager;
import game.SoundManager;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Powerup that shows a coin
 */
public class PowerUpSprite extends Sprite
    implements TotallyPassable {

  public int getPuValue() {
    return puValue;
  }
  private int puValue = 1;

  /**
   * Instantiates
   * @param x the x pos
   * @param y the y pos
   */
  public PowerUpSprite(float x, float y) {
    this(1, x, y);
  }

  /**
   * Instantiates
   * @param x the x pos
   * @param y the y pos
   */
  public PowerUpSprite(int puValue, float x, float y) {
    // this() sets the 21x21 base size and loads the shared frames first, so the doubling must come
    // after it; a value above 1 gives a 42x42 coin.
    this();
    this.puValue = puValue;
    //Double the size for higher values
    if (this.puValue > 1) {
      width *= 2;
      height *= 2;
    }
    initPos(x,y);
  }

  /**
   * Creates sprite
   */
  public PowerUpSprite() {

    width = 21;
    height = 21;
    canPassSolid = true;
    isCollidable = true;
    layer = 3;

    // frames is static and shared by every coin, so only the first instance loads the strip.
    if (frames == null) {
      frames = getFrames("coin.gif", width, height);
    } else {
      stepFramesProgress();
    }
  }

  /**
   * paint()
   * @param g the Graphics object to render to
   */
  public void paint(Graphics g) {
    drawImage(g, frames[(int) currentFrame], width, height);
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
    // The isKilled check stops one coin paying out twice if several collisions arrive before it is
    // removed.
    if (s instanceof PlayerSprite && !isKilled()) {
      //play sound
      SoundManager.ref(Game.getReference()).play("coin");
      PlayerSprite.getReference().addPowerUp(puValue);
      PlayerSprite.getReference().addPoints(300);
      kill();
    }
  }

  /**
   * getReferenceImage()
   * @return Image
   */
  public Image getReferenceImage() {
    return ImageManager.getImage("sprites/coin_ref.gif");
  }

  public Sprite getCopy() {
    // The copy starts with value 1 and the 21x21 size; puValue is not carried over.
    PowerUpSprite tmp = new PowerUpSprite();
    tmp.layer = 3;
    return tmp;
  }

  /**
   * initPos()
   * @param x float
   * @param y float
   */
  public void initPos(float x, float y) {
    // Staggers the start frame by position so neighbouring coins animate out of step, e.g. x=64,
    // y=96 gives 2+3=5, taken modulo the frame count. frames must already be loaded.
    currentFrame = (x / 32 + y / 32) % frames.length;
    super.initPos(x, y);
    // This runs after super.initPos, and collRadius2 must stay the square of the widened radius.
    collRadius += 10;
    collRadius2 = collRadius * collRadius;
    layer = 3;
  }

  public static Image frames[] = null;
  private float currentFrame;
  float timer, frameTimer;
  /**
   * updateSpriteLogic()
   * @param d double
   */
  public void updateSpriteLogic(double d) {

    timer += d;
    frameTimer += d;

    // The frame advances at most once per call, and resetting frameTimer to 0 drops any time past
    // 0.1 s.
    if (frameTimer > 0.10f) {
      // update animation
      currentFrame+=1;
      if (currentFrame > frames.length -1)
        currentFrame = 0;
      frameTimer = 0;
    }

    //missed it: scrolled off the bottom
    if (y > world.getWorldWindow().getPos().y+Game.ylen+10) {
      EnemySprite.playerMissedPowerUp();
      kill();
    }

  }


}
