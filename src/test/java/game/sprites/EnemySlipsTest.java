package game.sprites;

import static org.junit.jupiter.api.Assertions.*;

import game.EnemySprite;
import game.Sprite;
import game.SpriteManager;
import game.WorldTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the sprites cut their frames through the game's peer.
class EnemySlipsTest {

    @BeforeAll
    static void host() throws Exception {
        WorldTest.host();
    }

    @Test
    void mineDroppedInPlayHasItsScaledLifeAndMissilesSeekIt() throws Exception {
        WorldTest.world(new Sprite[0]); // the view at y 600
        BOPMineSprite mine = new BOPMineSprite(100, 700, 0, 0);
        mine.getSpriteManager().addSprite(mine);
        assertEquals(30 * EnemySprite.getEnemyDifficulty(), mine.getLife(), 1e-4);
        assertSame(mine, mine.getSpriteManager().findSeekableTarget());
    }

    @Test
    void samSiteCopyKeepsTheFacingItWasLoadedWith() throws Exception {
        SamsiteSprite saved = new SamsiteSprite();
        saved.left = true;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.save(new DataOutputStream(bytes));
        Sprite site = SpriteManager.newInstance("Samsite");
        site.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertTrue(((SamsiteSprite) site.getCopy()).left);
    }
}
