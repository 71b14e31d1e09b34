/*
 * Exercises enemy sprites in a world set up through WorldTest: a mine's life and how missiles pick
 * it as a target, a SAM site's facing kept through save, load and copy, wave copies turned upward,
 * boss beams going out at death, and a homing missile's paint. host() runs once before every test,
 * and most tests build a fresh world first. The helpers beam and set reach private fields by
 * reflection, so the names "laser", "state", "laserTimer" and "timer" must match the sprite
 * classes.
 */
package game.sprites;

import static org.junit.jupiter.api.Assertions.*;

import game.EnemySprite;
import game.LaserBeam;
import game.Sprite;
import game.SpriteManager;
import game.WorldTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the sprites cut their frames through the game's peer.
class EnemySpritesTest {

    /**
     * Runs once for the whole class, before any sprite is built.
     */
    @BeforeAll
    static void host() throws Exception {
        WorldTest.host();
    }

    @Test
    void mineDroppedInPlayHasItsScaledLifeAndMissilesSeekIt() throws Exception {
        WorldTest.world(new Sprite[0]); // the view at y 600
        BOPMineSprite mine = new BOPMineSprite(100, 700, 0, 0);
        mine.getSpriteManager().addSprite(mine);
        // The mine's base life of 30 is multiplied by the current enemy difficulty, so at
        // difficulty 1 the expected life is 30, within 1e-4.
        assertEquals(30 * EnemySprite.getEnemyDifficulty(), mine.getLife(), 1e-4);
        // With the world otherwise empty, the mine added just above is the target returned.
        assertSame(mine, mine.getSpriteManager().findSeekableTarget());
    }

    @Test
    void samSiteCopyKeepsTheFacingItWasLoadedWith() throws Exception {
        SamsiteSprite saved = new SamsiteSprite();
        saved.left = true;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.save(new DataOutputStream(bytes));
        // The copy is built by name through SpriteManager.newInstance, as a saved game would be,
        // so the left flag reaches it only through load.
        Sprite site = SpriteManager.newInstance("Samsite");
        site.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // The check runs on getCopy(), so the flag must pass through both load and the copy.
        assertTrue(((SamsiteSprite) site.getCopy()).left);
    }

    @Test
    void waveCopiesTurnedUpwardRetimeTheirOwnScriptNotTheTemplates() throws Exception {
        BlackhawkSprite hawk = new BlackhawkSprite();
        hawk.getCopy().setWaveDirection(1); // as WaveSprite turns each copy it spawns
        // The template's first preset still reads 1 after its copy was turned upward, so the copy
        // must hold presets of its own and not share the template's array.
        assertEquals(1, hawk.presets[0][1]);
        CricketSprite cricket = new CricketSprite();
        cricket.getCopy().setWaveDirection(1);
        assertEquals(1, cricket.presets[0][1]);
    }

    @Test
    void bossBeamsGoOutWhenTheBossDiesMidShot() throws Exception {
        WorldTest.world(new Sprite[0]);
        new PlayerSprite();
        CrabSprite crab = new CrabSprite();
        crab.initPos(100, 600);
        // One update runs in the crab's starting state before state and laserTimer are overwritten
        // by reflection.
        crab.updateSpriteLogic(0.01);
        set(crab, "state", 2); // sweeping left,
        set(crab, "laserTimer", (float) Math.PI); // the beam at its longest
        crab.updateSpriteLogic(0.01);
        assertEquals(400, beam(crab).getLen(), 1);
        // Damage of 1e6 kills the crab in one hit while the beam is out, and the next update must
        // bring the beam to 0.
        crab.inflictPain(1e6f, 0, 0);
        crab.updateSpriteLogic(0.01);
        assertEquals(0, beam(crab).getLen(), 1e-3);

        JungleBossSprite boss = new JungleBossSprite();
        boss.initPos(0, 700);
        boss.updateSpriteLogic(0.01); // adds its silos and hatches
        set(boss, "state", 2); // shooting,
        set(boss, "timer", 1.5f); // the beam near its longest
        boss.updateSpriteLogic(0.01);
        // The check is a lower bound, not an exact 400, because the timer is only near the beam's
        // longest point.
        assertTrue(beam(boss).getLen() > 390);
        // Every enemy in the manager, the silos and hatches included, is killed first; only then
        // is the boss itself hit.
        java.util.Enumeration parts = boss.getSpriteManager().getEnemies();
        while (parts.hasMoreElements())
            ((EnemySprite) parts.nextElement()).inflictPain(1e6f);
        boss.inflictPain(1e6f);
        boss.updateSpriteLogic(0.01);
        assertEquals(0, beam(boss).getLen(), 1e-3);
    }

    @Test
    void homingMissileIsDrawnOverItsTrace() throws Exception {
        WorldTest.world(new Sprite[0]); // the view at y 600
        SeekFireSprite missile = new SeekFireSprite(100, 650);
        BufferedImage screen = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        missile.paint(screen.getGraphics());
        // The missile sits at y 650, 50 below the view's top at 600, so pixel (108, 58) lies
        // inside its frame; the expected colour is the frame's, not the trace's.
        assertEquals(0xffff40ff, screen.getRGB(108, 58)); // the placeholder frame's colour
    }

    /**
     * getDeclaredField does not search superclasses, so laser must be declared in the sprite's own
     * class.
     */
    static LaserBeam beam(Sprite boss) throws Exception {
        Field f = boss.getClass().getDeclaredField("laser");
        f.setAccessible(true);
        return (LaserBeam) f.get(boss);
    }

    /**
     * Field.set unboxes and widens but never narrows: an Integer suits the int field state, while
     * a Double would not fit a float field, hence the (float) cast on Math.PI.
     */
    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
