/*
 * A stationary hatch that rises, fires one FireSprite aimed at the player, lowers, and repeats. It
 * uses a WAITING state that hands over to next_state after waitTimer seconds. It takes damage and
 * shows a tinted frame while hit. When life runs out it explodes, and after 0.4 s it stays in a
 * dead state that draws deadFrame. Only the constructor that takes images sets its size, life and
 * images.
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

public class JungleBossFireHatchSprite extends EnemySprite {
	private static Image frames[];
	private static Image hitFrame;
	
	private float orgX, orgY;
	
	private boolean meDead;
	
	private float hitTimer;

	/**
	 * The blink restarts on every hit, but once life is at or below zero further damage is
	 * ignored, so explode runs only once.
	 */
	public void inflictPain(float dmg) {
		hitTimer = -Game.hitBlinkTime;
		if (life <= 0.0f) {
			return;
		}
		life -= dmg;
		if (life <= 0.0f) {		
			explode();
		}
	}

	public JungleBossFireHatchSprite() {
		super();
	}

	public JungleBossFireHatchSprite(Image[] frames, Image deadFrame,
			float timer) {
		this();

		this.timer = timer;
		
		width = 24;
		height = 22;
		
		life = 200.0f;
		isCollidable = false;
		JungleBossFireHatchSprite.frames = frames;
		this.deadFrame = deadFrame;
		// hitFrame is static and rebuilt on each construction from the last, fully raised frame;
		// paint shows it for any frame while hitTimer is negative.
		hitFrame = ImageHitFilter.process(Game.getReference(),
				frames[frames.length - 1], Game.hitColor);
	}

	private static final int STATE_WAITING = 0;
	private static final int STATE_RISING = 1;
	private static final int STATE_SHOOTING = 2;
	private static final int STATE_DEAD = 4;
	private static final int STATE_LOWERING = 5;
	private int state = STATE_WAITING;
	private int next_state = STATE_RISING;
	private float timer = 0.0f;
	private float waitTimer = 2.5f;
	private int currFrame;
	private Image deadFrame;

	public void paint(Graphics g) {
		// currFrame is −1 only in STATE_DEAD; before the first rising it keeps its default of 0.
		if (currFrame>=0) { 
			if (hitTimer<0.0f) {				
				drawImage(g, hitFrame);
			} else {
				drawImage(g,frames[currFrame]);
			}
		} else {
			drawImage(g,deadFrame);
		}
	}
	
	public boolean isMovable() {
		return false;
	}
			

	public void spriteCollision(Sprite sprite, float nx, float ny) {
		
	}
	
	public Image getReferenceImage() {
		return null;
	}
	
	public void load(DataInputStream dis) throws IOException {
		super.load(dis);
	}
	
	public Sprite getCopy() {
		return new JungleBossFireHatchSprite();
	}

	/**
	 * Here we know both our spawn position, and the player spawn position so smart
	 * stuff can be made here. X and Y are where we are going to exist.
	 */
	public void initPos(float x, float y) {
		orgX = x;
		orgY = y;
		super.initPos(orgX, orgY);
	}
	
	public float playerPainInflict(float nx, float ny) {
		return 0.0f;
	}

	public boolean isSeekable() {
		return false;
	}

	public void save(DataOutputStream dos) throws IOException {
		super.save(dos);
	}

	public boolean isCollidableByBullets() {
		// Bullets still collide during the 0.4 s wait after explode, because the state is WAITING
		// then, but inflictPain ignores those hits.
		return (state!=STATE_DEAD);
	}

	public void updateSpriteLogic(double dt) {
		
		hitTimer+=dt;
		switch (state) {
		case STATE_RISING:
			// Frames advance ten per second from frame 0. With 3 frames, timer 0.3 gives 3, which
			// ends the rising and holds frame 2 for 0.6 s.
			currFrame = (int) (timer * 10.0f);
			if (currFrame>=frames.length) {
				state=STATE_WAITING;
				waitTimer=0.6f;
				next_state=STATE_SHOOTING;
				currFrame=frames.length-1;
				timer=0;
			}
			break;
		case STATE_LOWERING:
			// Truncation toward zero keeps frame 0 for 0.2 s. With 3 frames, timer 0.25 gives −0.5
			// → 0 and timer 0.3 gives −1, which ends the lowering.
			currFrame = (int) (frames.length-1-(timer * 10.0f));
			if (currFrame<0) {
				state=STATE_WAITING;
				waitTimer=1.6f;
				next_state=STATE_RISING;
				currFrame=0;
				timer=0;
			}
			break;
		case STATE_WAITING:			
			if (timer > waitTimer) {
				state = next_state;
				timer =  0;
			}
			break;
		case STATE_SHOOTING:
			
			Sprite p = PlayerSprite.getReference();
			
			// The shot aims from the hatch centre to the player's centre, with a velocity of
			// length 100 along that direction; a player straight to the right gives a = 0 and a
			// velocity of (100, 0).
			double a = Math.atan2((p.y+p.height/2)-(y+height/2),(p.x+p.width/2)-(x+width/2));
			addSprite(new FireSprite(x+width/2,y+height/2, (float) (100.0*Math.cos(a)),(float) (100.0*Math.sin(a))));
			// Shooting lasts one tick, and the hatch then stays raised 2 s before lowering.
			state = STATE_WAITING;
			waitTimer = 2.0f;
			next_state = STATE_LOWERING;
			break;
		case STATE_DEAD:
			currFrame = -1;
			break;
		}
		// timer advances after the switch, so states that reset it to 0 still get this tick's dt
		// added.
		timer += dt;
		if (y > world.getWorldWindow().getPos().y+Game.ylen) {
			kill();
		}
	}
	
	private void explode() {
		addSprite(new ExplosionFXSprite(x, y, width,
				height));
		state = STATE_WAITING;
		waitTimer = 0.4f;
		next_state = STATE_DEAD;
	}

	
}
