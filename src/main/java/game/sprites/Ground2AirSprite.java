/*
 * A stationary turret enemy that turns its gun toward the player within the angle range 0.1 to π
 * rad and fires seeking shots. The constructor cuts and tints the animation images once, and every
 * instance draws from those shared static arrays. Each update advances three timers, turns the
 * turret, and picks one of five frames from its angle. It fires when the gun is aimed and both
 * timers allow, and paint reads the frame index and the hit and fire timers set there. A fatal hit
 * in inflictPain switches to a dying state, and updateSpriteLogic replaces the turret with a
 * crater 0.2 s later.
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

public class Ground2AirSprite extends EnemySprite {
	private static Image[] flameFrames;
	private static Image[] framesBottom;
	private static Image[] framesTopA;
	private static Image[] framesTopB;
	/**
	 * Tinted copies of framesBottom and framesTopA made with Game.hitColor, drawn in place of the
	 * normal images while hitTimer is negative.
	 */
	private static Image[] hitFramesBottom;
	private static Image[] hitFramesTop;
	private int currentFrame;

	// turret angle and animation timers
	
	private double turretA=0.0;
	
	/**
	 * Set negative on each hit and counts back up through zero, so the hit images show for
	 * Game.hitBlinkTime seconds.
	 */
	private float hitTimer;
	private float timer = 0.0f;
	/**
	 * Seconds since the last shot; while under 0.1 s, paint draws the firing top and a muzzle
	 * flame.
	 */
	private float fireTimer = 0.0f;

	public Ground2AirSprite() {
		super();

		points = 300;

		width = 46;
		height = 48;

		life = 160.0f;
		

		// The static arrays are null only before the first instance is built, so the sheet is cut
		// and tinted once and later instances reuse the result.
		if (framesBottom == null) {
			flameFrames = getFrames("flame.gif",24,17);
			
			ImageFactory fac = new ImageFactory(Game.getReference(), ImageManager
					.getImage("sprites/ground2air.gif"));
			
			
			// The sheet is cut into three rows of 46-pixel-wide frames: the bottom row at y 0 is
			// 21 high, and two 27-high top rows sit at y 21 and y 48. The index argument matches
			// the one later passed to getImages.
			fac.extractImages(0, 0, 46, 21, 0, 5, 0, true);
			framesBottom = fac.getImages(0);

			fac.extractImages(0, 21, 46, 27, 0, 5, 1, true);
			framesTopA = fac.getImages(1);

			fac.extractImages(0, 48, 46, 27, 0, 5, 2, true);
			framesTopB = fac.getImages(2);

			
			// Hit versions exist only for the bottom and the idle top row, so a hit hides the
			// firing pose and the flame.
			hitFramesBottom = new Image[framesBottom.length];
			for (int i = 0; i < hitFramesBottom.length; i++) {
				hitFramesBottom[i] = ImageHitFilter.process(Game.getReference(),
						framesBottom[i], Game.hitColor);
			}

			hitFramesTop = new Image[framesTopA.length];
			for (int i = 0; i < hitFramesTop.length; i++) {
				hitFramesTop[i] = ImageHitFilter.process(Game.getReference(),
						framesTopA[i], Game.hitColor);
			}
			

			registerImage(framesTopA);
			registerImage(framesTopB);
			registerImage(framesBottom);
			registerImage(hitFramesTop);
			registerImage(hitFramesBottom);
		}
	}

	public void paint(Graphics g) {

		// The top is drawn at the sprite origin and the bottom 27 pixels lower, which is the
		// height of a top frame.
		if (hitTimer < 0.0f) {
			drawImage(g, hitFramesTop[currentFrame]);
			drawImage(g, hitFramesBottom[currentFrame], x, y + 27);
		} else {
			drawImage(g, framesBottom[currentFrame], x, y + 27);
			
			// The flame offset for each frame puts it at that frame's muzzle; frame 0 is the π
			// end, so its flame sits 22 pixels left of x.
			if (fireTimer<0.1f) {
				float flamex;
				float flamey;
				switch(currentFrame) {
				case 0:flamex=-22;flamey=-3;break;
				case 1:flamex=-15;flamey=16;break;
				case 2:flamex=11;flamey=26;break;
				case 3:flamex=37;flamey=14;break;
				default:flamex=42;flamey=-3;
				}
				drawImage(g, framesTopB[currentFrame]);
				// Flame images are indexed at 2*currentFrame, so frames 0 to 4 use flame images 0,
				// 2, 4, 6 and 8.
				drawImage(g, flameFrames[2*currentFrame], x+flamex, y+flamey);
			} else {
				drawImage(g, framesTopA[currentFrame]);
			}
			
		}
	}

	public void spriteCollision(Sprite sprite, float nx, float ny) {

	}

	public Image getReferenceImage() {
		return ImageManager.getImage("sprites/ground2air_ref.gif");
	}

	public void load(DataInputStream dis) throws IOException {
		super.load(dis);
	}

	public Sprite getCopy() {
		return new Ground2AirSprite();
	}

	/**
	 * Here we know both our spawn position, and the player spawn position so
	 * smart stuff can be made here. X and Y are where we are going to exist.
	 */
	public void initPos(float x, float y) {
		orgX = x;
		orgY = y;
		super.initPos(orgX, orgY);
	}

	private float orgX, orgY;

	public void save(DataOutputStream dos) throws IOException {
		super.save(dos);
	}

	public boolean isCollidableByBullets() {
		return true;
	}

	public float playerPainInflict(float nx, float ny) {
		return 0.0f;
	}

	private static final int STATE_ALIVE = 0;
	private static final int STATE_DYING = 1;
	private int state = STATE_ALIVE;

	/**
	 * Each hit restarts the blink, and the state check makes the 2000 points and the explosion
	 * happen only once even as later hits keep lowering life.
	 */
	public void inflictPain(float dmg) {
		life -= dmg;
		hitTimer = -Game.hitBlinkTime;
		if (life <= 0.0f) {
			if (state != STATE_DYING) {
				PlayerSprite.getReference().addPoints(2000);
				addSprite(new ExplosionFXSprite(x, y, width, height));
				state = STATE_DYING;
				timer = 0.0f;
			}
		}
	}

	public void updateSpriteLogic(double dt) {

		hitTimer+=dt;
		timer += dt;
		fireTimer+=dt;
		
		switch (state) {
		case STATE_DYING:
			// inflictPain zeroed timer on the fatal hit, so the crater appears 0.2 s after it.
			if (timer>0.2f) {
				kill();
				addSprite(new KraterSprite(x-5,y+4));
			}
			break;
		case STATE_ALIVE:
			
			// pick the appropriate angle to follow by finding out which
			// way the player is
			Sprite p = PlayerSprite.getReference();
			// Angle from this sprite's centre to the player's centre; atan2 returns values in (−π,
			// π].
			double fireA = Math.atan2(p.y+p.height/2-(y+height/2),p.x+p.width/2-(x+width/2));

			turretA = chaseAngle(turretA, fireA, dt);
			// When fireA lies outside [0.1, π] the turret stops at a limit, so the 0.01 aim test
			// below never passes and nothing is fired.
			if (turretA>Math.PI) {turretA=Math.PI;}
			if (turretA<0.1f) {turretA=0.1f;}

			// Angle maps to one of five frames, reversed so frame 0 is the π end. For example,
			// turretA = π/2 gives 2.5 → 2 → 4−2 = 2, and turretA = π gives 5, clamped to 4 → 0.
			currentFrame = (int) ((turretA/Math.PI)*5.0);
			if (currentFrame<0) {currentFrame=0;}
			if (currentFrame>4) {currentFrame=4;}
			currentFrame=4-currentFrame;
			
			if (Math.abs(fireA-turretA)<0.01) {
				// Both limits shrink as difficulty rises; at difficulty 1 a shot needs timer over
				// 4 s and fireTimer over 2.5 s.
				if (timer>4.0f/getEnemyDifficulty()&&fireTimer>2.5f/getEnemyDifficulty()) {
					double a;
					float xp,yp;
					// Each frame has its own launch angle and muzzle offset, and the shot is
					// spawned 5 pixels up and left of that point.
					switch(currentFrame){
					case 0:a=Math.PI+0.4;xp=0;yp=7;break;
					case 1:a=Math.PI-0.2;xp=7;yp=18;break;
					case 2:a=Math.PI/2;xp=22;yp=23;break;
					case 3:a=0.2;xp=39;yp=18;break;
					default:a=-0.4;xp=45;yp=7;break;
					}
					// timer is zeroed only once past 3 s. At difficulty 1 every shot resets it,
					// but above 4/3 the 4/difficulty limit falls below 3 s, so shots can follow at
					// the fireTimer rate until timer passes 3 s.
					if (timer>3.0f) {
						timer=0;						
					}
					addSprite(new SeekFireSprite(x+xp-5,y+yp-5,a));
					fireTimer=0.0f;
				}
			}
			
			break;
		}
		// The turret is removed once its y passes the bottom edge of the visible window, which is
		// the window y plus Game.ylen.
		if (y > world.getWorldWindow().getPos().y + Game.ylen) {
			kill();
		}
	}
}
