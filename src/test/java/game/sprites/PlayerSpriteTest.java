package game.sprites;

import static org.junit.jupiter.api.Assertions.*;

import game.Sprite;
import game.World;
import game.WorldTest;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the sprites cut their frames through the game's peer.
class PlayerSpriteTest {

    @Test
    void craftKilledAndRestartedStillCompletesTheLevelOnTouchingTheMarker() throws Exception {
        completesTheLevelAfterDeath(player -> player.restartLevel()); // as GameAnimator does once the death has played out
    }

    @Test
    void craftKilledAndGivenHealthByAShieldPickupStillCompletesTheLevelOnTouchingTheMarker() throws Exception {
        completesTheLevelAfterDeath(player -> player.getSpriteManager().addSprite(new ShieldSprite(player.x, player.y))); // touching the dying craft
    }

    private static void completesTheLevelAfterDeath(Consumer<PlayerSprite> revive) throws Exception {
        WorldTest.host();
        EndOfLevelSprite marker = new EndOfLevelSprite();
        marker.initPos(0, 760); // under the map's solid row, in the craft's way as it flies back in
        World world = WorldTest.world(new Sprite[] {marker});
        PlayerSprite player = new PlayerSprite();
        player.initPos(160, 600);
        player.getSpriteManager().addSprite(player);
        player.kill();
        world.update(0.1); // the craft dies where it flies in
        revive.accept(player);
        for (int i = 0; i < 60; i++)
            world.update(0.1);
        assertTrue(player.hasCompletedLevel());
        assertTrue(player.y >= 672, "y " + player.y); // stopped under the solid row at 640..671
    }

    @Test
    void slightLeftTiltShowsTheFrameBesideLevelFlight() throws Exception {
        WorldTest.host();
        WorldTest.world(new Sprite[0]); // the view at y 600
        PlayerSprite player = new PlayerSprite();
        player.initPos(160, 650);
        BufferedImage[] frames = new BufferedImage[11]; // frame i in colour i
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new BufferedImage(42, 29, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = frames[i].getGraphics();
            g.setColor(new java.awt.Color(i));
            g.fillRect(0, 0, 42, 29);
        }
        EnemySpritesTest.set(player, "frames", frames);
        EnemySpritesTest.set(player, "immortalTimer", 0f); // no blinking
        EnemySpritesTest.set(player, "currentFrame", -1.5f); // just turning left
        BufferedImage screen = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        player.paint(screen.getGraphics());
        assertEquals(4, screen.getRGB(181, 64) & 0xffffff);
    }
}
