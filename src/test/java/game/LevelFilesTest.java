/*
 * Reads each level file numbered 1 to LevelStepCounts.steps.length and checks that it holds
 * exactly one player, one end marker and at least one enemy or wave. It also checks that no bytes
 * follow the last record. It then reads desert5 with the last player found carried in, and checks
 * that this player joins the level with its points and lives kept. The game sits in a Frame, with
 * a stub that serves the web directory.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import game.sprites.EndOfLevelSprite;
import game.sprites.PlayerSprite;
import game.sprites.WaveSprite;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the game cuts its pictures through a Frame's peer.
class LevelFilesTest {

    @Test
    void everyLevelHoldsOnePlayerOneEndMarkerAndEnemiesAndTheCarriedPlayerKeepsItsScore() throws Exception {
        final URL web = new File("web").getAbsoluteFile().toURI().toURL();
        Game game = new Game();
        game.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return web; }
            public URL getCodeBase() { return web; }
            public String getParameter(String name) { return null; }
            // the sprites' pictures come through the context, as in a browser
            public AppletContext getAppletContext() {
                // Only getImage gets an answer; any other call on this context returns null.
                return (AppletContext) Proxy.newProxyInstance(null, new Class[] {AppletContext.class},
                        (p, m, a) -> m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL) a[0]) : null);
            }
            public void appletResize(int w, int h) {}
        });
        Frame frame = new Frame();
        frame.add(game);
        // Packing gives the game its peer before init loads the pictures.
        frame.pack();
        try {
            game.init();
            PlayerSprite player = null;
            for (int n = 1; n <= LevelStepCounts.steps.length; n++) {
                // createLevelName turns a level number into the file name read under web/levels.
                Level level = read(Game.createLevelName(n), null);
                int players = 0, markers = 0, enemies = 0;
                for (int i = 0; i < level.sprites.size(); i++) {
                    Object s = level.sprites.elementAt(i);
                    if (s instanceof PlayerSprite) { players++; player = (PlayerSprite) s; }
                    if (s instanceof EndOfLevelSprite) markers++;
                    if (s instanceof EnemySprite || s instanceof WaveSprite) enemies++;
                }
                assertEquals(1, players, Game.createLevelName(n));
                assertEquals(1, markers, Game.createLevelName(n));
                assertTrue(enemies > 0, Game.createLevelName(n));
            }
            // player is the one from the highest-numbered level read in the loop.
            player.setPoints(1234);
            player.setLives(5);
            Level next = read("desert5", player);
            // The carried player is put into the new level's sprites as the same object, so the
            // points and lives set above must survive.
            assertTrue(next.sprites.contains(player));
            assertEquals(1234, player.getPoints());
            assertEquals(5, player.getLives());
        } finally {
            frame.dispose();
        }
    }

    /**
     * Reading -1 after the Level is built shows that the parser used the whole file. The stream is
     * closed even when an assertion fails.
     */
    private Level read(String name, PlayerSprite carried) throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream("web/levels/" + name + ".lev"));
        try {
            Level level = new Level(in, carried);
            assertEquals(-1, in.read(), name + " ends after its last record");
            return level;
        } finally {
            in.close();
        }
    }
}
