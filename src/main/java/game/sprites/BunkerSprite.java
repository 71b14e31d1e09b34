/*
 * Implements a stationary enemy that fires single fire shots, turning between down-left,
 * down-right and straight down in turn. updateSpriteLogic runs a WAITING/SHOOTING/DEAD cycle:
 * WAITING holds until timer passes waitTimer and then enters next_state, and SHOOTING advances
 * flare, calls fire and returns to WAITING with a delay that shrinks as enemy difficulty grows.
 * fire resets flareTimer so paint shows the matching muzzle image for 0.1 s. inflictPain and
 * explode work as in BojSprite, ending in STATE_DEAD.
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

public class BunkerSprite extends EnemySprite {

    private float orgX, orgY;

    private static Image[] frames;
    private static Image[] framesFlares;
    private static Image hitFrame;

    private boolean meDead;

    int fireType;
    
    static final int FIRE_DIAGONAL = 0;
    static final int FIRE_ROUND = 1;

    private static final int
    STATE_WAITING    = 0,
    STATE_SHOOTING   = 1,
    STATE_DEAD       = 2;
    
    private int state = STATE_WAITING;
    private int next_state = STATE_SHOOTING;

    private float timer = 0;
    private float waitTimer = 3;
    private float hitTimer;
    /**
     * Starts at 1 so no flare shows before the first shot.
     */
    private float flareTimer = 1;
    
    private int currFrame;
    /**
     * Starting at 3 makes the first shooting step pick flare 0.
     */
    private int flare = 3;

    private Sprite lastCollidor;

    public void inflictPain(float pdamage) {

        // already dead ?
        if (life <=0) return;

        // A negative value makes paint show hitFrame until updateSpriteLogic counts it back up to
        // 0.
        hitTimer = -Game.hitBlinkTime;

        life -= pdamage;
        if (life <= 0) explode();
    }

    public float playerPainInflict(float nx, float ny) {
    	
        return 0;
    }

    
    public BunkerSprite () {

    	points = 250;

        width = 54;
        height = 41;

        life = 25;
        isCollidable = false;

        if (frames == null) {
        	
        	frames = getFrames("bunker.gif"        , width, height);
        	framesFlares = getFrames("bunker_flares.gif", 17, 10);
        	// The hit flash comes from frame 0 and is shown whatever the current frame is.
        	hitFrame = ImageHitFilter.process(Game.getReference(), frames[0], Game.hitColor);
        	
        	registerImage(getReferenceImage());
        	registerImage(hitFrame);
        } else stepFramesProgress();

        getReferenceImage();
    }

    public void paint(Graphics g) {
    	
    	// show red
    	if (hitTimer < 0) {
    		drawImage(g, hitFrame);
    		return;
        }
    	
        drawImage(g, frames[currFrame]);

        // Each flare index has its own offset on the body.
        if (flareTimer < .1)
            switch(flare) {
            case 0: drawImage(g, framesFlares[flare], x + 15, y + 23); break;
            case 1: drawImage(g, framesFlares[flare], x + 18, y + 23); break;
            case 2: drawImage(g, framesFlares[flare], x + 28, y + 23); break;
            case 3: drawImage(g, framesFlares[flare], x + 37, y + 16); break;
            }

    }

    public boolean isMovable() {
        return false;
    }
    
    public void spriteCollision(Sprite other, float nx, float ny) {
    }

    public Image getReferenceImage () {
        return ImageManager.getImage("sprites/bunker_ref.gif");
    }

    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
    }

    public Sprite getCopy() {
        return new BunkerSprite();
    }

    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;
        super.initPos(x, y);
    }

    public void save(DataOutputStream dos) throws IOException {
        super.save(dos);
    }

    public boolean isCollidableByBullets() {
        // Frame 1 is the one STATE_DEAD sets, so bullets pass a destroyed bunker.
        return currFrame != 1;
    }

    public void updateSpriteLogic(double dt) {
        hitTimer   += dt;
        flareTimer += dt;

        switch (state) {

            case STATE_WAITING:
                if (timer > waitTimer) {
                    state = next_state;
                    timer = 0;
                }
                break;
            case STATE_SHOOTING:

                // Flare cycles 0, 2, 1, 0; from 3 or any value other than 0 and 2 it goes to 0.
                // Screen y grows downward, so the shots go down-left (3π/4), down-right (π/4),
                // then straight down (π/2).
                if (flare == 0) flare = 2;
                else if (flare == 2) flare = 1;
                else flare = 0;
            	
                // Fires only while more than 150 pixels above the bottom of the view; flare still
                // advances when it does not.
                if (y + 150 < Sprite.world.getWorldWindow().getPos().y + Game.ylen) {
                	
                	switch(flare) {
                	case -1: fire(Math.PI);break;
                	case  0: fire(3 * Math.PI / 4);break;
                	case  1: fire(Math.PI / 2);break;
                	case  2: fire(Math.PI / 4);break;
                	case  3: fire(0);break;
                	}
                }

                state = STATE_WAITING;
                // The delay is 3 divided by the enemy difficulty, so a larger difficulty value
                // fires more often.
                waitTimer = 3 / EnemySprite.getEnemyDifficulty();
                next_state = STATE_SHOOTING;
                break;
            case STATE_DEAD:
                currFrame = 1;
                break;
        }

        timer  += dt;

        if (y > Sprite.world.getWorldWindow().getPos().y  + Game.ylen) {
            kill();
        }
    }

    private void explode () {
    
    	addSprite(new ExplosionFXSprite(x, y, width, height));    	

        // STATE_DEAD follows a 0.4 s wait on the running timer, which is not zeroed here.
        state = STATE_WAITING;
        waitTimer = .4f;

        PlayerSprite.getReference().addPoints(points);
        addSprite(new PointSprite(x, y, points, 1));

        next_state = STATE_DEAD;

        addSprite(new DiamondSprite(x + 18, y + 7));
    }

	private void fire(double angle) {
    	
    	// The spawn point lies on an ellipse with radii 18 and 10 around the centre, minus a fixed
    	// (5, 8); for π/2 the x position is x + 27 + 0 - 5 = x + 22. Shot speed is 100 along the
    	// direction.
    	double nx = Math.cos(angle);
    	double ny = Math.sin(angle);
    	
    	flareTimer = 0;
    	
    	// The angles are computed here as in updateSpriteLogic, so the exact comparisons match and
    	// flare keeps its value.
    	if(angle == 0)              flare = 3;
    	if(angle == Math.PI / 4)    flare = 2;
    	if(angle == Math.PI / 2)    flare = 1;
    	if(angle == 3 * Math.PI / 4)flare = 0;
    	if(angle == Math.PI)        flare = -1;
    	
        addSprite(new FireSprite(
        		(float) (x + width / 2 + nx * 18  - 5), 
        		(float) (y + height / 2 + ny * 10 - 8), 
        		(float) (nx * 100), 
        		(float) (ny * 100)));
	}
}
