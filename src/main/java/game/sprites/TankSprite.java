/*
 * A ground tank enemy that drives in a straight line, either vertically or horizontally, and turns
 * its turret toward the player. It fires once the turret is aligned and its reload time has
 * passed. The same class also serves as a tank that emerges from a boss. In that mode it drives
 * the other way, faster, and is drawn clipped beneath a dither overlay. That tank is briefly
 * invulnerable and gives no points or drops. Orientation is saved with the sprite, and dimensions
 * are recomputed from it on load.
 */
package game.sprites;

import game.EnemySprite;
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

import quabenex.ImageFactory;

public class TankSprite extends EnemySprite {
    private static Image[] framesV, framesH, framesT;
    private static Image hitFrameH, hitFrameV, shadowV, shadowH, hitT[];
    private float orgX, orgY;
    private float tankFrame = 0;
    private double turretA = 0;
    private float hitTimer;
    boolean horizontal;
    /**
     * This is the direction and speed multiplier for movement. It is 1 for normal tanks and -4 for
     * boss-spawned ones.
     */
    private int backwards = 1;
    private Image dither;
    private boolean comingOutOfBoss = false;
    private float timer = 0, timer2 = 0;
    private float xs, ys;
    private int currentFrame;
    private static final int STATE_ALIVE = 0, STATE_DYING = 1;
    private int state = STATE_ALIVE;

    @Override
    public void inflictPain(float dmg) {  
        // A boss-spawned tank ignores damage during the first 2 seconds of its timer2.
        if (timer2 < 2 && comingOutOfBoss) return;
        life -= dmg;
        hitTimer = -Game.hitBlinkTime;
        // The STATE_DYING check keeps the points and explosion from repeating on later hits.
        if (life <= 0 && state != STATE_DYING) {
            
            if (!comingOutOfBoss) {
                PlayerSprite.getReference().addPoints(points);
                addSprite(new PointSprite(x, y, this.points, 1));                                                    
            }
            
            addSprite(new ExplosionFXSprite(x, y, width, height));
            state = STATE_DYING;
            timer = 0;
        }        
    }
    private void setupDim() {
        layer = 1;
        if (horizontal) {
            width = 59;
            height = 32;
        } else {
            width = 40;
            height = 49;
        }
    }
    
    public TankSprite(float x, float y, Image dither) {
        this();
        this.dither = dither;
        horizontal = false;
        // With backwards at -4, the vertical movement y -= delta*8*backwards becomes +32 px/s, so
        // the tank drives down and out of the boss. Normal tanks move up at 8 px/s.
        backwards = -4;
        initPos(x, y);
        comingOutOfBoss = true;
    }

    public TankSprite() {
        // Placeholder size until initPos or load calls setupDim for the chosen orientation.
        width = 1;
        height = 1;
        points = 200;
        life = 45;
        layer = 1;
        if (framesV == null) {
            ImageFactory imf = new ImageFactory(Game.getReference(), ImageManager.getImage("sprites/tank.gif"));
    
            framesT = imf.extractImages(0, 0, 51, 35, 0, 5, 0, true).getImages(0);
            shadowV = imf.extractImages(120, 67, 43, 46, 0, 1, 4, true).getImages(4)[0];
            shadowH = imf.extractImages(120 + 44, 67 + 27, 53, 18, 0, 1, 5, true).getImages(5)[0];
            
            hitT = new Image[framesT.length];
            
            for (int i = 0; i < hitT.length; i++)
                hitT[i] = ImageHitFilter.process(Game.getReference(), framesT[i], Game.hitColor);
            
            framesH = imf.extractImages(0, 34, 59, 32, 0, 3, 1, true).getImages(1);
            
            framesV = imf.extractImages(0, 67, 40, 49, 0, 3, 2, true).getImages(2);
            
            hitFrameV = ImageHitFilter.process(Game.getReference(), framesV[0], Game.hitColor);
            hitFrameH = ImageHitFilter.process(Game.getReference(), framesH[0], Game.hitColor);
            
            registerImage(shadowH);
            registerImage(shadowV);
            registerImage(framesT);
            registerImage(framesH);
            registerImage(framesV);
            registerImage(hitT);
        }
    }

