/*
 * A laser weapon that gives the player a LaserBeam. Charging fills a timer, firing sets the beam's
 * width, and the width then shrinks. While the fire window lasts, enemies overlapping the player
 * horizontally with a smaller y take damage.
 */
package game;

import game.sprites.ExplosionSprite;

import java.util.Enumeration;

public class LaserFirePower extends FirePower
{

    private LaserBeam laser;
    /**
     * chargeTimer fills from 0 to 1 in 1.2 seconds. fireTimer counts down continuously, and 0 or
     * more means the beam is at full width.
     */
    private float chargeTimer=0, fireTimer=-1;
    private boolean lastTimeKeyFirePressed = false;
    private float explosionTimer = 0;
    private boolean lastFireState;

    public LaserFirePower( FirePowerManager fpm ) {
        super(fpm);
    }
    
    public void update( double frameInterval, boolean firing ) {
        if(laser != null) {
            // With autofire, charging happens while fire is not held; holding fire with full
            // charge fires, and holding it earlier resets the charge. Without autofire, charging
            // happens while fire is held; releasing with full charge fires, and any release resets
            // the charge.
            if (player.hasAutoFire()) {
                if(!firing && fireTimer <= 0) {
                    chargeTimer+=(frameInterval/1.2f);
                } else if(firing && chargeTimer>=1) {
                    fireTimer = .1f;
                    chargeTimer = 0;
                } else {
                    chargeTimer = 0;
                }
            } else {
                if(!firing) {
                    if(chargeTimer >=1) {
                        fireTimer = .1f;
                        chargeTimer = 0;
                    }
                    chargeTimer = 0;
                } else if(firing && fireTimer <= 0) {
                    chargeTimer+=(frameInterval/1.2f);
                }
            }

            // Full width 20 while firing, then a shrink of 20 per second down to 1, where paint
            // draws nothing: from 20 to 1 takes 0.95 s.
            if(fireTimer>=0) {
                laser.setWidth(20);
            } else if (fireTimer > -2) {
                laser.addWidth( -20 * frameInterval );
                if(laser.getWidth()<1) {
                    laser.setWidth(1);
                }
            }
            
            // Damage lasts while fireTimer is above -1, about 1.1 s after firing, at 500 per
            // second.
            if(fireTimer>-1) {
                explosionTimer+=frameInterval;
                Enumeration en = fpm.getSpriteManager().getEnemies();
                while( en.hasMoreElements() ) {
                    Object obj = en.nextElement();
                    if(obj instanceof EnemySprite) {
                        EnemySprite enemy = (EnemySprite)obj;
                        // A hit needs either the enemy's centre x inside the player's span or the
                        // player's centre x inside the enemy's span, plus an enemy y less than the
                        // player's.
                        if( ( (enemy.x + enemy.width / 2 > player.x && enemy.x + enemy.width / 2 < player.x + player.width ) ||
                            ( player.x + player.width / 2 > enemy.x && player.x + player.width / 2 < enemy.x + enemy.width ) ) && 
                                enemy.y < player.y && enemy.isCollidableByBullets() ) {
                            enemy.inflictPain( (float)( 500 * frameInterval ), player.x + player.width / 2, enemy.y + enemy.height / 2 );
                            // About every 0.1 s, each hit enemy gets a size-1 explosion at a
                            // random spot within the middle half of its box.
                            if ( explosionTimer >=.1 ) {
                                int size = 1;
                                double expX = -ExplosionSprite.getWidth( size ) / 2 + Game.random() * enemy.width / 2.0 - enemy.width / 4;
                                double expY = -ExplosionSprite.getHeight( size ) / 2 + Game.random() * enemy.height / 2.0 - enemy.height / 4;
                                fpm.getSpriteManager().addSprite( new ExplosionSprite( (float)(enemy.x + enemy.width / 2 + expX ), 
                                    (float)( enemy.y + enemy.height / 2 + expY ), size ) );
                            }
                        }
                    }
                }

                // The reset comes after the loop so every enemy hit in that frame gets its
                // explosion.
                if(explosionTimer >.1) {
                    explosionTimer=0;
                }
            }
            lastFireState = firing;
            fireTimer-=frameInterval;
        }
    }

    public boolean isEnabled() {
        return (laser != null);
    }

    public String toString() {
        return Locale.get( "laser shock" );
    }

    public int getMaxPowerUps() {
        return 1;
    }

    public float getChargeTimer() {
        return chargeTimer;
    }

    /**
     * The beam starts at length 370, angle -π/2 (toward smaller y) and width 0, so it stays
     * invisible until the first shot.
     */
    public void inc() {
        player.setLaser( laser = new LaserBeam() );
        laser.setLen(370);
        laser.setA(-Math.PI/2);
        laser.setWidth(0);
        super.inc();
    }

}
