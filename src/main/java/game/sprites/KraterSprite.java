/*
 * A static crater decoration that never collides, is drawn on layer 0, and removes itself once its
 * top edge drops below the bottom of the view window.
 */
package game.sprites;

import game.Game;
import game.ImageManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KraterSprite extends Sprite
{
  private static Image image;

  public KraterSprite()
  {
    width = 60;
    height = 47;
    isCollidable = false;
    type = TYPE_DERBIS;
    getReferenceImage();
    layer = 0;
  }

  /**
   * Only this constructor registers the image, so copies made by getCopy do not.
   */
  public KraterSprite(float x, float y)
  {
    this();
    this.x = x;
    this.y = y;
    initPos(x, y);
    registerImage(getReferenceImage());
  }

  public void paint(Graphics g)
  {
    drawImage(g, getReferenceImage(), x, y);
  }

  public boolean isMovable()
  {
    return false;
  }

  public void spriteCollision(Sprite sp, float nx, float ny)
  {
  }

  public Image getReferenceImage()
  {
    return ImageManager.getImage("sprites/kratergrass.gif");
  }

  public void load(DataInputStream inStream) throws IOException
  {
    super.load(inStream);
  }

  public Sprite getCopy()
  {
    return new KraterSprite();
  }

  public void save(DataOutputStream outStream) throws IOException
  {
    super.save(outStream);
  }

  public boolean isCollidableByBullets()
  {
    return true;
  }

  public void updateSpriteLogic(double tick)
  {
    // The window's bottom edge is its y position plus Game.ylen.
    if (y > world.getWorldWindow().getPos().y + Game.ylen)
      kill();
  }
}
