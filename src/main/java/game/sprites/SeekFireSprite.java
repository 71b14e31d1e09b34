package game.sprites;

import game.EnemySprite;
import game.Game;
import game.Sprite;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * Homing missile that chases the player sprite and leaves a trace behind.
 */
public class SeekFireSprite extends EnemySprite {

    private static Image [] images;          // contains animation frames
    private int currFrame;                    // current animation frame
    private double angle;                     // the angle in which the sprite is heading in the game world (radians)
    private final double maxSpeed = 250;      // maximum movement speed
    private double speed = 0;                 // current speed
    private double turnRadiusFactor;
    private Sprite target;                    // Current targeted player sprite
    private int nTraces = 15;                 // Number of traces to use for a trace effect
    /**
     * Ring buffer of x,y pairs: slot k keeps x at 2k and y at 2k+1, so 15 traces take 30 floats.
     */
    private float [] traceCoords = new float [ nTraces * 2 ];  // Trace record
    private int startTraceIndex = 0;          // Index of next location in trace.
    private int painleft = 10;
    
    static {
        if (loader != null)
            loader.progress();
    }

    @Override
    public void inflictPain(float dmg) {
        // Each hit removes one point whatever dmg is, so the tenth hit explodes it. Later hits
        // take the count below zero without exploding again.
        painleft--;
        if (painleft == 0)
            explode();
    }

    public SeekFireSprite(float x, float y) {
        // The default heading of -π/2 points toward negative y.
        this(x, y, -Math.PI / 2);
    }

    public SeekFireSprite(float x, float y, double angle) {
        this();

        if ("-desert".equals(this.getTileSetSuffix()))
            turnRadiusFactor = 60;
        else
        if ("-ufo".equals(this.getTileSetSuffix()))
            turnRadiusFactor = 80;
        else
            turnRadiusFactor = 45;

        this.angle = angle;
        initPos(x, y);
    }

    /**
     * Constructor
     */
    public SeekFireSprite() {
        super();
        points = 0;

        type = TYPE_ENEMY;

        width = 17;
        height = 17;

        layer = 2;
        
        if (images == null) {
            images = getFrames("enemy_missil_17x17.gif", width, height);
        }
        else
            stepFramesProgress();
    }

    public void paint(Graphics g) {
        // draw trace
        Point wwPos = world.getWorldWindow().getPos();

        // Starting from startTraceIndex walks from the oldest slot (i = 0) to the newest. The
        // newest gets the largest radius and the whitest colour.
        for (int i = 0; i < nTraces; i++) {
            // Get effect coordinates in screen space
            float fx = traceCoords[(i*2 + 2*startTraceIndex) % traceCoords.length];
            float fy = traceCoords[(i*2 + 2*startTraceIndex) % traceCoords.length + 1];
            // Slots not yet written still hold 0, so they are skipped. A recorded position with x
            // or y exactly 0 is skipped too.
            if (fx == 0 || fy == 0)
                continue;
            int x = (int)(fx - wwPos.x);
            int y = (int)(fy - wwPos.y);

            // calculate trace color
            float f = (float)i / nTraces;
            if (f < 0.5) {
                // blue color
                f *= 2;
                g.setColor(new Color(0.0f, f/2, f));
            }
            else {
                // white color
                f = (f - 0.5f) * 2;
                g.setColor(new Color(f, 0.5f + f/2, 1.0f));
            }

            // calculate current trace radius in screen pixels
            int radius = i;

            g.fillOval(x - radius/2, y - radius/2, radius, radius);
        }

        // the missile over its trace
        drawImage(g, images[currFrame]);
    }

    public void spriteCollision(Sprite sprite, float nx, float ny) {

    }

    /**
     * Returns a general reference image for this object.
     * @return always null
     */
    public Image getReferenceImage() {
        return null;
    }

    public Sprite getCopy() {
        SeekFireSprite sprite = new SeekFireSprite();
        sprite.layer = 2;
        return sprite;
    }

    @Override
    public boolean isCollidableByBullets() {
        return false;
    }

    private float timer = 0;

    public void updateSpriteLogic(double deltaTime) {
        timer += deltaTime;

        // After 3 seconds the factor drops to 0, so turnRadius stays 0 and the missile stops
        // steering.
        if (timer > 3)
            turnRadiusFactor = 0;

        // Speed swings between 0 and 250 with a period of about 2.1 s. At timer 0 it is 125.
        speed = (float)(Math.sin(timer * 3) * maxSpeed/2 + maxSpeed/2);

        // Shifted by π, so turning is strongest when speed is lowest. It ranges from 0 to
        // turnRadiusFactor.
        final float turnRadius = (float)(Math.sin(timer * 3 + Math.PI) * turnRadiusFactor/2 + turnRadiusFactor/2);

        if (target == null) {
            target = PlayerSprite.getReference();
        }

        // Acceleration is the gap between the velocity along the heading and the current velocity.
        accx = (float)(Math.cos(angle) * speed - dx);
        accy = (float)(Math.sin(angle) * speed - dy);

        if (target != null) {
            // direction of turn
            final double targetAngle = Math.atan2(
                    target.y + target.height/2 - (y + height/2),
                    target.x + target.width/2 - (x + width/2));

            // No steering for the first 0.45 s, so the missile first follows its launch angle.
            if (timer > 0.45)
                angle = chaseAngle(angle, targetAngle, deltaTime * (turnRadius/10) );

            // A dead target is dropped, and the next update fetches the player reference again.
            if (target.isKilled())
                target = null;
        }

        // current animation frame
        currFrame = (int)((angle + Math.PI/2 + Math.PI/8) / (Math.PI*2) % 1 * images.length);
        
        if (currFrame < 0)
            currFrame += images.length;
        if (currFrame >= images.length)
            currFrame = images.length - 1;

        // explode if colliding with a building brick
        if (collLeft || collRight || collDown || collUp) {
            explode();
        }

        // Update trace record
        traceCoords[startTraceIndex * 2] = this.x;
        traceCoords[startTraceIndex * 2 + 1] = this.y;
        // After the increment this points at the oldest slot, which the next update overwrites.
        startTraceIndex++;
        startTraceIndex %= nTraces;

		// If enemy moved too far above or below the view, kill him
        if (y + 50 < world.getWorldWindow().getPos().y) {
            kill();
        }

        if (y - 50 > world.getWorldWindow().getPos().y + Game.ylen) {
            kill();
        }

        // if enemy moved too far left or too far right, kill him
        if (x < -50)
            kill();

        if (x > Game.xlen + 150)
            kill();
    }

    public void explode() {
        // The guard stops a second call from spawning a second explosion.
        if (!isKilled()) {
            addSprite(new ExplosionSprite(x, y));
            kill();
        }
    }
    
    public float playerPainInflict(float nx, float ny) {
    	return 1.0f;
    }
}
