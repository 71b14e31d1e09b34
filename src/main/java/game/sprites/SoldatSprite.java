/*
 * Foot soldier that alternates between walking for 1 s to the left or right and firing a single
 * downward shot. A state machine drives it, in which STATE_WAITING counts timer up to waitTimer
 * before switching to next_state. One point of damage kills it: it explodes, awards its points and
 * is removed 0.4 s later. It also removes itself once it is below the visible area.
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

public class SoldatSprite extends EnemySprite {

    private static Image[] frames;

    private float orgX, orgY;
    private boolean meDead;
    private static final int STATE_WAITING      = 0;
    private static final int STATE_WALKING_RIGHT = 1;
    private static final int STATE_WALKING_LEFT= 2;
    private static final int STATE_SHOOTING  = 3;
    private static final int STATE_DEAD = 4;

    /**
     * waitTimer starts at 0, so the first update that finds timer > 0 starts a walk to the right.
     */
    private int state = STATE_WAITING;
    private int next_state = STATE_WALKING_RIGHT;
    private float timer = 0;
    private float waitTimer = 0;
    private float moveTime = 1;
    /**
     * Frames 0-6 walk left and 7-13 walk right. Frames 14 and 16 are held after walking left and
     * right, 15 after shooting, and -1 hides the sprite after death.
     */
    private int currFrame;
    private Sprite lastCollidor;

    /**
     * The life check ignores hits after death, so the points are awarded only once.
     */
    public void inflictPain(float dmg) {
        if (life <= 0) {
            return;
        }
        life -= dmg;
        if (life <= 0) {
            explode();
        }
    }

    public SoldatSprite() {
        points = 5;
        width = 19;
        height = 22;
        life = 1;
        if (frames == null) {
            frames = getFrames("soldat.gif", width, height);
        } else {
	  stepFramesProgress();
	}
    }

    public void paint(Graphics g) {
        // STATE_DEAD sets the frame to -1, which stops drawing.
        if (currFrame >= 0) {
            drawImage(g, frames[currFrame]);
        }
    }

    public boolean isMovable() {
        return true;
    }


    public void spriteCollision(Sprite sprite, float nx, float ny) {
    }

    public Image getReferenceImage() {
        return ImageManager.getImage("sprites/soldat_ref.gif");
    }

    public void load(DataInputStream in) throws IOException {
        super.load(in);
    }

    public Sprite getCopy() {
        return new SoldatSprite();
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
            case STATE_WALKING_RIGHT:
                // Cycles seven frames at 7 per second while moving at 20 px/s, so a 1 s walk
                // covers about 20 px.
                currFrame = ((int) (timer * 7)) % 7 + 7;
                x += dt * 20;
                if (timer > moveTime) {
                    timer = 0;
                    state = STATE_WAITING;
                    next_state = STATE_SHOOTING;
                    currFrame = 16;
                    waitTimer = 0.5f;
                }
                break;
            case STATE_WALKING_LEFT:
                currFrame = ((int) (timer * 7)) % 7;
                x -= dt * 20;
                if (timer > moveTime) {
                    timer = 0;
                    state = STATE_WAITING;
                    next_state = STATE_SHOOTING;
                    currFrame = 14;
                    waitTimer = 0.5f;
                }
                break;
            case STATE_SHOOTING:
                // Fires only when the soldier is more than 150 px above the bottom of the view.
                // The shot moves down at 60 px/s and is paired with a small muzzle explosion.
                if (y + 150 < Sprite.world.getWorldWindow().getPos().y + Game.ylen) {
                    addSprite(new FireSprite(x + width/2, y + height - 5, 0, 60));
                    addSprite(new ExplosionSprite(x + 4, y + 10, 3));
                }
                // After a 4 s pause, the next walk goes left or right with even odds.
                state = STATE_WAITING;
                waitTimer = 4;
                if (Game.random() > 0.5) {
                    next_state = STATE_WALKING_LEFT;
                } else {
                    next_state = STATE_WALKING_RIGHT;
                }
                currFrame = 15;
                break;
            case STATE_DEAD:
                // Reached 0.4 s after explode.
                kill(); currFrame = -1;
                break;
        }

        timer += dt;
        // Removed once it scrolls below the bottom of the view.
        if (y > Sprite.world.getWorldWindow().getPos().y + Game.ylen) {
            kill();
        }
    }

    /**
     * The soldier stays visible in its current frame during the 0.4 s wait before STATE_DEAD.
     */
    private void explode() {
        addSprite(new ExplosionFXSprite(x, y, width, height));
        state = STATE_WAITING;
        waitTimer = 0.4f;
        timer = 0;
        PlayerSprite.getReference().addPoints(points);
        next_state = STATE_DEAD;
    }

    public float playerPainInflict(float nx, float ny) {
        return 0;
    }
}
