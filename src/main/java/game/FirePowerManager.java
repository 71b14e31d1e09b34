/*
 * Keeps a player's six firepowers and a pool of power-up points, and spends those points to
 * upgrade the firepowers. Each frame, update passes the time step and the fire flag to every
 * firepower. Sprites added before a SpriteManager is set are stashed, then handed over when
 * setSpriteManager is called. After that, addSprite passes them straight through.
 */
package game;

import game.sprites.PlayerSprite;

import java.util.Enumeration;
import java.util.Vector;

import quabenex.Trace;

/**
 * Class that updates and maintains the available Firepowers and a corresponding
 * list of PowerUps to choose from.
 */

public final class FirePowerManager {

	public static final int noFirePowers = 6;
	
	private PlayerSprite player;
	private FirePower firePower[];
	private SpriteManager spriteManager;
        private int nPowerUps = 0;
        private boolean autofireVal;
        private Vector temporarySpriteStash = new Vector();

	public PlayerSprite getPlayer()
	{
	    return player;
	}

	public FirePower getFirePower(int idx)
	{
	    return firePower[idx];
	}

	/**
	 * Resets the point pool and builds a fresh firepower set. Slot order matters, because
	 * consumePowerUp charges index + 1 points: slot 0 costs 1 point and slot 5 costs 6.
	 */
	private void startup() {
            nPowerUps = 0;
            firePower = new FirePower[noFirePowers];
            firePower[0] = new SpeedFirePower(this);
            firePower[1] = new StraightFirePower(this);
            firePower[2] = new DiagonalFirePower(this);
            firePower[3] = new MinigunFirePower(this);
            firePower[4] = new MissilFirePower(this);
            firePower[5] = new LaserFirePower(this);
	}
	
	public FirePowerManager(PlayerSprite theplayer)
	{
		this.player = theplayer;
		startup();
	}

	/**
	 * Increases the power-up count.
	 */
	public void incPowerUp()
	{
		nPowerUps++;
	}

	public void incPowerUp(int count)
        {
            nPowerUps += count;
        }

	/**
	* Fire bullets
	* @param slowfactor	given the slow factor, this method updates FirePowers
	* @param spacePressed true if spacebar pressed
	* @see FirePower#update(double, boolean)
	 */
	public void update(double slowfactor, boolean spacePressed)
	{
            for (int i=0; i < firePower.length; i++) {
                // With auto-fire, firing only gets through on calls where autofireVal is true,
                // which is every other call. Without auto-fire, spacePressed passes through
                // unchanged.
                firePower[i].update(slowfactor, spacePressed && (autofireVal || (! player.hasAutoFire())));
            }
            // Flipped on every call, so auto-fire fires on alternate frames.
            autofireVal = ! autofireVal;
	}


	
	public void addSprite(Sprite s)
	{
            if (spriteManager == null) {
                temporarySpriteStash.addElement(s);
            } else {
                spriteManager.addSprite(s);
            }
	}

	public int getNoFirePowers() 
	{
		return firePower.length;
	}

        public SpriteManager getSpriteManager()
        {
            return spriteManager;
        }

        public void setSpriteManager(SpriteManager sm)
        {
            spriteManager = sm;
            // The stash is flushed once and then set to null, so a later call only swaps the
            // manager.
            if (temporarySpriteStash != null) {
                Enumeration sprites = temporarySpriteStash.elements();
                while (sprites.hasMoreElements()) {
                    spriteManager.addSprite((Sprite) sprites.nextElement());
                }
                temporarySpriteStash = null;
            }
        }

	/**
	 * Spends <code>index + 1</code> power-ups to increase the given firepower by one.
	 * @param index which firepower should the power-up be applied to
	 */
	public void consumePowerUp(int index)
	{
            if (index < 0) {
                return;
            }
            // The cost is index + 1 points. For example, index 2 needs 3 points, so with 2 points
            // nothing changes.
            if (index + 1 > nPowerUps) {
                /* No power-up available for the given type */
                return;
            }

            if (index >= firePower.length) {
                return;
            }
            // A firepower already at its maximum strength is left alone and no points are spent.
            if (firePower[index].getMaxPowerUps() == firePower[index].getStrength()) {
                 return;
            }

            Trace.out("Increasing power for " + firePower[index]);

            EnemySprite.playerGotPowerUp();
            nPowerUps -= (index + 1);
            FirePower fp = firePower[index];
            fp.inc();
            // The message depends on whether this step reached the maximum: below it shows "+1",
            // at it shows the max suffix.
            if (fp.getStrength() < fp.getMaxPowerUps()) {
		GameAnimator.showMessage(fp + " +1");
	    } else {
                GameAnimator.showMessage(fp + Locale.get("power up max suffix"));
            }
	}

        public int getNoPowerUps()
        {
            return nPowerUps;
        }

	public void setNoPowerUps(int nPowerUps)
	{
	    this.nPowerUps = nPowerUps;
	}
	
	/**
	 * True only when no points are left and every firepower is still at its starting strength.
	 * That is 1 for the straight firepower and 0 for the others.
	 */
	public boolean hasNoPowerUps()
        {
            if (getNoPowerUps() > 0) {
                return false;
            }
            for (int i = 0; i < getNoFirePowers(); i++) {
                FirePower fp = getFirePower(i);
                if (fp instanceof StraightFirePower) {
                    /* The straight firepower counts as unpowered up to strength 1 */
                    if (fp.getStrength() > 1) {
                        return false;
                    }
                } else {
                    if (fp.getStrength() > 0) {
                        return false;
                    }
                }
            }
            return true;
        }
}
