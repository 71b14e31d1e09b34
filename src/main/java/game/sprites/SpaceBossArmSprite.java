/*
 * Animates a two-segment boss arm that swings from a fixed anchor and takes bullet damage until it
 * explodes. updateSpriteLogic recomputes both segment angles from a growing timer, chains them
 * from orgX/orgY into linkPos and moves the sprite's x/y near the end of the chain, where paint
 * draws the hand over the segments and the elbow joint. inflictPain starts a hit blink by making
 * hitTimer negative; updateSpriteLogic counts it back up, and paint shows the tinted hand while it
 * is below zero.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.Sprite;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpaceBossArmSprite extends EnemySprite {
	/**
	 * Absolute angle in radians of each segment; each entry adds one point to linkPos, so the
	 * array length sets how many segments are chained and drawn.
	 */
	private double angles[] = new double[2];
	
	private Image hand, joint;
	
	private Image hitFrame;
	
	private boolean left;
	
	// for render
	private float linkLen = 100;
	/**
	 * Three x,y pairs in world coordinates (anchor, elbow, tip), written by updateSpriteLogic and
	 * read by paint.
	 */
	private float linkPos[] = new float[6];
	
	private float orgX, orgY;

	private float timer = 0;
	
	@Override
	public float playerPainInflict(float nx, float ny) {
		return 1.0f;
	}
	
	private boolean meDead;
	
	private float hitTimer;
	
	public void inflictPain(float dmg) {
		
		hitTimer = -Game.hitBlinkTime;
		
		// The blink restarts on every hit, even after death, while this check keeps explode from
		// running a second time.
		if (life <= 0f) return;
		
		life -= dmg;
		
		if (life <= 0f) {
			explode();
		}
	}
	
	private Polygon poly = new Polygon(new int[4], new int[4], 4);
	
	public SpaceBossArmSprite(Image hand, Image joint, float x, float y,
			boolean left) {
		this();
		this.left = left;
		this.hand = hand;
		this.joint = joint;
				
		width = hand.getWidth(null);
		height = hand.getHeight(null);
				
		hitFrame = ImageHitFilter.process(Game.getReference(), hand, Game.hitColor);
		
		initPos(x, y);
	}
	
	/**
	 * Draws a segment as a 6-pixel black band under a 4-pixel gray band, which leaves a one-pixel
	 * outline. rot is the segment direction turned 90°, so each corner sits w away from an
	 * endpoint along the normal: from (0,0) to (10,0), rot is π/2 and the black corners are (0,3),
	 * (10,3), (10,-3), (0,-3).
	 */
	private void drawPhatLine(Graphics g, double x1, double y1, double x2, double y2) {
		double rot = Math.atan2(y2 - y1, x2 - x1) + Math.PI / 2.0;
		double w = 3;

		poly.xpoints[0] = (int)(x1 + Math.cos(rot) * w);
		poly.ypoints[0] = (int)(y1 + Math.sin(rot) * w);

		poly.xpoints[1] = (int)(x2 + Math.cos(rot) * w);
		poly.ypoints[1] = (int)(y2 + Math.sin(rot) * w);
		
		poly.xpoints[2] = (int)(x2 - Math.cos(rot) * w);
		poly.ypoints[2] = (int)(y2 - Math.sin(rot) * w);

		poly.xpoints[3] = (int)(x1 - Math.cos(rot) * w);
		poly.ypoints[3] = (int)(y1 - Math.sin(rot) * w);
		
		g.setColor(Color.black);
		g.fillPolygon(poly);
		
		w = 2.0;		

		poly.xpoints[0] = (int)(x1 + Math.cos(rot) * w);
		poly.ypoints[0] = (int)(y1 + Math.sin(rot) * w);

		poly.xpoints[1] = (int)(x2 + Math.cos(rot) * w);
		poly.ypoints[1] = (int)(y2 + Math.sin(rot) * w);
		
		poly.xpoints[2] = (int)(x2 - Math.cos(rot) * w);
		poly.ypoints[2] = (int)(y2 - Math.sin(rot) * w);

		poly.xpoints[3] = (int)(x1 - Math.cos(rot) * w);
		poly.ypoints[3] = (int)(y1 - Math.sin(rot) * w);
		
		g.setColor(Color.gray);
		g.fillPolygon(poly);
	}
	
	public void paint(Graphics g) {
		// linkPos holds world coordinates, so the window position is subtracted before each
		// segment is drawn.
		Point p = world.getWorldWindow().getPos();
		for (int i=0; i<angles.length; ++i) {
			drawPhatLine(g, linkPos[i*2]-p.x, linkPos[i*2+1]-p.y, linkPos[(i+1)*2]-p.x, linkPos[(i+1)*2+1]-p.y);
		}
		// The joint image is centred on the elbow point.
		drawImage(g, joint, linkPos[2] - joint.getWidth(null) / 2,
				linkPos[3] - joint.getHeight(null) / 2);
		
		if (hitTimer < 0) drawImage(g, hitFrame);
		else drawImage(g, hand);
	}

	public SpaceBossArmSprite() {
		this.width = 41;
		this.height = 31;
		life = 1000.0f;
		isCollidable = false;
	}

	public boolean isMovable() {
		return true;
	}

	public boolean isCollidableByBullets() {
		return true;
	}

	public void load(DataInputStream in) throws IOException {
		super.load(in);
	}
	
	@Override
        public boolean isSeekable() {
	    return false;
	}


	public void save(DataOutputStream out) throws IOException {
		super.save(out);
	}

	public void spriteCollision(Sprite sprite, float nx,
			float ny) {
	}
	
	public Sprite getCopy() {
		return new SpaceBossArmSprite();
	}
	
	public void initPos(float x, float y) {
		orgX = x;
		orgY = y;
		super.initPos(x, y);
	}
	
	public void updateSpriteLogic(double dt) {
		hitTimer += dt;
		
		if (left) {
			angles[0] = 2 + Math.sin(timer * 3.0f);
			angles[1] = 1.17079632083443200 + Math.cos(timer * 2.4f) * 0.3;
		} else {
			angles[0] = 1 - Math.sin(timer * 2.0f);
			angles[1] = 1.97079633275536100 + Math.cos(timer * 3.0f) * 0.3;
		}
		
		// The chain is rebuilt from the stored anchor every frame instead of moving from the last
		// position. With left set and timer at 0, angles[0] is 2, so the elbow lands near
		// (orgX-41.6, orgY+90.9) for a linkLen of 100.
		x = orgX;
		y = orgY;
		
		
		linkPos[0] = x;
		linkPos[1] = y;
		for (int i=0; i<angles.length; ++i) {
			x += Math.cos(angles[i]) * linkLen;
			y += Math.sin(angles[i]) * linkLen;
			
			linkPos[2+i*2] = x;
			linkPos[2+i*2+1] = y;
		}
		
		// Shifts x,y away from the chain tip so the hand image sits over it. The two sides use
		// different horizontal offsets.
		if (left) x -= width / 4;
		else x -= width * 0.7f;
		y -= height / 4;
		
		timer += dt;
	}
	
	private void explode() {
		addSprite(new ExplosionFXSprite(x, y, width, height));
		kill();
	}
	
	public Image getReferenceImage() {
		return null;
	}
}
