/*
 * A decorative, non-colliding sprite that shows one of three scenery images, chosen by
 * currentFrame and saved with the level. The images are cut once from a shared sheet, setupDim
 * gives each its size, and paint nudges the drawing position per image and then restores it.
 * updateSpriteLogic is empty, so it never moves or removes itself.
 */
package game.sprites;

import game.Game;
import game.ImageManager;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import quabenex.ImageFactory;

/**
 *   A Scenery Object that just lies around....
 */
public class ScenerySprite extends Sprite
    implements TotallyPassable {

  private float orgX;
  private float orgY;
  private static Image[] scenery;
  int currentFrame;

  /**
   * Any other currentFrame value keeps the previous width and height; the layer becomes 2 in every
   * case.
   */
  private void setupDim() {
    switch (currentFrame) {
      case 0:
        width = 96;
        height = 51;
        break;
      case 1:
        width = 38;
        height = 96;
        break;
      case 2:
        width = 46;
        height = 72;
        break;
    }
    layer = 2;
  }

  public ScenerySprite() {

    // These 1x1 and layer 1 values hold only until initPos or load calls setupDim.
    width = 1;
    height = 1;
    layer = 1;
    isCollidable = false;

    if (scenery == null) {

      ImageFactory imf = new ImageFactory(Game.getReference(),
                                          ImageManager.getImage("sprites/scenery.gif"));

      // The rectangle sizes match setupDim: 96x51 at 1,1, then 38x96 at 99,1, then 46x72 at 139,1.
      // This order gives indices 0, 1 and 2.
      imf.extractImages(1, 1, 96, 51, 0, 1, 0, true);
      imf.extractImages(99, 1, 38, 96, 0, 1, 0, true, true);
      imf.extractImages(139, 1, 46, 72, 0, 1, 0, true, true);

      ScenerySprite.scenery = imf.getImages(0);
      registerImage(scenery);
    }
  }

  /**
   * paint()
   * @param g the Graphics object to render to
   */
  public void paint(Graphics g) {

    // small shift...
    switch (currentFrame) {
      // The offsets apply only while drawing; the second switch takes them back off so the stored
      // position stays unchanged.
      case 0:
        y += 13;
        break;
      case 1:
        x += 4;
        break;
      case 2:
        x -= 7;
        break;
    }

    drawImage(g, scenery[currentFrame]);

    // small shift...
    switch (currentFrame) {
      case 0:
        y -= 13;
        break;
      case 1:
        x -= 4;
        break;
      case 2:
        x += 7;
        break;
    }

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
    return scenery[currentFrame];
  }

  /**
   * load
   * @param di DataInputStream
   * @throws IOException
   */
  public void load(DataInputStream di) throws IOException {
    super.load(di);
    // currentFrame is read after the base data, in the order save writes it, and setupDim follows
    // because the size depends on it.
    currentFrame = di.readInt();
    setupDim();
  }

  public Sprite getCopy() {
    ScenerySprite tmp = new ScenerySprite();
    // Only the frame is copied; width and height are set when initPos later calls setupDim.
    tmp.currentFrame = currentFrame;
    return tmp;
  }

  /**
   * initPos()
   * @param x float
   * @param y float
   */
  public void initPos(float x, float y) {
    // Sizing first means width and height are already set when super.initPos runs; the layer is
    // set to 2 again afterwards.
    setupDim();
    this.orgX = x;
    this.orgY = y;
    super.initPos(x, y);
    layer = 2;
  }

  /**
   * save
   * @param dOut DataOutputStream
   * @throws IOException
   */
  public void save(DataOutputStream dOut) throws IOException {
    super.save(dOut);
    dOut.writeInt(currentFrame);
  }

  public boolean isCollidableByBullets() {
    return false;
  }

  public float playerPainInflict(float nx, float ny) {
    return 0;
  }

  /**
   * updateSpriteLogic()
   * @param d double
   */
  public void updateSpriteLogic(double d) {
  }

}
