package game.sprites;

import game.Sprite;
import game.TotallyPassable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * Shows the points won where they were won: the number rises over the scrolling view and fades
 * out within a second. The points themselves are added by the caller.
 */
public class PointSprite extends Sprite implements TotallyPassable {

    private static final float lifeTime = 1;
    private static Font font = new Font("Arial, Helvetica, Helv", Font.BOLD, 10);
    private int points;
    private int multiplier;
    private String text;
    private float age;

    public PointSprite(float x, float y, int points, int multiplier) {
        this.points = points;
        this.multiplier = multiplier;
        text = multiplier > 1 ? points + " x" + multiplier : "" + points;
        layer = 3;
        type = TYPE_DERBIS;
        isCollidable = false;
        initPos(x, y);
    }

    public void paint(Graphics g) {
        Point pos = world.getWorldWindow().getPos();
        // Fades from white to black over the sprite's life.
        int c = (int) (255 * (1 - age / lifeTime));
        if (c < 0) c = 0;
        g.setFont(font);
        g.setColor(new Color(c, c, c));
        g.drawString(text, (int) (x - pos.x), (int) (y - pos.y));
    }

    public void updateSpriteLogic(double dt) {
        // Rises 30 px/s faster than the view scrolls, so it climbs on screen.
        dy = -PlayerSprite.idleSpeed - 30;
        age += dt;
        if (age > lifeTime) kill();
    }

    public Image getReferenceImage() {
        return null;
    }

    public Sprite getCopy() {
        return new PointSprite(x, y, points, multiplier);
    }
}
