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

/**
 * Silo. Fires homing missiles which chase the player sprite.
 * SiloSprite is enemy.
 * 
 */
public class SiloSprite extends EnemySprite 
{

	private static Image [] frames;	// Silo animation frames
	private static Image [] framesBoss;	// Silo animation frames for boss part
	private static Image hitFrame;
	private static Image hitFrameBoss;
	private float orgX;	// original x coordinate
	private float orgY; // original y coordinate
	private boolean meDead;
    private float hitTimer;
    private Image deadFrame;
    private boolean partOfBoss = false;
    
	/**
	 * Reduces life by the given amount and explodes when life runs out.
	 * The hit frame is shown for a short while after each hit.
	 * 
	 * @param dmg
	 */
    public void inflictPain(float dmg)
    {
    	// A negative hitTimer shows the hit frame. updateSpriteLogic adds deltaTime, so the flash
    	// lasts 1/25 s.
    	hitTimer = -Game.hitBlinkTime;
    	// Once life is gone further hits change nothing, so explode runs only once.
    	if (life <= 0)
    		return;
    	
    	life -= dmg;
    	if (life <= 0)
    		explode();
    }

    @Override
    public float playerPainInflict(float nx, float ny) {
        // Touching the silo does no harm to the player.
        return 0;
    }

    /*
     * For boss part
     */
    public SiloSprite(Image [] framesBoss, Image deadFrame) {
        this();
        this.deadFrame = deadFrame;
        width = 21;
        height = 11;
        // Boss images are static: every boss silo draws whatever the last constructed one passed
        // in.
        SiloSprite.framesBoss = framesBoss;
        hitFrameBoss = ImageHitFilter.process(Game.getReference(), SiloSprite.framesBoss[SiloSprite.framesBoss.length - 1], Game.hitColor);
        partOfBoss = true;
    }

	/**
	 * Constructor
	 */
	public SiloSprite()
	{
		super();
		
		width = 41;
		height = 31;
		life = 100;
		isCollidable = false;
		points = 400;
		
		if (frames == null)
        {
			frames = getFrames("silo.gif", width, height);
            // The hit frame is tinted from the last, fully risen frame.
            hitFrame = ImageHitFilter.process(Game.getReference(), frames[frames.length - 1], Game.hitColor);
            registerImage(hitFrame);
        }
		else
            stepFramesProgress();
	}

	// current silo animation frame
	private int currFrame;

	public void paint(Graphics g) {
        // -1 is set only in STATE_DEAD. A silo without deadFrame then draws nothing.
        if (currFrame < 0) {
            if (deadFrame != null) {
                drawImage(g, deadFrame, x - 34 + 20, y - 25 + 12);
            }
        } else {
            if (!partOfBoss) {
                if (hitTimer < 0)
                    drawImage(g, hitFrame);
                else
                    drawImage(g, frames[currFrame]);
            } else {
                if (hitTimer < 0)
                    drawImage(g, hitFrameBoss);
                else
                    drawImage(g, framesBoss[currFrame]);
            }
        }
	}
	
	
	/**
	 * SiloSprite is unmovable.
	 * 
	 * @return	always returns false
	 */
	public boolean isMovable()
	{
		return false;
	}
	
	/**
	 * Silo ignores collisions with other sprites.
	 * 
	 * @param sprite sprite enemy collided with
	 * @param nx player sprite colliding side horizontal value
	 * @param ny player sprite colliding side vertical value
	 */
    public void spriteCollision(Sprite sprite, float nx, float ny) {
    }

    /**
     * Returns a general reference image for this object.
     * @return The reference image for this enemy type
     */
    public Image getReferenceImage() {
        return ImageManager.getImage("sprites/silo_ref.gif");
    }

    public void load(DataInputStream in) throws IOException {
        super.load(in);
    }

    public Sprite getCopy() {
       return new SiloSprite();
    }

    public void initPos(float x, float y) {
        this.orgX = x;
        this.orgY = y;
        super.initPos(x, y);
    }

    @Override
    public boolean isSeekable() {
        return !partOfBoss;
    }

    public void save(DataOutputStream out) throws IOException {
        super.save(out);
    }

    @Override
    public boolean isCollidableByBullets() {
        if (partOfBoss)
            return true;
        // Bullets hit only once the rise reaches frame 5. Boss parts can always be hit.
        return currFrame >= 5;
    }

    /*
     * States used in updateSpriteLogic() for state machine
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_RISING = 1;
    private static final int STATE_SHOOTING = 2;
    private static final int STATE_DEAD = 4;
    private static final int STATE_LOWERING = 5;

    /**
     * Starts by waiting 2.5 s, then rises.
     */
    private int state = STATE_WAITING;
    private int next_state = STATE_RISING;
    private float timer = 0;
    private float waitTimer = 2.5f;

    public void updateSpriteLogic(double deltaTime) {

        hitTimer += deltaTime;

        switch (state) {
            case STATE_WAITING:
                if (timer > waitTimer) {
                    state = next_state;
                    timer = 0;
                }
                break;
            case STATE_RISING:
                // Rises at 10 frames per second.
                currFrame = (int)(timer * 10);
                if (currFrame >= (partOfBoss ? framesBoss.length : frames.length)) {
                    state = STATE_WAITING;
                    waitTimer = 0.6f;
                    next_state = STATE_SHOOTING;
                    currFrame = (partOfBoss ? framesBoss.length - 1 : frames.length - 1);
                    timer = 0;
                }
                break;
            case STATE_SHOOTING:

                // The missile leaves from the horizontal centre, 10 px above the bottom, using the
                // default upward heading.
                addSprite(new SeekFireSprite(x + width / 2, y + height - 10));

                state = STATE_WAITING;
                // Boss parts fire once and then lower and rise again. Plain silos keep firing
                // every 2 s and never lower.
                if (partOfBoss) {
                    waitTimer = 0.5f;
                    next_state = STATE_LOWERING;
                } else {
                    waitTimer = 2.0f;
                    next_state = STATE_SHOOTING;
                }
                break;
            case STATE_DEAD:
                currFrame = -1;
                break;
            case STATE_LOWERING:
                currFrame = (int)((partOfBoss ? framesBoss.length - 1 : frames.length - 1)
                        - timer * 10);
                if (currFrame < 0) {
                    state = STATE_WAITING;
                    waitTimer = 0.5f;
                    next_state = STATE_RISING;
                    currFrame = 0;
                    timer = 0;
                }
                break;
        }

        // Advanced after the switch, so a reset to 0 counts time from the next update.
        timer += deltaTime;

		// If it moved too low, kill it
        if (y > world.getWorldWindow().getPos().y + Game.ylen) {
            kill();
        }
    }


    /**
     * The silo is not killed here. After 0.4 s it enters STATE_DEAD and stays as its dead frame.
     * This can start from any state.
     */
    private void explode() {
        addSprite(new ExplosionFXSprite(x, y, width, height));
        state = STATE_WAITING;
        waitTimer = 0.4f;
        timer = 0;
        next_state = STATE_DEAD;
    }
}
