/*
 * The desert boss head. On its first update it moves itself by (130, -186) and spawns a progress
 * bar, a conveyor-belt sprite and a top sprite. The top sprite shares the vertical laser beam and
 * reads `state` and `flashFrame`. A timed state machine follows: an 8 s wait, then 13 s of
 * alternating seeking shots. While the belt lives, the boss then chews for 5 s and sweeps its head
 * spraying trash for 8 s. Once the belt is dead, it instead alternates a 16 s laser sweep with the
 * seeking shots. The head takes damage only after the belt's life reaches zero. Scrolling stops
 * 7.5 s after spawn, resumes on death, and the level completes 4 s into dying.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.ImageManager;
import game.LaserBeam;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import quabenex.ImageFactory;

public class DesertBossSprite extends EnemySprite {

	public void kill() {

		// The top sprite is removed together with the head.
		topSprite.kill();

		super.kill();
	}

	/**
	 * Every state measures its duration from entry, because the transition zeroes `timer`.
	 */
	private void setState(int next_state) {
		state = next_state;
		timer = 0;
	}

	public void inflictPain(float dmg) {

		hitTimer = -Game.hitBlinkTime;

		// The head is invulnerable while the belt still has life, although it still blinks.
		if (rullband.getLife() > 0)
			return;

		life -= dmg;

		// The `STATE_DYING` check means the points, the resumed scrolling and the big explosion
		// happen once, even though later hits keep lowering `life`.
		if (life <= 0 && state != STATE_DYING) {
			PlayerSprite p = PlayerSprite.getReference();
			p.resumeScrolling();
			p.addPoints(5000);
			// The explosion is enlarged to 184 by 190 pixels: 123 × 1.5 truncated, and 60 × 1.5 +
			// 100.
			addSprite(new ExplosionFXSprite(x - 25, y - 15,
					(int) (width * 1.5f), (int) (height * 1.5f) + 100, 1.2f,
					0.05f));
			setState(STATE_DYING);

		}

	}
	private boolean firstTime = true;

	/**
	 * These are angles in degrees, one per head frame, indexed by `cHead`. They are negated when
	 * used, so frame 4 (-90) fires at +90°, where sin is 1, giving a purely positive `dy`.
	 */
	private float[] headAngles = new float[] {

	-156, -136,

	-117, -96,

	-90,

	-78, -63, -52, -27

	};

	int flashFrame = 0;

	/**
	 * Head frame sequence 4→8→0→3, which loops. At two entries per second the 16 entries take 8 s,
	 * matching the 8 s sweep state.
	 */
	private int[] pingpong = new int[] { 4, 5, 6, 7, 8, 7, 6, 5, 4, 3, 2, 1, 0,
			1, 2, 3

	};
	/**
	 * Mouth frames 0→3→0, advanced at 10 entries per second while chewing.
	 */
	private int[] pingpongChew = new int[] { 0, 1, 2, 3, 2, 1, 0

	};

	private static Image[] headFrames;

	private static Image[] mouthFrames;

	private int cHead = 4;
	/**
	 * A value of -1 means no mouth overlay is drawn.
	 */
	private int cMouth = -1;
	private static Image[] hitFrames;

	private static Image[] rullbandFrames;
	private static Image rullbandTop;

	private static Image[] rullbandTrash;

	private float hitTimer;
	private static Image[] flyTrash;

	private float orgX;
	private float orgY;

	private DesertBossRullbandSprite rullband;
	private DesertBossTopSprite topSprite;
	private static Image[] flash;
	private LaserBeam laserH;
	private LaserBeam laserV;

	private float maxLife;
	private ProgressBarSprite pbs;

	public DesertBossSprite() {

		layer = 3;
		life = 1500;

		width = 123;
		height = 60;

		laserH = new LaserBeam();
		laserH.setA(0);
		laserH.setLen(252f);

		laserV = new LaserBeam();
		laserV.setA(Math.PI / 2);
		laserV.setLen(0);

		// Images are static, so only the first instance loads them; later instances only report
		// loading progress.
		if (headFrames == null) {

			headFrames = getFrames("desertboss-head.gif", 123, 103);
			mouthFrames = getFrames("desertboss-mouth.gif", 90, 46);
			hitFrames = new Image[headFrames.length];

			for (int i = 0; i < hitFrames.length; i++)
				hitFrames[i] = ImageHitFilter.process(Game.getReference(),
						headFrames[i], Game.hitColor);

			flash = getFrames("flash.gif", 27, 27);

			ImageFactory fact = new ImageFactory(Game.getReference(),
					ImageManager.getImage("sprites/desertboss-trash.gif"));

			// The 36×62 belt frames match the size of `DesertBossRullbandSprite`.
			rullbandFrames = fact.extractImages(0, 0, 36, 62, 0, 4, 0, true).getImages(0);
			rullbandTop = fact.extractImages(0, 62, 62, 62, 0, 1, 1, true)
					.getImages(1)[0];
			fact.extractImages(62, 82, 14, 8, 0, 1, 2, true);
			fact.extractImages(76, 82, 11, 7, 0, 1, 2, true, true);
			fact.extractImages(87, 82, 11, 9, 0, 1, 2, true, true);
			fact.extractImages(98, 82, 10, 4, 0, 1, 2, true, true);
			fact.extractImages(108, 82, 9, 9, 0, 1, 2, true, true);
			fact.extractImages(117, 82, 9, 8, 0, 1, 2, true, true);

			fact.extractImages(62, 90, 14, 30, 0, 1, 2, true, true);
			rullbandTrash =

			fact.extractImages(77, 91, 18, 26, 0, 1, 2, true, true) // trash
			.getImages(2);

			fact.extractImages(62, 62, 15, 14, 0, 1, 3, true); // FLY
			fact.extractImages(77, 62, 19, 15, 0, 1, 3, true, true); // FLY
			fact.extractImages(92, 62, 20, 19, 0, 1, 3, true, true); // FLY
			flyTrash =

			fact.extractImages(116, 62, 28, 20, 0, 1, 3, true, true) // FLY
			.getImages(3);

			registerImage(rullbandTrash);
			registerImage(flyTrash);

			registerImage(rullbandTop);
			registerImage(rullbandFrames);
			registerImage(hitFrames);

		} else
			stepFramesProgress();
	}

	private float scrollTimer;

	private boolean hasStoppedScrolling;

	public void paint(Graphics g) {
		if (firstTime)
			return;
		Point worldPos = world.getWorldWindow().getPos();

		double laX = (x - worldPos.x + 5 - 73);
		double laY = (y - worldPos.y - 18);

		if (state == STATE_MOVE_HEAD_AND_FIRE_LASER) {
			laserH.paint(laX, laY, g);

			laserH.paint(laX, laY, g);

			drawImage(g, flash[flashFrame], x - 81, y - 33);

			drawImage(g, flash[flashFrame], x + 172, y - 33);
		}

		// `flashFrame` advances once per paint rather than per unit of time, and the top sprite
		// reuses it for its own flash.
		flashFrame = (flashFrame + 1) % flash.length;

		if (hitTimer < 0) {
			drawImage(g, hitFrames[cHead]);
		} else
			drawImage(g, headFrames[cHead]);

		// The mouth is hidden during the hit blink.
		if (cMouth != -1 && hitTimer >= 0) {
			drawImage(g, mouthFrames[cMouth], x + 16, y + 39);
		}

	}

	public void spriteCollision(Sprite sp, float nx, float ny) {

	}

	public Image getReferenceImage() {
		return ImageManager.getImage("sprites/desertboss_ref.gif");
	}

	public void load(DataInputStream is) throws IOException {
		super.load(is);
	}

	public Sprite getCopy() {
		return new DesertBossSprite();
	}

	public void initPos(float x, float y) {
		orgX = x;
		orgY = y;
		super.initPos(x, y);
	}

	public void save(DataOutputStream os) throws IOException {
		super.save(os);
	}

	public boolean isCollidableByBullets() {
		// Bullets pass through the head until the belt is destroyed, matching `inflictPain`'s
		// shield.
		return rullband.getLife() <= 0;
	}

	/**
	 * These fields are package-visible because `DesertBossTopSprite` reads `state` to decide
	 * whether to draw the laser.
	 */
	int state = STATE_WAIT, next_state = STATE_FIRE_FORWARD;

	static final int STATE_MOVE_HEAD_AND_FIRE = 0;
	static final int STATE_MOVE_HEAD_AND_FIRE_LASER = 5;
	static final int STATE_CHEW = 1;
	static final int STATE_WAIT = 2;
	static final int STATE_FIRE_FORWARD = 3;
	static final int STATE_DYING = 4;

	private float firetimer;
	private boolean fireside;

	/**
	 * This `FireSprite` is handed to the player's collision handler to apply laser damage. After
	 * each hit it is replaced with a fresh instance.
	 */
	private Sprite fakeSprite = new FireSprite();

	private float timer = 0;

	private float waitTimer = 8f;

	public void updateSpriteLogic(double adjustedTime) {

		// One-time setup that runs on the first update, after placement. The children sit at (x +
		// 44, y + 111) in the moved coordinates. `maxLife` sums both lives, for example 1500 +
		// 1500 = 3000.
		if (firstTime) {
			x += 130;
			y += -186;
			addSprite(pbs = new ProgressBarSprite(this));

			addSprite(rullband = new DesertBossRullbandSprite(rullbandFrames,
					rullbandTrash, x + 44, (y + 200) - 89));
			addSprite(topSprite = new DesertBossTopSprite(this, rullbandTop,
					flash, laserV, x + 44, (y + 200) - 89));

			maxLife = life + rullband.getLife();

			pbs.setProgress(1);

			firstTime = false;
		}

		// The `hasStoppedScrolling` flag keeps `stopScrolling` to a single call.
		if (scrollTimer > 7.5f && !hasStoppedScrolling) {
			PlayerSprite.getReference().stopScrolling();
			hasStoppedScrolling = true;
		}

		scrollTimer += adjustedTime;

		hitTimer += adjustedTime;

		switch (state) {
		case STATE_MOVE_HEAD_AND_FIRE: {

			cHead = pingpong[(int) ((timer * 2)) % pingpong.length];

			// One piece of trash roughly every 0.05 s, aimed along the current head angle with up
			// to ±0.5 rad of random spread. The spray stops if the belt dies mid-sweep.
			if (firetimer > .05f && rullband.getLife() > 0) {

				double ang = -headAngles[cHead] / 180. * Math.PI;
				ang += (Game.random() - .5);
				double dirX = Math.cos(ang);
				double dirY = Math.sin(ang);

				// Trash starts within 15 px of the head's horizontal centre and 40 px below its
				// vertical centre, moving at 100 units/s.
				addSprite(new DesertBossTrash((float) (x + width / 2
						+ Game.random() * 30 - 15), y + height / 2 + 40,
						(float) (dirX * 100), (float) (dirY * 100),
						flyTrash[(int) (Game.random() * flyTrash.length)]));
				firetimer = 0;
			}

			firetimer += adjustedTime;

			if ((timer * 2) > 16)
				setState(STATE_FIRE_FORWARD);
		}
			break;

		case STATE_MOVE_HEAD_AND_FIRE_LASER: {

			cHead = pingpong[(int) ((timer * 2)) % pingpong.length];
			// The beam grows 50 units per second and is capped at 400, so it reaches full length
			// after 8 s.
			laserV.setLen((float) (laserV.getLen()+  (50) * adjustedTime));

			if (laserV.getLen() > 400)
				laserV.setLen(400);

			// The beam swings ±0.5 rad around straight down (π/2), completing one swing every π
			// seconds.
			laserV.setA(Math.PI / 2 + Math.sin(timer * 2) / 2);

			if ((timer * 2) > 32)
				setState(STATE_FIRE_FORWARD);

			double player_x = PlayerSprite.getReference().x
					+ PlayerSprite.getReference().width / 2;
			double player_y = PlayerSprite.getReference().y
					+ PlayerSprite.getReference().height / 2;

			// origin of the vertical laser
			double mouth_x = this. x + 61;
			double mouth_y = this.y - 22;

			// Hit test: a player whose centre is farther than the current beam length escapes, and
			// `break` only leaves the switch. Otherwise the offset is split into components along
			// and across the beam. Example: beam at π/2 and the player 100 below and 5 right gives
			// along ≈ 100 and across ≈ -5, which is a hit.
			double LaserDist = Math
					.sqrt((player_x - mouth_x) * (player_x - mouth_x) + (player_y - mouth_y) * (player_y - mouth_y));

			if (LaserDist > laserV.getLen())
				break;

			double Adiff = (Math.atan2(player_y - mouth_y, player_x - mouth_x));
			double alongBeam = LaserDist * Math.cos(Adiff - laserV.getA());
			double acrossBeam = LaserDist * Math.sin(Adiff - laserV.getA());

			if (alongBeam >= 0 && Math.abs(acrossBeam) < 10) {
				PlayerSprite.getReference().spriteCollision(fakeSprite, 1, 1);
				fakeSprite = new FireSprite();
			}
		}
			break;

		case STATE_CHEW: {
			cMouth = pingpongChew[(int) ((timer * 10)) % pingpongChew.length];
			if (timer > 5) {
				cMouth = -1;

				if (rullband.getLife() > 0)
					setState(STATE_MOVE_HEAD_AND_FIRE);
				else
					setState(STATE_MOVE_HEAD_AND_FIRE_LASER);
			}
		}
			break;

		case STATE_WAIT:
			if (timer > waitTimer) {
				setState(next_state);
			}
			break;

		case STATE_FIRE_FORWARD: {

			// Seeking shots alternate between the left and right sides every 1.5 s, angled 0.2 rad
			// outward from straight down.
			if (firetimer > 1.5f) {

				if (fireside)
					addSprite(new SeekFireSprite(x + 9, y + 56, Math.PI / 2 + .2f));
				else
					addSprite(new SeekFireSprite(x + 100 + 16, y + 61,
							Math.PI / 2 - .2f));
				fireside = !fireside;

				firetimer = 0;

			}
			firetimer += adjustedTime;
			if (timer > 13) {

				if (rullband.getLife() > 0)
					setState(STATE_CHEW);
				else
					setState(STATE_MOVE_HEAD_AND_FIRE_LASER);

			}

		}
			break;

		case STATE_DYING:

			// A fresh explosion every 0.6 s while dying. From 4 s onward, every update calls
			// `completeLevel`.
			if (firetimer > .6f) {
				addSprite(new ExplosionFXSprite(x - 25, y - 32,
						(int) (width * 1.5f), (int) (height * 1.5f) + 100,
						1.2f, 0.05f));
				firetimer = 0;
			}

			firetimer += adjustedTime;

			if (timer > 4) {
				PlayerSprite.getReference().completeLevel();
			}
			break;
		}

		// The bar shows combined remaining life. For example, with the belt dead and the head at
		// 750, it shows 750 / 3000 = 0.25.
		pbs.setProgress((life + rullband.getLife()) / maxLife);

		if (y > world.getWorldWindow().getPos().y + Game.ylen) {
			kill();
		}
		// `timer` advances after the switch, so a state entered this update starts this much past
		// zero on the next one.
		timer += adjustedTime;
	}

	public float playerPainInflict(float nx, float ny) {

		return 0;
	}

}