    @Override
    public void paint(Graphics g) {
        // While coming out of the boss, clip drawing to the area below the dither overlay.
        Graphics graph = g;
        Point p = world.getWorldWindow().getPos();
        int clipX = 0,  clipY = 0;
        if (comingOutOfBoss && dither != null) {
            // g.create moves the origin to (clipX, clipY) and clips to 100x300, so x and y are shifted
            // by the same amount and restored at the end. With no overlay clipX = clipY = 0.
            clipX = (int) ((orgX - 5) + 1 + 5 - p.x);
            // Both clip values are the same world offsets used to draw the dither below. The
            // clipped area therefore starts exactly at the overlay.
            clipY = (int) ((orgY + 5) - 1 + 5 + 45 - p.y);
            graph = g.create(clipX, clipY, 100, 300);
            x -= clipX;
            y -= clipY;
        }
        if (hitTimer < 0) {
            drawImage(graph, horizontal ? hitFrameH : hitFrameV);
        } else {            
            // The same index is used for framesV, so both sets must be at least as long as
            // framesH.
            int f = (int)((tankFrame) % framesH.length);
            drawImage(graph, horizontal ? framesH[f] : framesV[f]);
        }
        if (horizontal) drawImage(graph, shadowH, x+9, y+18);
        else drawImage(graph, shadowV, x, y+7);
        if (hitTimer < 0)
            drawImage(graph, hitT[currentFrame], horizontal ? x + 8 : x - 5, horizontal ? y - 2 : y + 5);            
        else
            drawImage(graph, framesT[currentFrame], horizontal ? x + 8 : x - 5, horizontal ? y - 2 : y + 5);
        if (dither != null)
            drawImage(g, dither, orgX - 5 + 1 + 5, orgY + 5 - 1 + 5 + 45);
        // Only a graphics context created by this method is disposed. The caller's context is left
        // alone.
        if (graph != g) graph.dispose();
        x += clipX;
        y += clipY;
    }
    @Override
    public void spriteCollision(Sprite sprite, float nx, float ny) {        
    }
    @Override
    public Image getReferenceImage() {
        if (horizontal) return framesH[0];
        return framesV[0];
    }
    @Override
    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
        // horizontal is read after the base data, matching the order in save, and the size is then
        // rebuilt from it.
        horizontal = dis.readBoolean();
        setupDim();
    }
    public Sprite getCopy() {
        TankSprite ts = new TankSprite();
        // Only orientation is copied. Position and life come from the new instance's defaults and
        // initPos.
        ts.horizontal = horizontal;
        return ts;
    }
    public void initPos(float x, float y) {
        setupDim();
        orgX = x;
        orgY = y;
        super.initPos(x, y);
        collRadius += 15;
        collRadius2 = collRadius * collRadius;
    }
    @Override
    public void save(DataOutputStream dos) throws IOException {
        super.save(dos);
        dos.writeBoolean(horizontal);
    }    
    @Override
    public boolean isCollidableByBullets() {
        return true;
    }
    public void updateSpriteLogic(double delta) {
        hitTimer += delta;

        switch (state) {
            case STATE_ALIVE:
                tankFrame += 6 * delta;
                
                if (!horizontal)
                    y -= delta * 8 * backwards;
                else
                    x -= delta * 10 * backwards;
                
                PlayerSprite play = PlayerSprite.getReference();
                // This is the angle from the tank centre to the player centre. It is negative when
                // the player is above the tank.
                double r = Math.atan2(play.y + play.height / 2 - (y + height / 2), play.x + play.width / 2 - (x + width / 2));
                turretA = chaseAngle(turretA, r, delta * 2);

                // The turret is clamped to the lower half-circle, [0.1, PI]. If the player is
                // above, r can never match turretA and the tank does not fire.
                if (turretA > Math.PI) turretA = Math.PI;
                if (turretA < 0.1f) turretA = 0.1f;
                

                // Convert the angle to one of five turret frames and reverse the order. For
                // example, turretA = PI/2 gives 2.5, then 2, then 4-2 = 2. turretA = 0.1 gives 0,
                // which maps to frame 4, pointing right.
                currentFrame = (int) (turretA / Math.PI * 5);
                if (currentFrame < 0) currentFrame = 0;
                if (currentFrame > 4) currentFrame = 4;
                currentFrame = 4 - currentFrame;

                // Firing needs near-exact alignment and a reload of 3.5/difficulty seconds. With
                // difficulty 1 that is one shot every 3.5 s at most. The bullet direction comes
                // from the quantized frame, not the exact angle.
                if (Math.abs(r - turretA) < 0.01 && timer > 3.5f / getEnemyDifficulty()) {
                    timer = 0;
                    double f = ((4 - currentFrame) / 4.0f) * Math.PI;
                    addSprite(new FireSprite(x + width / 2 - 8, y + height / 2, (float)(Math.cos(f) * 100), (float)(Math.sin(f) * 100)));    
                }
                
                // The overlay is dropped after 6 s, and clipping stops with it.
                if (timer2 > 6 && dither != null) dither = null;
                
                timer2+= delta;                                
                break;
            case STATE_DYING:
                // After 0.2 s a normal tank leaves a crater, offset to suit its orientation, and
                // drops a diamond. Boss-spawned tanks leave neither.
                if (timer > 0.2f) {
                    if (!comingOutOfBoss) {
                        if (horizontal)
                            addSprite(new KraterSprite(x - 5, y - 6));
                        else
                            addSprite(new KraterSprite(x - 13, y - 6));
                    }
                    kill();
                    if (!comingOutOfBoss)
                        addSprite(new DiamondSprite(x + 11, y + 9));
                }
                break;
        }
        // Tanks that pass below the bottom of the visible window are removed.
        if (y > (world.getWorldWindow().getPos().y + Game.ylen) ) {
            kill();
        }
        
        timer += delta;

    }
    
    @Override
    public float playerPainInflict(float nx, float ny) {
        return 0;
    }
}
