package game.sprites;

import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;

/**
 * The marker at the top of each level, as wide as the view. The player touching it completes the
 * level (PlayerSprite.spriteCollision).
 */
public class EndOfLevelSprite extends Sprite {

    private static Image[] frames;

    public EndOfLevelSprite() {
        width = 360;
        height = 32;
        // The player's own collision test finds the marker; nothing needs to test against it.
        isCollidable = false;
        if (frames == null) frames = getFrames("endoflevel.gif", width, height);
        else stepFramesProgress();
    }

    public void updateSpriteLogic(double dt) {
    }

    public boolean isMovable() {
        return false;
    }

    public void paint(Graphics g) {
        drawImage(g, frames[0]);
    }

    public Image getReferenceImage() {
        return frames[0];
    }

    public Sprite getCopy() {
        return new EndOfLevelSprite();
    }
}
