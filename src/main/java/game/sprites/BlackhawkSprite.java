/*
 * Flies a small enemy through a scripted sequence of moves taken from presets: straight flight, a
 * half loop that reverses vertical direction, or a sideways break. state_script points at one
 * preset row of (state, duration) pairs. updateSpriteLogic runs the current state until its time
 * is up, and getNextState with setState steps two entries forward and restarts timer at a new
 * anchor point. setWaveDirection sets the travel direction and needs state_script assigned first,
 * which getCopy or load does. selectedPreset is written before the superclass data and must be
 * read back first.
 */
package game.sprites;

import game.EnemySprite;
import game.FakeImageArray;
import game.Game;
import game.ImageHitFilter;
import game.ImageManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BlackhawkSprite extends EnemySprite {
	private int currentFrame;
	private static FakeImageArray image;
	private static FakeImageArray hitImage;
	private float hitTimer;
	private float startDelay;
	private float orgX;
	private float orgY;
	private boolean upsidedown = false;
	public float[] state_script;
	private int state_script_index = -1;
    public int selectedPreset;

	// Each preset is a list of (state, duration) pairs
	public float presets[][] = {
		{STATE_MOVING, 1, STATE_LOOP, -1, STATE_BREAK_RIGHT, 10},
        {STATE_MOVING, 1, STATE_LOOP, -1, STATE_BREAK_LEFT, 10},
        {STATE_MOVING, 1, STATE_LOOP, -1, STATE_MOVING, 10},

        {STATE_BREAK_LEFT, 10},
		{STATE_BREAK_RIGHT, 10},
		{STATE_MOVING, 10},
		{STATE_MOVING, 1, STATE_LOOP, -1, STATE_MOVING, 0.5f, STATE_LOOP, -1, STATE_MOVING, 5},

		{STATE_MOVING, 0.3f, STATE_LOOP, -1, STATE_BREAK_RIGHT, 10},
		{STATE_MOVING, 0.3f, STATE_LOOP, -1, STATE_BREAK_LEFT, 10},
		{STATE_MOVING, 0.3f, STATE_LOOP, -1, STATE_MOVING, 10},

		{STATE_MOVING, 1.5f, STATE_BREAK_LEFT, 10},
		{STATE_MOVING, 1.5f, STATE_BREAK_RIGHT, 10},
	};

	/**
	 * Names match presets row by row, twelve of each.
	 */
	static String[] presetNames = {
		"Loop and break right",
        "Loop and break left",
        "Just loop",
        "Break left",
        "Break right",
        "Go straight",
        "Loop and loop back",
        "Fast loop and break right",
        "Fast loop and break left",
        "Fast loop",
        "Go straight and then break left",
        "Go straight and then break right"
		};

	
	private float speed = 120;
	private float maxBreakSpeed = 100;
	
	
	public void inflictPain(float dmg) {
		life -= dmg;
		hitTimer = -Game.hitBlinkTime;

		if (life <= 0) {
            PlayerSprite.getReference().addPoints(points);
            addSprite(new ExplosionFXSprite(x, y, width, height));
            state = STATE_DYING;
			timer = 0;
			kill();
		}
	}

	

	public BlackhawkSprite() {
		points = 100;
		life = 5;
		width = 36;
		height = 34;
		layer = 3;
		
		if(image == null){
			// Images are static and built on the first construction; the hit image is a filtered
			// copy of the same sheet, cut into frames of the same size.
			image = new FakeImageArray(Game.getReference(), "gfx/sprites/blackhawk.gif", width, height);
			hitImage = new FakeImageArray(Game.getReference(), ImageHitFilter.process(Game.getReference(), image.getImage(), Game.hitColor), width, height);
		}
	}

	

	public void paint(Graphics g) {
		// Drawing uses screen coordinates, so the window position is subtracted from the world
		// position.
		Point p = world.getWorldWindow().getPos();
		double xx = x-p.x;
		double yy = y-p.y;
		if (hitTimer < 0) {
			hitImage.drawImage(g, xx, yy, currentFrame);
		} else {
			image.drawImage(g, xx, yy, currentFrame);
		}
		checkForArrows(x, y);
	}


	public Image getReferenceImage() {
		return ImageManager.getImage("sprites/blackhawk_ref.gif");
	}

	

	public void load(DataInputStream dis) throws IOException {
        selectedPreset = dis.readInt();
        // The preset is read before super.load, mirroring the order in save.
        state_script = presets[selectedPreset];
		super.load(dis);
		layer = 3;
	}


	public Sprite getCopy() {
		BlackhawkSprite b = new BlackhawkSprite();
        b.selectedPreset = selectedPreset;
		// The script points at the copy's own presets row, so later edits by setWaveDirection do
		// not reach this sprite's rows.
		b.state_script = b.presets[selectedPreset];
		return b;		
	}

	
	public void initPos(float x, float y){
		orgX = x;
		orgY = y;
		
		super.initPos(x,y);
	}
	
	
	public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(selectedPreset);
		super.save(dos);
	}

    /**
     * With points at zero, the award in inflictPain adds nothing.
     */
    public void noPoints(){
        points = 0;
    }
    
	private float moveDx;
	private float moveDy;
	/**
	 * Codes: 0 down, 1 up, 2 right, 3 left. Horizontal runs fly at 0.7 of speed (84 at the default
	 * 120), and every direction except down waits one second before starting.
	 */
	public void setWaveDirection(int d){
		if(d==2){
			startDelay=1;
			speed *= 0.7f;
			moveDx = speed;
		}else if(d==3){
			startDelay=1;
			speed *= 0.7f;
			moveDx = -speed;
		} else if (d==0) {
			moveDy = speed;
		} else if (d==1) {
			startDelay =1;
			moveDy = -speed;
			/*Special hack*/
			if(state_script[0] == STATE_MOVING)
				state_script[1] = 4;
		}
	}
	
	
	public float getCurrStateTime(){
		// The duration follows its state code, so it sits at index + 1.
		return state_script[state_script_index+1];
	}
    
    
    public boolean isCollidableByBullets() {
    	return true;
    }

   
    public void updateSpriteLogic(double delta){
    	startDelay -= delta;
    	if (startDelay > 0) {
    		// While waiting, only a tiny velocity with the sign of the coming direction is set.
    		if(moveDy > 0){
    			dy = 0.0001f;
    		}
    		if(moveDy < 0){
    			dy = -0.0001f;
    		}
    		if(moveDx > 0){
    			dx = 0.0001f;
    		}
    		if(moveDx < 0){
    			dx = -0.0001f;
    		}
    		return;
    	}
    	hitTimer += delta;
    	
    	// The script starts on the first update after the delay, not at construction.
    	if(state_script_index == -1){
    		state_script_index = 0;
    		state = (int)state_script[state_script_index];
    	}
    	
    	switch(state){
    	case STATE_MOVING:
    		dx = moveDx;
    		dy = moveDy;
    		
    		if(timer > getCurrStateTime()){
    			setState(getNextState());
    		}
    		if(moveDy>0){
    			if(upsidedown)
    				currentFrame = 37;
    			else
    				currentFrame = 2;
    		}else if(moveDy<0){
    			if(upsidedown)
    				currentFrame = 32;
    			else
    				currentFrame = 7;
    		}else if(moveDx>0){
    			currentFrame = 12;
    		}else if(moveDx<0){
    			currentFrame = 17;
    		}
    		break;
		case STATE_LOOP:
			dx=0;
			dy=0;
			float fact = 2;
			float loopDir = -1;
			if(moveDy > 0)
				loopDir = 1;
			
			// With speed 120 the amplitude is 60. Over half a turn the sprite swings 60 units in
			// its travel direction and returns to orgY.
			y=(float)(orgY + (loopDir*Math.sin(timer*fact) * (speed/2)));
			// The index spans 0 to 6 over the half turn. For example, timer 0.8 gives 1.6/π·6 ≈
			// 3.06, so 3, which maps to 22 when moving down and to 27 when moving up.
			currentFrame = (int)((timer*fact) / Math.PI * 6);

			if(loopDir == 1){
				if(currentFrame == 0){
					currentFrame = 2;
				} else if (currentFrame >= 1 && currentFrame <= 5){
					currentFrame += 19;
				}else{
					currentFrame = 32;
				}
			}else{
				if(currentFrame == 0){
					currentFrame = 32;
				} else if (currentFrame >= 1 && currentFrame <= 5){
					currentFrame += 24;
				}else{
					currentFrame = 2;
				}						
			}
			


			// Half a turn takes π/2 ≈ 1.57 s; then the vertical direction and the upsidedown flag
			// flip before the next state.
			if(timer*fact > Math.PI){
				upsidedown =!upsidedown;
				moveDy = -moveDy;
				setState(getNextState());
			}
			break;
		case STATE_DYING:
			dx=0;
			dy=0;
			kill();
			break;
    	case STATE_BREAK_RIGHT:				
			// timer is exactly 0 only on the first update after setState or after the script
			// starts, so each break restarts its drift from zero.
			if(timer==0){
				breakSpeed = 0;
			}
    		if(moveDx>0){
    			currentFrame = 10;
    			if(timer>1)
    				currentFrame = 11;
    			// Subtracting a negated speed adds it. Moving right, the break drifts down; moving
    			// left, it drifts up; moving up, it drifts right; moving down, it drifts left at
    			// half speed.
    			y = (float)(y - -breakSpeed * delta);
    		}else if(moveDx<0){
    			currentFrame = 18;
    			if(timer>1)
    				currentFrame = 19;
    			y = (float)(y - breakSpeed * delta);
    		}else if(moveDy<0){
    			currentFrame = 8;
    			if(timer>1)
    				currentFrame = 9;
    			if(upsidedown)
    				currentFrame += 25;
    			x = (float)(x - -breakSpeed * delta);
    		}else if(moveDy>0){
    			currentFrame = 3;
    			if(timer>1)
    				currentFrame = 4;
    			if(upsidedown)
    				currentFrame += 30;

    			x = (float)(x - breakSpeed/2 * delta);    
    		}   		
    		
			// Drift grows by twice the flight speed per second, e.g. 240 per second at speed 120,
			// so the cap of 100 is reached after about 0.42 s.
			breakSpeed += delta*(speed*2);
    		if(breakSpeed > maxBreakSpeed)
    			breakSpeed = maxBreakSpeed;

    		dx = moveDx;
    		dy = moveDy;
    		
    		if(timer > getCurrStateTime()){
    			setState(getNextState());
    		}
    		break;
    	case STATE_BREAK_LEFT:
			if(timer==0){
				breakSpeed = 0;
			}
    		if(moveDx>0){
    			currentFrame = 13;
    			if(timer>1)
    				currentFrame = 14;
    			// Mirror of the right break: moving right drifts up, left drifts down, up drifts
    			// left, and down drifts right at half speed.
    			y = (float)(y + -breakSpeed * delta);
    		}else if(moveDx<0){
    			currentFrame = 15;
    			if(timer>1)
    				currentFrame = 16;
    			y = (float)(y + breakSpeed * delta);
    		}else if(moveDy<0){
    			currentFrame = 5;
    			if(timer>1)
    				currentFrame = 6;
    			if(upsidedown)
    				currentFrame += 25;
    			x = (float)(x + -breakSpeed * delta);
    		}else if(moveDy>0){
    			currentFrame = 0;
    			if(timer>1)
    				currentFrame = 1;
    			if(upsidedown)
    				currentFrame += 30;

    			x = (float)(x + breakSpeed/2 * delta);    
    		}

			breakSpeed += delta*(speed*2);
    		if(breakSpeed > maxBreakSpeed)
    			breakSpeed = maxBreakSpeed;

    		dx = moveDx;
    		dy = moveDy;
    		
    		if(timer > getCurrStateTime()){
    			setState(getNextState());
    		}
    		break;
    	}
    	
    	
    	// Vertical limits follow the window, while horizontal limits use absolute x between 0 and
    	// Game.xlen, each with a margin of two widths.
    	if (y < world.getWorldWindow().getPos().y - height*2) {
    		kill();
    	}    	    	
    	if (y > world.getWorldWindow().getPos().y + Game.ylen + height*3) {
    		kill();
    	}
    	if (x < -width*2) {
    		kill();
    	}    	    	
    	if (x > Game.xlen + width*2) {
    		kill();
    	}
    	timer += delta;
    }

    public int getNextState(){
        // Entries come in pairs, so the index steps by two; past the end the sprite dies.
        state_script_index += 2;
        if(state_script_index >= state_script.length)
            return STATE_DYING;
        else
            return (int)state_script[state_script_index];
    }

    private void setState(int state){
    	this.state = state;
		timer = 0;
		// The current position becomes the anchor that the loop swings around.
		orgX = x;
		orgY = y;
    }
    
	private static final int STATE_MOVING = 0;
	private static final int STATE_LOOP = 1;
	private static final int STATE_DYING = 2;
	private static final int STATE_BREAK_LEFT = 3;
	private static final int STATE_BREAK_RIGHT = 4;
	
	private int state = STATE_MOVING;
	private float timer = 0;
	private float breakSpeed;

    public float playerPainInflict(float nx, float ny) {
        return 1;
    }
}
