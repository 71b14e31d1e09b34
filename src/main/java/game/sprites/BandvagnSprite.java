/*
 * Simulates a tracked ground vehicle that rolls sideways, aims a turret at the player and fires
 * while on screen, then leaves a crater and a diamond when destroyed. updateSpriteLogic moves the
 * hull, turns turretA toward the player and converts it to one of five turret frames, which paint
 * draws above the hull. timer serves both as the firing cooldown and as the delay before the death
 * effects. inflictPain starts a hit blink through hitTimer and moves the sprite to the dying
 * state. The direction flag right is appended to the saved data after the superclass fields and is
 * read back in the same order.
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

public class BandvagnSprite extends EnemySprite {
    private float orgX;
    private float orgY;
    private static Image[] framesL;
    private static Image[] framesR;
    private static Image[] framesT;
    private static Image hitFrameL;
    private static Image hitFrameR;
    private static Image[] hitT;
    private int currentFrame;
    private float tankFrame = 0;

    private double turretA = 0;
    private float hitTimer;
    /**
     * True moves x upward each update, and paint draws the framesL set for it.
     */
    boolean right;

    public void inflictPain(float dmg) {
        life -= dmg;
        // A negative hitTimer selects the hit-coloured images; updateSpriteLogic adds delta until
        // it is back at zero, so the blink lasts Game.hitBlinkTime.
        hitTimer = -Game.hitBlinkTime;

        // The state check awards points and spawns the explosion only once, even when more hits
        // land during the 0.2 s before removal.
        if (life <= 0 && state != STATE_DYING) {
            PlayerSprite.getReference().addPoints(200);
            addSprite(new ExplosionFXSprite(x, y, width, height));
            state = STATE_DYING;
            timer = 0;
        }
    }

    public BandvagnSprite() {
        width = 58;
        height = 35;
        life = 160;
        layer = 1;

        // All images are static and built once: two hull rows of 58x35 from one sheet at y 0 and
        // 35, the turret frames, and hit-coloured versions of every turret frame and of the first
        // hull frame for each direction.
        if (framesL == null) {
            ImageFactory f = new ImageFactory(Game.getReference(), ImageManager.getImage("sprites/bandvagn.gif"));
            f.extractImages(0, 0, 58, 35, 0, 3, 0, true);
            framesL = f.getImages(0);

            f.extractImages(0, 35, 58, 35, 0, 3, 1, true);
            framesR = f.getImages(1);

            framesT = getFrames("bandvagn_torn.gif", 39, 29);

            hitT = new Image[framesT.length];
            for(int i=0;i<hitT.length;i++){
                hitT[i] = ImageHitFilter.process(Game.getReference(), framesT[i], Game.hitColor);
            }

            hitFrameL = ImageHitFilter.process(Game.getReference(), framesL[0], Game.hitColor);
            hitFrameR = ImageHitFilter.process(Game.getReference(), framesR[0], Game.hitColor);

            registerImage(framesL);
            registerImage(framesT);
            registerImage(framesR);
            registerImage(hitT);
            registerImage(hitFrameL);
            registerImage(hitFrameR);
        }
    }

    public void paint(Graphics g) {
        if (hitTimer < 0) {
		    // Only the first hull frame has a hit version, so the tread animation is not shown
		    // during the blink.
		    drawImage(g, right ? hitFrameL : hitFrameR);
        } else {
            drawImage(g, right ? framesL[(int)(tankFrame%framesL.length)] : framesR[(int)(tankFrame%framesR.length)]);
        }

        if (hitTimer < 0) {
            // The turret is drawn 7 units right of and 9 above the hull origin, using the frame
            // chosen in updateSpriteLogic.
            drawImage(g, hitT[currentFrame], x + 7, y - 9);
        } else {
            drawImage(g, framesT[currentFrame], x + 7, y - 9);   
        }

        
	}



    public void spriteCollision(Sprite other, float nx, float ny) {
    }



    public Image getReferenceImage() {
        if (!right) {
            return framesR[0];
        } else {
            return framesL[0];
        }
    }


    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
        right = dis.readBoolean();
    }


    public Sprite getCopy() {
        BandvagnSprite s = new BandvagnSprite();
        s.right = right;
        return s;
    }


    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;


        super.initPos(x, y);

        // The collision radius from super.initPos is widened by 15, and the cached square is
        // recomputed to match.
        collRadius += 15;
        collRadius2 = collRadius * collRadius;
    }


    public void save(DataOutputStream dos) throws IOException {
        super.save(dos);
        dos.writeBoolean(right);
    }


    public boolean isCollidableByBullets() {
        return true;
    }


    public void updateSpriteLogic(double delta) {
        hitTimer += delta;


        switch(state) {
            case STATE_ALIVE:
                // Treads advance six frames per second while the hull moves 8 units per second.
                tankFrame += delta*6;
                if (!right) {
                    x -= 8*delta;
                } else {
                    x += 8*delta;
                }

                Sprite player = PlayerSprite.getReference();

                // Angle from the hull centre to the player's centre; y grows downward, so angles
                // between 0 and π point below the vehicle.
                double wantA = Math.atan2(player.y + (player.height / 2) - (y + height / 2),
                        player.x + (player.width / 2) - (x + width / 2));
                turretA = chaseAngle(turretA, wantA, delta * 2);

                // Clamping to [0.1, π] keeps the turret pointing downward. When the player lies
                // outside that range, turretA cannot come within 0.01 of wantA, so the firing test
                // below fails.
                if (turretA > Math.PI) {
                    turretA = Math.PI;
                }
                if (turretA < 0.1f) {
                    turretA = 0.1f;
                }


                // Examples: turretA π/2 gives 2.5, so 2, reversed to frame 2; turretA 0.1 gives 0,
                // so frame 4; turretA π gives 5, clamped to 4, so frame 0.
                currentFrame = (int)(turretA / Math.PI * 5);
                if (currentFrame < 0) {
                    currentFrame = 0;
                }
                if (currentFrame > 4) {
                    currentFrame = 4;
                }

                currentFrame = 4-currentFrame;

                // Fires only when the hull is more than 100 units above the window's bottom edge,
                // the turret is on target, and 3/difficulty seconds have passed, e.g. 1.5 s at
                // difficulty 2.
                if (y + 100 < world.getWorldWindow().getPos().y + Game.ylen &&
                        Math.abs(wantA - turretA) < 0.01 &&
                        timer > 3.0f / EnemySprite.getEnemyDifficulty()) {
                    timer = 0;
                    // The shot angle is rebuilt from the frame, so it snaps to quarter steps of π:
                    // frame 2 gives π/2 and velocity (0, 100), straight down.
                    double a = ((4-currentFrame) / 4.0f) * Math.PI;
                    addSprite(new FireSprite(x + width / 2 - 8, y + height / 2, (float)(Math.cos(a) * 100), (float)(Math.sin(a) * 100)));
                }


                break;
            case STATE_DYING:
                // Death effects wait 0.2 s after the fatal hit reset timer; the crater offset
                // depends on direction.
                if (timer > 0.2f) {
                    if (right) {
                        addSprite(new KraterSprite(x - 5, y - 6));
                    } else {
                        addSprite(new KraterSprite(x - 13, y - 6));
                    }
                    addSprite(new DiamondSprite(x + 11, y + 9));
                    kill();
                }
                break;
        }

        // Only passing below the bottom of the window removes the vehicle.
        if (y > world.getWorldWindow().getPos().y + Game.ylen) {
            kill();
        }

        timer += delta;
    }

    private static final int STATE_ALIVE = 0;
    private static final int STATE_DYING = 1;
    private float timer = 0;

    private int state = STATE_ALIVE;


    /**
     * Contact with the vehicle does not hurt the player.
     */
    public float playerPainInflict(float nx, float ny) {
        return 0;
    }
}
