/*
 * Drives a homing missile that speeds up toward maxSpeed and turns its heading toward the centre
 * of the player sprite after a short launch delay. Acceleration is set each update so that
 * velocity moves toward the heading vector, and the drawn frame is picked from the heading. It
 * explodes after six seconds, when any collision flag is set, or on the tenth call to inflictPain.
 * It is killed without exploding once it is more than 100 pixels above or below the window. The
 * first instance loads the frame array that all instances share.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.GameAnimator;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Homing missile which chases the player and explodes on impact.
 */
public class EnemyMissilSprite extends EnemySprite {
	private static Image[] images;
	private int currFrame;
	private double angle;
	
	private double maxSpeed=150;
	private double speed=0;
	private double turnRadiusFactor;
	
	private Sprite target;
	/**
	 * Counts hits, not damage: each inflictPain call removes one whatever the damage, so the tenth
	 * call explodes the missile.
	 */
	private int painleft=10;
	public void inflictPain(float damage){
		painleft--;
		if(painleft==0){
			explode();
		}
	}
	static {
		if(loader!=null)
			loader.progress();
	}

	public EnemyMissilSprite(float x,float y) {
		// An angle of -PI/2 points toward negative y, which is up on screen given the window
		// checks in updateSpriteLogic.
		this(x,y,-Math.PI/2);
	}
	
	public EnemyMissilSprite(float x,float y,double angle) {
		this();
		// The factor later scales the turn rate by 1+factor/10, giving 1.5 by default, 2.0 for the
		// desert tileset and 2.2 for the ufo tileset.
		if("-desert".equals(getTileSetSuffix()))
			turnRadiusFactor=10;
		else if("-ufo".equals(getTileSetSuffix()))
			turnRadiusFactor=12;
		else turnRadiusFactor=5;
		this.angle=angle;
		// Centres the sprite on the given point, which needs the width and height that this() has
		// already set.
		initPos(x-width/2,y-height/2);
	}
	
	public void setSuperSpeed(){
		maxSpeed=300;
	}
	
	public EnemyMissilSprite() {
		points = 0;
		type = TYPE_ENEMY;
		width = 17;
		height = 17;
		layer=1;
		if(images==null)
			images=getFrames("enemy_missil_17x17.gif",width,height);
		else stepFramesProgress();
	}

	public void paint(Graphics g) {
		drawImage(g, images[images.length-1-currFrame], x - 3, y - 3);
	}

	public void spriteCollision(Sprite spr, float nx, float ny) {
	}

	public Image getReferenceImage() {
		return null;
	}

	public Sprite getCopy() {
		return new EnemyMissilSprite();
	}
	
	public boolean isCollidableByBullets() {
		return true;
	}
	
	private float smokeTimer=0;
	
	private float timer=0;
	
	public void updateSpriteLogic(double deltaTime) {
		timer += deltaTime;
		if(timer > 6){
			explode();
		}
		
		if(speed<maxSpeed){
			// Speed ramps up at 600 per second, so it goes from 0 to 150 in 0.25 s; the last step
			// can overshoot maxSpeed slightly.
			speed+=600*deltaTime;
		}
		
		if(target==null)
			target=PlayerSprite.getReference();
		
		// Acceleration is the gap between the wanted velocity (heading times speed) and the
		// current velocity, so the missile's velocity is pulled toward its heading.
		accx=(float)(Math.cos(angle)*speed-dx);
		accy=(float)(Math.sin(angle)*speed-dy);
	
		if(smokeTimer>0.03 && GameAnimator.getDetailLevel()>=GameAnimator.DETAILLEVEL_MEDIUM){
			// Add smoke trail behind the missile
			addSprite(new SmokeSprite(x - (float)(Math.cos(angle) * 10), y - (float)(Math.sin(angle) * 10), -dx / 5, -dy / 5));
			smokeTimer=0;
		}
		smokeTimer += deltaTime;
		
		if(target!=null){
			// Calculate the angle to player...
			double targetAngle=Math.atan2(target.y+target.height/2-(y+height/2),target.x+target.width/2-(x+width/2));
			
			// For the first 0.45 s the missile flies straight along its launch angle.
			if(timer>0.45)
				angle=chaseAngle(angle,targetAngle,deltaTime*(1+turnRadiusFactor/10));

			// Dropping a killed target makes the next update fetch PlayerSprite.getReference()
			// again.
			if(target.isKilled())
				target=null;
		}

		// Calculate the frame to show...
		currFrame=(int)(((angle+Math.PI/2+Math.PI/8)/(2*Math.PI))%1*images.length);
		
		if(currFrame<0)
			currFrame+=images.length;
		if(currFrame>=images.length)
			currFrame=images.length-1;
		
		if(collLeft || collRight || collDown || collUp){
			explode();
		}
		if(y+100<world.getWorldWindow().getPos().y){
			kill();
		}
		if(y-100>world.getWorldWindow().getPos().y+Game.ylen){
			kill();
		}
	}

	public void explode(){
		// Several triggers can fire in one update (timeout and collision), so this guard keeps
		// each missile to one explosion.
		if(!isKilled()){
			addSprite(new ExplosionSprite(x, y));
			kill();
		}
	}
	
	public float playerPainInflict(float nx, float ny) {
		return 1.0f;
	}
}
