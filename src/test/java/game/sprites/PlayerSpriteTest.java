package game.sprites;

import static org.junit.jupiter.api.Assertions.*;

import game.Sprite;
import game.World;
import game.WorldTest;

import org.junit.jupiter.api.Test;

// Needs a display (xvfb-run): the sprites cut their frames through the game's peer.
class PlayerSpriteTest {

    @Test
    void craftKilledAndRestartedStillCompletesTheLevelOnTouchingTheMarker() throws Exception {
        WorldTest.host();
        EndOfLevelSprite marker = new EndOfLevelSprite();
        marker.initPos(0, 760); // under the map's solid row, in the craft's way as it flies back in
        World world = WorldTest.world(new Sprite[] {marker});
        PlayerSprite player = new PlayerSprite();
        player.initPos(160, 600);
        player.getSpriteManager().addSprite(player);
        player.kill();
        player.restartLevel(); // as GameAnimator does once the death has played out
        for (int i = 0; i < 60; i++)
            world.update(0.1);
        assertTrue(player.hasCompletedLevel());
        assertTrue(player.y >= 672, "y " + player.y); // stopped under the solid row at 640..671
    }
}
