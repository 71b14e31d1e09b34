/*
 * Boss enemy built from three separately damaged parts (a left wing, a right wing and a front
 * hatch) plus a turret that fires on its own timer. Each update moves it along a fixed curve
 * around its placement point, fires the turret when due and advances a state machine, in which
 * STATE_WAITING counts timer up to waitTimer and then switches to next_state. The normal cycle
 * opens the front, fires the laser and one missile, closes the front, then launches the two wing
 * missiles in turn. inflictPain routes damage to a part by hit position. Once all three parts are
 * destroyed it enters STATE_DYING, which kills the sprite and resumes the player scrolling that
 * was stopped on the first update.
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

import quabenex.ImageFactory;

public class SkytornSprite extends EnemySprite {

    /**
     * Placement point recorded by initPos; the flight path in updateSpriteLogic swings around it.
     */
    private float orgX, orgY;
    
    /**
     * Images are static: the first instance constructed loads them, and every later instance
     * shares them.
     */
    private static Image baseImage;
    private static Image[] wings;
    /**
     * Hit-tinted copies of wings and front, drawn while the matching hit timer is negative.
     */
    private static Image[] wingsH;
    private static Image[] front;
    private static Image[] frontH;
    private static Image trashedFront;
    
    /**
     * Turret frames; currentFrame selects one here and also selects the cannon positions and angle
     * used in fire.
     */
    private static Image[] tornFrames;
    private static Image[] flash;
    private int currentFrame;
    
    private double turretA;
    
    private ProgressBarSprite progress;
    
    /**
     * A hit sets the part's timer to -Game.hitBlinkTime, and every update adds dt to it, so the
     * part is drawn tinted until the timer climbs back to zero.
     */
    private float hitTimerLeftWing, hitTimerRightWing, hitTimerFront;
    
    private int flashFrame;
    
    /**
     * Part health; maxLife is their starting sum, 300 + 300 + 700 = 1300, used to scale the
     * progress bar.
     */
    private float lifeLeftWing, lifeRightWing, lifeFront;
    private float maxLife;
    
    /**
     * Front hatch frame, driven by timer in the open and close states.
     */
    private int frontFrame;
    
    // two cannon positions (x, y) per turret frame
    private static int[] cannonCoords =
    {
        1,  23,
        11, 33,
        53, 31,
        65, 36,
        108, 36,
        122, 35,
        164, 36,
        176, 31,
        218, 33,
        227, 24
    };
    
    /**
     * Firing angle in degrees for each turret frame. fire negates it, so frame 2's -90 becomes
     * +90, which points straight down the screen because y grows downward.
     */
    private static double[] cannonA =
    {
        -136.0,
        -114.0,
        -90.0,
        -62.0,
        -45.0
    };
    
    private LaserBeam laser;
    
    /**
     * Turret frame order. updateSpriteLogic reads it with turretPingPongIndex / 2, so each entry
     * is used for two shots before moving to the next.
     */
    private int[] turretPingPong = {2, 3, 4, 3, 2, 1, 0, 1, 2};
    private int turretPingPongIndex;

    private boolean firstTime;
    /**
     * timer is the seconds spent in the current state, waitTimer is how long STATE_WAITING lasts,
     * firetimer is the seconds since the last turret shot, and xs is the phase of the flight path.
     */
    private float timer;
    private float xs, ys;
    private float waitTimer;
    private float firetimer;

    private static final int STATE_FIRE_CANNON  = 0;
    private static final int STATE_DYING        = 1;
    private static final int STATE_FIRE_FRONT   = 2;
    private static final int STATE_OPEN_FRONT   = 3;
    private static final int STATE_WAITING      = 4;
    private static final int STATE_FIRE_LEFT_MISSILE = 6;
    private static final int STATE_FIRE_RIGHT_MISSILE = 7;
    private static final int STATE_CLOSE_FRONT  = 5;

    /**
     * Current state, and the state that STATE_WAITING hands over to once waitTimer has passed.
     */
    private int state, next_state;
    /**
     * Limits the front missile to one per STATE_FIRE_FRONT; it is cleared when the front finishes
     * opening.
     */
    private boolean missilesFired;

    /**
     * Undoes the stopScrolling call made on the first update, before the base kill runs.
     */
    public void kill() {
        PlayerSprite.getReference().resumeScrolling();
        super.kill();
    }



    /**
     * Damage without a position is applied at the horizontal centre, x + 47, which the other
     * overload sends to the front.
     */
    public void inflictPain(float dmg) {
        inflictPain(dmg, x + width/2, y);
    }

    /**
     * A hit less than 15 px right of x goes to a living left wing, one more than 64 px right goes
     * to a living right wing, and any other hit goes to a living front. A hit on a destroyed wing
     * falls through to the front: with the left wing gone, hitX = x + 10 fails the > 64 test and
     * damages the front. A part dropping to zero or below spawns one explosion at its position.
     */
    public void inflictPain(float dmg, float hitX, float hitY) {
        if (hitX - x < 15 && lifeLeftWing > 0) {
            lifeLeftWing -= dmg;
            if (lifeLeftWing <= 0) {
                addSprite(new ExplosionFXSprite(x - 20, y + 45, 34, 40));
            }
            hitTimerLeftWing = -Game.hitBlinkTime;
        } else
        if (hitX - x > 64 && lifeRightWing > 0) {
            lifeRightWing -= dmg;
            if (lifeRightWing <= 0) {
                addSprite(new ExplosionFXSprite(x + 59, y + 45, 34, 40));
            }
            hitTimerRightWing = -Game.hitBlinkTime;
        } else if (lifeFront > 0) {
            lifeFront -= dmg;
            if (lifeFront <= 0) {
                addSprite(new ExplosionFXSprite(x + 13, y + 80, 54, 26));
            }
            hitTimerFront = -Game.hitBlinkTime;
        }

        // if all parts of the beast is dead...explode!
        if (lifeLeftWing <= 0 && lifeRightWing <= 0 && lifeFront <= 0 && state != STATE_DYING)
        {
            // This check runs on every hit; the state test stops the 5000 points and the large
            // explosion from repeating once the boss is dying.
            PlayerSprite.getReference().addPoints(5000);
            addSprite(new ExplosionFXSprite(x - 40, y - 15, (int)(width*1.5f), (int)(height*1.5f), 1.2f, 0.05f));
            state = STATE_DYING; timer = 0.0f;
        }
    }

    /**
     * Starts in STATE_WAITING for 2 s before the first STATE_FIRE_CANNON. The laser points
     * straight down (PI/2) and reaches 400 px, which is also the range used by the hit test in
     * STATE_FIRE_FRONT.
     */
    public SkytornSprite() {
        turretA = 0;
        lifeLeftWing = 300;
        lifeRightWing = 300;
        lifeFront = 700;
        maxLife = lifeLeftWing + lifeRightWing + lifeFront;

        turretPingPongIndex = 0;
        firstTime = true;
        timer = 0;
        waitTimer = 2;
        state = STATE_WAITING;
        next_state = STATE_FIRE_CANNON;
        missilesFired = false;
        layer = 3;
        life = 1000;
        width = 94;
        height = 104;
        points = 1000;
        laser = new LaserBeam();

        laser.setA(Math.PI/2);
        laser.setLen(400);

        // Only the first instance cuts up the sprite sheet; later instances call
        // stepFramesProgress instead.
        if (baseImage == null) {
            ImageFactory f = new ImageFactory(Game.getReference(), ImageManager.getImage("sprites/skytank.gif"));
            baseImage = f.extractImages(0, 0, 78, 92, 0, 1, 0, true).getImages(0)[0];
            wings = f.extractImages(0, 92, 24, 35, 0, 4, 1, true).getImages(1);
            // These extractions also store frames in group 2, which the next line reads back
            // through getImages(2).
            f.extractImages(0, 127, 38, 13, 0, 3, 2, true);
            f.extractImages(0, 140, 38, 14, 0, 3, 2, true, true);
            front = f.extractImages(0, 154, 38, 13, 0, 1, 2, true, true).getImages(2);
            trashedFront = f.extractImages(38, 154, 46, 21, 0, 1, 3, true).getImages(3)[0];
            flash = getFrames("flash.gif", 27, 27);
            wingsH = new Image[wings.length];
            for (int i = 0; i < wings.length; i++) {
                wingsH[i] = ImageHitFilter.process(Game.getReference(), wings[i], Game.hitColor);
            }

            frontH = new Image[front.length];
            for (int i = 0; i < front.length; i++) {
                frontH[i] = ImageHitFilter.process(Game.getReference(), front[i], Game.hitColor);
            }

            tornFrames = getFrames("skytank_torn.gif", 46, 38);
            registerImage(baseImage);
            registerImage(wings);
            registerImage(front);
            registerImage(trashedFront);
            registerImage(flash);
            registerImage(wingsH);
            registerImage(frontH);
            registerImage(tornFrames);
        } else {
	  stepFramesProgress();
	}
    }


    public void paint(Graphics g) {
	// the sprite is drawn 15 pixels below its logical position
	y+= 15;
        if (state == STATE_FIRE_FRONT) {
            // The laser is painted in screen coordinates: the sprite centre minus the world window
            // position, moved 4 px to the left.
            Point wwPos = Sprite.world.getWorldWindow().getPos();
            double cx = x - wwPos.x - 4, cy = y - wwPos.y;
            cx += width / 2; cy += height / 2;
            laser.paint(cx, cy, g);
            laser.paint(cx, cy, g);
        }
        drawImage(g, baseImage);
        int wingFrame;
        // The left wing uses frame 0 while alive and frame 2 once destroyed; the right wing below
        // uses frames 1 and 3.
        if (lifeLeftWing <= 0) {
            wingFrame = 2;
        } else {
            wingFrame = 0;
        }
        if (hitTimerLeftWing < 0)
            drawImage(g, wingsH[wingFrame], x - 8, y + 50);
        else
            drawImage(g, wings[wingFrame], x - 8, y + 50);

        if (lifeRightWing <= 0) {
            wingFrame = 3;
        } else {
            wingFrame = 1;
        }

        if (hitTimerRightWing < 0)
            drawImage(g, wingsH[wingFrame], x + 64, y + 50);
        else
            drawImage(g, wings[wingFrame], x + 64, y + 50);

        if (lifeFront <= 0) {
            drawImage(g, trashedFront, x + 18, y + 84);
        } else {
            if (hitTimerFront < 0)
                drawImage(g, frontH[frontFrame], x + 21, y + 92);
            else
                drawImage(g, front[frontFrame], x + 21, y + 92);
            // While the laser fires, the flash alternates between frames 0 and 1 on each update.
            if (state == STATE_FIRE_FRONT)
                drawImage(g, flash[flashFrame], x + 26, y + 95);
        }

        // The turret is drawn last, on top of the body parts.
        drawImage(g, tornFrames[currentFrame], x + 16, y + 30);
	// Restores y so that movement and collisions keep using the unshifted position.
	y-= 15;
    }


    /**
     * Contact with other sprites has no effect on the boss.
     */
    public void spriteCollision(Sprite sprite, float nx, float ny) {

    }

    public Image getReferenceImage() {
        return baseImage;
    }

    public void load(DataInputStream in) throws IOException {
        super.load(in);
    }

    /**
     * Returns a new boss with starting values; no state is carried over.
     */
    public Sprite getCopy() {
        return new SkytornSprite();
    }

    /**
     * Widens the collision radius by 10 px after the base class has set it, then recomputes the
     * squared radius to match.
     */
    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        super.initPos(x, y);
        collRadius += 10;
        collRadius2 = collRadius * collRadius;
    }

    public void save(DataOutputStream out) throws IOException {
        super.save(out);
    }

    public boolean isCollidableByBullets() {
        return true;
    }

    public void updateSpriteLogic(double dt) {
        hitTimerFront += dt;
        hitTimerLeftWing += dt;
        hitTimerRightWing += dt;
        // Runs on the first update only. It halts player scrolling and creates the health bar,
        // which must exist before the setProgress call below.
        if (firstTime) {
            PlayerSprite.getReference().stopScrolling();
            addSprite(progress = new ProgressBarSprite(this));
            firstTime = false;
        }
        if (flashFrame == 0) {
            flashFrame = 1;
        } else {
            flashFrame = 0;
        }
        // Fraction of combined part health left; for example, 650 / 1300 = 0.5.
        progress.setProgress((lifeLeftWing + lifeRightWing + lifeFront) / maxLife);
        // xs advances at half the frame time. x swings within orgX ± 120, and y stays within 100
        // px of orgY + 150. While dying, the path is not applied, so the shaking builds on the
        // last position.
        xs += dt/2;
        if (state != STATE_DYING) {
            x = (float) (orgX + Math.cos(xs*1.2f) * 120);
            y = (float) (orgY + (Math.sin(xs) * 50 + Math.cos(xs/3f) * 50)) + 150;
        }
        // The turret fires roughly every 0.7 s, separately from the state machine. When the index
        // reaches 18 (18 / 2 = 9, past the 9-entry table), it resets to 0 without firing or
        // clearing firetimer. The next update then fires with index 1, which is frame 2.
        if (firetimer > 0.7) {
            turretPingPongIndex ++;
            if (turretPingPongIndex / 2 >= turretPingPong.length) {
                turretPingPongIndex = 0;
            } else {
                currentFrame = turretPingPong[turretPingPongIndex / 2];
                firetimer = 0;
                fire(0);
                fire(1);
            }

        }
        firetimer += dt;

        // STATE_FIRE_CANNON only schedules a 1 s wait before opening the front; the turret shots
        // come from the timer above.
        switch (state) {
            case STATE_FIRE_CANNON:
                waitTimer = 1.0f;
                timer = 0;
                state = STATE_WAITING;
                next_state = STATE_OPEN_FRONT;
                break;
            // Shakes up to 2 px in each direction per update and kills the sprite after 0.6 s;
            // timer was zeroed in inflictPain.
            case STATE_DYING:

                x += Game.random() * 4 - 2;
                y += Game.random() * 4 - 2;
                if (timer > 0.6f) {
                    kill();
                }
                break;
            case STATE_FIRE_FRONT:
                // With the front destroyed, the front states jump to STATE_FIRE_CANNON. The cycle
                // then alternates a 1 s wait with STATE_OPEN_FRONT, and the wing missile states
                // are not reached.
                if (lifeFront <= 0) {
                    state = STATE_FIRE_CANNON;
                    break;
                }
                double playerCx, playerCy;
                playerCx = PlayerSprite.getReference().x + PlayerSprite.getReference().width/2;
                playerCy = PlayerSprite.getReference().y + PlayerSprite.getReference().height/2;
                double laserCx, laserCy;
                laserCx = x + width/2; laserCy = y + height / 2;

                // Beam hit test: the player centre is rotated into the beam's frame, where rx is
                // the distance along the beam and ry the distance sideways. A player 100 px
                // straight below the centre gives ang = PI/2, rx = 100 and ry = 0, which is a hit;
                // an |ry| of 1 px or more misses.
                double l = Math.sqrt( (playerCx - laserCx) * (playerCx - laserCx) + (playerCy - laserCy) * (playerCy - laserCy) );
                if (l <= laser.getLen()) {
                    double ang = Math.atan2(playerCy - laserCy, playerCx - laserCx);
                    double rx, ry;
                    rx = l * Math.cos(ang - laser.getA());
                    ry = l * Math.sin(ang - laser.getA());
                    if (rx >= 0 && Math.abs(ry) < 1) {
                        PlayerSprite.getReference().spriteCollision(this, 1, 1);
                    }
                }



                // One missile leaves from the front 1 s into firing. After 3 s the front closes,
                // following a wait of waitTimer, which is still 1 s from STATE_FIRE_CANNON.
                if (timer > 1 && !missilesFired) {
                    missilesFired = true;
                    addSprite(new EnemyMissilSprite(x + 6, y + 82, Math.PI/2));
                }
                if (timer > 3) {
                    timer = 0;
                    state = STATE_WAITING;
                    next_state = STATE_CLOSE_FRONT;
                }
                break;
            case STATE_OPEN_FRONT:
                if (lifeFront <= 0) {
                    state = STATE_FIRE_CANNON;
                    break;
                }
                // Shows one hatch frame per 0.1 s. When the index passes the last frame, it is
                // clamped and firing starts.
                frontFrame = (int) (timer * 10);
                if (frontFrame >= front.length) {
                    frontFrame = front.length - 1;
                    state = STATE_FIRE_FRONT;
                    timer = 0;
                    missilesFired = false;
                }
                break;
            case STATE_WAITING:
                if (timer > waitTimer) {
                    state = next_state;
                    timer = 0;
                }
                break;
            case STATE_CLOSE_FRONT:
                if (lifeFront <= 0) {
                    state = STATE_FIRE_CANNON;
                    break;
                }
                // The same animation in reverse; after frame 0, a 2 s wait leads to the left
                // missile.
                frontFrame = front.length - 1 - (int) (timer * 10);
                if (frontFrame < 0) {
                    waitTimer = 2;
                    frontFrame = 0;
                    state = STATE_WAITING;
                    next_state = STATE_FIRE_LEFT_MISSILE;
                    timer = 0;
                }
                break;
            case STATE_FIRE_LEFT_MISSILE:
                // Each wing launches a missile only while it has life, but the timing runs either
                // way: 1.5 s to the right missile, then 2 s back to STATE_FIRE_CANNON.
                if (lifeLeftWing > 0)
                    addSprite(new EnemyMissilSprite(x + 6, y + 82, Math.PI/2));
                waitTimer = 1.5f;
                state = STATE_WAITING;
                next_state = STATE_FIRE_RIGHT_MISSILE;
                timer = 0;
                break;
            case STATE_FIRE_RIGHT_MISSILE:
                if (lifeRightWing > 0)
                    addSprite(new EnemyMissilSprite(x + 72, y + 81, Math.PI/2));
                waitTimer = 2f;
                state = STATE_WAITING;
                next_state = STATE_FIRE_CANNON;
                timer = 0;
        }


        timer += dt;
    }

    /**
     * Spawns one shot from cannon 0 or 1 of the current turret frame. cannonCoords holds four
     * numbers per frame, laid across the turret strip, so currentFrame * 46 (the frame width) is
     * subtracted. The 16 and 30 offsets match where paint draws the turret. For frame 2, cannon 0:
     * 108 - 92 = 16 and 36 give the point (x + 27, y + 77) and the velocity (dx, 200 + dy).
     */
    private void fire(int cannonIndex) {
        double ca = -cannonA[currentFrame] / 180.0 * Math.PI;

        float cx = cannonCoords[cannonIndex * 2 + currentFrame * 4] - currentFrame * 46;
        float cy = cannonCoords[cannonIndex * 2 + currentFrame * 4 + 1];
        cx += x + 16 - 5;
        cy += y + 30 - 5 + 16;

        addSprite(new FireSprite(cx, cy, (float)(Math.cos(ca) * 200 + dx), (float)(Math.sin(ca) * 200) + dy));
    }


    /**
     * Returns a constant 1, whatever the contact normal.
     */
    public float playerPainInflict(float nx, float ny) {
        return 1;
    }
}
