/*
 * Levels nine apart get the same place in consecutive worlds: 5, 14 and 23 are each level 5 of
 * worlds 1, 2 and 3.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GameTest {

    @Test
    void levelLabelsNameTheWorldAndTheLevelInIt() {
        Game game = new Game();
        assertEquals("Level 1-5", game.getVisualizedLevelNumber(5));
        assertEquals("Level 2-5", game.getVisualizedLevelNumber(14));
        assertEquals("Level 3-5", game.getVisualizedLevelNumber(23));
    }
}
