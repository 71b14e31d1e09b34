package game.sprites;

import game.Game;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A simple progress bar
 */
public class ProgressBarSprite extends Sprite
    implements TotallyPassable {

  private float orgX;
  private float orgY;

  public ProgressBarSprite() {
  }

  private Sprite owner;
  private float progress = 1;

  /**
   * Creates sprite
   */
  public ProgressBarSprite(Sprite owner) {
    // this() does nothing, so every field is set here.
    this();
    this.owner = owner;
    layer = 3;
    width = 150;
    height = 10;
    isCollidable = false;
  }

  /**
   * paint()
   * @param g the Graphics object to render to
   */
  public void paint(Graphics g) {
    Point wPos = world.getWorldWindow().getPos();
    int x1 = (int) (x - wPos.x);
    int y1 = (int) (y - wPos.y);
    g.setColor(Color.black);
    g.drawRect(x1, y1, width, height);
    g.setColor(Color.red);
    // The fill sits 1 px inside the border and scales with progress in 0..1, e.g. width 150 at 0.5
    // fills 74 px.
    g.fillRect(x1 + 1, y1 + 1, (int) (width * progress) - 1, height - 1);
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

  public boolean isCollidableByBullets() {
    return false;
  }

  /**
   * getReferenceImage()
   * @return Image
   */
  public Image getReferenceImage() {
    return null;
  }

  /**
   * load
   * @param di DataInputStream
   * @throws IOException
   */
  public void load(DataInputStream di) throws IOException {
    layer = 3;
    super.load(di);
  }

  public Sprite getCopy() {
    ProgressBarSprite tmp = new ProgressBarSprite();
    tmp.layer = 3;
    return tmp;
  }

  public void setProgress(float progress) {
    this.progress = progress;
  }

  /**
   * initPos()
   * @param x float
   * @param y float
   */
  public void initPos(float x, float y) {
    this.orgX = x;
    this.orgY = y;
    layer = 3;
    super.initPos(x, y);
  }

  /**
   * save
   * @param dOut DataOutputStream
   * @throws IOException
   */
  public void save(DataOutputStream dOut) throws IOException {
    super.save(dOut);
  }

  /**
   * updateSpriteLogic()
   * @param d double
   */
  public void updateSpriteLogic(double d) {
    // The bar is repositioned on every update, centred horizontally and 30 px below the window
    // top. This keeps it fixed on screen whatever initPos was given.
    x = world.getWorldWindow().getPos().x + Game.xlen / 2 - width / 2;
    y = world.getWorldWindow().getPos().y + 30;

    // owner must be non-null, and only the one-argument constructor sets it. The bar is removed
    // together with its owner.
    if (owner.isKilled()) {
      kill();
    }
  }

}
