/*
 * A minigun shot drawn as a green arrowhead pointing along angle a, with its velocity stored in
 * the inherited dx and dy fields. It passes through enemies and damages each one it meets. It
 * explodes after its sixth hit and is removed when it leaves the view.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MinigunFireSprite extends Sprite implements TotallyPassable
{
  private static Image frames[];
  private int currFrame;
  private Polygon poly;
  private double a;
  private float timer = 0;
  private EnemySprite lastCollidedSprite;
  private int inflictPainCount = 0;

  /**
   * The given point is the center of the 16x16 sprite, so 8 px is subtracted here and added back
   * in paint.
   */
  public MinigunFireSprite(float x, float y, float deltaX, float deltaY, double a)
  {
    this();
    x -= 8;
    y -= 8;
    this.dx = deltaX;
    this.dy = deltaY;
    this.a = a;
    initPos(x, y);
  }

  public MinigunFireSprite()
  {
    type = TYPE_BULLET;
    width = 16;
    height = 16;
    // A single polygon is rewritten on every paint.
    poly = new Polygon(new int[4], new int[4], 4);
  }

  public void paint(Graphics g)
  {
    Point p = world.getWorldWindow().getPos();
    int x = (int) (this.x - p.x) + 8;
    int y = (int) (this.y - p.y) + 8;
    // The tip is 12 px ahead along a, the two back corners are 6 px behind at a ± 0.4 rad, and the
    // notch is 2 px behind the center.
    poly.xpoints[0] = (int) (x + Math.cos(a) * 12);
    poly.ypoints[0] = (int) (y + Math.sin(a) * 12);
    poly.xpoints[1] = (int) (x - Math.cos(a - .4) * 6);
    poly.ypoints[1] = (int) (y - Math.sin(a - .4) * 6);
    poly.xpoints[2] = (int) (x - Math.cos(a) * 2);
    poly.ypoints[2] = (int) (y - Math.sin(a) * 2);
    poly.xpoints[3] = (int) (x - Math.cos(a + .4) * 6);
    poly.ypoints[3] = (int) (y - Math.sin(a + .4) * 6);
    g.setColor(new Color(100, 255, 200));
    g.fillPolygon(poly);
  }

  public boolean isMovable()
  {
    return true;
  }

  public void spriteCollision(Sprite sp, float nx, float ny)
  {
    // Players, passable sprites, bullets and fire shots do not stop or damage the shot.
    if (sp instanceof PlayerSprite) return;
    if (sp instanceof TotallyPassable) return;
    if (sp instanceof BulletSprite) return;
    if (sp instanceof FireSprite) return;
    if (sp instanceof EnemySprite)
    {
      EnemySprite es = (EnemySprite) sp;
      // Only the most recent enemy is remembered, so an enemy overlapping over several frames
      // takes one 27-point hit. It can be hit again if another enemy is struck in between.
      if (es.isCollidableByBullets() && es != lastCollidedSprite)
      {
        lastCollidedSprite = es;
        es.inflictPain(24 + 3);
        inflictPainCount++;
        if (inflictPainCount >= 6)
          explode();
      }
    }
  }

  public Image getReferenceImage()
  {
    return null;
  }

  public void load(DataInputStream inStream) throws IOException
  {
    super.load(inStream);
  }

  public Sprite getCopy()
  {
    return new MinigunFireSprite();
  }

  public void initPos(float x, float y)
  {
    super.initPos(x, y);
  }

  public void save(DataOutputStream outStream) throws IOException
  {
    super.save(outStream);
  }

  public void updateSpriteLogic(double tick)
  {
    timer += tick;
    // Removed when it leaves the window vertically or the range 0 to Game.xlen horizontally.
    if (y > world.getWorldWindow().getPos().y + Game.ylen ||
          y < world.getWorldWindow().getPos().y ||
          x < 0 || x > Game.xlen)
      kill();
  }


  public void explode()
  {
    // The guard keeps a killed shot from exploding again. The explosion lands up to 6 px from the
    // shot on each axis.
    if (isKilled()) return;
    x += (float) (Game.random() * 12 - 6);
    y += (float) (Game.random() * 12 - 6);
    addSprite(new ExplosionSprite(x, y, 3));
    kill();
  }
}
