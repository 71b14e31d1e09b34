/*
 * Fires missiles on each new key press, alternating 12 pixels left and right of the player's
 * centre. Strength sets the cooldown and caps how many missiles can be alive at once, and it is
 * passed to each missile.
 */
package game;

import game.sprites.MissilSprite;

public class MissilFirePower extends FirePower {
 private float                  fireTimer =0;
 private boolean lastTimeKeyFirePressed=false;
public String toString(){
                return Locale.get("missiles");
            }
 public MissilFirePower(FirePowerManager manager) {
 super(manager); strength=0;

} boolean side;
public void update(double delta, boolean keyFire) {
  if(strength>0){
     // A shot needs a fresh press, a cooldown of .8 - strength/15 seconds (strength 3 gives .6)
     // and fewer live missiles than strength.
     if(keyFire&&fireTimer>.8f-strength/15f && !lastTimeKeyFirePressed && MissilSprite.getRefCount()<strength){
                 float xOffset;
                 if(side)
                       xOffset=12;
                   else
                       xOffset=-12;
                   side=!side;
                 fpm.addSprite(new MissilSprite(player.x + player.width / 2+xOffset,
                                                   player.y + 15,strength));
                  fireTimer =0;
                 }
       fireTimer +=delta;
       lastTimeKeyFirePressed=keyFire;
    }
    }
  public int getMaxPowerUps() {
   return 4;
  }

}
