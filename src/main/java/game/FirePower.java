package game;

import game.sprites.PlayerSprite;

/**
 * An abstract firepower.
 * This class implements the <code>getStrength()</code> and
 * <code>setStrength</code> methods in a very simple way and provides
 * a <code>fpm</code> field to all subclasses...
 */
public abstract class FirePower {
	
	/**
	 * The current strength of the firepower.
	 */
	protected int strength = 0;

	/**
	 * The <code>FirePowerManager</code> this firepower belongs to...
	 */
	protected FirePowerManager fpm;

	/**
	 * The player that owns this firepower.
	 */
	protected PlayerSprite player;
	
	/**
	 * Increase the strength of this firepower.
	 * Default is to increase it by 1.<br>
	 * <b>Warning</b>: this method does not check for the maximum!
	 */
	public void inc() {
		// FirePowerManager.consumePowerUp compares against getMaxPowerUps() before calling this.
		strength++;
	}
	
	/**
	 * Return the strength of this firepower.
	 * <br><b>Note:</b> initially the strength is 0.<br>
	 */
	public int getStrength() {
		return strength;
	}
	
	/**
	 * Standard constructor.
	 */
	public FirePower()
	{
	}

	/**
	 * Constructor that sets the <code>fpm</code> field and takes the player
	 * from the manager.
	 */
	public FirePower(FirePowerManager fpm)
	{
		this();
		this.fpm = fpm;
		// fpm must not be null and its player must already be set, since the player is read only
		// once, here.
		player = fpm.getPlayer();
	}

	/**
	 * Sets the strength of this firepower to the specified value.
	 * Lower values are set directly, higher ones are reached by calling <code>inc()</code>.
	 */
	public void setStrength(int newStrength) {
		// Raising goes through inc() one step at a time so a subclass's inc() runs for each level;
		// from 1 to 3 it is called twice. Lowering skips inc() entirely.
		if (strength > newStrength) {
			strength = newStrength;
		} else {
			while(strength < newStrength) {
				inc();
			}
		}
	}

	public String toString()
	{
		return new StringBuffer().append(getClass().getName())
			.append("[").append(super.toString()).append("]").toString();
	}

        /**
         * How many power-up bonuses do you need to fully upgrade this firepower?
         */
        public abstract int getMaxPowerUps();
	
	/**
	 * Updates the Firepower state and fires a shot, if <code>spacePressed</code> is <code>true</code>.
	 * @param delta the time step of this cycle
	 * @param spacePressed true if spacebar pressed
	 */
	public abstract void update(double delta, boolean spacePressed);
}
