/*
 * Controls a large flying enemy that climbs upward with a small vertical bob and, after a waiting
 * period, scatters mines. After a one-second start delay, updateSpriteLogic sets the position
 * directly from orgX, orgY and the phase xs. It also counts down waitTimer and uses timer as the
 * mine cooldown. inflictPain awards points, spawns an explosion and a power-up, and removes the
 * sprite. The hit-coloured image is built once and shared by all instances.
 */
package game.sprites;

import game.EnemySprite;
import game.Game;
import game.ImageHitFilter;
import game.ImageManager;
import game.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BirdOfPraySprite extends EnemySprite {
    private float orgX;
    private float orgY;
    private int currentFrame;
    private int currentFrameCount;
    private float xMul = 0;
    private float hitTimer;
    private float startDelay = 1;
    private static Image hitFrame;

    public void inflictPain(float dmg) {
        life -= dmg;
        hitTimer = -Game.hitBlinkTime;

        if (life <= 0) {
            PlayerSprite.getReference().addPoints(points);
            addSprite(new ExplosionFXSprite(x, y, width, height));
            addSprite(new PowerUpSprite(x + width / 2, y + height / 2));
            state = STATE_DYING;
            timer = 0;
            kill();
        }
    }

    public BirdOfPraySprite() {
        points = 300;
        life = 75;

        width = 69;
        height = 51;
        layer = 3;

        getReferenceImage();
        // hitFrame is static, so the filter runs only for the first instance.
        if (hitFrame == null) {
            hitFrame = ImageHitFilter.process(Game.getReference(), getReferenceImage(), Game.hitColor);
            registerImage(getReferenceImage());
            registerImage(hitFrame);
        }
    }

    public void paint(Graphics g) {
        if (hitTimer < 0) {
            drawImage(g, hitFrame);
        } else {
            drawImage(g, getReferenceImage());
        }
    }



    public void spriteCollision(Sprite other, float nx, float ny) {
    }



    /**
     * The image is looked up through ImageManager on every call, including each paint.
     */
    public Image getReferenceImage() {
        return ImageManager.getImage("sprites/birdofpray.gif");
    }


    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
        // Set after super.load so layer stays 3 whatever that call sets.
        layer = 3;
    }


    public Sprite getCopy() {
        BirdOfPraySprite ss = new BirdOfPraySprite();
        ss.layer = 3;
        return ss;
    }


    public void initPos(float x, float y) {
        orgX = x;
        orgY = y;

        // Derived from the spawn point, e.g. x 200 and y 40 give 10 + 2 = 12.
        currentFrameCount = (int)(x/20+y/20);

        layer = 3;


        super.initPos(x, y);

        // Set again after super.initPos so layer stays 3 even if that call changes it.
        layer = 3;
    }


    public void save(DataOutputStream dos) throws IOException {
        super.save(dos);
    }


    public boolean isCollidableByBullets() {
        return true;
    }


    public void updateSpriteLogic(double delta) {
        // Velocity is overwritten on every update, so movement comes only from the direct x and y
        // assignments below.
        dx = 0;
        dy = -0.001f;

        // During the first second nothing else runs, so the hit blink and both timers stay frozen.
        startDelay -= delta;
        if (startDelay > 0) {
            return;
        }

        hitTimer += delta;

        switch(state) {
            case STATE_ALIVE:

                // timer starts at -3 and has reached 2 when waitTimer runs out five seconds later,
                // so the first mine drops at once. After that one drops every 0.3 s, with
                // random()*10 - 5 on each velocity axis.
                if (waitTimer <= 0) {
                    if (timer > 0.3f) {
                        timer = 0;
                        BOPMineSprite fs = new BOPMineSprite(x + width/2, y + height/2, (float)((Game.random() * 10) - 5), (float)((Game.random() * 10) - 5));
                        addSprite(fs);
                    }
                }

                waitTimer -= delta;
                // x stays at orgX, while y bobs 10 units around orgY, which itself climbs 100
                // units per second.
                x = (float)(orgX + (Math.sin(xs) * 0));
                y = (float)(orgY + (Math.sin(xs) * 10));
                orgY -= 100 * delta;

                // xs gains 2π/3 per second, so one bob takes three seconds.
                xs += (Math.PI * 2 / 3) * delta;


                break;
            case STATE_DYING:
                isCollidable = false;
                accy = 3.0f;
                accx = -dx;
                if (timer > 2.0f) {
                    kill();
                }
                currentFrame = 3;
                break;
        }

        // Removed once the sprite lies wholly above the top of the window.
        if (y < world.getWorldWindow().getPos().y - height) {
            kill();
        }



        timer += delta;
    }

    private static final int STATE_ALIVE = 0;
    private static final int STATE_DYING = 1;
    private float timer = -3;
    private float xs, ys;

    private int state = STATE_ALIVE;

    private float waitTimer = 5;

    public float playerPainInflict(float nx, float ny) {
        return 1;
    }
}
