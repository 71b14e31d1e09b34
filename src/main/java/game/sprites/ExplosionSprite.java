/*
 * Plays one explosion animation using one of four frame strips chosen by a size index from 0 to 3.
 * The strips sit in a static cache: a size is loaded the first time it is needed, or all four are
 * loaded by the no-argument constructor. Each update advances the frame at 29 per second, moves
 * sizes 0 to 2 upward, and kills the sprite once the frame passes the end of its strip. The static
 * getWidth and getHeight give the other sprites the frame size for an index, so they can centre
 * explosions.
 */
package game.sprites;

import game.FakeImageArray;
import game.Game;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import quabenex.Trace;

/**
 * A cool looking explosion...
 */
public class ExplosionSprite extends Sprite implements TotallyPassable {
	static {
		if(loader!=null)
			loader.progress();
	}
	
	/**
	 * Indexed by size, from 0 (largest, 48x47) to 3 (smallest, 12x11).
	 */
	private static FakeImageArray[] imageSizes=new FakeImageArray[4];
	private FakeImageArray image;

	private int size;
	private float currentFrame;
	/**
	 * Sets width and height even when the strip is cached, and loads only a missing strip. Any
	 * index outside 0..3 fails on the array access.
	 */
	private void loadFramesWithSize(int i){
		image=imageSizes[i];
		width=getWidth(i);
		height=getHeight(i);
		if(image==null){
			Trace.out(this,"loading frames for explosion size "+i);
			switch(i){
			case 0:
				imageSizes[i]=new FakeImageArray(Game.getReference(),"gfx/sprites/expstor.gif",width,height);
				break;
			case 1:
				imageSizes[i]=new FakeImageArray(Game.getReference(),"gfx/sprites/expmedium.gif",width,height);
				break;
			case 2:
				imageSizes[i]=new FakeImageArray(Game.getReference(),"gfx/sprites/expliten.gif",width,height);
				break;
			case 3:
				imageSizes[i]=new FakeImageArray(Game.getReference(),"gfx/sprites/exppytte.gif",width,height);
				break;
			}
			image=imageSizes[i];
		}
	}
	
	public ExplosionSprite() {
		Trace.out(this,"ExplosionSprite <init>");
		if(imageSizes[0]==null){
			for(int i=0;i<imageSizes.length;i++)
				loadFramesWithSize(i);
		}
	}

	public ExplosionSprite(float x,float y) {
		this(x,y,1);
	}
	
	public ExplosionSprite(float x,float y,int size) {
		type=TYPE_DERBIS;
		isCollidable=false;
		this.size=size;
		layer=2;
		loadFramesWithSize(size);
		initPos(x,y);
	}
	
	public void paint(Graphics g) {
		int frame=(int)currentFrame;
		// The sprite is killed only once currentFrame is past the strip length, so it can equal
		// the length for one paint; the clamp keeps the index valid.
		if(frame>=image.getLength())
			frame=image.getLength()-1;

		Point worldPos = world.getWorldWindow().getPos();
		// Converts world coordinates to screen coordinates by subtracting the window position.
		double x = this.x - worldPos.x;
		double y = this.y - worldPos.y;

		image.drawImage(g,x,y, frame);
	}
	
	public boolean isMovable() {
		return false;
	}

	public Image getReferenceImage() {
		return null;
	}

	public Sprite getCopy() {
	 	return new ExplosionSprite();
	}
	
	public void initPos(float x,float y) {
		super.initPos(x, y);
	}

	/**
	 * Returns 47, 33 or 24 for sizes 0, 1 and 2, and 11 for any other value. These must match the
	 * frame height of each strip.
	 */
	public static int getHeight(int size){
		switch(size){
		case 0: return 35+12;
		case 1: return 22+11;
		case 2: return 14+10;
		}
		return 11;
	}

	public void updateSpriteLogic(double deltaTime){
		// Sizes 0 to 2 drift upward at 50 px/s; other sizes stay still.
		if(size==0){
			y-=100*deltaTime/2;
		} else
		if(size==1){
			y-=100*deltaTime/2;
		} else
		if(size==2){
			y-=100*deltaTime/2;
		}
		// At 29 frames per second, a strip of n frames plays for about n/29 seconds.
		currentFrame+=deltaTime*29;
		if(currentFrame>image.getLength()){
			kill();
		}
	}

	/**
	 * Returns 48, 34 or 25 for sizes 0, 1 and 2, and 12 for any other value.
	 */
	public static int getWidth(int size){
		switch(size){
		case 0: return 36+12;
		case 1: return 22+12;
		case 2: return 14+11;
		}
		return 12;
	}
}
