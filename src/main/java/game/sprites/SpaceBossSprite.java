/*
 * Runs a multi-part boss fight. On its first logic update the boss moves itself, then spawns a
 * progress bar, two SAM sites, two arms and a UFO. After that a timed state machine cycles through
 * a pause, a turret opening animation, a turret firing phase and a homing-shot phase. Damage is
 * split by hit position across left-cannon, center-turret and right-cannon life pools. The bar
 * shows those pools plus the four children's life as a fraction of their total at spawn. When that
 * sum reaches zero the boss starts dying, sets the UFO rising, resumes scrolling and awards
 * points.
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

import quabenex.ImageFactory;

public class SpaceBossSprite extends EnemySprite {

    /**
     * These are sliced from one sprite sheet by the first instance only; ufo being null is the
     * constructor's test for whether loading has happened yet.
     */
    private static Image ufo;
    private static Image[] leftSamFrames;
    private static Image[] rightSamFrames;
    private static Image[] turretOpenFrames;
    private static Image[] turretMoveFrames;
    private static Image bossFront;
    private static Image[] handFrames;
    private static Image[] trashedCannonFrames;
    private static Image[] glow;
    private static Image turretHit;

    private int cLeftSamSite;
    private int cRightSamSite;
    /**
     * These are indices into the turret frame arrays, and paint skips a layer while its index is
     * negative, so no moving turret is drawn before STATE_MOVE_TURRET starts.
     */
    private int cTurretOpen;
    private int cTurretMove = -1;

    /**
     * A negative value makes paint show the hit-tinted turret; it is set to -Game.hitBlinkTime on
     * center hits and counts back up each update.
     */
    private float hitTimer;
    private float orgX;
    private float orgY;
    private float maxLife;

    /**
     * Three separate life pools, chosen in inflictPain by how far right of x the hit lands.
     */
    private float lifeLeft = 1500.0f;
    private float lifeCenter = 1500.0f;
    private float lifeRight = 1500.0f;

    private ProgressBarSprite pbs;

    private SpaceBossSamSprite samLeft;
    private SpaceBossSamSprite samRight;

    private SpaceBossArmSprite armLeft;
    private SpaceBossArmSprite armRight;

    private SpaceBossUfoSprite ufoSprite;

    int flashFrame;
    private boolean firstTime = true;
    private boolean hasStoppedScrolling;

    private boolean fireside;
    private float timer = 0;
    /**
     * Counts from the first update; once past 6 s the player's scrolling is stopped, a single
     * time.
     */
    private float scrollTimer;
    /**
     * Length of the next STATE_WAIT: 8 s before the first turret opening, then 2 s before homing
     * shots and 8 s before turret fire.
     */
    private float waitTimer = 8.0f;
    private float fireTimer;
    private float fireTimer2;
    private float explosionTimer = 0;
    private float turretRotationSpeed = 0;
    /**
     * Which of the four homing shots (0-3) fires next in STATE_FIRE_BLUE_ONES.
     */
    private int blueOne;
    final static int STATE_OPEN_TURRET = 0;
    final static int STATE_MOVE_TURRET = 1;
    final static int STATE_WAIT = 2;
    final static int STATE_FIRE_TURRET = 3;
    final static int STATE_FIRE_BLUE_ONES = 5;
    final static int STATE_DYING = 4;
    /**
     * The fight starts by waiting waitTimer seconds, then opens the turret.
     */
    int state = STATE_WAIT;
    int next_state = STATE_OPEN_TURRET;

    public void kill() {
        super.kill();
    }

    /**
     * Restarts timer so each state measures its own elapsed time. timer has already advanced by
     * a state's first update, so STATE_FIRE_TURRET's timer==0 block never runs.
     */
    private void setState(int state) {
        this.state = state;
        timer = 0;
    }

    @Override
    public void inflictPain(float dmg) {
        // Aims at x + width/2 = x + 70, whose offset of 70 falls between 45 and 90, so this
        // variant always lands on the center pool.
        inflictPain(dmg, x + width / 2, y);
    }

    @Override
    public void inflictPain(float dmg, float hitX, float hitY) {
        // Offsets below 45 px hit the left cannon and offsets above 90 px hit the right cannon.
        // Once a side's life is gone its hits fall through to the center pool. After the center is
        // gone too, those hits change nothing.
        if (hitX - x < 45 && lifeLeft > 0)
        {
            lifeLeft -= dmg;
            addSprite(new ExplosionSprite(hitX + 67 + 16 - 75 + 5 - 19, hitY + 110 - 129 + 11 - 22 + 5, 1));
        }
        else if (hitX - x > 90 && lifeRight > 0)
        {
            lifeRight -= dmg;
            addSprite(new ExplosionSprite(hitX + 67 + 16 + 21 - 19-105, hitY + 110-8 - 129-9-10 + 30, 1));
        }
        else if (lifeCenter > 0)
        {
            lifeCenter -= dmg;
            // Only center hits start the blink, because paint swaps in turretHit only for the
            // turret.
            hitTimer = -Game.hitBlinkTime;
        }

    }

    public SpaceBossSprite() {
        layer = 2;
        life = 800;
        width = 140;
        height = 140;
        // The first instance loads and registers every shared image; later instances just report
        // loader progress.
        if (ufo == null) {
            ImageFactory imf = new ImageFactory(Game.getReference(), ImageManager.getImage("sprites/spaceboss-parts.gif"));
            turretOpenFrames = imf.extractImages(0, 0, 38, 31, 0, 10, 0, true).getImages(0);
            turretMoveFrames = imf.extractImages(0, 31, 40, 36, 0, 7, 1, true).getImages(1);
            imf.extractImages(0, 67, 37, 32, 0, 6, 2, true);
            leftSamFrames = imf.extractImages(222, 67, 44, 68, 0, 1, 2, true, true).getImages(2);
            imf.extractImages(0, 99, 37, 31, 0, 6, 3, true);
            rightSamFrames = imf.extractImages(266, 67, 50, 71, 0, 1, 3, true, true).getImages(3);
            imf.extractImages(316, 51, 40, 40, 0, 1, 4, true);
            trashedCannonFrames = imf.extractImages(356, 51, 43, 40, 0, 1, 4, true, true).getImages(4);
            imf.extractImages(316, 91, 39, 47, 0, 2, 5, true);
            handFrames = imf.extractImages(394, 91, 25, 25, 0, 1, 5, true, true).getImages(5);
            bossFront = imf.extractImages(0, 138, 131, 51, 0, 1, 6, true).getImages(6)[0];
            ufo = imf.extractImages(132, 138, 104, 81, 0, 1, 7, true).getImages(7)[0];
            // The hit tint is made from the second-to-last move frame, because paint uses the last
            // move frame for the destroyed turret.
            turretHit = ImageHitFilter.process(Game.getReference(),
                    turretMoveFrames[turretMoveFrames.length - 2], Game.hitColor);

            glow = getFrames("spaceboss-glow.gif", 104, 38);
            registerImage(turretMoveFrames);
            registerImage(turretOpenFrames);
            registerImage(leftSamFrames);
            registerImage(rightSamFrames);
            registerImage(trashedCannonFrames);
            registerImage(handFrames);
            registerImage(bossFront);
            registerImage(ufo);
            registerImage(turretHit);
        } else {
            stepFramesProgress();
        }

    }

    public void paint(Graphics g) {

        // Nothing is drawn before the first update, because the position shift and the child
        // sprites only appear there.
        if (firstTime) return;

        drawImage(g, bossFront, x - 2 + 8, y + 39 + 3);

        // A dead center shows the final move frame in place of both turret animations.
        if (lifeCenter<=0)
            drawImage(g, (turretMoveFrames[turretMoveFrames.length - 1]), x + 30 + 22, y + 59+43);
        else
        {
            if (cTurretOpen >= 0)
                drawImage(g, (turretOpenFrames[cTurretOpen]), x + 30 + 22, y + 59+43);
            if (cTurretMove >= 0) {
                if (hitTimer < 0) {
                    drawImage(g, (turretHit), x + 30 + 22, y + 59+43);
                } else {
                    drawImage(g, (turretMoveFrames[cTurretMove]), x + 30 + 22, y + 59+43);
                }
            }
        }

        // Each destroyed side cannon gets its wreck image drawn on top of the body.
        if (lifeLeft <= 0) drawImage(g, trashedCannonFrames[0], x + 30 + 22 - 40, y + 59+43 - 13);
        if (lifeRight <= 0) drawImage(g, trashedCannonFrames[1], x + 30 + 22 + 50 - 11, y + 59+43 - 13);

    }

    public void spriteCollision(Sprite sprite, float nx, float ny) {
    }

    public Image getReferenceImage() {
        return ImageManager.getImage("sprites/spaceboss_ref.gif");
    }

    public void load(DataInputStream stream) throws IOException {
        super.load(stream);
    }

    public Sprite getCopy() {
        return new SpaceBossSprite();
    }

    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        super.initPos(x, y);
        layer = 2;
    }

    public void save(DataOutputStream stream) throws IOException {
        super.save(stream);
    }

    public boolean isCollidableByBullets() {
        return true;
    }

    public void updateSpriteLogic(double interval) {

        // Shifts the boss 122 right and 138 up, then places every child relative to that new
        // position.
        if (firstTime) {
            x+=122;
            y+=-138;

            addSprite(pbs = new ProgressBarSprite(this));
            pbs.setProgress(1.0f);
            addSprite(samLeft = new SpaceBossSamSprite(leftSamFrames, x-35+1, y + 17-1));
            addSprite(samRight = new SpaceBossSamSprite(rightSamFrames, x + 200-65, y + 17));
            addSprite(armLeft = new SpaceBossArmSprite(
                    handFrames[0], handFrames[2], x + 100-116, y + 50 + 18, true));
            addSprite(armRight = new SpaceBossArmSprite(
                    handFrames[1], handFrames[2], x + 200-43, y + 50 + 18, false));
            addSprite(ufoSprite =new SpaceBossUfoSprite(x - 2+8+16-4, y + 39+3-30-2, ufo, glow));


            // The total is captured once, so the bar starts at 1.0 and falls as the three pools
            // and the four children lose life.
            maxLife = lifeLeft+lifeCenter+lifeRight+samLeft.getLife()+samRight.getLife()+armLeft.getLife()+
                    armRight.getLife();

            firstTime = false;
        }
        pbs.setProgress((lifeLeft+lifeCenter+lifeRight+samLeft.getLife()+samRight.getLife()+armLeft.getLife()+armRight.getLife())/maxLife);



        if (scrollTimer>6 && !hasStoppedScrolling)
        {
            PlayerSprite.getReference().stopScrolling();
            hasStoppedScrolling =true;
        }
        scrollTimer+=interval;
        hitTimer += interval;
        switch (state) {

            case STATE_OPEN_TURRET:
                // Six frames per second: for example, at timer 0.5 frame index 3 shows. Once past
                // the last frame, -1 hides the open animation.
                cTurretOpen = (int) (timer * 6.0f);
                if (cTurretOpen >= turretOpenFrames.length) {
                    cTurretOpen = -1;
                    setState(STATE_MOVE_TURRET);
                }
                break;
            case STATE_MOVE_TURRET:
                cTurretMove = (int) (timer * 6.0f);
                // Stops before the last move frame, which is the wreck image, and parks on the
                // first of three firing frames starting at length - 5.
                if (cTurretMove >= turretMoveFrames.length - 1) {
                    cTurretMove = turretMoveFrames.length - 5;
                    setState(STATE_FIRE_TURRET);
                }
                break;
            case STATE_WAIT:
                if (timer > waitTimer) {
                    setState(next_state);
                }
                break;
            case STATE_FIRE_TURRET:
                // Never runs (timer has advanced by the first update), so the counters carry over
                // from phase to phase. If it did run, fireTimer -5 would silence the straight
                // stream for the whole 5 s phase.
                if (timer==0)
                {
                    turretRotationSpeed = 0;
                    fireTimer = -5;
                    fireTimer2 = 0;
                }
                // Cycles those three frames at a rate that grows by 5 per second of updates and is
                // capped at 20.
                cTurretMove = turretMoveFrames.length - 5 + ((int) (timer * turretRotationSpeed) % 3);
                turretRotationSpeed+=interval*5.0;
                if (turretRotationSpeed>20) turretRotationSpeed = 20;
                // A straight-down shot whenever more than 0.2 s has built up.
                if (fireTimer>0.2f)
                {
                    addSprite(new FireSprite(x+67, y+114, 0, 200));
                    fireTimer = 0;
                }
                // Every 3 s it fires a six-shot spread: on each side, two shots go downward at
                // different angles and one goes up.
                if (fireTimer2 > 3)
                {
                    addSprite(new FireSprite(x+67+16, y+110+11, 100, 200));
                    addSprite(new FireSprite(x+67+16, y+110+1, 150, 200));
                    addSprite(new FireSprite(x+67+12, y+110-10, 250, -200));
                    addSprite(new FireSprite(x+67+16-32, y+110+11, -100, 200));
                    addSprite(new FireSprite(x+67+16-32, y+110+1, -150, 200));
                    addSprite(new FireSprite(x+67+12-23, y+110-10, -250, -200));
                    fireTimer2 = 0;
                }
                fireTimer+=interval;
                fireTimer2+=interval;
                // The phase ends after 5 s, or at once when the turret is destroyed, and is
                // followed by a 2 s pause and then the homing shots.
                if (timer>5 || lifeCenter<=0)
                {
                    next_state = STATE_FIRE_BLUE_ONES;
                    waitTimer = 2;
                    setState(STATE_WAIT);
                }
                break;
            case STATE_FIRE_BLUE_ONES:
                // One homing shot every 0.8 s. timer is reset by hand below rather than by
                // setState, so the state stays the same between shots.
                if (timer>0.8f)
                {
                    // Shots 0 and 1 come from the left cannon and 2 and 3 from the right. A
                    // destroyed cannon skips its shots, but the count still advances.
                    switch (blueOne)
                    {
                        case 0:
                            if (lifeLeft>0) addSprite(new SeekFireSprite(x+67+16-75+5, y+110+11-22+5, 2.5830872929516078));
                            break;
                        case 1:
                            if (lifeLeft>0) addSprite(new SeekFireSprite(x+67+16-55+5, y+110+11 - 10+5, 2.2165681500327987));
                            break;
                        case 2:
                            if (lifeRight>0) addSprite(new SeekFireSprite(x+67+16+21, y+110-9 - 10+30, 1.0122909661567112));
                            break;
                        case 3:
                            if (lifeRight>0) addSprite(new SeekFireSprite(x+67+16+42, y+110-9 - 22+30, 0.5235987755982988));
                            break;
                    }

                    blueOne++;
                    // After all four shots it waits 8 s and then returns to turret fire.
                    if (blueOne>=4)
                    {
                        blueOne = 0;
                        next_state = STATE_FIRE_TURRET;
                        waitTimer = 8;
                        setState(STATE_WAIT);
                    }
                    timer = 0;
                }

                break;
            case STATE_DYING:
                // An explosion every 0.6 s. This state has no exit, so the boss goes away only
                // through the off-screen check below.
                if (explosionTimer > 0.6f) {
                    addSprite(new ExplosionFXSprite(x - 25, y - 32, (int)(width * 1.5f), (int)(height * 1.5f) + 100, 1.2f, 0.05f));
                    explosionTimer = 0;
                }
                explosionTimer += interval;                
                break;
        }

        // The state check makes this block run once, on the update where the summed life first
        // reaches zero or below.
        if (state!=STATE_DYING && (lifeLeft+lifeCenter+lifeRight+samLeft.getLife()+samRight.getLife()+armLeft.getLife()+armRight.getLife())<=0)
        {
            ufoSprite.setState(SpaceBossUfoSprite.STATE_RISING);
            setState(STATE_DYING);
            PlayerSprite.getReference().resumeScrolling();
            PlayerSprite.getReference().addPoints(10000);
        }


        // Removes the boss once its top passes the bottom edge of the current world window.
        if (y > Sprite.world.getWorldWindow().getPos().y + Game.ylen) {
            kill();
        }
        timer += interval;
    }

    public float playerPainInflict(float nx, float ny) {
        // Touching the boss body reports zero pain to the player.
        return 0;
    }

}
