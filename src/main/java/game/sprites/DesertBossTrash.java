/*
 * A piece of trash thrown by the desert boss, in one of two kinds chosen by the constructor flag.
 * Ordinary trash sits on layer 3, deals 1 pain to the player, and explodes when shot. Belt trash
 * sits on layer 1, is harmless, ignores bullets and expires after 3.5 s. Both kinds move with the
 * given `dx`/`dy` and are removed once they fully leave the window on any side. `goForLayer` is
 * reapplied in `initPos` and `load`, so the chosen layer survives both.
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

public class DesertBossTrash extends EnemySprite {

	public void inflictPain(float dmg) {
		addSprite(new ExplosionSprite(x, y, 1));
		kill();
	}

	private Image image;
	private float orgX;
	private float orgY;
	private boolean rullband;
	private int goForLayer = 3;

	public DesertBossTrash() {

		layer = goForLayer;

		width = 11;
		height = 11;

	}

	public DesertBossTrash(float x, float y, float dx, float dy, Image image) {
		this(x, y, dx, dy, image, false);
	}

	public DesertBossTrash(float x, float y, float dx, float dy, Image image,
			boolean rullbandTrash) {
		this();
		// The layer must be chosen before `initPos`, which resets `layer` from `goForLayer`.
		if (rullbandTrash)
			goForLayer = 1;

		layer = goForLayer;
		this.dx = dx;
		this.dy = dy;
		this.image = image;
		initPos(x, y);
		this.rullband = rullbandTrash;

	}

	public void paint(Graphics g) {
		drawImage(g, image);

	}

	private float timer = 0;

	private int currFrame = 0;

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
		layer = goForLayer;
	}

	public Sprite getCopy() {
		return new DesertBossTrash();
	}

	public void initPos(float x, float y) {
		layer = goForLayer;
		orgX = x;
		orgY = y;
		super.initPos(x, y);
	}

	public void save(DataOutputStream os) throws IOException {
		super.save(os);
	}

	public boolean isCollidableByBullets() {
		return !rullband;
	}

	public void updateSpriteLogic(double adjustedTime) {
		timer += adjustedTime;

		// Belt trash has a fixed lifetime; rising at 20 units/s, it travels about 70 units before
		// expiring.
		if (timer > 3.5f && rullband) {
			kill();
		}

		// The window check covers all four edges, so trash thrown sideways or upward is also
		// removed.
		if (y > world.getWorldWindow().getPos().y + Game.ylen
				|| y + height < world.getWorldWindow().getPos().y
				|| x + width < world.getWorldWindow().getPos().x
				|| x > world.getWorldWindow().getPos().x + Game.xlen) {
			kill();
		}
	}

	public float playerPainInflict(float nx, float ny) {
		// Only ordinary trash hurts the player.
		return rullband ? 0 : 1;
	}

}
