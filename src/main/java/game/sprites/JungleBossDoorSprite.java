/*
 * A stationary door that repeats a cycle: it waits, plays its frames forward to open, waits,
 * releases one TankSprite, waits, plays the frames backward to close, and waits again.
 * updateSpriteLogic drives the cycle through a WAITING state that holds for waitTimer seconds and
 * then switches to next_state. The currFrame it sets tells paint what to draw. The door ignores
 * damage and is not hit by bullets.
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

public class JungleBossDoorSprite extends EnemySprite {
	private static Image[] frames;
	private static Image dither;
	private Image deadFrame;

	private float orgX, orgY;

	private boolean meDead;

	private float hitTimer;
	private boolean partOfBoss = false;

	public void inflictPain(float dmg) {
	}

	public JungleBossDoorSprite() {
		super();
		life = 270.0f;
		isCollidable = false;
		points = 400;
		width = 48;
		height = 50;
		layer = 0;
	}

	public JungleBossDoorSprite(Image[] frames, Image dither, Image deadFrame,
			float timer) {
		this();

		this.timer = timer;
		// frames and dither are static, so each construction replaces them for every door.
		JungleBossDoorSprite.frames = frames;
		JungleBossDoorSprite.dither = dither;
		this.deadFrame = deadFrame;
	}

	private static final int STATE_WAITING = 0;
	private static final int STATE_OPENING = 1;
	private static final int STATE_SHOOTING = 2;
	private static final int STATE_DEAD = 4;
	private static final int STATE_CLOSING = 5;
	private int state = STATE_WAITING;
	private int next_state = STATE_OPENING;
	private float timer;
	private float waitTimer = 2.5f;
	/**
	 * A value of −1 draws nothing (the closed door), −2 draws deadFrame, and 0 or more indexes
	 * frames.
	 */
	private int currFrame = -1;

	public void paint(Graphics g) {
		if (currFrame != -2) {
			if (currFrame >= 0) {
				drawImage(g, frames[currFrame]);
			}
		} else {
			drawImage(g, deadFrame);
		}
	}

	public boolean isMovable() {
		return false;
	}

	public void spriteCollision(Sprite sprite, float nx, float ny) {

	}

	public Image getReferenceImage() {
		return null;
	}

	public void load(DataInputStream dis) throws IOException {
		super.load(dis);
	}

	public Sprite getCopy() {
		return new JungleBossDoorSprite();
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

	public boolean isSeekable() {
		return false;
	}

	public float playerPainInflict(float nx, float ny) {
		return 0.0f;
	}

	public void save(DataOutputStream dos) throws IOException {
		super.save(dos);
	}

	public boolean isCollidableByBullets() {
		return false;
	}

	public void updateSpriteLogic(double dt) {

		hitTimer += dt;
		switch (state) {
		case STATE_OPENING:
			// Frames advance ten per second starting from −1. With 4 frames, timer 0.4 gives 3 and
			// timer 0.5 gives 4, which ends the opening and holds the last frame.
			currFrame = ((int) (timer * 10.0f)) - 1;
			if (currFrame >= frames.length) {
				state = STATE_WAITING;
				waitTimer = 1.0f;
				next_state = STATE_SHOOTING;
				currFrame = frames.length - 1;
				timer = 0;
			}
			break;
		case STATE_CLOSING:
			// The int cast truncates toward zero. With 4 frames, timer 0.35 gives −0.5 → 0, timer
			// 0.45 gives −1, and timer 0.55 gives −2, which ends the closing and sets currFrame
			// back to −1.
			currFrame = (int) (frames.length - 1 - (timer * 10.0f));
			if (currFrame < -1) {
				state = STATE_WAITING;
				waitTimer = 2.0f;
				next_state = STATE_OPENING;
				currFrame = -1;
				timer = 0;
			}
			break;
		case STATE_WAITING:
			if (timer > waitTimer) {
				state = next_state;
				timer = 0;
			}
			break;
		case STATE_SHOOTING:
			// This state lasts one tick: a single tank is spawned 50 pixels above the door, and
			// the door then stays open 6 s before closing.
			addSprite(new TankSprite(x + 5, y - 50, dither));
			state = STATE_WAITING;
			waitTimer = 6.0f;
			next_state = STATE_CLOSING;
			break;
		case STATE_DEAD:
			currFrame = -2;
			break;
		}
		// timer advances after the switch, so a state entered with timer 0 begins the next tick at
		// dt.
		timer += dt;
		if (y > world.getWorldWindow().getPos().y + Game.ylen) {
			kill();
		}
	}

	private void explode() {
		// explode reaches STATE_DEAD after a 0.4 s wait; once there, currFrame stays at −2 and no
		// transition leaves that state.
		addSprite(new ExplosionFXSprite(x, y, width, height));
		state = STATE_WAITING;
		waitTimer = 0.4f;
		next_state = STATE_DEAD;
	}

}
