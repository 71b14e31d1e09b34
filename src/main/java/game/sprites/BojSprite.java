/*
 * Implements a stationary enemy that stays hidden, rises through eight frames, then fires a fan of
 * five fire shots every two seconds while it is high enough on screen. updateSpriteLogic runs a
 * small state machine: STATE_WAITING holds until timer passes waitTimer and then enters
 * next_state, so the other states hand over by setting waitTimer and next_state. inflictPain
 * lowers life, and at zero explode awards points, drops a diamond and queues STATE_DEAD. paint
 * only reads currFrame and hitTimer, which the update and damage code set.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.ImageManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BojSprite extends EnemySprite {

    private float orgX, orgY;

    /**
     * Shared by all instances and loaded by the first constructor; frames points at one of the two
     * sets per instance.
     */
    private static Image[] framesGrass;
    private static Image[] framesDesert;
    private Image[] frames;
    private static Image hitFrame;

    private boolean meDead;

    private static final int
    STATE_WAITING    = 0,
    STATE_RISING     = 1,
    STATE_SHOOTING   = 2,
    STATE_LOWERING   = 3,
    STATE_DEAD       = 4;

    private int state = STATE_WAITING;
    private int next_state = STATE_RISING;

    private float timer = 0;
    private float waitTimer = 3;
    private float hitTimer;
    private int currFrame;

    private Sprite lastCollidor;


    private static String loadedImageName;

    public void inflictPain(float pdamage) {

        // already dead ?
        if (life <=0) return;

        // A negative hitTimer makes paint show hitFrame; updateSpriteLogic adds dt until it
        // reaches 0, so the flash lasts Game.hitBlinkTime seconds.
        hitTimer = -Game.hitBlinkTime;

        life -= pdamage;
        // The life check above means explode runs once, even if more damage arrives later.
        if (life <= 0) explode();
    }

    public float playerPainInflict(float nx, float ny) {
        return 0;
    }

    public BojSprite () {

    	points = 200;

        width = 68;
        height = 29;

        life = 30;
        isCollidable = false;

        if (framesDesert == null) {
        	
        	framesDesert = getFrames("boj_68x30.gif", width, height);
        	framesGrass = getFrames("boj_68x30-gras.gif", width, height);
        	// The hit flash is built from desert frame 4 and is used with both tile sets.
        	hitFrame = ImageHitFilter.process(Game.getReference(), framesDesert[4], Game.hitColor);
        	
        	registerImage(framesDesert);
        	registerImage(framesGrass);
        	registerImage(hitFrame);
        } else stepFramesProgress();
        
    	// A "-desert" suffix picks the desert frames; any other value, null included, picks the
    	// grass frames.
    	if ("-desert".equals(getTileSetSuffix())) frames = framesDesert;
    	else frames = framesGrass;

        getReferenceImage();
    }
    public void paint(Graphics g) {

        // show red
        if (hitTimer < 0) {
			drawImage(g, hitFrame);
			return;
		}


        drawImage(g, frames[currFrame]);
    }

    public boolean isMovable() {
        return false;
    }
    
    public void spriteCollision(Sprite other, float nx, float ny) {
    }

    public Image getReferenceImage () {
        return ImageManager.getImage("sprites/boj_ref.gif");
    }

    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
    }

    public Sprite getCopy() {
        return new BojSprite();
    }

    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        super.initPos(x, y);
    }

    public void save(DataOutputStream dos) throws IOException {
        super.save(dos);
    }

    public boolean isCollidableByBullets() {
        // Frame 0 and frame 8, which STATE_DEAD holds, let bullets pass; every frame in between
        // can be hit.
        if (currFrame == 0) return false;
        if (currFrame == 8) return false;
        return true;
    }

    public void updateSpriteLogic(double dt) {

        hitTimer   += dt;

        switch (state) {

            case STATE_WAITING:
                // Timer is only compared while waiting and is zeroed on the switch, so the new
                // state times itself from 0.
                if (timer > waitTimer) {
                    state = next_state;
                    timer = 0;
                }
                break;
            case STATE_RISING:

                // Ten frames per second: timer 0.35 gives frame 3, and at timer 0.8 frame 8 is
                // computed, clamped back to 7, and a 0.6 s wait before shooting begins.
                currFrame = (int) (timer * 10);

                if (currFrame > 7) {
                    state = STATE_WAITING;
                    waitTimer = 0.6f;
                    next_state = STATE_SHOOTING;
                    timer = 0;
                    currFrame = 7;
                }
                break;
            case STATE_SHOOTING:

                // Fires only while the sprite is more than 150 pixels above the bottom of the
                // visible window; the state change below still happens, so it retries every 2 s.
                if (y + 150 < Sprite.world.getWorldWindow().getPos().y + Game.ylen) {

                    // All five shots move down at 100, with horizontal speeds from -100 to 100 in
                    // steps of 50.
                    addSprite(new FireSprite(x + width / 2, y + height - 10, 0, 100));

                    addSprite(new FireSprite(x + width / 2 + 10, y + height - 10,  50, 100));
                    addSprite(new FireSprite(x + width / 2 + 20, y + height - 13, 100, 100));

                    addSprite(new FireSprite(x + width / 2 - 10, y + height - 10, -50, 100));
                    addSprite(new FireSprite(x + width / 2 - 20, y + height - 13,-100, 100));

                    addSprite(new ExplosionSprite(x + 4, y + 10, 3));
                    addSprite(new ExplosionSprite(x + 14, y + 13, 3));
                    addSprite(new ExplosionSprite(x + 29, y + 16, 3));
                    addSprite(new ExplosionSprite(x + 42, y + 13, 3));
                    addSprite(new ExplosionSprite(x + 54, y + 10, 3));
                }

                // Timer was zeroed on entering this state, so the next volley follows about 2 s
                // later.
                state = STATE_WAITING;
                waitTimer = 2;
                next_state = STATE_SHOOTING;

                break;
            case STATE_LOWERING:

                // Mirror of rising: frame 7 down to 0 at ten frames per second, then a 1 s wait
                // and rising again.
                currFrame = 7 - ((int) (timer * 10));

                if (currFrame < 0) {
                    state = STATE_WAITING;
                    waitTimer = 1;
                    next_state = STATE_RISING;
                    timer = 0;
                    currFrame = 0;
                }
                break;
            case STATE_DEAD:
                currFrame = 8;
                break;
        }

        timer  += dt;

        if (y > Sprite.world.getWorldWindow().getPos().y  + Game.ylen) {
            kill();
        }
    }

    private void explode () {
    
    	addSprite(new ExplosionFXSprite(x - 10, y, width, height));    	
    	addSprite(new ExplosionFXSprite(x + 10, y, width, height));    	

        // STATE_DEAD follows a 0.4 s wait measured on the running timer, which is not zeroed here,
        // so if more than 0.4 s have passed since its last reset the switch happens on the next
        // update.
        state = STATE_WAITING;
        waitTimer = .4f;

        PlayerSprite.getReference().addPoints(points);
        addSprite(new PointSprite(x, y, points, 1));

        // Placed at x + 26, which is 8 pixels left of the 34-pixel centre.
        addSprite(new DiamondSprite(x + width / 2 - 8, y + 7));

        next_state = STATE_DEAD;
    }
}
