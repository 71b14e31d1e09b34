/*
 * Implements a flying enemy that enters in a wave direction, keeps turning toward the player and
 * fires single aimed fire shots. setWaveDirection sets the travel velocity and an optional start
 * delay. updateSpriteLogic then moves it, animates the separate rotor layer, chases the aim angle
 * toward the player's centre and turns that angle into a body frame. paint looks currentFrame up
 * in a per-frame centre table so each body image lines up under the rotor. Damage that takes life
 * to zero awards 200 points, adds an explosion effect and calls kill.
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

import quabenex.Trace;

public class ChopperSprite extends EnemySprite {

    private float orgX, orgY;

    private static Image[] frames;
    private static Image[] hitFrames;
    private static Image[] rotorFrames;

    private int currentFrame;
    private int currentFrameCount;
    private int rotorFrame;

    private float xMul = 0, hitTimer, startDelay;
    private double aimAngle = 0;

    private float speed = 100;

    /**
     * Sixteen x, y pairs, one per body frame, giving the point in that frame that paint lines up
     * with the rotor.
     */
    private int centerPoint[] = new int[] {
        13, 14, 23, 12, 32, 10, 36,  9,
        35, 10, 33, 18, 27, 24, 18, 28,
        13, 28, 13, 28, 14, 25, 16, 18,
        16, 12, 15, 11, 13, 11, 13, 13
    };

    /**
     * Toggled on every active update; paint draws the rotor only while it is set.
     */
    private boolean rotorVisible = true;

    /**
     * Set by setWaveDirection; both stay 0 for a direction value it does not handle.
     */
    private float moveDx, moveDy;
    private float timer = 0;
    /**
     * Starting at 2 makes the first shot possible about 1 s into the active phase instead of 3.
     */
    private float fireTimer = 2;
    private int shotsFired;

    private static final int
    STATE_ALIVE = 0,
    STATE_DYING = 1;

    private int state = STATE_ALIVE;

    public void inflictPain(float pdamage) {
    	life -= pdamage;
        hitTimer = -Game.hitBlinkTime;
        if (life <= 0) {
            PlayerSprite.getReference().addPoints(200);
            addSprite(new ExplosionFXSprite(x, y, width, height));
            // Sets STATE_DYING and calls kill in the same step.
            state = STATE_DYING;
            timer = 0;
            kill();
        }
    }

    public float playerPainInflict(float nx, float ny) {
        // Reports 1 whatever the contact normal, where the ground enemies report 0.
        return 1;
    }

    public ChopperSprite () {

    	points = 200;

        life = 10;
        layer = 3;

        width = 54;
        height = 52;

        if (frames == null) {

        	Trace.out(this,"loading frames..");
            rotorFrames = getFrames("rotor.gif", 49, 49);
            
            Trace.out(this,"loading more frames..");
        	frames = getFrames("chopper.gif"      , width, height);
        	
        	Trace.out(this,"done, doing hit frames");
        	// One hit-flash image per body frame, so the flash follows the current rotation.
        	hitFrames = new Image[frames.length];
        	for (int i=0; i < frames.length; i++) {
                hitFrames[i] = ImageHitFilter.process(Game.getReference(), frames[i], Game.hitColor);
            }
        	
        	registerImage(hitFrames);
        	Trace.out(this,"done.");
        }
        else stepFramesProgress();
    }

    public void paint(Graphics g) {

        int nudge = 10;

        // Body pivot lands at x + 24: for frame 0, with centre (13, 14), the image goes to (x +
        // 11, y + 10).
        float nx = x - centerPoint[2 * currentFrame + 0] + 14 + nudge;
        float ny = y - centerPoint[2 * currentFrame + 1] + 14 + nudge;

        // show red
        if (hitTimer < 0) {
            drawImage(g, hitFrames[currentFrame], nx, ny);
        } 
        else drawImage(g, frames[currentFrame], nx, ny);


        // The 49x49 rotor at (x - 1, y - 1) has its middle near x + 23.5, about on that pivot.
        if (rotorVisible) drawImage(g, rotorFrames[rotorFrame], x - 11 + nudge, y - 11 + nudge);
    }

    public void spriteCollision(Sprite other, float nx, float ny) {}

    public Image getReferenceImage () {
        return ImageManager.getImage("sprites/chopper_ref.gif");
    }

    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
        // Set again after super.load, so layer ends at 3 after loading.
        layer = 3;
    }

    public Sprite getCopy() {
        return new ChopperSprite();
    }

    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        // For x 200 and y 100 this gives 10 + 5 = 15.
        currentFrameCount = (int) (x / 20 + y / 20);
        super.initPos(x, y);
    }

    public void save(DataOutputStream dos) throws IOException {
        super.save(dos);
    }

    public boolean isCollidableByBullets() {
        return true;
    }


    /**
     * 0 moves down with no delay, 1 up, and 2 right or 3 left after a 1 s delay. The sideways
     * cases cut speed in place to 70%, so 100 becomes 70 and a second sideways call would give 49.
     */
    public void setWaveDirection(int n) {

        // entering from the left, moving right
        if (n == 2) {
            startDelay = 1.0f;
            speed *= 0.7f;
            moveDx = speed;
            return;
        }
        // entering from the right, moving left
        if (n == 3) {
            startDelay = 1.0f;
            speed *= 0.7f;
            moveDx = -speed;
            return;
        }
        // moving down
        if (n == 0) {
            moveDy = speed;
            return;
        }
        // moving up
        if (n == 1) {
            startDelay = 1.0f;
            moveDy = -speed;
            return;
        }
    }


    public void updateSpriteLogic(double dt) {

        // While the delay runs, velocity is a tiny value carrying only the sign of the coming
        // direction, and the method returns before the timers and the off-screen checks run.
        startDelay -= dt;
        if (startDelay > 0) {
            if (moveDy > 0) dy = 0.0001f;
            if (moveDy < 0) dy = -0.0001f;
            if (moveDx > 0) dx = 0.0001f;
            if (moveDx < 0) dx = -0.0001f;
            return;
        }

        hitTimer   += dt;

        switch (state) {

            case STATE_ALIVE:

                dx = moveDx;
                // The wave's vertical speed has PlayerSprite.normalIdleSpeed subtracted.
                dy = moveDy - PlayerSprite.normalIdleSpeed;

                // The rotor frame advances only on updates where it was visible, and the toggle
                // then hides it, so a new rotor frame shows every second update.
                if (rotorVisible) {
                    rotorFrame ++;
                    rotorFrame %= rotorFrames.length;
                }

                rotorVisible = !rotorVisible;

                Sprite ref = PlayerSprite.getReference();
                // Angle from this sprite's centre to the player's centre; with y growing downward,
                // positive angles point down.
                double targetAngle = Math.atan2((ref.y + ref.height / 2) - (y + height / 2), (ref.x + ref.width / 2) - (x + width / 2));
                // chaseAngle moves aimAngle toward the target using dt * 2, so the turn happens
                // over several updates.
                aimAngle = chaseAngle(aimAngle, targetAngle, dt * 2);

                // Needs aim within 0.01 rad and fireTimer above 3. The first aligned update fires
                // one shot at speed 100 along aimAngle, and the next aligned one resets fireTimer
                // and the count, so there is one shot per cycle of just over 3 s.
                if (Math.abs(aimAngle - targetAngle) < .01 && fireTimer > 3) {
                    if (shotsFired < 1) {
                        addSprite(new FireSprite(x + width / 2 - 8, y + height / 2, (float) (Math.cos(aimAngle) * 100), (float) (Math.sin(aimAngle) * 100)));
                        shotsFired ++;
                    }
                    else {
                        fireTimer = 0;
                        shotsFired = 0;
                    }
                }
                fireTimer += dt;

                // Maps the angle to a frame with straight up (-π/2) at frame 0; pointing right (0)
                // lands a quarter of the way through. Results below 0 or past the end wrap.
                currentFrame = (int) (((aimAngle + Math.PI / 2) / (2 * Math.PI)) * frames.length);
                // For a 16-frame sheet, aimAngle 0 gives 0.25 * 16 = 4, and aimAngle -π gives -4
                // after the cast truncates, which wraps to 12.
                if (currentFrame < 0) currentFrame += frames.length;
                if (currentFrame >= frames.length) currentFrame %= frames.length;
                break;

            case STATE_DYING:
                // Turns collision off and removes the sprite once timer passes 2 s.
                isCollidable = false;
                if (timer > 2) kill();
                break;
        }

        // Removed once more than two heights beyond the window's bottom or top, or more than 60
        // pixels outside 0 to Game.xlen.
        if (y > Sprite.world.getWorldWindow().getPos().y  + Game.ylen + height * 2) kill();
        if (y < Sprite.world.getWorldWindow().getPos().y - height * 2) kill();
        if (x < -60) kill();
        if (x > Game.xlen + 60) kill();

        timer  += dt;
    }  

}
