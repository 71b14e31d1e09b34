/*
 * Tracks a speed upgrade whose level lives in PlayerSprite.speed. inc raises the speed by one step
 * from the current strength, and update re-derives strength from the speed: 160 gives 1, 170 gives
 * 2, anything else 0.
 */
package game;

import game.sprites.PlayerSprite;

public class SpeedFirePower extends FirePower {
    boolean side;
    public void inc(){
	if(strength==0){
	    PlayerSprite.speed=160;
	    }
	else if(strength==1){
	    PlayerSprite.speed=170;
	}

    update(0,false);
}
    public String toString(){
                    return Locale.get("speed");
                }
public SpeedFirePower(FirePowerManager manager) {
    super(manager); strength=0;

    } 
	    public void update(double delta, boolean keyFire){
		// strength is derived from the player's current speed
		if(PlayerSprite.speed==160){
		    strength=1;
		    return;
		}
		if(PlayerSprite.speed==170){
		    strength=2;
		    return;
		}
		strength=0;
		return;
	    }
public int getMaxPowerUps(){
    return 2;
	}
    }
