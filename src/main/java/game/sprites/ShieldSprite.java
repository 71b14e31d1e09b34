package game.sprites;

import game.EnemySprite;
import game.Game;
import game.GameAnimator;
import game.SoundManager;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;

/**
 *	Shield power up sprite. Picking up this power up adds health to the player Avatar.
 *
 */
public class ShieldSprite extends Sprite implements TotallyPassable {
	
	public static Image [] frames;  	// Shield animation frames
	private float currentFrame;   		// Current shield animation frame
	float timer;
	float frameTimer;

    
    /**
     * Constructor with initial position.
     * @param x	initial x coordinate
     * @param y	initial y coordinate
     */
    public ShieldSprite(float x, float y) {
        this();
        initPos(x, y);
    }

	/**
	 * Constructor
	 */
	public ShieldSprite()
	{
		super();
		
		width = 21;
		height = 21;		
		canPassSolid = true;
		isCollidable = true;
		layer = 3;
		
		if (frames == null) {
			frames = getFrames("shieldpu.gif", width, height);
		}
		else
            stepFramesProgress();
	}

	public void paint(Graphics g) {
		drawImage(g, frames[(int) currentFrame]);
	}
	
	/**
	 * Shield sprite is movable.
	 * 
	 * @return	always returns true
	 */
	public boolean isMovable()
	{
		return true;
	}
		
	/**
	 * If shield collided player sprite, pick it up.
	 * 
	 * @param sprite
	 * @param nx
	 * @param ny
	 */
    public void spriteCollision(Sprite sprite, float nx, float ny) {
    	// The killed check stops a second pickup when several collisions arrive before removal.
    	if (sprite instanceof PlayerSprite && !isKilled()) {
    		SoundManager.ref(Game.getReference()).play("shield");
    		PlayerSprite player = PlayerSprite.getReference();
    		// Health is raised only when it is 1 or less. Otherwise the pickup just plays the
    		// sound and shows the message.
    		if (player.getHealth() <= 1)
    			player.addHealth(1);
    		GameAnimator.showMessage("Shield up!");
    		kill();
    	}
    }

    /**
     * Returns a general reference image for this object.
     * @return always null
     */
    public Image getReferenceImage() {
        return null;
    }

    public Sprite getCopy() {
       ShieldSprite sprite = new ShieldSprite();
       sprite.layer = 3;
       return sprite;
    }

    /**
     * Initializes the sprite position, starting animation frame and collision radius.
     * @param x new x coordinate
     * @param y new y coordinate
     */
    public void initPos(float x, float y) {
    	// The start frame depends on position so neighbouring shields animate out of step. For
    	// example, x 64 and y 32 give 3 modulo frames.length.
    	currentFrame = (x / 32.0f + y / 32.0f) % frames.length;
        super.initPos(x, y);
        layer = 3;
        // The pickup radius is widened by 10, and its square is recomputed to match.
        this.collRadius += 10;
        collRadius2 = collRadius * collRadius;
    }

	public void updateSpriteLogic(double deltaTime)
	{
		timer += deltaTime;
		frameTimer += deltaTime;
		dy = 25;
		
		// One frame every 0.1 s. Resetting to 0 drops any overshoot.
		if (frameTimer > 0.1f) {
			currentFrame++;
			if (currentFrame > frames.length - 1)
				currentFrame = 0;
			frameTimer = 0;
		}
		
		// If it moved too low, kill it
        if (y > world.getWorldWindow().getPos().y + Game.ylen + 10) {
            EnemySprite.playerMissedPowerUp();
            kill();
        }
		
	}	
}
