/*
 * A homing missile that flies up, later steers toward a target from the sprite manager, and
 * explodes on hitting a solid tile or a bullet-collidable enemy, which takes its strength as
 * damage. updateSpriteLogic sets speed, steering, smoke and the animation frame each step, and
 * paint draws that frame. A static count rises in the three-argument constructor and falls once in
 * kill.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.GameAnimator;
import game.Sprite;
import game.TotallyPassable;
import game.WorldWindow;

import java.awt.Graphics;
import java.awt.Image;

/**
 * This class represents a flying missile. Often shot from the player.
 */
public class MissilSprite extends Sprite implements TotallyPassable {
	private int strength;
	private static Image[] images;
	private int currFrame;
	/**
	 * Starts at -π/2, where cos is 0 and sin is -1, so the missile first flies straight up the
	 * screen.
	 */
	private double angle=-0.5*Math.PI;
	private final double maxSpeed=250;
	private double speed=0;
	private double turnRadiusFactor;
	private static int referenceCount;
		
	static {if (loader!=null) loader.progress();}
	
	public void kill() 	{
		// Counted once, however often a missile is killed.
		if (!isKilled()) referenceCount--;
		super.kill();
	}
	
	public static int getRefCount() {return referenceCount;}
	public static void resetRefCount() {referenceCount=0;}
	
	public int getStrength() {
		return strength;
	}

	public MissilSprite(float x,float y,int dummy) {
		this();
		strength=25;
		turnRadiusFactor=22;
		x=x-width/2;
		y=y-height/2;
		referenceCount++;
		initPos(x,y);
	}
	 
	/** Creates a missile at 0,0*/
	public MissilSprite() {
		type=TYPE_BULLET;
		width=11;
		height=11;
		layer=1; 
		if (images==null) {
			images=getFrames("missil_11x11.gif",11,11);
		} else stepFramesProgress();
	}

	
	public void paint(Graphics g) {
		drawImage(g,images[images.length-1-currFrame],x,y);
	}
	
	public void spriteCollision(Sprite sprite,float nx,float ny) {
		if (sprite instanceof PlayerSprite) return;
		if (sprite instanceof TotallyPassable) return;
		if (sprite instanceof MissilSprite) return;
		if (sprite instanceof ExtraSprite) return;
		if (sprite instanceof FireSprite) return;
		if (sprite instanceof EnemySprite) {
			EnemySprite enemy=(EnemySprite)sprite;
			if (enemy.isCollidableByBullets()) {
				enemy.inflictPain(strength); 
				explode();
			}
		}

	}

	public Image getReferenceImage() {
		return null;
	}

	public Sprite getCopy() {
		return new MissilSprite();
	}
		
	private float smokeTimer=0;
	private float timer=0;
	private EnemySprite target;

	public void updateSpriteLogic(double dt) {
		timer+=dt;
		if (timer>3) kill();
		
		// Speed grows by 600 per second; the check comes before the add, so the last step can
		// overshoot 250.
		if (speed<maxSpeed) speed+=600*dt;

		if (target==null) target=spriteManager.findSeekableTarget();
		
		// Acceleration is the gap between the wanted velocity along angle and the current
		// velocity.
		accx=(float)(Math.cos(angle)*speed-dx);
		accy=(float)(Math.sin(angle)*speed-dy);

		if (smokeTimer>0.03 && GameAnimator.getDetailLevel()>=GameAnimator.DETAILLEVEL_MEDIUM) {
			addSprite(new SmokeSprite(x-(float)(10*Math.cos(angle)),y-(float)(10*Math.sin(angle)),-dx/5,-dy/5));
			smokeTimer=0;
		}
		
		smokeTimer+=dt;
		
		WorldWindow ww=world.getWorldWindow();
		// if there is a target find an angle to move towards it
		
		if (target!=null) {
			double toAngle=Math.atan2(target.y+target.height/2-(y+height/2),target.x+target.width/2-(x+width/2));
			// Steering starts after 0.45 s, with a step of dt*(1+22/10) = 3.2*dt for the
			// constructor's factor.
			if (timer>0.45) angle=chaseAngle(angle,toAngle,dt*(1+turnRadiusFactor/10));
			if (target.isKilled() || target.getLife()<=0 || target.x+target.width<ww.getPos().x || target.x>ww.getPos().x+Game.xlen || target.y+target.height<ww.getPos().y || target.y>ww.getPos().y+Game.ylen) target=null;
		}

		// Straight up gives (π/8)/(2π) = 1/16 of the frame count. Java's % keeps the sign, so a
		// negative result is wrapped next.
		currFrame=(int)((angle+0.5*Math.PI+Math.PI/8)/(2*Math.PI) % 1*images.length);
		if (currFrame<0) currFrame+=images.length;
		if (currFrame>=images.length) currFrame=images.length-1;
		if (collLeft | collRight | collDown | collUp) explode();

		// if out of sight
		if (y+100 < ww.getPos().y) kill();
		if (y-100 > ww.getPos().y+Game.ylen) kill();
		
	}
	public void explode() {
		// Returns early once killed, so several hits in one step make just one explosion.
		if (isKilled()) return;
		addSprite(new ExplosionSprite(x,y));
		kill();
	}
}
