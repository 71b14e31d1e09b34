package game.sprites;

import static org.junit.jupiter.api.Assertions.*;

import game.EnemySprite;
import game.Game;
import game.Level;
import game.Sprite;
import game.SpriteManager;
import game.World;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the sprites cut their frames through the game's peer.
class EnemySlipsTest {

    @BeforeAll
    static void host() throws Exception {
        final URL base = new File("web/").getAbsoluteFile().toURI().toURL();
        Game game = new Game();
        game.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });
        Field ref = Game.class.getDeclaredField("reference");
        ref.setAccessible(true);
        ref.set(null, game);
        Game.codeBase = base;
        Game.comp = game;
        Game.xlen = 360;
        Game.ylen = 360;
    }

    @Test
    void mineDroppedInPlayHasItsScaledLifeAndMissilesSeekIt() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("djungel");
        out.writeInt(12);
        out.writeInt(12);
        for (int i = 0; i < 144; i++) {
            out.writeShort(-1);
            out.writeBoolean(false);
        }
        out.writeInt(0);
        new World().setLevel(new Level(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null));
        BOPMineSprite mine = new BOPMineSprite(100, 100, 0, 0);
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
