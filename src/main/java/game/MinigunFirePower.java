package game;

import game.sprites.SidekickSprite;

/**
 * Sidekicks fire in volleys only shortly after a fire press, not while the key is simply held.
 */
public class MinigunFirePower extends FirePower {
    private Sprite target;
    private                        SidekickSprite[] sidekick=new SidekickSprite[2];
    private float                  fireTimer =0;
    private float                  pressTimer =0;
    private boolean lastTimeKeyFirePressed=false;
    public void inc() {
        super.inc();
        addSidekicks();
    }

    public String toString(){
        return Locale.get("railgun");
        }

    public MinigunFirePower(FirePowerManager manager) {
        super(manager);

    }
public void update(double delta, boolean keyFire) {
    // a fresh key press restarts the firing window
    if(!keyFire||pressTimer==0||lastTimeKeyFirePressed)
        pressTimer += delta;
    else
        pressTimer = 0;
    lastTimeKeyFirePressed=keyFire;
    // Fires only within .25 s of the last fresh press and at least .3 s after the previous volley.
    if ((strength>0&&pressTimer< .25&&fireTimer> .3f)) {
        for(int i=0;i<sidekick.length;i++)
        if(sidekick[i]!=null)
            sidekick[i].fire();
        fireTimer =0;
   }
   fireTimer +=delta;
}


    public int getMaxPowerUps() {
        return 2;
    }  public void addSidekicks(){
	// The first sidekick is turned by PI radians; the second keeps its default direction. A first
	// sidekick added before, at strength 1 or on an earlier level, leaves for the new one.
	if(strength>=1){
	    if(sidekick[0]!=null) sidekick[0].kill();
	    fpm.addSprite(sidekick[0]=new SidekickSprite());
sidekick[0].setDirection(Math.PI);
}
if(strength>=2)
    fpm.addSprite(sidekick[1]=new SidekickSprite());
}

          }
