/*
 * A submarine boss that stops the player's scrolling on its first update and resumes it when
 * killed. It starts submerged with only a periscope showing, rises, and then loops through a hatch
 * attack cycle. updateSpriteLogic drives a state machine in which STATE_FLOATING is a timed wait:
 * each attack state sets waitTimer and next_state, then hands over to FLOATING. Alongside the
 * state machine, an ongoing turret sweep fires shots and helicopters are spawned every two
 * seconds. paint reads the frame counters that the update leaves behind.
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

public class SubSprite extends EnemySprite {
    /**
     * Turret frame sequence sweeping from the middle to 4, down to 0 and back to 2. Each entry is
     * held for two shots because the index is halved when read.
     */
    private int[] turretPingPong = { 2, 3, 4, 3, 2, 1, 0, 1, 2 };
    private int cSubFrame, cPeriskopFrame, cTurretFrame, cStorLuckaFrame;
    private float cWaterBackFrame, cWaterFrontFrame;
    private int turretPingPongIndex = 0;
    private static Image[] subFrames, periskopFrames, turretFrames, luckorFrames, waterFrontFrames, waterBackFrames, storluckaFrames;
    private boolean firstTime = true;
    private float timer = 0, waitTimer = 2;
    private float hitTimer, xs, ys;
    private int flashFrame;
    private float orgX, orgY, maxLife;
    private static final int turretxshift = 17, turretyshift = 70;
    private int frontFrame;
    /**
     * Per-hatch animation positions, in frames, for the six small hatches. This is null whenever
     * the small hatches are not animating.
     */
    private float[] smallHatchTimers;
    
    private static final int STATE_SUBMERGED = 0;

    private static final int STATE_RISING = 8;
    private static final int STATE_FLOATING = 9;
    private static final int STATE_OPEN_HATCH = 10;
    private static final int STATE_CLOSE_HATCH = 11;
    private static final int STATE_OPEN_SMALL_HATCHES = 12;
    private static final int STATE_CLOSE_SMALL_HATCHES = 13;
    /**
     * state starts at 0, which is STATE_SUBMERGED, so every new sub begins underwater.
     */
    private int state, next_state;

    private static final int STATE_DYING = 1;
    private static final int STATE_FIRE_FRONT = 2;
    private static final int STATE_OPEN_FRONT = 3;
    private static final int STATE_WAITING = 4;
    private static final int STATE_FIRE_LEFT_MISSILE = 6;
    private static final int STATE_FIRE_RIGHT_MISSILE = 7;
    private static final int STATE_CLOSE_FRONT = 5;
    
    private float dropBlackhawkTimer;
    
    private float firetimer;    

    private ProgressBarSprite pbs; // health progress bar
    
    @Override
    public void kill() {
        PlayerSprite.getReference().resumeScrolling();
        super.kill();
    }
    private void setState(int state) {
        this.state = state;
        // Resetting timer makes each state measure its own elapsed time from zero.
        timer = 0;
    }
    
    @Override
        public void inflictPain(float dmg) {
        // The single-argument form treats the hit as landing at the top centre of the hull.
        inflictPain(dmg, x + width / 2,y);
    }
    
    @Override
    public void inflictPain(float dmg, float hitX, float hitY) {
        // The sub cannot be hurt while underwater or still surfacing.
        if (state == STATE_SUBMERGED || state == STATE_RISING) return;
        hitTimer = -Game.hitBlinkTime;
        life -= dmg;
        // The STATE_DYING check makes points and the explosion happen once, even if more hits
        // arrive while dying.
        if (life <= 0 && state != STATE_DYING) {
            PlayerSprite.getReference().addPoints(5000);
            addSprite(new ExplosionFXSprite(x - 25, y - 15, (int)(width * 1.5f), (int)(height * 1.5f) + 100, 1.2f, 0.05f));
            state = STATE_DYING;
            timer = 0;
        }
        // maxLife is captured in initPos, so the health bar shows the fraction of the starting
        // 350.
        pbs.setProgress(life / maxLife);
    }
    public SubSprite() {
        layer = 3;
        life = 350;
        width = 47;
        height = 140;

        if (subFrames == null) {
            ImageFactory imf = new ImageFactory(Game.getReference(), ImageManager.getImage("sprites/sub.gif"));

            subFrames = imf.extractImages(31, 0, 46, 216, 0, 7, 0, true).getImages(0);
            
            periskopFrames = imf.extractImages(0, 216, 17, 40, 0, 6, 1, true).getImages(1);
            
            turretFrames = imf.extractImages(111, 224, 26, 25, 0, 5, 2, true).getImages(2);
            
            imf.extractImages(277, 224, 7, 6, 0, 5, 3, true);
            luckorFrames = imf.extractImages(277, 230, 7, 6, 0, 5, 3, true, true).getImages(3);
            
            waterBackFrames = imf.extractImages(0, 256, 62, 61, 0, 6, 4, true).getImages(4);
            waterFrontFrames = imf.extractImages(0, 343, 30, 17, 0, 6, 7, true).getImages(7);
            
            storluckaFrames = imf.extractImages(170, 317, 13, 9, 0, 8, 5, true).getImages(5);
            
            // The hit-blink hull is made only from the last, fully surfaced frame, because
            // blinking is only possible once inflictPain accepts hits after rising.
            hitFrame = ImageHitFilter.process(Game.getReference(), subFrames[subFrames.length - 1], Game.hitColor);
            
            turretHitFrames = new Image[turretFrames.length];
            for(int i = 0; i < turretFrames.length; i++)
                turretHitFrames[i] = ImageHitFilter.process(Game.getReference(), turretFrames[i], Game.hitColor);
            
            registerImage(subFrames);            
            registerImage(periskopFrames);            
            registerImage(turretFrames);                        
            registerImage(luckorFrames);            
            registerImage(waterBackFrames);            
            registerImage(storluckaFrames);
            registerImage(hitFrame);
            registerImage(turretHitFrames);
        } else
            stepFramesProgress();        
    }

    private static Image hitFrame;
    private static Image[] turretHitFrames;
    
    @Override
    public void paint(Graphics g) {
        if (firstTime) return;
        
        // Everything is drawn 30 pixels below the logical y, and y is restored at the end of
        // paint.
        y+=30;
        // hull:
        if (cSubFrame != -1)
            if (hitTimer < 0)
                drawImage(g, hitFrame);
            else
                drawImage(g, subFrames[cSubFrame]);

        // periscope:
        if (state == STATE_SUBMERGED)
            drawImage(g, periskopFrames[cPeriskopFrame], x + 18, y + 40 );
        
        // water:        
        if (state != STATE_SUBMERGED && state != STATE_RISING)
        {
            // big hatch:
            if (hitTimer >= 0)
                drawImage(g, storluckaFrames[cStorLuckaFrame], x + 18, y + 87);    
            // The water index is truncated from a float counter that animateFlotingSub keeps below
            // the array length.
            drawImage(g, waterBackFrames[(int)cWaterBackFrame], x - 7, y + 36 + 130);
            drawImage(g, waterFrontFrames[(int)cWaterFrontFrame], x - 7 + 16, y + 36 - 40);
        }
        
        // small hatches, 2 columns of 3:
        
        if (smallHatchTimers != null)
        {
            // While the hit blink is active, the small hatches are not drawn at all.
            if (hitTimer >= 0)
            for (int nr = 0, i = 0; i < 2; i++)
                for (int n = 0; n < 3; n++) {                   
                    
                    int frame = (int)smallHatchTimers[nr];
                    if (frame < 0) frame = 0;
                    // Timers are clamped into one row of frames. A timer below zero shows the
                    // closed frame, and one past the row holds the fully open frame.
                    if (frame >= luckorFrames.length / 2) frame = luckorFrames.length / 2 - 1;
                    // second half of the hatches uses the second row of frames
                    if (nr >= smallHatchTimers.length / 2) frame += luckorFrames.length / 2;
                    // The draw position steps through 2 columns, 10 px apart, and 3 rows, 9 px
                    // apart. The same spacing is used when the hatches fire.
                    drawImage(g, luckorFrames[frame], x + i * 10 + 16, y + n * 9 + 98);
                    nr++;
                }                                
        }
        if (state != STATE_SUBMERGED && state != STATE_RISING)
        {
            Image f = turretFrames[cTurretFrame];
            if (hitTimer<0) f = turretHitFrames[cTurretFrame];
            // Frames 0 and 1 are drawn shifted left by 12 and 8 px and then shifted back. The draw
            // itself happens for every frame.
            if (cTurretFrame == 0) x-=12; else
                if (cTurretFrame == 1) x-=8;
                drawImage(g, f, x + turretxshift, y + turretyshift);
                if (cTurretFrame == 0) x+=12; else
                    if (cTurretFrame == 1) x+=8;
        }
        y-=30;
    }
    @Override
    public void spriteCollision(Sprite sprite, float nx, float ny) {
    }
    @Override
    public Image getReferenceImage() {
        return subFrames[5];
    }
    @Override
    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
    }
    /**
     * Both water layers advance at 10 frames per second and wrap to frame 0.
     */
    private void animateFlotingSub(double delta) {
        cWaterBackFrame += delta * 10;
        if (cWaterBackFrame >= waterBackFrames.length) {
            cWaterBackFrame = 0;
        }
        cWaterFrontFrame += delta * 10;
        if (cWaterFrontFrame >= waterFrontFrames.length) {
            cWaterFrontFrame = 0;
        }

    }
    public Sprite getCopy() {
        // A copy is a fresh sub. No runtime state is carried over.
        return new SubSprite();
    }
    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        super.initPos(x, y);
        maxLife = life;
        // The collision radius is widened by 10 and its square is cached, presumably for distance
        // checks.
        collRadius += 10;
        collRadius2 = collRadius * collRadius;
    }
    @Override
    public void save(DataOutputStream dos) throws IOException {
        super.save(dos);
    }
    @Override
    public boolean isCollidableByBullets() {
        if (state == STATE_SUBMERGED) return false;
        return true;
    }
    public void updateSpriteLogic(double delta) {
        if (pbs ==  null) {
            // The health bar is created on the first update. It is only added to the world when
            // the sub surfaces.
            pbs = new ProgressBarSprite(this);
            pbs.setProgress(1.0f);
        }
        hitTimer += delta;

        if (firstTime) {
            PlayerSprite.getReference().stopScrolling();
            firstTime = false;
        }
        // While submerged, both attack timers are held at zero, so neither weapon fires until the
        // sub has risen.
        if (state == STATE_SUBMERGED) {
            dropBlackhawkTimer = 0;
            firetimer = 0;
        }
        if (firetimer > 0.8) {
            turretPingPongIndex++;
            // Once the sequence runs out, the index wraps without firing and firetimer is not
            // reset. The next update therefore fires immediately using frame 2.
            if (turretPingPongIndex / 2 >= turretPingPong.length) {
                turretPingPongIndex = 0;
            } else {
                cTurretFrame = turretPingPong[turretPingPongIndex / 2];

                firetimer = 0;
                // The frame maps to an angle. Frame 4 gives 0 (right), frame 2 gives PI/2
                // (straight down, since screen y grows downward), and frame 0 gives PI (left). The
                // shot speed is 200 plus the sub's own velocity.
                double f = ((4 - cTurretFrame) / 4.0f) * Math.PI;
                addSprite(new FireSprite(x + 3 + turretxshift, y - 1 + 30 + turretyshift, 
                        (float) (Math.cos(f) * 200+dx) , 
                        (float) (Math.sin(f) * 200)+dy));
                
                
            }
        }
        firetimer += delta;

        if (dropBlackhawkTimer > 2) {
            // The helicopter appears 100 px to the left or right of the player at the top of the
            // view. The preset index, 3 or 4, follows the chosen side.
            int d = Game.random() > 0.5 ? 1 : 0;
            BlackhawkSprite bs = new BlackhawkSprite();
            bs.initPos(PlayerSprite.getReference().x + (d!=0 ? -100 : 100), world.getWorldWindow().getPos().y);
            bs.noPoints();
        bs.selectedPreset = d!=0 ? 3 : 4;
        bs.state_script = bs.presets[bs.selectedPreset];
        bs.setWaveDirection(0);
        addSprite(bs);
            dropBlackhawkTimer = 0;
        }
        dropBlackhawkTimer += delta;

        xs += delta / 4;
        // The sub is pinned to its anchor each update. While dying this is skipped, so the random
        // jitter below accumulates.
        if (state != STATE_DYING) {
            x = orgX;
            y = orgY + 150;
            }

        switch (state) {
            case STATE_SUBMERGED:
                cPeriskopFrame = (int) (timer * 30);
                cPeriskopFrame %= periskopFrames.length;
                cSubFrame = -1;
                x = orgX;
                // The sub rises linearly from orgY+450 at timer 0 to orgY+150 at timer 5, which
                // matches the floating position set above.
                y = orgY + 450 - timer / 5 * 300;
                if (timer > 5) {
                    addSprite(pbs);
                    setState(STATE_RISING);
            }
                break;
            case STATE_DYING:
                x += Game.random() * 4 - 2;
                y += Game.random() * 4 - 2;
                // After 0.6 s of shaking, kill also resumes the player's scrolling.
                if (timer > 0.6f) kill();
                break;
            case STATE_RISING:
                // Surfacing plays at 10 frames per second. It ends by holding the last frame and
                // floating for 3 s before the first hatch opens.
                cSubFrame = (int) (timer * 10);
                if (cSubFrame >= subFrames.length) {
                    cSubFrame = subFrames.length - 1;
                    next_state = STATE_OPEN_HATCH;
                    waitTimer = 3;
                    setState(STATE_FLOATING);
        }
                break;
            case STATE_FLOATING:
                animateFlotingSub(delta);
                if (timer > waitTimer) {
                    // Clearing the timers lets the next small-hatch state build a fresh array with
                    // its own starting values.
                    smallHatchTimers = null;
                    setState(next_state);
                    
                }
                break;
            case STATE_OPEN_HATCH:
                cStorLuckaFrame = (int) (timer * 10);
                if (cStorLuckaFrame >= storluckaFrames.length) {
                    // When the big hatch is fully open, a single missile launches and the hatch
                    // stays open for 0.5 s.
                    addSprite(new EnemyMissilSprite(x + width / 2 + 5, y + height - 21));
                    
                    cStorLuckaFrame = storluckaFrames.length - 1;
                    waitTimer = 0.5f;
                    next_state = STATE_CLOSE_HATCH;
                    setState(STATE_FLOATING);
                }
                animateFlotingSub(delta);

                break;
            case STATE_CLOSE_HATCH:
                // The big hatch closes by playing its frames in reverse at 10 per second.
                cStorLuckaFrame = storluckaFrames.length - 1 - (int) (timer * 10);
                if (cStorLuckaFrame < 0) {
                    cStorLuckaFrame = 0;
                    waitTimer = 3;
                    next_state = STATE_OPEN_SMALL_HATCHES;
                    setState(STATE_FLOATING);
                }
                animateFlotingSub(delta);
                break;
            case STATE_OPEN_SMALL_HATCHES:
                if (smallHatchTimers == null) {
                    smallHatchTimers  = new float[6];
                    for (int i= 0; i < smallHatchTimers.length; i++) {
                        // Hatch i starts at -i, so each hatch begins opening 0.1 s after the
                        // previous one at 10 frames per second.
                        smallHatchTimers[i] = -i;
                        }
                    }
                for (int i= 0; i < smallHatchTimers.length; i++) {
                    smallHatchTimers[i] += delta * 10;
                }
                int cnt = 0;
                for (int i= 0; i < smallHatchTimers.length; i++)
                    if (smallHatchTimers[i] >= luckorFrames.length / 2) cnt++;

                // Fire only once every hatch has reached the fully open frame, that is, half of
                // luckorFrames.
                if (cnt == smallHatchTimers.length) {
                    // time to fire!
                    PlayerSprite play = PlayerSprite.getReference();
                    // The aim angle runs from the sub's firing point to the player's centre.
                    double rad = Math.atan2(play.y + play.height / 2 - (y + height / 2 + 70), play.x + play.width / 2 - (x + width / 2));
                    
                    addSprite(new FireSprite(x + 16, y + 98 + 30, (float)(Math.cos(rad) * 170), (float)(Math.sin(rad) * 170)));
                    
                    for (int i = 0; i < 2; i++)
                        for (int n = 0; n < 3; n++) {
                            // The other five hatches fire with a random spread of up to ±0.5 rad
                            // around the aimed angle. Hatch (0,0) is skipped because it already
                            // fired the exact aimed shot.
                            double a = rad + Math.random() - 0.5;
                            if (i != 0 || n != 0)
                                addSprite(new FireSprite(x + i * 10 + 16, y + n * 9 + 98 + 30, 
                                    (float)(Math.cos(a) * 170), 
                                    (float) (Math.sin(a) * 170)));
                            
                        }
                    
                    
                    waitTimer = 1f;
                    next_state = STATE_CLOSE_SMALL_HATCHES;
                    setState(STATE_FLOATING);
                }                
                animateFlotingSub(delta);
                break;
            case STATE_CLOSE_SMALL_HATCHES:
                if (smallHatchTimers == null) {
                    smallHatchTimers  = new float[6];
                    for (int i= 0; i < smallHatchTimers.length; i++) {
                        // The closing timers start at 5 through 10, so hatch 0 closes first and
                        // the rest follow in 0.1 s steps.
                        smallHatchTimers[i] = smallHatchTimers.length - 1 + i;
                    }
                }
                for (int i= 0; i < smallHatchTimers.length; i++) {
                    smallHatchTimers[i] -= delta * 10;
                }
                int closedCnt = 0;
                for (int i= 0; i < smallHatchTimers.length; i++)
                    if (smallHatchTimers[i] < 0) closedCnt++;

                if (closedCnt == smallHatchTimers.length) {
                    // all hatches closed
                    waitTimer = 1f;
                    next_state = STATE_OPEN_HATCH;
                    setState(STATE_FLOATING);
                    smallHatchTimers = null;
                }

                animateFlotingSub(delta);
                break;
        }

        // timer is advanced after the switch, so a state entered this update already counts one
        // delta.
        timer += delta;
    }
    
    public float playerPainInflict(float nx, float ny) {
        return 0;
    }
}
