/*
 * Drives a small mine enemy that animates back and forth while alive and is removed once destroyed
 * or once it leaves the visible world window. updateSpriteLogic advances animSine and timer, and
 * paint turns animSine into a ping-pong frame index through makePingPong. inflictPain switches
 * state and removes the sprite when life runs out. The four-argument constructor chains to the
 * no-argument one, then initPos records the spawn point before the superclass positions it, and
 * only then is the velocity set.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BOPMineSprite extends EnemySprite {
	private float orgX;
	private float orgY;
	private int currentFrame;
	private int currentFrameCount;
	private static Image[] frames;
	private float timer = 0;
	
	private float animSine;

	/**
	 * The award is a fixed 200; the points field set in the constructor is not used here.
	 */
	public void inflictPain(float dmg){
        life -= dmg;
        if(life<=0) {
            PlayerSprite.getReference().addPoints(200);
            addSprite(new ExplosionFXSprite(x, y, width, height));
            state = STATE_DYING;
            timer = 0;
            kill();
        }
    }

	
	public BOPMineSprite(){
		width = 16;
		height = 14;
		points = 0;
		life = 30;
		
		// The frame strip is static, so only the first mine loads it; later mines call
		// stepFramesProgress instead.
		if (frames == null) {
			frames = getFrames("bopmine.gif", width, height);
		} else {
			stepFramesProgress();
		}
	}

	
	public BOPMineSprite(float x, float y, double dx, double dy){
		this();
		initPos(x, y);
		this.dx = (float)dx;
		this.dy = (float)dy;
	}
 	
	
	
	public void paint(Graphics g) {
		// animSine counts seconds alive, so the step advances ten per second; after 0.25 s the
		// step is 2.5, which gives frame 2 of a four-frame strip.
		int frame = makePingPong(animSine * 10, frames.length);
		drawImage(g, frames[frame]);
	}

    protected int makePingPong(double step, int numFrames){
        int ret;

        // The period is numFrames*2-2. For 4 frames, steps 0–5 give frames 0,1,2,3,2,1. With one
        // frame the modulo is by zero and the result comes out as 0.
        step = step%(numFrames*2-2);

        if(step<numFrames) ret = (int)step;
        else ret = numFrames*2-2-(int)step;

        // A negative step keeps a negative remainder in Java, so these clamps turn it into frame 0
        // and keep any result inside the array.
        if(ret<0) ret = 0;
        if(ret>=numFrames) ret = numFrames-1;

        return ret;
    }


    public void spriteCollision(Sprite other, float nx, float ny) {
	}


	
	public Image getReferenceImage() {
		return null;
	}

	
	public void load(DataInputStream dis) throws IOException {
		super.load(dis);
	}

	
	/**
	 * The copy is a fresh mine with default life and no velocity; position and motion are not
	 * carried over.
	 */
	public Sprite getCopy() {
		return new BOPMineSprite();
		
	}
	
	
	public void initPos(float x, float y){
		orgX = x;
		orgY = y;
		
		// Derived from the spawn point, e.g. x 100 and y 60 give 5 + 3 = 8.
		currentFrameCount = (int)(x/20+y/20);
		
		super.initPos(x,y);
	}
	
	
	public void save(DataOutputStream dos) throws IOException {
		super.save(dos);
	}
    
    
    public boolean isCollidableByBullets() {
    	return true;
    }

   
    public void updateSpriteLogic(double delta){
    	switch(state) {
    		case STATE_ALIVE:
                animSine+=delta;
    			break;
    		case STATE_DYING:
    			isCollidable = false;
    			accy = 3.0f;
    			accx = -dx;
    			if (timer > 2.0f) {
    				kill();
    			}
    			currentFrame = 3;
    			break;
    	}
    	
    	// A mine that leaves the window on any side is removed.
    	if ((y > world.getWorldWindow().getPos().y + Game.ylen) || (y + height < world.getWorldWindow().getPos().y) ||
    			(x + width < world.getWorldWindow().getPos().x) || (x > world.getWorldWindow().getPos().x + Game.xlen)) {
    		kill();
    	}
    	
    	timer += delta;
    }



    /**
     * Contact with the player always inflicts 1.
     */
    public float playerPainInflict(float nx, float ny) {
        return 1;
    }

    private static final int STATE_ALIVE = 0;
    private static final int STATE_DYING = 1;

	private int state = STATE_ALIVE;
}
