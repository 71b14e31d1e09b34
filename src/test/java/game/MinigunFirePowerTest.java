/*
 * Builds a player in a hosted empty world, gives its fire power manager power-ups and spends them
 * twice, which must leave two living sidekicks. It then builds a fresh world, as a new level does,
 * and checks that addSidekicks puts both sidekicks into the new sprite manager.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import game.sprites.PlayerSprite;
import game.sprites.SidekickSprite;
import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the sprites cut their frames through the game's peer.
class MinigunFirePowerTest {

    @Test
    void secondPowerUpAddsTheSecondSidekickAndANewLevelTakesBothAlong() throws Exception {
        WorldTest.host();
        PlayerSprite player = new PlayerSprite();
        FirePowerManager fpm = player.getFirePowerManager();
        WorldTest.world(new Sprite[0]);
        fpm.setSpriteManager(Sprite.spriteManager);
        fpm.incPowerUp(8);
        fpm.consumePowerUp(3);
        fpm.consumePowerUp(3);
        assertEquals(2, sidekicks(fpm.getSpriteManager()));
        WorldTest.world(new Sprite[0]); // the next level
        fpm.setSpriteManager(Sprite.spriteManager);
        ((MinigunFirePower) fpm.getFirePower(3)).addSidekicks(); // as GameAnimator's first frame does
        assertEquals(2, sidekicks(fpm.getSpriteManager()));
    }

    /**
     * Counts only the sidekicks in the given manager that are not killed.
     */
    static int sidekicks(SpriteManager sm) {
        int n = 0;
        SpriteEnumerator en = sm.getSprites();
        while (en.hasMoreElements()) {
            Sprite s = (Sprite) en.nextElement();
            if (s instanceof SidekickSprite && !s.isKilled()) n++;
        }
        return n;
    }
}
