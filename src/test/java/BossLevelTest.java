/*
 * Plays the jungle9 level through World.update in 0.02 s steps until the player completes it or
 * the loop runs out. Along the way the player is kept alive, and the boss, its silos and its fire
 * hatches are hurt. It then checks that the boss died, the level ended and at least 25000 points
 * were scored.
 */
import static org.junit.jupiter.api.Assertions.*;

import game.EnemySprite;
import game.Level;
import game.SpriteEnumerator;
import game.World;
import game.sprites.JungleBossSprite;
import game.sprites.PlayerSprite;
import java.io.DataInputStream;
import java.io.FileInputStream;
import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the game cuts its pictures through a Frame's peer.
class BossLevelTest {

    @Test
    void shootingTheJungleBossDownLetsLevel9End() throws Exception {
        AppletViewer viewer = new AppletViewer(new String[] {"web"});
        try {
            viewer.game.init();
            Level level = new Level(new DataInputStream(new FileInputStream("web/levels/jungle9.lev")), null);
            World world = new World();
            world.setLevel(level);
            PlayerSprite.resumeScrolling(); // as GameAnimator.focus does
            PlayerSprite player = PlayerSprite.getReference();
            JungleBossSprite boss = null;
            // 100 × 50 steps of 0.02 s allow up to 100 seconds of game time.
            for (int i = 0; i < 100 * 50 && !player.hasCompletedLevel(); i++) {
                // Topping health back up keeps the player alive for the whole fight.
                if (player.getHealth() < 2) player.addHealth(1);
                SpriteEnumerator en = player.getSpriteManager().getSprites();
                while (en.hasMoreElements()) {
                    Object s = en.nextElement();
                    // The boss is remembered so that its death can be checked after the loop.
                    if (s instanceof JungleBossSprite) boss = (JungleBossSprite) s;
                    // the boss and its silos and hatches, once it has stopped the view
                    if (PlayerSprite.idleSpeed == 0 && s instanceof EnemySprite && ((EnemySprite) s).isCollidableByBullets()
                            && s.getClass().getName().matches(".*(JungleBoss|Silo|FireHatch).*"))
                        ((EnemySprite) s).inflictPain(20);
                }
                world.update(0.02);
            }
            assertNotNull(boss);
            assertTrue(boss.isKilled());
            assertTrue(player.hasCompletedLevel());
            assertTrue(player.getPoints() >= 25000, "points " + player.getPoints());
        } finally {
            viewer.dispose();
        }
    }
}
