/*
 * Drives a small enemy that flies a scripted path. A preset chosen by index is a list of (state,
 * seconds) pairs, walked by updateSpriteLogic through getNextState: moving entries hold the
 * heading and turn entries rotate it by 90 degrees. setWaveDirection picks the starting heading
 * and an optional start delay, and each tick the velocity is rebuilt from the heading and also
 * selects the animation frame. The sprite dies when the script runs out, when shot down, or more
 * than 100 units off screen; on tile sets with the "-ufo" suffix it fires one shot.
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

public class CricketSprite extends EnemySprite
{
    boolean mirrorx;
    boolean mirrory;
    private float orgX = 0, orgY = 0;

    /**
     * Static and shared by every cricket, loaded by the first constructor call.
     */
    private static FakeImageArray image = null, hitImage = null;
    private int currentFrame = 0;
    private float hitTimer;
    private float startDelay;
    private double angle = 0;

    /*
     * layout: pairs of (state, duration in seconds),
     * after the last pair the sprite dies
     */
    private float state_script[];
    /**
     * -1 means the script has not started; the first active tick sets it to 0. From then on it is
     * even, pointing at a state whose duration sits in the next slot.
     */
    private int state_script_index = -1;

    int selectedPreset;

    /**
     * An instance field, so each cricket owns its rows and setWaveDirection can edit one without
     * touching other crickets. Row order matches presetNames by index.
     */
    float presets[][] =
    {
/* 90 left mid */ {STATE_MOVING, 1, STATE_TURN_LEFT, 1, STATE_MOVING, 10},
/* 90 right mid*/ {STATE_MOVING, 1, STATE_TURN_RIGHT, 1, STATE_MOVING, 10},
/* 90 left end */ {STATE_MOVING, 2, STATE_TURN_LEFT, 1, STATE_MOVING, 10},
/* 90 right end*/ {STATE_MOVING, 2, STATE_TURN_RIGHT, 1, STATE_MOVING, 10},
/* 90 left 3lef*/ {STATE_MOVING, 2.5f, STATE_TURN_LEFT, 1, STATE_MOVING, 1.5f, STATE_TURN_LEFT, 1, STATE_MOVING, 0.7f, STATE_TURN_LEFT, 1, STATE_MOVING, 10},
/* 90 right 3le*/ {STATE_MOVING, 2.5f, STATE_TURN_RIGHT, 1, STATE_MOVING, 1.5f, STATE_TURN_RIGHT, 1, STATE_MOVING, 0.7f, STATE_TURN_RIGHT, 1, STATE_MOVING, 10},
    };

    static String presetNames[] =
    {
        "90 deg left, middle of screen", "90 deg right, middle of screen",
        "90 deg left, end of screen", "90 deg right, end of screen",
        "90 deg left, end of screen, 3 corners and attack",
        "90 deg right, end of screen, 3 corners and attack",
    };
    private int moveState = 0;
    private float speed = 120;
    private float fireTimer;
    private int shotsFired;
    private float timer = 0;
    private float moveDx, moveDy;

    private static final int STATE_MOVING = 0;
    private static final int STATE_TURN_LEFT = 1;
    private static final int STATE_TURN_RIGHT = 2;
    private static final int STATE_DYING = 3;
    private int state = STATE_MOVING;

    /**
     * Every transition restarts timer and records the position where the new state began.
     */
    private void setState(int s)
    {
        state = s;
        timer = 0;
        orgX = x;
        orgY = y;
    }



    @Override
    public void inflictPain(float dmg)
    {
        // Any hit starts the blink; reaching 0 or less awards points and removes the sprite at
        // once.
        life -= dmg;
        hitTimer = -Game.hitBlinkTime;

        if (life <= 0)
        {
            PlayerSprite.getReference().addPoints(points);
            addSprite(new ExplosionFXSprite(x, y, width, height, 0));
            state = STATE_DYING;
            timer = 0;
            kill();
        }
    }

    public CricketSprite()
    {
        points = 150;
        life = 6;
        width = 32;
        height = 33;
        layer = 3;

        /* load images and hit images once */
        if (image == null)
        {
            image = new FakeImageArray(Game.getReference(), "gfx/sprites/cricket.gif", width, height);
            hitImage = new FakeImageArray(Game.getReference(), ImageHitFilter.process(Game.getReference(), image.getImage(), Game.hitColor), width, height);
        }
        else
        {
            stepFramesProgress();
        }
    }

    public void paint(Graphics g)
    {
        Point p = world.getWorldWindow().getPos();
        double px = x - p.x;
        double py = y - p.y;

        if (hitTimer < 0)
            hitImage.drawImage(g, px, py, currentFrame);
        else
            image.drawImage(g, px, py, currentFrame);

        checkForArrows(x, y);
    }

    public void spriteCollision(Sprite sprt, float nx, float ny)
    {
    }

    public Image getReferenceImage()
    {
        return ImageManager.getImage("sprites/cricket_ref.gif");
    }

    @Override
    public void load(DataInputStream dis) throws IOException
    {
        // The preset index comes before the superclass data, the same order save writes; an index
        // outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        selectedPreset = dis.readInt();
        state_script = presets[selectedPreset];

        super.load(dis);

        layer = 3;
    }

    public Sprite getCopy()
    {
        CricketSprite cs = new CricketSprite();

        cs.selectedPreset = selectedPreset;
        // Points at the copy's own presets row, so edits made by setWaveDirection are not shared.
        cs.state_script = cs.presets[selectedPreset];

        return cs;
    }

    public void initPos(float x, float y)
    {
        super.initPos(x, y);
        orgX = x;
        orgY = y;

        layer = 3;
    }

    @Override
    public void save(DataOutputStream dos) throws IOException
    {
        dos.writeInt(selectedPreset);
        super.save(dos);
    }

    @Override
    public boolean isCollidableByBullets()
    {
        return true;
    }

    /**
     * 0 heads toward increasing y with no delay; 1 toward decreasing y, 2 toward increasing x and
     * 3 toward decreasing x, each after a 1 s delay; other values change nothing. Direction 1
     * lengthens a leading move to 2 s and needs state_script set first, by load or getCopy.
     */
    public void setWaveDirection(int i)
    {
        if (i == 2)
        {
            startDelay = 1;
            moveDx = 1;
            angle = 0;
        }
        else
            if (i == 3)
            {
                angle = Math.PI;
                startDelay = 1;
                moveDx = -1;

            }
            else
                if (i == 0)
                {
                    angle = Math.PI / 2;
                    moveDy = 1;
                }
                else
                    if (i == 1)
                    {
                        angle = 3 * Math.PI / 2;
                        startDelay = 1;
                        moveDy = -1;
                        if (state_script[0] == STATE_MOVING)
                            state_script[1] = 2.0f;

                    }
    }

    /**
     * Duration of the current entry; right after setState(getNextState()) it already refers to the
     * new entry.
     */
    public float getCurrStateTime()
    {
        return state_script[state_script_index + 1];
    }

    @Override
    public void updateSpriteLogic(double time)
    {
        // During the delay only a tiny velocity in the wave direction is set before returning, so
        // timers and the script do not advance.
        startDelay -= time;
        if (startDelay > 0)
        {
            if (moveDy > 0)
                dy = 0.0001f;
            if (moveDy < 0)
                dy = -0.0001f;
            if (moveDx > 0)
                dx = 0.0001f;
            if (moveDx < 0)
                dx = -0.0001f;
            return;
        }

        hitTimer += time;

        if (state_script_index == -1) // first
        {
            state_script_index = 0;
            state = (int)state_script[state_script_index];
        }

        switch (state)
        {
            case STATE_MOVING:
                if (timer > getCurrStateTime())
                {
                    setState(getNextState());
                }

                break;
            case STATE_TURN_LEFT:
                if (timer > getCurrStateTime())
                {
                    setState(getNextState());
                }

                // Rotates 90 degrees over the entry's duration, e.g. π/2 per second for a 1 s
                // turn. On the tick that leaves the turn this still runs, scaled by the next
                // entry's duration.
                angle -= Math.PI / 2 / getCurrStateTime() * time;
                break;
            case STATE_TURN_RIGHT:
                if (timer > getCurrStateTime())
                {
                    setState(getNextState());
                }

                angle += Math.PI / 2 / getCurrStateTime() * time;
                break;
            case STATE_DYING:
                isCollidable = false;
                kill();
                break;
        }

        dx = (float)(Math.cos(angle) * speed);
        // The idle scroll speed is subtracted from the vertical part of the 120 units/s heading
        // velocity.
        dy = (float)(Math.sin(angle) * speed) - PlayerSprite.normalIdleSpeed;

        /* animate */
        double velocityAngle = Math.atan2(dy, dx);
        // Velocity direction shifted by 1.51π, as a fraction of a full turn, times the frame
        // count, then wrapped into range. With 16 frames, heading along +x gives 1.51/2·16 ≈ 12.08
        // → 12, and along +y gives 2.01/2·16 ≈ 16.08 → 16 → 0.
        currentFrame = (int)((velocityAngle + Math.PI * 1.51) / (Math.PI * 2.0) * image.getLength());

        if (currentFrame < 0)
            currentFrame += image.getLength();
        if (currentFrame >= image.getLength())
            currentFrame %= image.getLength();

        /* kill */
        if (this.y > Sprite.world.getWorldWindow().getPos().y + Game.ylen + 100)
            kill();
        // Each side of the visible area allows a 100-unit margin before removal.
        if (this.y < Sprite.world.getWorldWindow().getPos().y - 100)
            kill();
        if (this.x < -100)
            kill();
        if (this.x > Game.xlen + 100)
            kill();

        double playerAngle = Math.atan2(
                PlayerSprite.getReference().y + PlayerSprite.getReference().height / 2 - (y + height / 2),
                PlayerSprite.getReference().x + PlayerSprite.getReference().width / 2 - (x + width / 2)) % (Math.PI * 2.0);
        double moveAngle = velocityAngle % (Math.PI * 2.0);
        while (playerAngle < 0)
            playerAngle += Math.PI * 2.0;
        while (moveAngle < 0)
            moveAngle += Math.PI * 2.0;

        /* fire once on ufo tile sets */
        if ("-ufo".equals(getTileSetSuffix()))
        {
            // fireTimer starts at 0 and shotsFired caps the count, so one shot leaves on the first
            // active tick, along the heading at 50 units/s plus the cricket's own velocity.
            if ((fireTimer < 1.0F) && shotsFired < 1)
            {
                addSprite(new FireSprite(
                        x + width / 2 - 8,
                        y + height / 2,
                        (float)(Math.cos(angle) * 50 + dx),
                        (float)(Math.sin(angle) * 50) + dy));
                shotsFired++;
            }
            fireTimer += time;
        }

        timer += time;
    }

    public int getNextState()
    {
        // Steps to the next pair's state; running past the end yields STATE_DYING, which kills the
        // sprite on the next tick.
        state_script_index += 2;

        if (state_script_index >= state_script.length)
            return STATE_DYING;

        return (int)state_script[state_script_index];
    }

    public float playerPainInflict(float nx, float ny)
    {
        return 1;
    }
}
