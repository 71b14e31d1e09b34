/*
 * Implements a falling bonus pickup that shows one letter on a shared background animation. A
 * bullet hit makes it jump up, play the flip animation and move to the next letter. Touching the
 * player kills it, gives the player the current letter and adds 400 points with a score popup. The
 * first instance loads the background and letter frames that all instances share.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Bonus sprite which gives the player a letter when collected.
 * 
 */
public class ExtraSprite extends EnemySprite {
	private static Image[] frames;
	private static Image[] letters;
	private int currentFrame=0;
	
	private int currentLetter;
	private boolean showCurrentLetter=true;
	
	/**
	 * Hits are ignored during a flip. Otherwise the letter index advances and wraps to 0, the flip
	 * timer restarts, and the letter stays hidden until the flip ends.
	 */
	public void inflictPain(float damage){
		if(state!=STATE_FLIPPING){
			currentLetter++;
			if(currentLetter>=letters.length)
				currentLetter=0;
			state=STATE_FLIPPING;
			timer=0;
			showCurrentLetter=false;
		}
	}
	
	public ExtraSprite(float x,float y) {
		this();
		initPos(x,y);
	}
	
	public ExtraSprite() {
		width=24;
		height=20;
		if(frames==null){
			frames=getFrames("extrabg.gif",width,height);
			letters=getFrames("extraletters.gif",12,12);
		} else stepFramesProgress();
		// Picks a random starting letter. The clamp keeps the index valid if the product reaches
		// the array length.
		currentLetter=(int)(Game.random()*letters.length);
		if(currentLetter>=letters.length)
			currentLetter=letters.length-1;
		layer=3;
	}

	public void paint(Graphics g) {
		drawImage(g,frames[currentFrame],x,y);
		if(showCurrentLetter)
			drawImage(g,letters[currentLetter],x+4,y+4);
	}

	public void spriteCollision(Sprite spr, float nx, float ny) {
		if(spr instanceof PlayerSprite){
			kill();
			PlayerSprite.getReference().setLetter(currentLetter);
			addSprite(new PointSprite(x,y,400,1));
			PlayerSprite.getReference().addPoints(400);
		}
	}

	public Image getReferenceImage() {
		return ImageManager.getImage("sprites/extra_ref.gif");
	}

	public Sprite getCopy() {
		return new ExtraSprite();
	}
	
	public void initPos(float x,float y) {
		super.initPos(x, y);
		// Widens the collision radius by 10 after the base class sets it, and keeps the cached
		// square in step.
		collRadius+=10;
		collRadius2=collRadius*collRadius;
	}
	
	public float playerPainInflict(float nx, float ny) {
		return 0;
	}
	
	public boolean isSeekable() {
		return false;
	}
	
	public boolean isCollidableByBullets() {
		return true;
	}
	
	private float timer=0;
	private static final int STATE_FLIPPING=0;
	private static final int STATE_STILL=1;
	private int state=STATE_STILL;
	public void updateSpriteLogic(double deltaTime) {
		// When still, the pickup sinks at 40 px/s. A flip overrides this to -100 (upward) and
		// stops it after 0.6 s.
		dy=40;
		switch(state){
		case STATE_FLIPPING:
			dy=-100;
			// The timer is exactly 0 only on the first update after inflictPain resets it, so this
			// 23 px lift happens once per flip.
			if(timer==0)
				// Stop the object from jumping...
				y-=23;
			if(timer>0.6)
				dy=0;
			
			// Plays the flip frames at 20 per second. Once the index runs past the strip, the
			// letter shows again and the state returns to still.
			currentFrame=(int)(timer*20);
			if(currentFrame>=frames.length){
				showCurrentLetter=true;
				currentFrame=0;
				state=STATE_STILL;
			}
			break;
		}
		if(y<0){
			// This will make sure that the sprite doens't get up above for far...
			y=0;
		}
		// Killed once its top edge is below the bottom of the window.
		if(y>world.getWorldWindow().getPos().y+Game.ylen)
			kill();
		timer+=deltaTime;
	}

}
