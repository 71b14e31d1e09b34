/*
 * Drives the UFO that rides on the space boss. While waiting it only shows its body and takes no
 * damage, until the boss sets it rising. It then climbs for 4.5 s and repeats a cycle of moving,
 * firing rings rapidly and firing alternating rings, swaying on sine and cosine paths throughout.
 * After leaving the waiting state it makes its own progress bar and starts a world scroll loop 15
 * s later. On death it explodes for 2 s and then kills itself, which ends the scroll loop.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpaceBossUfoSprite extends EnemySprite {

    private float orgX;
    private float orgY;
    /**
     * These statics are replaced by each call to the four-argument constructor with the images the
     * boss passes in.
     */
    private static Image ufo;
    private static Image hitframe;
    private static Image[] glow;
    private int currentFrame;
    private float hitTimer;
    private ProgressBarSprite pbs;
    private float maxLife;

    private float timer = 0;
    private float sintimer = 0;
    private float fireTimer = 0;
    private float scrollTimer;

    public static final int STATE_WAITING = 0;
    public static final int STATE_RISING = 1;
    public static final int STATE_MOVING = 2;
    public static final int STATE_DYING = 3;
    public static final int STATE_FIRE_CIRCLE = 4;
    public static final int STATE_FIRE_STAIR = 5;
    private int state = STATE_WAITING;
    private boolean stairType;
    private float explosionTimer = 0;

    public void kill() {
        Sprite.world.endScrollLoop();
        super.kill();
    }

    /**
     * Public so the boss can switch this UFO to STATE_RISING; it also restarts the per-state
     * timer.
     */
    public void setState(int state) {
        this.state = state;
        timer = 0;
    }

    @Override
    public void inflictPain(float dmg) {
        // The waiting and dying states ignore damage entirely.
        if (state == STATE_DYING) return;
        if (state == STATE_WAITING) return;
        life -= dmg;
        hitTimer = -Game.hitBlinkTime;
        if (life <= 0) {
            PlayerSprite.getReference().addPoints(points);
            state = STATE_DYING;
            timer = 0;
        }
    }

    public SpaceBossUfoSprite(float x, float y, Image ufoImg, Image[] glows) {
        this();
        ufo = ufoImg;
        glow = glows;
        // The hit-tinted copy is rebuilt from whatever image was just passed in.
        hitframe = ImageHitFilter.process(Game.getReference(), ufo, Game.hitColor);
        // This runs after this() has set life to 2000, so initPos records maxLife as 2000.
        initPos(x, y);
    }

    public SpaceBossUfoSprite() {
        life = 2000;
        width = 104;
        height = 81;
        points = 450;
    }

    public void paint(Graphics g) {
        if (hitTimer < 0) {
            drawImage(g, hitframe);
        } else {
            drawImage(g, ufo);
        }
        // The glow is drawn only once the UFO is active, 40 px below its top and 1 px to the left.
        if (state != STATE_WAITING) drawImage(g, glow[currentFrame], x-1, y + 40);
    }

    public void spriteCollision(Sprite sprite, float nx, float ny) {
    }

    public Image getReferenceImage() {
        return null;
    }

    public void load(DataInputStream stream) throws IOException {
        super.load(stream);
        layer = 3;
    }

    public Sprite getCopy() {
        SpaceBossUfoSprite copy = new SpaceBossUfoSprite();
        copy.layer = 2;
        return copy;
    }

    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        layer = 2;
        super.initPos(x, y);
        maxLife = life;
    }

    public void save(DataOutputStream stream) throws IOException {
        super.save(stream);
    }

    public boolean isCollidableByBullets() {
        return true;
    }

    public void updateSpriteLogic(double interval) {
        hitTimer += interval;
        // The glow animates at 35 frames per second, wrapped by the modulo.
        currentFrame = (int) (timer * 35) % glow.length;

        // Counts only after waiting ends. Setting it to -1 after triggering makes the scroll loop
        // start just once.
        if (scrollTimer >= 0 && state != STATE_WAITING) {
            scrollTimer += interval;
            if (scrollTimer > 15) {
                Sprite.world.startScrollLoop(y, 96.0f);
                scrollTimer = -1;
            }
        }
        // The bar is created on the first non-waiting update and then tracks life / maxLife.
        if (pbs!=null) pbs.setProgress(life / maxLife); else {
            if (state != STATE_WAITING) {
                addSprite(pbs = new ProgressBarSprite(this));
                pbs.setProgress(1.0f);
            }
        }
        switch (state) {
            case STATE_RISING:
                dy = -PlayerSprite.idleSpeed;
                if (timer > 4.5f) setState(STATE_MOVING);
                break;
            case STATE_MOVING:
                // Sways up to 80 vertically while matching the idle scroll, and up to 100
                // horizontally at 1.2 times the frequency. sintimer is never reset by setState, so
                // the path stays continuous across states.
                dy = (float) (Math.sin(-sintimer) * 80 - PlayerSprite.idleSpeed);
                dx = (float) (Math.cos(sintimer*1.2f) * 100);
                if (timer > 4.0f)
                {
                    setState(STATE_FIRE_CIRCLE);
                }
                break;
            case STATE_DYING:
                isCollidable = false;
                // The UFO is removed 2 s after dying starts.
                if (timer > 2) {
                    kill();
                }
                if (explosionTimer > 0.6f) {
                    addSprite(new ExplosionFXSprite(x - 25, y - 32, (int)(width * 1.5f), (int)(height * 1.5f) + 100, 1.2f, 0.05f));
                    explosionTimer = 0;
                }
                explosionTimer += interval;
                break;
            case STATE_FIRE_CIRCLE:
                dy = (float) (Math.sin(-sintimer) * 80 - PlayerSprite.idleSpeed);
                dx = (float) (Math.cos(sintimer*1.2f) * 100);
                // Over the 1 s phase a ring fires every 0.1 s, each starting at timer * 0.7
                // radians, so the rings turn into a spiral.
                if (fireTimer>0.1)
                {
                    fireCircle(timer*0.7f);
                    fireTimer = 0;
                }
                fireTimer+=interval;
                if (timer>1.0f)
                {
                    // Starting fireTimer at -3 delays the first alternating ring until about 3.5 s
                    // into the 5 s STATE_FIRE_STAIR phase.
                    fireTimer = -3;
                    setState(STATE_FIRE_STAIR);
                }
                break;
            case STATE_FIRE_STAIR:
                dy = (float) (Math.sin(-sintimer) * 80 - PlayerSprite.idleSpeed);
                dx = (float) (Math.cos(sintimer*1.2f) * 100);
                if (fireTimer>0.5)
                {
                    // Rings alternate between 0 and PI/10 starting angles so that consecutive
                    // rings interleave.
                    if (stairType)
                        fireCircle(Math.PI/10);
                    else
                        fireCircle(0);
                    stairType = !stairType;
                    fireTimer = 0;
                }
                fireTimer+=interval;
                if (timer>5.0f)
                {
                    setState(STATE_MOVING);
                }
                break;
        }
        if (y>Sprite.world.getWorldWindow().getPos().y+ Game.ylen) {
            kill();
        }

        // The UFO is also killed once it drifts more than 60 px past either side of the screen.
        if (x<-60) {
            kill();
        }
        if (x>Game.xlen+60) {
            kill();
        }
        timer += interval;
        sintimer+=interval;
    }

    private void fireCircle(double startAngle) {
        // Fires eight shots spaced 2*PI/8 apart at speed 210, adding the UFO's own velocity so the
        // ring moves with it.
        int nrInCircle = 8;
        double speed = 210;

        double angle = startAngle;
        for(int i=0;i<nrInCircle;i++)
        {
            addSprite(new FireSprite(x+width/2, y+height/2, (float)(speed*Math.cos(angle))+dx, (float)(speed*Math.sin(angle))+dy));
            angle+=(Math.PI*2)/nrInCircle;
        }
    }


    public float playerPainInflict(float nx, float ny) {
        // Touching the UFO reports 1.0 pain to the player.
        return 1.0f;
    }
}
