/*
 * Implements a projectile whose strength sets its hit box width, the sprite frame and colour, how
 * many bullet images are drawn and the damage it deals. The constructor centres it on the firing
 * point and fixes the direction. updateSpriteLogic steers its velocity and ends it on tile contact
 * or when it leaves the top of the window. spriteCollision damages enemies that accept bullets.
 * explode is the shared end path, adding effects and a sound before kill.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.GameAnimator;
import game.SoundManager;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class BulletSprite extends Sprite implements TotallyPassable {
	
	private int strength;
	
	public int getStrength() { return strength; }

    /**
     * Direction values also pick the column inside each three-frame group of the sheet, see paint.
     */
    public static final int DIR_UP      = 1;
    public static final int DIR_LEFT    = 0;
    public static final int DIR_RIGHT   = 2;

    private int dir;

    private static Image[] images;

    public static final int N_BULLET_COLORS = 3;

    /**
     * One colour per rank, used only for the very low detail rectangles.
     */
    private static final Color bulletColors[] = new Color[] {
        new Color(0x56beff),
        new Color(0xf975ff),
        new Color(0x93e88b)
    };

    static { if (loader != null) loader.progress(); }
    
    public BulletSprite(float px, float py, int pstrength, int pdir) {

        // Runs the no-argument constructor first, so size, type and the shared sheet are set
        // before they are used.
        this();

        strength = pstrength;
        dir = pdir;

        // The centre is taken from the 16x20 size; the box then moves left by strength and widens
        // by three times strength, so strength 4 gives a 28-pixel box whose left edge is px - 12.
        float ny = py - height / 2;
        float nx = px - width / 2;

        nx -= pstrength;
        width += 3 * pstrength;

        initPos(nx, ny);
    }
    
    public BulletSprite() {
        type = TYPE_BULLET;
        width = 16;
        height = 20;
        layer = 2;

        if (images == null) {
        	images = getFrames("bullets.gif", 10, 13);
        } else stepFramesProgress();
    }

    public void paint(Graphics g) {
        // x is shifted for drawing only and restored at the end, so the images sit inside the
        // widened box.
        x += strength;

        // Rank cycles 0, 1, 2 and luck grows every three steps: strength 5 gives rank 1, luck 1
        // and an upward frame of 1 + 3 = 4. A strength of at least 1 keeps frame in 0..8.
        int rank = (strength - 1) % 3;
        int luck = (strength - 1) / 3;

        int frame = dir + rank * 3;

        // Upward shots draw two images at luck 0, three at luck 1 (the middle one 4 pixels higher)
        // and five from luck 2 (the outer ones 4 pixels lower), 8 pixels apart.
        if (dir == DIR_UP) {

            if (luck >= 2) drawBullet(g, frame, x - 8, y + 4);

                            drawBullet(g, frame,     x,      y    );
            if (luck >= 1)  drawBullet(g, frame,     x + 8,  y - 4);

                            drawBullet(g, frame,     x + 16, y);

            if (luck >= 2)  drawBullet(g, frame,     x + 24, y + 4);
        }
        else if (dir == DIR_LEFT) {
            if (luck == 0) {
                drawBullet(g, frame, x + 8, y    );
            }
            else if (luck >= 1) {
                drawBullet(g, frame, x + 0,        y + 4);
                drawBullet(g, frame, x + 16,        y - 4);
            }
        }
        else {
            if (luck == 0) {
                drawBullet(g, frame, x + 8, y    );
            }
            else if (luck >= 1) {
                drawBullet(g, frame, x + 0, y - 4);
                drawBullet(g, frame, x + 16, y + 4);
            }
        }
        x -= strength;
    }

    private void drawBullet(Graphics g, int frame, float x, float y) {
        // At very low detail a filled rectangle replaces the image, so the window offset is
        // subtracted here by hand.
        if (GameAnimator.getDetailLevel() == GameAnimator.DETAILLEVEL_VERYLOW) {

            Point offset = world.getWorldWindow().getPos();

            int ny = (int) (y - offset.y);
            int nx = (int) (x - offset.x);

            int rectW = 3, rectH = 13;

            // Frames 0-2, 3-5 and 6-8 are ranks 0, 1 and 2, with widths 3, 4 and 5; the colour is
            // set only when the current one is a different object.
            if (frame < 3) {
                if (g.getColor() != bulletColors[0]) g.setColor(bulletColors[0]);
            }
            else if (frame < 6) {
                if (g.getColor() != bulletColors[1]) g.setColor(bulletColors[1]);
                rectW = 4;
            }
            else {
                if (g.getColor() != bulletColors[2]) g.setColor(bulletColors[2]);
                rectW = 5;
            }

            // Sideways shots are drawn square, rectW by rectW.
            if (dir == DIR_LEFT || dir == DIR_RIGHT) rectH = rectW;

            g.fillRect(3 + nx, 6 + ny, rectW, rectH);
        }
        else drawImage(g, images[frame], x, y);
    }
    public void spriteCollision(Sprite other, float nx, float ny) {

        // let the player pass
        if (other instanceof PlayerSprite) return;    // nx, ny almost irrelevant

        // let other passable sprites pass
        if (other instanceof TotallyPassable) return;

        // not  me colliding with me
        if (other instanceof BulletSprite) return;

        // not me colliding in fire
        if (other instanceof FireSprite) return;

        if (other instanceof EnemySprite) {
            EnemySprite enemy = (EnemySprite) other;

            // Enemies that refuse bullets let it fly on. Damage is strength / 3 in integer
            // division plus 5 upward or 3 sideways: strength 4 upward deals 1 + 5 = 6.
            if (enemy.isCollidableByBullets()) {
                enemy.inflictPain(strength / 3 + (dir == DIR_UP ? 5:3), x + width / 2, y + height / 2);
                explode();
            }
        }
    }

    public Image getReferenceImage () {
        return null;
    }

    public Sprite getCopy() {
        return new BulletSprite();
    }

    public void updateSpriteLogic (double dt) {

        // Each acceleration is target minus current velocity, pulling velocity toward (-200, -400)
        // left, (200, -400) right, or -600 vertically upward; the upward case leaves accx
        // unchanged.
        if (dir == DIR_LEFT) {
            accx = -200 - dx;
            accy = -400 - dy;
        }
        else if (dir == DIR_UP) {
            accy = -600 - dy;
        }
        else {
            accx = 200 - dx;
            accy = -400 - dy;
        }

        if (collLeft || collRight || collDown || collUp) {
            explode();
        }

        if (y < Sprite.world.getWorldWindow().getPos().y) {
            kill();
        }
    }
    
    public void explode() {
    	// Returns at once on a later call, so a second hit spawns no further effects or sound.
    	if (isKilled()) return;

    	x += Game.random() * 12 - 6;
    	y += Game.random() * 12 - 6;
        // Effects depend on the detail level; the sound always plays.
        if (GameAnimator.getDetailLevel() >= GameAnimator.DETAILLEVEL_MEDIUM) {
        	addSprite(new ExplosionSprite(x - 10, y, 3));    	
        	addSprite(new ExplosionSprite(x + 10, y, 3));    	
        }
        
        SoundManager.ref(Game.getReference()).play("hit");

        kill();
    }
}
