/*
 * Forward-firing weapon that spawns bullets for a short window after each fresh press of the fire
 * key, with its shot strength raised through inc.
 */
package game;

import game.sprites.BulletSprite;

public class StraightFirePower extends FirePower {
    private float fireTimer = 0;
    private float pressTimer = 0;
    private boolean lastTimeKeyFirePressed = false;
    
    @Override
    public void inc() {
        super.inc();
        // When the base increment leaves strength at exactly 2, it skips on to 4.
        if (strength == 2) {
            strength += 2;
        }
    }
    
    @Override
    public String toString() {
        return Locale.get("forward fire");
    }
    
    public StraightFirePower(FirePowerManager fpm) {
        super(fpm);
        strength = 1;
    }

    @Override
    public void update(double delta, boolean keyFirePressed) {
        // A fresh press of the fire key restarts the firing window
        if (keyFirePressed && pressTimer != 0 && !lastTimeKeyFirePressed) {
            pressTimer = 0;
        } else {
            pressTimer += delta;
        }
        
        // Saving the key state means that only a release-then-press restarts the window, not
        // holding the key down.
        lastTimeKeyFirePressed = keyFirePressed;
        
        // Shots continue for 0.28 seconds after a press, one each time fireTimer passes 0.095, so
        // about two or three shots per press.
        if (pressTimer < 0.28) {
            if (fireTimer > 0.095f) {
                // The bullet starts 16 units right of the player's x and carries the current
                // strength.
                fpm.addSprite(new BulletSprite(player.x + 16.0f, player.y, strength, 1));
                fireTimer = 0;
            }
        }
        
        fireTimer += delta;
    }
    
    public int getMaxPowerUps() {
        return 9;
    }
}
