/*
 * Shared fixture and tests for World and SpriteManager. host installs a Game as the static
 * reference, with a stub serving the web directory, sets a 360 by 360 screen and gives the player
 * an idle speed of 40. world builds a 12 by 30 level in memory and appends the given sprites. The
 * tests cover the view's climb, landing on a solid row, far sprites sleeping, the held-End
 * fast-forward, collision normals and the scroll loop. Other test classes reuse host and world.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import game.sprites.EndOfLevelSprite;
import game.sprites.PlayerSprite;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WorldTest {

    /** A 16x16 sprite with no images that counts its updates and kills what it hits. */
    static class Box extends Sprite {
        int updates;
        /**
         * These keep the last sprite hit and the collision normal that came with it, for the tests
         * to check.
         */
        Sprite hit;
        float hitNx, hitNy;

        Box(float x, float y, boolean passSolid) {
            width = height = 16;
            canPassSolid = passSolid;
            initPos(x, y);
        }
        public Sprite getCopy() { return null; }
        public Image getReferenceImage() { return null; }
        public void updateSpriteLogic(double dt) { updates++; }
        public void paint(Graphics g) { }
        public void spriteCollision(Sprite other, float nx, float ny) {
            hit = other;
            hitNx = nx;
            hitNy = ny;
            // Killing the other sprite lets the tests see it leave the manager.
            other.kill();
        }
    }

    @BeforeAll
    public static void host() throws Exception {
        final URL base = new File("web/").getAbsoluteFile().toURI().toURL();
        Game game = new Game();
        game.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return null; }
            // the sprites' pictures come through the context, as in a browser
            public AppletContext getAppletContext() {
                return (AppletContext) Proxy.newProxyInstance(null, new Class[] {AppletContext.class},
                        (p, m, a) -> m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL) a[0]) : null);
            }
            public void appletResize(int w, int h) { }
        });
        // Puts this game into Game's private static reference field, so code that looks the game
        // up finds it.
        Field ref = Game.class.getDeclaredField("reference");
        ref.setAccessible(true);
        ref.set(null, game);
        Game.codeBase = base;
        Game.comp = game;
        Game.xlen = 360;
        Game.ylen = 360;
        // The view climbs 40 px a second, which makes 5 px per 0.125 s update in every test below.
        PlayerSprite.idleSpeed = 40;
    }

    /** A 12x30 map (view starts at y 600) whose row 20 (y 640..671) is solid tile 0. */
    public static World world(Sprite[] placed) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("djungel");
        out.writeInt(12);
        out.writeInt(30);
        // Tiles are written row by row, each as a tile index (-1 for empty) and a solid flag; only
        // row 20 is tile 0 and solid.
        for (int r = 0; r < 30; r++)
            for (int c = 0; c < 12; c++) {
                out.writeShort(r == 20 ? 0 : -1);
                out.writeBoolean(r == 20);
            }
        // There are no sprite records; the placed sprites are added to the level's list
        // afterwards.
        out.writeInt(0);
        Level level = new Level(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        for (int i = 0; i < placed.length; i++)
            level.sprites.addElement(placed[i]);
        World world = new World();
        world.setLevel(level);
        return world;
    }

    @Test
    void viewClimbsFallerStopsOnSolidRowAndFarSpriteSleepsUntilReached() throws IOException {
        Box faller = new Box(100, 600, false);
        faller.dy = 200;
        // The sleeper starts at 500, 100 px above the view's top at 600, so it is too far away to
        // be updated.
        Box sleeper = new Box(100, 500, true);
        World world = world(new Sprite[] {faller, sleeper});
        assertEquals(600, world.getWorldWindow().getPos().y);
        for (int i = 0; i < 8; i++)
            world.update(0.125);
        // Eight updates of 0.125 s at 40 px a second take the view from 600 to 560.
        assertEquals(560, world.getWorldWindow().getPos().y);
        assertTrue(faller.collDown);
        assertEquals(0, faller.dy);
        // The faller's bottom row (y + 15) must lie above row 20 at 640, and y must be past 620,
        // so it has fallen from 600 and stopped.
        assertTrue(faller.y > 620 && faller.y + faller.height - 1 < 640, "y " + faller.y);
        assertEquals(0, sleeper.updates);

        // With the view at 560, row 20 (640..671) lands at 80..111 on screen, and y 30 is empty
        // for comparison.
        BufferedImage img = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        world.paint(img.getGraphics());
        assertNotEquals(img.getRGB(5, 30), img.getRGB(5, 85)); // row 20 is drawn at 80..111

        // Twelve more steps climb 60 px, to 500, where the sleeper's top enters the view.
        for (int i = 0; i < 12; i++)
            world.update(0.125);
        assertTrue(sleeper.updates > 0);
    }

    @Test
    void heldEndRunsTheWorldSeveralStepsAFrameUntilReleased() throws IOException {
        Box box = new Box(100, 700, true);
        World world = world(new Sprite[] {box});
        Game.fullSpeedAheadCheat = true;
        // With the flag held, one 0.125 s frame runs eight steps of 5 px each, taking the view
        // from 600 to 560.
        world.update(0.125);
        Game.fullSpeedAheadCheat = false;
        assertEquals(560, world.getWorldWindow().getPos().y);
        assertEquals(8, box.updates); // the sprites keep pace with the view
        world.update(0.125);
        // After release, one frame moves the view only 5 px.
        assertEquals(555, world.getWorldWindow().getPos().y);
    }

    @Test
    void collidableSpriteGetsUnitNormalTowardOtherAndKilledSpriteLeaves() throws IOException {
        // Building an empty world gives a and b a fresh sprite manager.
        world(new Sprite[0]);
        Box a = new Box(100, 100, true);
        Box b = new Box(110, 100, true);
        b.isCollidable = false;
        a.getSpriteManager().addSprite(a);
        a.getSpriteManager().addSprite(b);
        // The two 16 px boxes overlap across x 110..115, and b lies to a's right, so a's normal is
        // (1, 0).
        a.getSpriteManager().update(0.125);
        assertEquals(1, b.updates); // added while playing: active at once, though far above the view
        assertSame(b, a.hit);
        assertEquals(1, a.hitNx, 1e-6);
        assertEquals(0, a.hitNy, 1e-6);
        // b is not collidable, so it gets no collision call of its own.
        assertNull(b.hit);
        // Only a is left, because a killed b on contact.
        assertEquals(1, a.getSpriteManager().getNoSprites());
        assertEquals(1, SpriteManager.activeSprites);
    }

    @Test
    void scrollLoopTakesTheViewBackOverItsBandWithTheActiveSpritesUntilItEnds() throws IOException {
        Box boss = new Box(100, 620, true);
        Box above = new Box(100, 100, true);
        EndOfLevelSprite marker = new EndOfLevelSprite();
        marker.initPos(0, 500); // awake: on screen through the loop
        boss.isCollidable = false; // would kill the wide marker
        World world = world(new Sprite[] {boss, above, marker});
        world.startScrollLoop(boss.y, 96);
        assertTrue(world.isLooping());
        // Eighty steps of 5 px climb 400 px, so the view has to wrap back over the 96 px band
        // several times.
        for (int i = 0; i < 80; i++) { // 400 px of climbing over a band from 512 to 607
            world.update(0.125);
            int viewY = world.getWorldWindow().getPos().y;
            assertTrue(viewY >= 512 && viewY < 608, "view " + viewY);
            // The boss's offset from the view grows 5 px a step, as if the view climbed freely;
            // each wrap moves the boss along with the view.
            assertEquals(620 - 600 + 5 * (i + 1), boss.y - viewY, 1); // still on screen as it was
        }
        // The view never leaves the band, so the sprite at y 100 is never reached or updated.
        assertEquals(0, above.updates);
        assertEquals(500, marker.y); // the level's end stays where it is
        world.endScrollLoop();
        // From at most 607, 24 steps of 5 px climb 120 px, which takes the view above the band's
        // top at 512.
        for (int i = 0; i < 24; i++)
            world.update(0.125);
        assertTrue(world.getWorldWindow().getPos().y < 512);
    }
}
