/*
 * A collectible diamond worth 500 points that spins at 15 frames per second. When the player
 * touches it, it plays a sound, shows a 500-point popup, adds the points and kills itself. The
 * `isKilled` check stops a second collection. If it drifts more than 10 px below the window, it
 * reports a missed power-up and is removed. Frames are static and loaded only by the first
 * instance.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.SoundManager;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;

public class DiamondSprite extends EnemySprite implements TotallyPassable {

	public void inflictPain(float dmg) {

	}

	float t, t2;
	public static Image[] frames;
	private float currentFrame;
	
	public DiamondSprite(float x, float y) {
		this(); 
		initPos(x, y);
	}

	public DiamondSprite() {
	
		width = 17;
		height = 17;
		
		layer = 2;
		
		canPassSolid = true;
		isCollidable = true;
		// The frames must exist before `initPos`, which uses `frames.length`.
		if (frames==null)
			frames = getFrames("diamond.gif", width, height);
		else
			stepFramesProgress();

	}

	public void paint(Graphics g) {
		drawImage(g, frames[(int)currentFrame]);
	}

	public boolean isMovable() {
		return false;
	}

	public void spriteCollision(Sprite sp, float nx, float ny) {

		if (sp instanceof PlayerSprite && !isKilled()) {
			SoundManager.ref(Game.getReference()).play("godis");
			addSprite(new PointSprite(x, y, 500, 1)); 
			PlayerSprite.getReference().addPoints(500);
			kill();
		}
	}

	public Image getReferenceImage() {
		return null;
	}

	public Sprite getCopy() {
		return new DiamondSprite();
	}

	public void initPos(float x, float y) {
		// The starting frame comes from position. For example, (64, 32) gives 3 % length. The
		// first update then replaces it with the time-based frame.
		currentFrame = ((x / 32f) + (y / 32f)) % frames.length;
		
		super.initPos(x, y);
		// The collision radius is widened by 20 to make pickup easier, and the squared value is
		// recomputed to stay consistent.
		collRadius += 20;
		collRadius2 = collRadius * collRadius;
	}

	public boolean isSeekable() {
		return false;
	}

	public boolean isCollidableByBullets() {
		return false;
	}

	public void updateSpriteLogic(double adjTime) {

		t += adjTime;
		// With `t` starting at 0 for each diamond, frames advance at 15 per second, wrapping at
		// the frame count.
		currentFrame =(int) (t*15) % frames.length;
		
		if (y > world.getWorldWindow().getPos().y + Game.ylen + 10) {
			EnemySprite.playerMissedPowerUp();
			kill();
		}
	}

	public float playerPainInflict(float nx, float ny) {
		return 0;
	}

}
