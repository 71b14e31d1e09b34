/*
 * Draws a short-lived, non-collidable debris fragment using one of four small animations picked at
 * random. The fragment drifts at the given velocity plus a random offset and kills itself once the
 * animation runs past its last frame. All four frame sets are loaded into a static table by the
 * first instance.
 */
package game.sprites;

import game.Game;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;

public class SplitterSprite extends Sprite implements TotallyPassable {
    private static Image frames[][];
    private int imageType;
    private float currentFrame;

    static {
        if (Sprite.loader != null) {
            Sprite.loader.progress();
        }
    }

    public boolean isMovable() {
        return true;
    }

    public SplitterSprite(float x, float y, float sx, float sy) {
        this();
        initPos(x, y);
        // Adds Game.random() * 20 - 10 to each velocity component, so each fragment scatters a
        // little differently.
        dx = (float) (sx + (Game.random() * 20 - 10));
        dy = (float) (sy + (Game.random() * 20 - 10));
    }

    public SplitterSprite() {
        layer = 3;
        type = TYPE_DERBIS;
        imageType = (int) (Game.random() * 4.0);
        // Clamps the index to 3 in case the scaled random value reaches 4.
        if (imageType > 3) imageType = 3;
        isCollidable = false;
        if (frames == null) {
            frames = new Image[4][];
            frames[0] = getFrames("split_a.gif", 9, 8);
            frames[1] = getFrames("split_b.gif", 11, 10);
            frames[2] = getFrames("split_c.gif", 11, 11);
            frames[3] = getFrames("split_d.gif", 13, 14);
        } else stepFramesProgress();
    }

    public void paint(Graphics g) {
        int index = (int) currentFrame;
        // The frame counter can sit at exactly the array length for one update before kill fires,
        // so the index is clamped to the last frame.
        if (index >= frames[imageType].length) {
            index = frames[imageType].length - 1;
        }
        drawImage(g, frames[imageType][index]);
    }

    public Image getReferenceImage() {
        return null;
    }

    public Sprite getCopy() {
        return new SplitterSprite();
    }

    public void initPos(float x, float y) {
        super.initPos(x, y);
    }

    public void updateSpriteLogic(double interval) {
        // Advances 25 frames per second; for example, a 6-frame animation is removed after about
        // 0.24 s.
        currentFrame += interval * 25;
        if (currentFrame > frames[imageType].length) kill();
    }
}
