/*
 * Implements an enemy fighter that flies a loop: its velocity comes from an angle that grows one
 * radian per second, scaled to 120 px/s horizontally and 80 px/s vertically. The mirror flags flip
 * each axis; they are saved and loaded after the base fields and carried over by getCopy. Each hit
 * lowers life and briefly switches paint to a tinted copy of the frames. At zero life it spawns a
 * single-explosion effect and kills itself. The shown frame follows the direction of travel, and
 * the image pair is shared and loaded by the first instance.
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

/**
 * Green fighter flying in a circular pattern.
 * 
 */
public class GreenFighterSprite extends EnemySprite {
	boolean mirrorx,mirrory;
	private float orgX;
	private float orgY; // Original position
	private static FakeImageArray image;
	private static FakeImageArray hitImage;
	private int currentFrame;
	private float hitTimer;
	private static final int STATE_ALIVE=0;
	private static final int STATE_DYING=1;
	
	private double angle=0;
	private int moveState=0;
	private float timer=0;
	private int state=STATE_ALIVE;
	public void inflictPain(float damage) {
		life-=damage;
		// A negative hitTimer makes paint use the hit image until updates raise it back to zero,
		// which takes Game.hitBlinkTime seconds.
		hitTimer=-Game.hitBlinkTime;
		if (life<=0) {
			// Passing size 0 asks the effect for one explosion of the largest size.
			addSprite(new ExplosionFXSprite(x,y,width,height,0));
			PlayerSprite.getReference().addPoints(points);
			isCollidable=false;
			kill();
		}
	}

	public GreenFighterSprite() {
		points=120;
		life=8;
		width=29;
		height=28;
		layer=3;
		if(image==null){
			image=new FakeImageArray(Game.getReference(),"gfx/sprites/greenfighter.gif",width,height);
			// The hit strip is a filtered copy of the same image, cut with the same frame size, so
			// frame indices match between the two strips.
			hitImage=new FakeImageArray(Game.getReference(),ImageHitFilter.process(Game.getReference(),image.getImage(),Game.hitColor),width,height);
		} else stepFramesProgress();
	}

	public void paint(Graphics g) {
		Point worldPos = world.getWorldWindow().getPos();
		double x = this.x - worldPos.x;
		double y = this.y - worldPos.y;

		if(hitTimer<0){
			hitImage.drawImage(g,x,y, currentFrame);
		}else{
			image.drawImage(g,x,y, currentFrame);
		}
		checkForArrows(this.x,this.y);
	}

	public void spriteCollision(Sprite spr, float nx, float ny) {
	}

	public Image getReferenceImage() {
		return ImageManager.getImage("sprites/greenfighter_ref.gif");
	}

	public void load(DataInputStream dis) throws IOException {
		super.load(dis);
		layer=3;
		mirrorx=dis.readBoolean();
		// The read order must match the write order in save.
		mirrory=dis.readBoolean();
	}

	public Sprite getCopy() {
		GreenFighterSprite sp=new GreenFighterSprite();
		sp.layer=3;
		sp.mirrorx=mirrorx;
		sp.mirrory=mirrory;
		return sp;
	}
	
	public void initPos(float x,float y) {
		orgX=x;
		orgY=y;
		layer=3;
		super.initPos(x,y);
	}
	
	public void save(DataOutputStream out) throws IOException {
		super.save(out);
		out.writeBoolean(mirrorx);
		out.writeBoolean(mirrory);
	}
	
	public float playerPainInflict(float nx, float ny) {
		return 1.0f;
	}

	public boolean isCollidableByBullets() {
		return true;
	}
	
	public void updateSpriteLogic(double deltaTime) {
		hitTimer+=deltaTime;
		switch(state){
		case STATE_ALIVE:
			dx=(float)(Math.cos(angle)*120);
			dy=(float)(Math.sin(angle)*80);
			if(mirrorx)
				dx=-dx;
			if(mirrory)
				dy=-dy;
			// A vertically mirrored fighter also drifts up 50 px/s. For example, at angle 0 the
			// speed is dy = -0 - 50 = -50.
			if(mirrory)
				dy-=50;
			
			// Movement code
			switch(moveState){
			case 0: // Just move round and roound
				angle+=deltaTime;
				
				// moveState 1 has no case, so once the angle reaches 8 it stops growing and the
				// velocity stays fixed.
				if(angle>=8){
					moveState=1;
				}
				break;
			}
			
			// Turns the direction of travel into a fraction of a full turn, shifted by a fixed
			// offset, and scales it to the strip length. Values past one turn wrap by modulo, and
			// negative values clamp to frame 0.
			currentFrame=(int)((Math.atan2(dy,dx)+4.869468613064179)/(2*Math.PI)*image.getLength());
			if(currentFrame<0) currentFrame=0;
			if(currentFrame>=image.getLength()) currentFrame=currentFrame % image.getLength();
			break;
		}
		// Killed once more than 100 px below the window or above it.
		if(y>world.getWorldWindow().getPos().y+Game.ylen+100) // kill the sprite if it is below the screen
			kill();
		if(y<world.getWorldWindow().getPos().y-100) // kill the sprite if it is above the screen
			kill();
		
		timer+=deltaTime;
	}

}
