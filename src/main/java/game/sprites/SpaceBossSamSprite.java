/*
 * Drives a launcher that waits hidden for a long delay, animates rising, fires a volley of
 * missiles, lowers and repeats until destroyed. updateSpriteLogic runs a state machine in which
 * STATE_WAITING idles for waitTimer seconds and then enters next_state, so each transition passes
 * through a wait. currFrame, set while rising and lowering, picks the frame paint shows.
 * inflictPain sets hitTimer negative for a hit blink, and explode schedules the dead state, whose
 * currFrame of -1 makes paint draw the last frame at a fixed offset.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpaceBossSamSprite extends EnemySprite {
	private Image frames[];
	private Image hitFrame;
	
	private float orgX, orgY;
	private Image deadFrame;
	
	@Override
	public float playerPainInflict(float nx, float ny) {
		return 0.0f;
	}
	
	 private boolean meDead;
	
	private float hitTimer;
	
	public void inflictPain(float dmg) {
		
		hitTimer = -Game.hitBlinkTime;
		
		if (life <= 0f) return;
		
		life -= dmg;
		
		if (life <= 0f) {
			explode();
		}
	}
	
	public SpaceBossSamSprite(Image frames[], float x, float y) {
		this();
		this.width = 40;
		this.height = 32;
		this.frames = frames;
		hitFrame = ImageHitFilter.process(Game.getReference(), frames[0], Game.hitColor);
		initPos(x, y);
	}
	
	public void paint(Graphics g) {
		if (currFrame >= 0) {
			if (hitTimer < 0) drawImage(g, hitFrame);
			else {
				// currFrame n shows frames[n-1], so a currFrame of 0 draws nothing.
				int id = currFrame - 1;
				if (id >= 0) drawImage(g, frames[id]);
			}
		} else if (frames[frames.length-1].getWidth(null) > 44){
			drawImage(g, frames[frames.length-1], x - 4 - 2, y - 33 - 7);
		} else {
			drawImage(g, frames[frames.length-1], x - 4, y - 33);
		}
	}

	public SpaceBossSamSprite() {
		this.width = 41;
		this.height = 31;
		life = 350.0f;
		isCollidable = false;
	}

	public boolean isMovable() {
		return false;
	}

	public boolean isCollidableByBullets() {
		return true;
	}

	public void load(DataInputStream in) throws IOException {
		super.load(in);
	}
	
	@Override
        public boolean isSeekable() {
	    return false;
	}


	public void save(DataOutputStream out) throws IOException {
		super.save(out);
	}

	public void spriteCollision(Sprite sprite, float nx,
			float ny) {
	}
	
	public Sprite getCopy() {
		return new SpaceBossSamSprite();
	}
	
	public void initPos(float x, float y) {
		orgX = x;
		orgY = y;
		super.initPos(x, y);
	}
	
	private static final int STATE_WAITING = 0;
	private static final int STATE_RISING = 1;
	private static final int STATE_SHOOTING = 2;
	private static final int STATE_DEAD = 4;
	private static final int STATE_LOWERING = 5;
	private int state = STATE_WAITING;

	private int next_state = STATE_RISING;

	private float timer = 0f;

	private int currFrame;
	private int missileCounter;

	/**
	 * Delay before the first rise; later waits are set at each transition.
	 */
	private float waitTimer = 18.7f;
	
	@Override
	public void updateSpriteLogic(double dt) {
		hitTimer += dt;
		
		switch (state) {

		case STATE_WAITING: {
			if (timer > waitTimer) {
				state = next_state;
				timer = 0f;
			}
		}
			break;

		case STATE_RISING: {
			// Advances ten frames per second of time spent in this state.
			currFrame = (int) (timer * 10f);
			if (currFrame >= frames.length) {
				state = STATE_WAITING;
				waitTimer = 0.6f;
				next_state = STATE_SHOOTING;
				currFrame = frames.length - 1;
				timer = 0f;
			}
		}
			break;

		case STATE_SHOOTING: {
			if (timer <= 0.2)
				break;
			
			// Missiles are placed on a grid four wide with 6-pixel spacing, so missileCounter 5
			// gives xx 6 and yy 6.
			int xx = (missileCounter % 4) * 6;
			int yy = (missileCounter / 4) * 6;
			EnemyMissilSprite m;
			addSprite(m = new EnemyMissilSprite(x + xx + width / 2
					- 5, y - 5 + yy + height / 2, Math.PI / 2.0));
			m.setSuperSpeed();
			missileCounter++;

			// The counter passes 9 after the tenth missile, so each volley has ten, at least 0.2
			// seconds apart because timer resets after each one.
			if (missileCounter > 9) {
				missileCounter = 0;
				state = STATE_WAITING;
				waitTimer = 0.5f;
				next_state = STATE_LOWERING;
			}

			timer = 0;
		}
			break;

		case STATE_DEAD: {
			currFrame = -1;
		}
			break;

		case STATE_LOWERING: {
			// Counts frames down from the last one at ten per second, reversing the rise.
			currFrame = (int) ((frames.length - 1) - (timer * 10f));
			if (currFrame < 0) {
				state = STATE_WAITING;
				waitTimer = 10.7f;
				next_state = STATE_RISING;
				currFrame = 0;
				timer = 0f;
			}
		}
			break;
		}

		timer += dt;

		// The sprite is removed once it is below the bottom of the visible window.
		if (y > world.getWorldWindow().getPos().y + Game.ylen) {
			kill();
		}
	}
	
	private void explode() {
		addSprite(new ExplosionFXSprite(x, y, width, height));
		
		// Death passes through a 0.4 second wait before STATE_DEAD takes effect.
		state = STATE_WAITING;
		waitTimer = 0.4f;
		timer = 0;
		next_state = STATE_DEAD;
	}
	
	
	public Image getReferenceImage() {
		return null;
	}
}
