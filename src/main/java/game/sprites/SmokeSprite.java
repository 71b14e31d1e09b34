/*
 * Short-lived smoke puff that drifts with a slightly randomized velocity, plays its frames once
 * and then removes itself.
 */
package game.sprites;

import game.Game;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;

public class SmokeSprite extends Sprite implements TotallyPassable {

    private static Image[] frames;
    private float t;

    static {
        // Reports loading progress once, when the class is loaded, if a loader is set.
        if (Sprite.loader != null) {
            Sprite.loader.progress();
        }
    }

    public SmokeSprite(float x, float y, float dx, float dy) {
        this();
        initPos(x, y);
        // Adds up to ±10 to each velocity component.
        this.dx = (float)(dx + Game.random() * 20 - 10);
        this.dy = (float)(dy + Game.random() * 20 - 10);
    }

    public SmokeSprite() {
        layer = 1;
        type = TYPE_DERBIS;
        width = 10;
        height = 10;
        isCollidable = false;
        if (frames == null) {
            frames = getFrames("smoke.gif", width, height);
        } else {
	  stepFramesProgress();
	}
    }

    public void paint(Graphics g) {
        // t counts frames at 25 per second. The clamp is needed because t can reach frames.length
        // before the sprite is removed.
        int frame = (int)t;
        if (frame >= frames.length) {
            frame = frames.length - 1;
        }
        drawImage(g, frames[frame]);
    }


    public boolean isMovable() {
        return true;
    }

    public Image getReferenceImage() {
        return null;
    }

    public Sprite getCopy() {
        return new SmokeSprite();
    }

    public void initPos(float x, float y) {
        super.initPos(x, y);
    }

    public void updateSpriteLogic(double dt) {
        // The puff lasts frames.length / 25 seconds.
        t += dt * 25;
        if (t > frames.length) {
            kill();
        }
    }
}
