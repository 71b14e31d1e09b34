/*
 * Base for enemies, holding life and points, plus one static difficulty factor shared by every
 * enemy. `initPos` multiplies each enemy's life by that factor. Player events move it: a power-up
 * raises it 10%, and damage or a missed power-up lowers it 10%, with the floor at `minDifficulty`.
 * A new level first lifts it to at least 1 and then raises it 34%, capped at `maxDifficulty`.
 * `setEnemyDifficulty` stores any value unchecked.
 */
package game;

import quabenex.Trace;

public abstract class EnemySprite extends Sprite {

    protected float life;
    protected int points = 100;
    public static float minDifficulty = 0.5f;
    public static float maxDifficulty = 2.5f;
    private static float enemyDifficulty;

    static {
        // The class starts at 1.6 and reports progress to `loader` when one is present.
        resetDifficulty();
        if (loader != null) {
            loader.progress();
        }
    }

    public static void easeUpDifficulty() {
        // 1.6 becomes 1.44, and repeated calls settle at 0.5.
        enemyDifficulty *= 0.9f;
        if (enemyDifficulty < minDifficulty) {
            enemyDifficulty = minDifficulty;
        }
        Trace.out("*** Difficulty: " + enemyDifficulty);
    }

    public static void increaseDifficulty() {
        increaseDifficulty(1.34f);
    }

    /**
     * Multiplies the difficulty by f, capped at maxDifficulty.
     * @param f factor
     */
    public static void increaseDifficulty(float f) {
        enemyDifficulty *= f;
        if (enemyDifficulty > maxDifficulty) {
            enemyDifficulty = maxDifficulty;
        }
        Trace.out("*** Difficulty: " + enemyDifficulty);
    }

    /**
     * Enemy health multiplier
     * @param difficulty
     */
    public static void setEnemyDifficulty(float difficulty) {
        enemyDifficulty = difficulty;
    }

    /**
     * The hit position is dropped; only the damage is passed on.
     */
    public void inflictPain(float dmg, float px, float py) {
        inflictPain(dmg);
    }

    public abstract void inflictPain(float dmg);

    public static float getEnemyDifficulty() {
        return enemyDifficulty;
    }

    public static void playerGotPowerUp() {
        Trace.out("Player got powerup");
        increaseDifficulty(1.1f);
    }

    public static void playerGotDamage() {
        Trace.out("ouch! ease up difficulty");
        easeUpDifficulty();
    }

    public static void resetDifficulty() {
        enemyDifficulty = 1.6f;
    }

    public static void playerSteppingToNextLevel() {
        if (enemyDifficulty < 1f) {
            // Lifting to 1 first means a step from 0.5 gives 1.34 instead of 0.67.
            enemyDifficulty = 1f;
        }
        increaseDifficulty();
    }

    public static void playerMissedPowerUp() {
        Trace.out("Player missed powerup");
        easeUpDifficulty();
    }

    public final boolean isEnemy() {
        return true;
    }

    public abstract float playerPainInflict(float nx, float ny);

    /**
     * Scales the enemy's life by the current difficulty.
     * @param x 
     * @param y 
     */
    public void initPos(float x, float y) {
        super.initPos(x, y);
        // `life` must be set before this call, and each call compounds the scaling: life 10 at
        // difficulty 1.6 becomes 16, then 25.6.
        life *= enemyDifficulty;
    }

    public abstract boolean isCollidableByBullets();

    public boolean isSeekable() {
        return true;
    }

    public float getLife() {
        return life;
    }
    
    public int getPoints() {
        return points;
    }
}
