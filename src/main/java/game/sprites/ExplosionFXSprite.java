/*
 * Acts as an invisible emitter that spawns ExplosionSprite instances over its rectangle, one every
 * expInterval seconds, for expTime seconds, and then kills itself. Every positioned constructor
 * ends in the six-argument one, which plays a randomly picked explosion sound. On its first
 * update, at LOW detail or higher, it also scatters SplitterSprite fragments from its centre. The
 * single-size constructor switches to oneExplosion mode, where the first update adds one centred
 * explosion and kills the emitter.
 */
package game.sprites;

import game.Game;
import game.GameAnimator;
import game.SoundManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Sprite to create fake explosion patterns
 */
public class ExplosionFXSprite extends Sprite {
	static {
		if(loader!=null)
			loader.progress();
	}
	
	private float expTime; 
	private float expInterval;
	private int size;
	private boolean oneExplosion=false;
	private boolean firstTime=true;
	public ExplosionFXSprite(float x,float y,int width,int height) {
		// Lasts 0.5 s and spawns every 0.1 s.
		this(x,y,width,height,0.5f,0.1f); // Normal expolosion time
	}
	
	/**
	 * Explosion pattern with a single explosion
	 * @param size explosion size index
	 */
	public ExplosionFXSprite(float x,float y,int width,int height,int size) {
		this(x,y,width,height,0.5f,0.1f); // Normal expolosion time
		this.size=size;
		oneExplosion=true;
	}	
	
	public ExplosionFXSprite(float x,float y,int width,int height,float expTime) {
		// Uses the given duration with a spawn every 0.015 s.
		this(x,y,width,height,expTime,0.015f); // Normal expolosion interval
	}
	
	public ExplosionFXSprite(float x,float y,int width,int height,int foo,boolean bar) {
		// The last two arguments are ignored. A zero interval spawns on every update once expTimer
		// has grown above zero, which happens from the second update on.
		this(x,y,width,height,0.05f,0.0f);
	}
	
	public ExplosionFXSprite(float x,float y,int width,int height,float expTime,float expInterval) {
		this();
		this.width=width;
		this.height=height;
		this.expTime=expTime;
		this.expInterval=expInterval;
		initPos(x,y);
		
		// Picks a sound index from 0 to 3. The clamp keeps the index at or below 3 so the sound
		// name stays within explosion0 to explosion3.
		int choose=(int)(Game.random()*3.99);
		if(choose>3)
			choose=0;

		SoundManager.ref(Game.getReference()).play("explosion"+choose);
	}
	
	public ExplosionFXSprite() {
		type=TYPE_DERBIS;
		isCollidable=false;
	}
	
	public void paint(Graphics g) {
	}
	
	public boolean isMovable() {
		return false;
	}

	public Image getReferenceImage() {
		return null;
	}

	public Sprite getCopy() {
		return new ExplosionFXSprite();
	}
	
	public void initPos(float x,float y) {
		super.initPos(x, y);
	}

	private float timer;
	private float expTimer;
	private int frame=0;

	public void updateSpriteLogic(double deltaTime) {
		if(oneExplosion){
			// Offsets by half the explosion size so the single explosion is centred on this
			// sprite's rectangle.
			addSprite(new ExplosionSprite(x + width / 2 - ExplosionSprite.getWidth(size) / 2,
					y + height / 2 - ExplosionSprite.getHeight(size) / 2, size));
			kill();
		}
		
		if(expTimer>expInterval){
			expTimer=0;
			
			// The first half of expTime spawns size 0, the largest, and later spawns use size 1.
			// For example, expTime 0.5 and timer 0.3 give 1.2, which clamps to 1.
			size=(int)(timer/expTime*2);
			if(size>1)
				size=1;
			
			
			// Size 0 spawns at any detail level, while size 1 needs LOW detail or higher.
			if(size==0 || GameAnimator.getDetailLevel()>=GameAnimator.DETAILLEVEL_LOW){
				// The random offset puts the explosion's centre within the middle half of the
				// rectangle on each axis.
				double xp=-ExplosionSprite.getWidth(size)/2+Game.random()*width/2-width/4;
				double yp=-ExplosionSprite.getHeight(size)/2+Game.random()*height/2-height/4;
				
				// The first explosion is centered and the second one is
				// moved towards the bottom right corner.
				if(frame==0){
					xp=-ExplosionSprite.getWidth(size)/2;
					yp=-ExplosionSprite.getHeight(size)/2;
				} else if(frame==1){
					xp=-ExplosionSprite.getWidth(size)/2+(width-ExplosionSprite.getWidth(size))+5;
					yp=-ExplosionSprite.getHeight(size)/2+(height-ExplosionSprite.getHeight(size))+5;
				}
				
				addSprite(new ExplosionSprite((float)(x+width/2+xp),(float)(y+height/2+yp),size));
			}
		}
		// Frame counts update calls, not spawns, so the centred and corner placements apply only
		// to spawns made on the first and second updates.
		frame++;
		
		timer += deltaTime;
		expTimer+=deltaTime;
		// Killing here does not end this update; fragment spawning below still runs.
		if(timer>expTime){
			kill();
		}
		
		// Add the bits flying all around
		if(firstTime && GameAnimator.getDetailLevel()>=GameAnimator.DETAILLEVEL_LOW){
			firstTime=false;
			int howMany=3;
			if(height>30 || width > 30)
				howMany=6;
			
			if(GameAnimator.getDetailLevel()<=GameAnimator.DETAILLEVEL_MEDIUM)
				howMany/=2;

			if(!Game.compatibilityMode)
				for(int i=0;i<howMany;i++)
					addSprite(new SplitterSprite(x+width/2,y+height/2,(float)(Game.random()*200-100),(float)(Game.random()*200-100)));
		}
	}
}
