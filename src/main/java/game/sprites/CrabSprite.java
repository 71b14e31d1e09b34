/*
 * Drives a three-part boss enemy: two missile silos and a top turret, each with its own life pool,
 * plus a downward laser whose length pulses while the body sweeps sideways. updateSpriteLogic runs
 * once per tick and advances everything. On its first call it starts the world's scroll loop and a
 * progress bar. It then steps the state machine from the intro into alternating left and right
 * sweeps, cycles each part's open, fire and close animation, and tests the player against the
 * laser. inflictPain splits damage across the parts and switches to the dying state once all three
 * are gone, while paint only reads the frame indices and hit timers that update and damage leave
 * behind.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.ImageManager;
import game.LaserBeam;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import quabenex.ImageFactory;

public class CrabSprite extends EnemySprite
{
    /**
     * Spawn position recorded by initPos; orgY is both the start of the scroll loop and the
     * reference for the intro's 50-unit travel check.
     */
    private float orgX = 0, orgY = 0;
    private static Image hitFrame = null;
    private LaserBeam laser;

    private Image baseFrame;

    private Image top[];
    private Image siloLeft[];
    private Image siloRight[];
    private Image feet[];
    private Image jaw[];

    private Image topHit, siloLeftHit, siloRightHit, fuckedUpFace, footLeft[], footRight[];
    private int cTop = 0, cSiloLeft = 0, cSiloRight = 0, cFeet[] = new int[6];
    /**
     * Life per part, indexed 0 left silo, 1 top, 2 right silo; maxLife is their sum, so the
     * progress bar starts at 1.0.
     */
    private float partLife[] = {450, 450, 450};
    private float maxLife = 1350;
    /**
     * Set negative on a hit and counted back up each tick; while below zero, paint shows that
     * part's hit-tinted image.
     */
    private float hitTimer[] = new float[3];
    /**
     * Handed to the player's spriteCollision when the laser touches it, so the player receives a
     * FireSprite as the colliding sprite.
     */
    private Sprite fakeSprite = new FireSprite();
    /**
     * Offsets are relative to x,y and get a per-side shift in paint; e.g. left foot 0 is drawn at
     * x+12-43 = x-31, y+9-20 = y-11.
     */
    private int feetCoords[] =
    {
        /* x/y offsets: three left feet, then three right feet */
        12, 9, 3, 26, 13, 45, 57, 10, 65, 25, 56, 44,
    };

    /**
     * Stops the scroll loop that the first update started, then removes the sprite as usual.
     */
    public void kill()
    {
        Sprite.world.endScrollLoop();
        super.kill();
    }

    @Override
    public void inflictPain(float dmg)
    {
        // Damage without a position is treated as a hit at the top-center of the body.
        inflictPain(dmg, x + width / 2, y);
    }

    @Override
    public void inflictPain(float dmg, float px, float py)
    {
        // Each part takes a third. Once a part is destroyed, decLife ignores its share, so with
        // only the top left alive a 30-point hit removes just 10 life.
        dmg /= 3;
        decLife(0, dmg);
        decLife(2, dmg);
        decLife(1, dmg);

        // The state check keeps the 15000 points and the big explosion to a single award, since
        // later hits still reach this method.
        if (partLife[0] <= 0 && partLife[1] <= 0 && partLife[2] <= 0 && state != STATE_DYING)
        {
            PlayerSprite.getReference().addPoints(15000);

            this.addSprite(new ExplosionFXSprite(x - 40, y - 15, (int)(width * 1.5), (int)(height * 1.5), 1.2f, 0.05f));
            state = STATE_DYING;
            timer = 0;
            // The beam length follows laserTimer each update, so at 0 it shuts off.
            laserTimer = 0;
        }

        // Progress is remaining life over 1350; e.g. after one 30-point hit on a fresh crab,
        // 1320/1350 ≈ 0.978.
        float total = 0;
        for (int i = 0; i < partLife.length; i++)
        {
            total += partLife[i];
        }
        pbs.setProgress(total / maxLife);
    }

    public CrabSprite()
    {
        points = 0;
        width = 70;
        height = 25;

        // Points straight down (angle π/2) and starts at length 0; update recomputes the length
        // every tick once the intro is over.
        laser = new LaserBeam();
        laser.setA(Math.PI * 0.5);
        laser.setLen(0);

        /* load gfx */
        ImageFactory imgf = new ImageFactory(Game.getReference(), ImageManager.getImage("sprites/crab.gif"));

        // Hit-tinted variants are made from frame 0 only, so a hit part blinks in its first pose
        // whatever its current animation frame.
        siloLeft = imgf.extractImages(0 + 0, 0, 16, 25, 0, 5, 0, true).getImages(0);
        siloLeftHit = ImageHitFilter.process(Game.getReference(), siloLeft[0], Game.hitColor);

        siloRight = imgf.extractImages(0 + 80, 0, 16, 25, 0, 5, 1, true).getImages(1);
        siloRightHit = ImageHitFilter.process(Game.getReference(), siloRight[0], Game.hitColor);

        top = imgf.extractImages(0, 25, 26, 27, 0, 6, 2, true).getImages(2);
        topHit = ImageHitFilter.process(Game.getReference(), top[0], Game.hitColor);

        jaw = imgf.extractImages(0, 52, 20, 14, 0, 5, 3, true).getImages(3);
        fuckedUpFace = imgf.extractImages(0 + 100, 52, 27, 20, 0, 1, 5, true).getImages(5)[0];

        baseFrame = imgf.extractImages(0, 72, 70, 59, 0, 1, 6, true).getImages(6)[0];

        // Left feet use frames 0 to 11 and right feet 13 to 24 (see paint), so this strip must
        // yield at least 25 frames.
        feet = getFrames("crab_feet.gif", 44, 44);

        registerImage(siloRight);
        registerImage(siloRightHit);
        registerImage(siloLeft);
        registerImage(siloLeftHit);
        registerImage(top);
        registerImage(topHit);
        registerImage(jaw);
        registerImage(fuckedUpFace);
        registerImage(baseFrame);
    }

    private ProgressBarSprite pbs;

    /**
     * Returns a fresh crab; no life, state or position is carried over.
     */
    public Sprite getCopy()
    {
        return new CrabSprite();
    }

    public void initPos(float x, float y)
    {
        super.initPos(x, y);
        orgX = x;
        orgY = y;
    }

    private float timer = 0;
    private int currFrame = 0;

    @Override
    public void paint(Graphics g)
    {
        /* death ray */
        if (state == STATE_SWEEP_LEFT || state == STATE_SWEEP_RIGHT)
        {
            Point wp = world.getWorldWindow().getPos();
            double gx = x - wp.x + 5;
            double gy = y - wp.y;
            gx += width / 2;
            gy += height / 2;
            laser.paint(gx, gy, g);
            laser.paint(gx, gy, g);
        }

        /* draw feet, three on each side */
        for (int i = 0; i < 3; i++)
        {
            drawImage(g, feet[cFeet[i]], x + feetCoords[i * 2 + 0] - 43.0f, y + feetCoords[i * 2 + 1] - 20.0f);
        }

        // Right feet index frames from 13 on and use a different anchor shift (-4, -22) than the
        // left side (-43, -20).
        for (int i = 0; i < 3; i++)
        {
            drawImage(g, feet[13 + cFeet[3 + i]], x + feetCoords[6 + i * 2 + 0] - 4.0f, y + feetCoords[6 + i * 2 + 1] - 22.0f);
        }

        /* draw body */
        drawImage(g, baseFrame);
        // hitTimer slots map to parts as in partLife: 1 top, 0 left silo, 2 right silo.
        if (hitTimer[1] < 0)
            drawImage(g, topHit, x + 20 + 3.0f, y + 20 - 17.0f);
        else
            drawImage(g, top[cTop], x + 20 + 3.0f, y + 20 - 17.0f);

        if (hitTimer[0] < 0)
            drawImage(g, siloLeftHit, x + 10 - 4.0f, y + 20 - 11.f);
        else
            drawImage(g, siloLeft[cSiloLeft], x + 10 - 4.0f, y + 20 - 11.f);

        if (hitTimer[2] < 0)
            drawImage(g, siloRightHit, x + 50 - 1.0f, y + 20 - 11.f);
        else
            drawImage(g, siloRight[cSiloRight], x + 50 - 1.0f, y + 20 - 11.f);

        // The jaw opening follows laser length through cJaw; two seconds into dying it is replaced
        // for good by fuckedUpFace, shifted up and left.
        if (state != STATE_DEAD && !(state == STATE_DYING && timer > 2.0f))
            drawImage(g, jaw[cJaw], x + 50 - 25.0f, y + 59.0f);
        else
            drawImage(g, fuckedUpFace, x + 50 - 25.0f - 3.0f, y + 59.0f - 12.0f);
    }

    private int rand()
    {
        return (int)Game.random() * 100 - 50;
    }

    private void decLife(int i, float pain)
    {
        // A destroyed part takes no more damage and its explosion never repeats; partLife may end
        // slightly below zero.
        if (partLife[i] <= 0.0f)
            return;

        partLife[i] -= pain;
        if (partLife[i] <= 0.0f)
        {
            if (i == 0) // left
                addSprite(new ExplosionFXSprite(x + 8, y + 9, 14, 25));
            else if (i == 1) // middle
                addSprite(new ExplosionFXSprite(x + 23, y + 8, 25, 17));
            else // right
                addSprite(new ExplosionFXSprite(x + 49, y + 9, 14, 25));
        }

        // Only live parts reach here, so a destroyed part stops blinking.
        hitTimer[i] = -Game.hitBlinkTime;

    }

    public void spriteCollision(Sprite sprt, float nx, float ny)
    {
    }

    public Image getReferenceImage()
    {
        return ImageManager.getImage("sprites/crab_ref.gif");
    }

    @Override
    public void load(DataInputStream dis) throws IOException
    {
        // No crab-specific fields are read or written; a reloaded crab starts from its constructor
        // defaults.
        super.load(dis);
    }

    public boolean isSeekable()
    {
        return false;
    }

    @Override
    public void save(DataOutputStream dos) throws IOException
    {
        super.save(dos);
    }

    @Override
    public boolean isCollidableByBullets()
    {
        return true;
    }

    private float laserTimer = 0;
    /**
     * The right silo waits 10 s and the top 2 s before their first cycle, so the three parts start
     * out of step.
     */
    private float leftSiloTimer = 0, rightSiloTimer = -10;
    private float topTimer = -2;

    private Vector childs = new Vector();
    private int cJaw;

    private static final int STATE_WAITING = 0;
    private static final int STATE_INTRO = 1;
    private static final int STATE_SWEEP_LEFT = 2;
    private static final int STATE_SWEEP_RIGHT = 3;
    private static final int STATE_DEAD = 4;
    private static final int STATE_DYING = 5;
    private int state = STATE_INTRO, next_state;
    private float waitTimer = 0;
    private boolean firstTime = true;
    /**
     * Ensures the small explosion two seconds into dying is added once.
     */
    private boolean addedSmallExplosion;

    @Override
    public void updateSpriteLogic(double time)
    {
        // Created on the first tick and kept for the crab's life; inflictPain updates it
        // afterwards.
        if (pbs == null)
        {
            pbs = new ProgressBarSprite(this);
            pbs.setProgress(1.0f);
            this.addSprite(pbs);
        }

        if (firstTime)
        {
            firstTime = false;
            world.startScrollLoop(orgY, 768 / 8);
        }

        if (state != STATE_INTRO)
        {
            /// move model
            if (state != STATE_DEAD && state != STATE_DYING || !(timer > 4.0f))
                dy = -PlayerSprite.normalIdleSpeed;
            else
                dy = PlayerSprite.normalIdleSpeed * 2;

            /* animate feet */
            for (int i = 0; i < cFeet.length; i++)
            {
                // Feet cycle through 12 frames at 12 frames/s, doubled while dying; feet on a side
                // are 3 frames apart and the right side is 6 further. E.g. at timer 0.5 foot 1
                // gets (6+3)%12 = 9 and foot 4 gets (6+3+6)%12 = 3.
                int a = (int)(timer * 12);
                if (state == STATE_DEAD || state == STATE_DYING)
                {
                    a = (int)(timer * 24);
                }
                a += (i % 3) * 3;
                if (i >= 3)
                    a += 6;
                cFeet[i] = a % 12;
            }
        }

        for (int i = 0; i < hitTimer.length; i++)
        {
            // Counts up from -hitBlinkTime; the blink ends once a timer passes zero.
            hitTimer[i] += time;
        }

        if (state != STATE_INTRO)
        {
            /* set laserlength */
            laser.setLen((float)(Math.sin(laserTimer + 3.0f * (float)Math.PI / 2.0f) * 200 + 200));

            // One jaw frame per 10 units of beam, fully open (frame 4) from length 40.
            cJaw = (int)(laser.getLen() / 10);
            if (cJaw > 4)
                cJaw = 4;

            /* nice model animation */
            if (partLife[0] <= 0)
                cSiloLeft = 4;
            else
            {
                // 15 s silo cycle: opens through frames 0 to 3 in the first 2 s, launches one
                // missile as the timer crosses 2.5 (last makes it a crossing test), closes from 3
                // s at 2 frames/s to frame 0 at 4.5 s, then idles until reset. A destroyed silo
                // stays on frame 4.
                float last = leftSiloTimer;
                leftSiloTimer += time;
                if (leftSiloTimer < 2) // change to state 1
                {
                    cSiloLeft = (int)(leftSiloTimer * 2);
                    if (cSiloLeft > 3)
                        cSiloLeft = 3;
                }
                else
                    if (leftSiloTimer > 15) // change to state 4
                        leftSiloTimer = 0;
                    else
                        if (leftSiloTimer > 3)
                        {
                            // change to state 2
                            cSiloLeft = 3 - (int)((leftSiloTimer - 3.0f) * 2.0f);
                            if (cSiloLeft < 0)
                                cSiloLeft = 0;
                        }
                        else
                            if (last < 2.5 && leftSiloTimer > 2.5)
                            {
                                /* launch missile */
                                this.addSprite(new EnemyMissilSprite(x + 15, y + 30, Math.PI / 2));
                            }
            }

            if (partLife[2] <= 0)
                cSiloRight = 4;
            else
            {
                // Same cycle as the left silo, but the timer starts at -10, so nothing happens for
                // the first 10 s.
                float last = rightSiloTimer;
                rightSiloTimer += time;
                if (rightSiloTimer < 0) // wait
                {
                }
                else
                    if (rightSiloTimer < 2) // change to state 1
                    {
                        cSiloRight = (int)(rightSiloTimer * 2);
                        if (cSiloRight > 3)
                            cSiloRight = 3;
                    }
                    else
                        if (rightSiloTimer > 15) // change to state 4
                            rightSiloTimer = 0;
                        else
                            if (rightSiloTimer > 3)
                            {
                                // change to state 2
                                cSiloRight = 3 - (int)((rightSiloTimer - 3.0f) * 2.0f);
                                if (cSiloRight < 0)
                                    cSiloRight = 0;
                            }
                            else
                                if (last < 2.5 && rightSiloTimer > 2.5)
                                {
                                    /* launch missile */
                                    this.addSprite(new EnemyMissilSprite(x + 55, y + 30, Math.PI / 2));
                                }
            }

            if (partLife[1] <= 0)
                cTop = 5;
            else
            {
                // 4 s top cycle after a 2 s initial wait: opens at 4.1 frames/s, capped at frame
                // 4, within 1 s, fires four shots as the timer crosses 1.2, then closes from 1.4 s
                // to frame 0 at 2.4 s. A destroyed top shows frame 5.
                float last = topTimer;
                topTimer += time;
                if (topTimer < 0) // wait
                {
                }
                else
                    if (topTimer < 1) // change to state 1
                    {
                        cTop = (int)(topTimer * 4.1f);
                        if (cTop > 4)
                            cTop = 4;
                    }
                    else
                        if (topTimer > 4) // change to state 4
                            topTimer = 0;
                        else
                            if (topTimer > 1.4)
                            {
                                // change to state 2
                                cTop = 4 - (int)((topTimer - 1.4) * 4);
                                if (cTop < 0)
                                    cTop = 0;
                            }
                            else
                                if (last < 1.2 && topTimer > 1.2)
                                {
                                    /* launch missile */
                                    // basic aiming
                                    fire(-180 + 146);
                                    fire(-180 + 128);
                                    fire(-180 + 53);
                                    fire(-180 + 29);
                                }
            }

        }

        switch (state)
        {
            case STATE_WAITING:
                // Holds until timer passes waitTimer, then moves to next_state.
                if (timer > waitTimer)
                {
                    state = next_state;
                    timer = 0;
                }
                break;
            case STATE_INTRO:
            {
                // The intro ends once y is more than 50 past orgY; laserTimer restarts so the beam
                // grows from 0.
                if (y - orgY > 50)
                {
                    timer = 0;
                    state = STATE_SWEEP_LEFT;

                    laserTimer = 0;
                }
                break;
            }
            case STATE_SWEEP_LEFT:
            {
                laserTimer += time;

                // Sweeps at 20 units/s, bouncing between x < 20 and x > 280. laserTimer advances
                // only in the two sweep states, so after dying resets it the beam stays at length
                // 0.
                x -= 20 * time;

                if (x < 20)
                {
                    timer = 0;
                    state = STATE_SWEEP_RIGHT;
                }
                break;
            }
            case STATE_SWEEP_RIGHT:
            {
                laserTimer += time;

                x += 20 * time;

                if (x > 300 - 20)
                {
                    timer = 0;
                    state = STATE_SWEEP_LEFT;
                }

                break;
            }
            case STATE_DEAD:
            case STATE_DYING:
            {
                // Shared by both end states; two seconds in, one small explosion near the jaw, at
                // the point where paint swaps the jaw image.
                if (timer > 2.0f && !addedSmallExplosion)
                {
                    this.addSprite(new ExplosionSprite(x + 20, y + 45, 1));
                    addedSmallExplosion = true;
                }
                break;
            }
        }

        /* check if my laser should penetrate player */
        float px = PlayerSprite.getReference().x + PlayerSprite.getReference().width / 2;
        float py = PlayerSprite.getReference().y + PlayerSprite.getReference().height / 2;
        float pcx = x + width / 2;
        float pcy = y + height / 2;
        float offX = px - pcx;
        float offY = py - pcy;
        // The player's center must be within 20 units sideways of the crab's center, below it
        // (offY > 0) and nearer than the beam length; with length 0, as in the intro or after
        // dying, nothing is hit.
        if (Math.abs(offX) < 20 && laser.getLen() > offY && offY > 0)
        {
            // hit
            PlayerSprite.getReference().spriteCollision(fakeSprite, 1, 1);
        }

        /* kill */
        if (this.y > Sprite.world.getWorldWindow().getPos().y + Game.ylen)
        {
            kill();
        }

        // Advanced after the state machine, so a transition that zeroed timer above still counts
        // this tick's time.
        timer += time;
    }

    private void explode()
    {
        this.addSprite(new ExplosionFXSprite(x, y, width, height));
    }

    /**
     * a is in degrees with its sign flipped, and shots leave near the body center at 200 units/s.
     * E.g. fire(-34) gives g = 34° in radians, cos ≈ 0.83 and sin ≈ 0.56, so the shot moves toward
     * increasing x and y; the top's four shots use 34°, 52°, 127° and 151°.
     */
    private void fire(float a)
    {
        double g = -(a) / 180.0f * Math.PI;

        double dx2 = Math.cos(g);
        double dy2 = Math.sin(g);
        this.addSprite(new FireSprite((float)(this.x + width / 2 + dx2 * 18 - 5), (float)(this.y + height / 2 + dy2 * 5 - 8), (float)(dx2 * 200), (float)(dy2 * 200)));
    }

    /**
     * Reports 0; the laser check in updateSpriteLogic calls the player's spriteCollision directly
     * instead.
     */
    public float playerPainInflict(float nx, float ny)
    {
        return 0;
    }
}
