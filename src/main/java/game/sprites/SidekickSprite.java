package game.sprites;

import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SidekickSprite. Floats around the player Avatar and fires along its current angle.
 *
 */
public class SidekickSprite extends Sprite {

    private static Image [] frames; // animation frames
    private int currentFrame;    // current frame

    private double angle = 0;       // angle of the sprite from player Avatar (radians)

    private double direction;       // default last movement direction of the player Avatar
    private float timer = 0;
        
	/**
	 * Constructor
	 */
	public SidekickSprite()
	{
		super();
		
		type = TYPE_DERBIS;
        width = 10;
        height = 10;

        if (frames == null) {
            frames = getFrames("sidekick.gif", width, height);
        }
        else
            stepFramesProgress();
    }

	public void paint(Graphics g) {
		drawImage(g, frames[currentFrame]);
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

    public void load(DataInputStream in) throws IOException {
        super.load(in);
        // Layer is forced to 3 whatever the saved data held.
        layer = 3;
    }

    public Sprite getCopy() {
       return new SidekickSprite();
    }

    public void save(DataOutputStream out) throws IOException {
        super.save(out);
    }

	/**
	 * Updates sprite position, angle and current animation frame.
	 * 
	 * @param deltaTime amount of seconds since last game logic update cycle
	 */
	public void updateSpriteLogic(double deltaTime)
	{
        PlayerSprite avatar = PlayerSprite.getReference();

        // Doing a simple sin/cos based calculations of a circle around the player Avatar
        // to make the sidekick 'float' next to the player Avatar
        x = avatar.x + avatar.width/2 - 5 + (float)(Math.cos(angle) * 25);
        y = avatar.y + avatar.height/2 - 5 + (float)(Math.sin(angle) * 25 - 10);
		
        timer += deltaTime;

        // collect motion values depending on controls
        float controlX = 0;
        float controlY = 0;
        // Later checks win: right overrides left, and down overrides up.
        if (avatar.getKey(PlayerSprite.KEY_LEFT)) controlX = -PlayerSprite.speed;
        if (avatar.getKey(PlayerSprite.KEY_RIGHT)) controlX = PlayerSprite.speed;
        if (avatar.getKey(PlayerSprite.KEY_UP)) controlY = -PlayerSprite.speed;
        if (avatar.getKey(PlayerSprite.KEY_DOWN)) controlY = PlayerSprite.speed;

        // if there is some significant movement for the player sprite, update the sidekick direction
        if ((Math.abs(controlX) >= 10 || Math.abs(controlY + PlayerSprite.idleSpeed) >= 10) &&
                (controlX != 0 || controlY != 0))
        {
            // angle where the player avatar is heading
            double newDirection = Math.atan2(controlY, controlX) + this.direction;

            // Turns toward the control heading plus the offset from setDirection, at a rate of
            // deltaTime * 5.
            angle = chaseAngle(angle, newDirection, deltaTime * 5);
        }

		double dirframe = angle + Math.PI/3 +  Math.PI / 4;
		// Made non-negative so the modulo below yields 0 to 2π.
		while (dirframe < 0)
		 dirframe += Math.PI * 2;
		
		// current frame for sidekick sprite is determined by the current angle
        currentFrame = (int)(dirframe % (Math.PI * 2) / (Math.PI * 2) * (frames.length + 1));
        if (currentFrame >= frames.length)
            currentFrame = frames.length - 1;
    }

	/**
	 * Sidekick fire action.
	 */
	public void fire() {
		PlayerSprite player = PlayerSprite.getReference();
		// Shot speed is 600 along the angle plus the player's velocity, so the shot inherits the
		// player's motion.
		addSprite(
	    		new MinigunFireSprite(
	    				x + width/2, y + height/2, 
	    				(float)(Math.cos(angle) * 600 + player.dx), (float)(Math.sin(angle) * 600 + player.dy), angle));
	}
		
	/**
	 * Set new sidekick direction (based on player avatar's last movement direction).
	 * 
	 * @param dir new direction
	 */
	public void setDirection(double dir)
	{
		direction = dir;
	}
}
