/*
 * A passive decoration placed by the desert boss at (x + 44, y + 111). It draws the boss's top
 * image at its spawn point and owns the on-screen drawing of the shared vertical laser. While the
 * parent is in its laser state, it paints the beam and a muzzle flash using the parent's
 * `flashFrame`. Otherwise it resets the beam length to zero, so the parent's next laser phase
 * grows from nothing. Its layer is pinned to 2 in `initPos`, `load` and `getCopy`.
 */
package game.sprites;

import game.Game;
import game.LaserBeam;
import game.Sprite;
import game.TotallyPassable;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DesertBossTopSprite extends Sprite implements TotallyPassable {

	public void inflictPain(float dmg) {

	}

	private Image image;
	private Image[] flash;

	private float orgX;
	private float orgY;
	private LaserBeam laser;
	private final int theLayer = 2;
	private DesertBossSprite parent;

	public DesertBossTopSprite() {

		width = 1;
		height = 1;

		isCollidable = false;
	}

	public DesertBossTopSprite(DesertBossSprite parent, Image image,
			Image[] flash, LaserBeam laser, float x, float y) {
		this();
		this.parent = parent;
		this.image = image;
		this.flash = flash;
		this.laser = laser;
		initPos(x, y);

	}

	public void paint(Graphics g) {
		// The image is drawn at the original spawn position, offset 13 px left.
		drawImage(g, image, orgX - 13, orgY);

		Point worldPos = world.getWorldWindow().getPos();

		// Subtracting 44 and (200 - 89) undoes the parent's placement offset, so this origin
		// equals the parent's laser origin before the +120 and +10 shift below.
		double laX = (x - worldPos.x + 5 - 73 - 44);
		double laY = (y - worldPos.y - 18 - 200 + 89);

		if (parent.state == DesertBossSprite.STATE_MOVE_HEAD_AND_FIRE_LASER) {
			laser.paint(laX + 120, laY + 10, g);

			laser.paint(laX + 120, laY + 10, g);

			drawImage(g, flash[parent.flashFrame], x - 81 + 120 - 40, y - 33 + 10 - 112);
		} else
			laser.setLen(0);
	}

	public boolean isMovable() {
		return false;
	}

	public void spriteCollision(Sprite sp, float nx, float ny) {

	}

	public Image getReferenceImage() {
		return null;
	}

	public void load(DataInputStream is) throws IOException {
		super.load(is);
		layer = theLayer;
	}

	public Sprite getCopy() {

		DesertBossTopSprite s = new DesertBossTopSprite();
		s.layer = theLayer;
		return s;
	}

	public void initPos(float x, float y) {
		orgX = x;
		orgY = y;
		super.initPos(x, y);

		layer = theLayer;
	}

	public boolean isSeekable() {
		return false;
	}

	public void save(DataOutputStream os) throws IOException {
		super.save(os);
	}

	public boolean isCollidableByBullets() {
		return false;
	}

	public void updateSpriteLogic(double adjustedTime) {
		// The sprite removes itself once it is below the visible window.
		if (y > world.getWorldWindow().getPos().y + Game.ylen) {
			kill();
		}

	}

	public float playerPainInflict(float nx, float ny) {
		return 0;
	}
}
