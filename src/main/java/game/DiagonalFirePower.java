/*
 * A fire power-up that, once `strength` is above zero, spawns a pair of `BulletSprite`s at player
 * x+1 and x+29, each with `strength + 1`. Timers in seconds limit firing to a short window after
 * each fresh press of the fire key, with a minimum gap between pairs.
 */
package game;

import game.sprites.BulletSprite;

public class DiagonalFirePower extends FirePower {

    private float fireTimer = 0;
    private float pressTimer = 0;
    private boolean lastTimeKeyFirePressed = false;

    public void inc() {
        super.inc();
        // A strength of 2 after the base increment jumps to 4, so 3 is never held.
        if (strength == 2) {
            strength += 2;
        }
    }

    public String toString() {
        return Locale.get("diagonal fire");
    }

    public DiagonalFirePower(FirePowerManager fpm) {
        super(fpm);
        strength = 0;
    }

    /**
     *
     * @param delta time [s] since last frame
     */
    @Override
    public void update(double delta, boolean fire) {
        if (strength > 0) {

            // `pressTimer` resets only on a released-to-pressed edge while nonzero; otherwise it
            // keeps counting, even while fire is released.
            if (!fire || pressTimer == 0 || lastTimeKeyFirePressed) {
                pressTimer += delta;
            } else {
                pressTimer = 0;
            }
            lastTimeKeyFirePressed = fire;

            // Holding fire yields pairs only for 0.28 s after the press, each more than 0.26 s
            // after the last; with delta 0.1, a pair fires when `fireTimer` passes 0.26.
            if (pressTimer < 0.28 && fireTimer > 0.26f) {
                fpm.addSprite(new BulletSprite(player.x + 1, player.y + 8,
                        strength + 1, 0));
                fpm.addSprite(new BulletSprite(player.x + 29, player.y + 8,
                        strength + 1, 2));
                fireTimer = 0;
            }
            fireTimer += delta;
        }
    }

    @Override
    public int getMaxPowerUps() {
        return 5;
    }

}
