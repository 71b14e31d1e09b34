/*
 * Implements an enemy shot that moves at the velocity given to its constructor and hurts the
 * player on contact. It ignores both damage and bullets. It alternates two frames 20 times a
 * second and is killed once it lies wholly outside the window.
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

/**
 * Flickering fire shot moving with a fixed speed.
 * 
 */
public class FireSprite extends EnemySprite {
	private static Image[] frames;
	private float orgX,orgY; // Original position
	/**
	 * Maps the animation step to a frame index, so the strip needs at least two frames.
	 */
	private int[] pingpong={0,1};
	private float timer=0;
	private int currFrame;
	private float startDelay=1.0f;

	public void inflictPain(float dmg){
	}

	public FireSprite(float x,float y,float dx,float dy) {
		this();
		layer=3;
		this.dx=dx;
		this.dy=dy;
		initPos(x,y);
	}
	
	public FireSprite() {
		layer=3;
		width=11;
		height=11;
		if(frames==null){
			frames=getFrames("fire.gif",width,height);
		} else stepFramesProgress();
	}

	public void paint(Graphics g) {
		drawImage(g,frames[pingpong[currFrame]]);
	}

	public boolean isMovable() {
		return true;
	}

	public void spriteCollision(Sprite spr, float nx, float ny) {
	}

	public Image getReferenceImage() {
		return null;
	}

	public void load(DataInputStream dis) throws IOException {
		super.load(dis);
		// Forces layer back to 3 in case the base load restores a different value.
		layer=3;
	}

	public Sprite getCopy() {
		return new FireSprite();
	}
	
	public void initPos(float x,float y) {
		layer=3;
		orgX=x;
		orgY=y;
		super.initPos(x,y);
	}
	
	public void save(DataOutputStream out) throws IOException {
		super.save(out);
	}
	
	public float playerPainInflict(float nx, float ny) {
		return 1.0f;
	}

	public boolean isCollidableByBullets() {
		return false;
	}
	
	public void updateSpriteLogic(double deltaTime) {
		timer+=deltaTime;
		// Switches frame every 0.05 s. For example, timer 0.12 gives 2 % 2 = 0.
		currFrame=(int)((timer)*20) % pingpong.length;
		// Each test checks the whole sprite against one window edge, so the shot is removed only
		// when it is fully off screen.
		if(y>world.getWorldWindow().getPos().y+Game.ylen ||
				y+height < world.getWorldWindow().getPos().y ||
				x+width < world.getWorldWindow().getPos().x ||
				x > world.getWorldWindow().getPos().x + Game.xlen	) // kill the sprite if it is outside the screen
				kill();
	}

}
