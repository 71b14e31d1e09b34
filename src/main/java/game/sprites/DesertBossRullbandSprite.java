/*
 * A conveyor-belt-style enemy driven by timed states. It waits 8 s, rises for 1.5 s, shoots
 * harmless trash for 10 s, lowers for 1.5 s, then waits 13 s and repeats. Bullets and seekers can
 * target it only while it is shooting. Its `frames` and `hitFrame` arrays are static and shared by
 * every instance. They are set only by the four-argument constructor, so a `getCopy()` instance
 * depends on one having been built first. When life reaches zero it explodes and, after a 0.4 s
 * wait, enters the dead state, where it stops drawing.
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

public class DesertBossRullbandSprite extends EnemySprite {
	public void inflictPain(float dmg) {
		// A negative `hitTimer` makes `paint` show the hit frame until `updateSpriteLogic` counts
		// it back up to zero. This happens even after death.
		hitTimer = -Game.hitBlinkTime;
		// This return stops `explode` from running a second time once life is already at or below
		// zero.
		if (life <= 0)
			return;

		life -= dmg;

		if (life <= 0)
			explode();
	}

	private void explode() {
		addSprite(new ExplosionFXSprite(x, y, width, height));
		// The waiting state is reused as a death delay: `timer` restarts at 0, and after 0.4 s the
		// waiting case switches to `next_state`, which is dead.
		state = STATE_WAITING;
		waitTimer = .4f;
		timer = 0;
		next_state = STATE_DEAD;
	}

	private float hitTimer;

	private float orgX;
	private float orgY;
	private boolean meDead;

	private static Image[] frames;
	private float timer = 0;

	private int currFrame = 0;

	private static Image hitFrame;
	private static Image[] trash;

	private int state = STATE_WAITING;
	private int next_state = STATE_RISING;

	private static final int STATE_WAITING = 0;
	private static final int STATE_RISING = 1;
	private static final int STATE_SHOOTING = 2;
	private static final int STATE_DEAD = 4;
	private static final int STATE_LOWERING = 5;

	/**
	 * This 8 s applies only to the first rise; the lowering case sets the wait to 13 s for later
	 * cycles.
	 */
	private float waitTimer = 8f;

	public DesertBossRullbandSprite() {
		width = 36;
		height = 62;

		life = 1500;

		isCollidable = false;
		points = 1500;
	}

	public DesertBossRullbandSprite(Image[] f, Image[] trash, float x, float y) {
		this();
		frames = f;
		DesertBossRullbandSprite.trash = trash;
		// The hit frame is a tinted copy of the last animation frame. It is drawn for the whole
		// blink, whatever the current frame is.
		hitFrame = ImageHitFilter.process(Game.getReference(), f[f.length - 1],
				Game.hitColor);
		initPos(x, y);

	}

	public void paint(Graphics g) {

		if (state == STATE_DEAD)
			return;

		if (hitTimer < 0) {
			drawImage(g, hitFrame);

		} else {
			drawImage(g, frames[currFrame]);
		}
	}

	public boolean isMovable() {
		return true;
	}

	public void spriteCollision(Sprite sp, float nx, float ny) {

	}

	public Image getReferenceImage() {
		return null;
	}

	public void load(DataInputStream is) throws IOException {
		super.load(is);
	}

	public Sprite getCopy() {
		return new DesertBossRullbandSprite();
	}

	public void initPos(float x, float y) {
		orgX = x;
		orgY = y;
		super.initPos(x, y);
	}

	public boolean isSeekable() {
		return state == STATE_SHOOTING;
	}

	public void save(DataOutputStream os) throws IOException {
		super.save(os);
	}

	public boolean isCollidableByBullets() {
		return state == STATE_SHOOTING;
	}

	private float firetimer;

	public void updateSpriteLogic(double adjustedTime) {

		hitTimer += adjustedTime;

		// The animation runs at 5 frames per second and restarts whenever a state change zeroes
		// `timer`. Example: with 4 frames, timer 0.9 gives 4.5 % 4, so frame 0.
		currFrame = (int) ((timer * 5) % frames.length);
		// `dy` is cleared every update, so only the rising and lowering cases move the sprite.
		dy = 0;
		switch (state) {
		case STATE_DEAD:

			break;

		case STATE_WAITING:
			if (timer > waitTimer) {
				state = next_state;
				timer = 0;
			}
			break;
		case STATE_RISING:
			dy = -25;
			if (timer > 1.5f) {
				dy = 0;
				state = STATE_SHOOTING;
				timer = 0;
			}

			break;

		case STATE_LOWERING:
			dy = 25;
			if (timer > 1.5f) {
				dy = 0;
				state = STATE_WAITING;
				waitTimer = 13;
				next_state = STATE_RISING;
				currFrame = 0;
				timer = 0;
			}

			break;

		case STATE_SHOOTING: {
			// A shot fires about every 0.5 s, but only during the first 8 s of the 10 s phase; the
			// last 2 s are idle.
			if (firetimer > .5f && timer < 8) {

				// Scaling by `length - 0.1` keeps the truncated index below `trash.length` for
				// random values below 1.
				Image theImage = trash[(int) (Game.random() * (trash.length - .1f))];
				// The `true` flag makes this trash drift upward at 20 units/s, never hurt the
				// player or take bullets, and expire after 3.5 s.
				addSprite(new DesertBossTrash((float) (x + Game.random() * 20),
						y + 60 - theImage.getHeight(null) / 2, 0, -20,
						theImage, true));

				firetimer = 0;

			}
			firetimer += adjustedTime;

			if (timer > 10) {
				timer = 0;
				state = STATE_LOWERING;
			}
		}
		}

		timer += adjustedTime;

		// The sprite removes itself once its top is below the bottom of the visible window.
		if (y > world.getWorldWindow().getPos().y + Game.ylen) {
			kill();
		}
	}

	public float playerPainInflict(float nx, float ny) {

		return 0;
	}

}
