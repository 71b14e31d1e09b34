/*
 * At strength 4 the 0.6 s waited exceeds the shortened cooldown of about 0.53 s, so one missile
 * fires. Building a new world must reset the count of missiles in flight to zero.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import game.sprites.MissilSprite;
import game.sprites.PlayerSprite;
import org.junit.jupiter.api.Test;

class MissilFirePowerTest {

    @Test
    void fullStrengthFiresAfterAShorterCooldownAndANewLevelForgetsTheMissilesInFlight() throws Exception {
        WorldTest.host();
        MissilFirePower missiles = new MissilFirePower(new FirePowerManager(new PlayerSprite()));
        missiles.setStrength(4); // cooldown .8 - 4/15 s
        MissilSprite.resetRefCount();
        // Time passes with the trigger released; the zero-length update that follows, with it
        // held, fires.
        missiles.update(0.6, false);
        missiles.update(0, true);
        assertEquals(1, MissilSprite.getRefCount());
        WorldTest.world(new Sprite[0]);
        assertEquals(0, MissilSprite.getRefCount());
    }
}
