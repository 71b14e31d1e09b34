/*
 * Stationary enemy that repeatedly rises, fires one shot straight down and lowers again. It uses
 * the waiting-state pattern, in which STATE_WAITING runs until timer passes waitTimer and then
 * switches to next_state. Any hit destroys it at once, and it is also removed once it is below the
 * visible area.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SoldatvarnSprite extends EnemySprite {

    private static Image[] frames;

    private float orgX, orgY;
    private boolean meDead;
    private static final int STATE_WAITING      = 0;
    private static final int STATE_RISING         = 1;
    private static final int STATE_SHOOTING  = 2;
    private static final int STATE_LOWERING   = 3;
    private static final int STATE_DEAD = 4;
    private static final int STATE_SHOWING = 5;

    /**
     * The first rise comes after a 2 s wait.
     */
    private int state = STATE_WAITING;
    private int next_state = STATE_RISING;
    private float timer = 0;
    private float waitTimer = 2;
    private int currFrame;
    private Sprite lastCollidor;

    public void inflictPain(float dmg) {
        // Any hit destroys it, whatever the damage.
        explode();
    }

    public SoldatvarnSprite() {
        points = 5;
        width = 24;
        height = 16;
        life = 5;
        if (frames == null) {
            frames = getFrames("soldatvarn.gif", width, height);
        } else {
	  stepFramesProgress();
	}
    }

    public void paint(Graphics g) {
        drawImage(g, frames[currFrame]);
    }

    public boolean isMovable() {
        return false;
    }


    public void spriteCollision(Sprite sprite, float nx, float ny) {

    }

    public Image getReferenceImage() {
        return ImageManager.getImage("sprites/soldatvarn_ref.gif");
    }

    public void load(DataInputStream in) throws IOException {
        super.load(in);
    }

    public Sprite getCopy() {
        return new SoldatvarnSprite();
    }

    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        super.initPos(x, y);
    }

    public void save(DataOutputStream out) throws IOException {
        super.save(out);
    }

    public boolean isCollidableByBullets() {
        return true;
    }

    public void updateSpriteLogic(double dt) {
        switch (state) {
            case STATE_WAITING:
                if (timer > waitTimer) {
                    state = next_state;
                    timer = 0;
                }
                break;
            case STATE_RISING:
                // Rising shows frames 4 to 8 at 6 per second. Frame 9 would be reached at timer =
                // 5/6 s, so the gun is held at frame 8 for 1.5 s before shooting.
                currFrame = 4 + (int) (timer * 6);
                if (currFrame > 8) {
                    state = STATE_WAITING;
                    waitTimer = 1.5f;
                    next_state = STATE_SHOOTING;
                    currFrame = 8;
                    timer = 0;
                }
                break;
            case STATE_SHOOTING:
                // The shot starts 10 px above the bottom edge and moves down at 100 px/s; a 2 s
                // pause follows before lowering.
                addSprite(new FireSprite(x, y + height - 10, 0, 100));
                state = STATE_WAITING;
                waitTimer = 2;
                next_state = STATE_LOWERING;
                break;
            case STATE_LOWERING:
                // Lowers at 10 frames per second from frame 8. Once below 5, it holds frame 5 for
                // 1 s and then rises again starting from frame 4.
                currFrame = 8 - (int) (timer * 10);
                if (currFrame < 5) {
                    state = STATE_WAITING;
                    waitTimer = 1;
                    next_state = STATE_RISING;
                    currFrame = 5;
                    timer = 0;
                }
                break;
            case STATE_SHOWING:
                currFrame = (int) (timer * 10);
                if (currFrame > 4) {
                    state = STATE_RISING;
                    currFrame = 4;
                    timer = 0;
                }
                break;
        }
        timer += dt;

        // Removed once it scrolls below the bottom of the view.
        if (y > Sprite.world.getWorldWindow().getPos().y + Game.ylen) {
            kill();
        }
    }

    /**
     * Adds the explosion and the points, then kills the sprite at once.
     */
    private void explode() {
        addSprite(new ExplosionFXSprite(x, y, width, height));
        state = STATE_WAITING;
        waitTimer = 0.4f;
        PlayerSprite.getReference().addPoints(points);
        next_state = STATE_DEAD;
        kill();
    }

    public float playerPainInflict(float nx, float ny) {
        return 0;
    }
}
