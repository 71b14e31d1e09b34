/*
 * Drives the whole game in an open window through two endings. Losing the last life in jungle1
 * must bring up the game over screen. Completing the last level must bring up the end-of-game
 * screen. A click on either must lead back to the title. Screens are swapped on the AWT event
 * thread, and every change is observed by polling through waitFor.
 */
import static org.junit.jupiter.api.Assertions.*;

import game.Animator;
import game.EndOfGameAnimator;
import game.Game;
import game.GameAnimator;
import game.GameOverAnimator;
import game.IntroAnimator;
import game.Level;
import game.LevelStepCounts;
import game.LoadLevelAnimator;
import game.World;
import game.sprites.PlayerSprite;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

// Opens a window: run under a display (xvfb-run).
class GameOverAndEndTest {

    @Test
    void lastLifeLostShowsGameOverAndLastLevelDoneShowsTheEndEachClickedBackToTheTitle() throws Exception {
        AppletViewer viewer = new AppletViewer(new String[] {"web"});
        Game game = viewer.game;
        viewer.open();
        try {
            // The title screen has to be up before the test swaps in its own screens.
            waitFor(() -> game.getAnimator() instanceof IntroAnimator);

            LoadLevelAnimator load = new LoadLevelAnimator();
            load.setParam("jungle1");
            // screens change on the event thread, which paints them, as the game's own clicks do
            EventQueue.invokeAndWait(() -> game.setAnimator(load));
            // The click is sent again on each poll until the game screen takes over.
            waitFor(() -> { load.mouseDown(null, 0, 0); return game.getAnimator() instanceof GameAnimator; });
            PlayerSprite player = PlayerSprite.getReference();
            // With zero lives, killing the player must end the game rather than restart the level.
            player.setLives(0);
            player.kill();
            waitFor(() -> game.getAnimator() instanceof GameOverAnimator);
            clickBackToTitle(game);

            // the last level, reached with nothing left to shoot
            GameAnimator lastLevel = new GameAnimator(new World(), emptyLevel(), LevelStepCounts.steps.length);
            EventQueue.invokeAndWait(() -> game.setAnimator(lastLevel));
            PlayerSprite.getReference().completeLevel();
            waitFor(() -> game.getAnimator() instanceof EndOfGameAnimator);
            clickBackToTitle(game);
        } finally {
            game.stop();
            viewer.dispose();
        }
    }

    /**
     * A first click sent as soon as the screen appears must be ignored. Later clicks, sent on each
     * poll, must bring back the title.
     */
    private void clickBackToTitle(Game game) throws Exception {
        Animator screen = game.getAnimator();
        screen.mouseDown(null, 0, 0);
        assertSame(screen, game.getAnimator(), "a click held over from play is not taken at once");
        waitFor(() -> { game.getAnimator().mouseDown(null, 0, 0); return game.getAnimator() instanceof IntroAnimator; });
    }

    /**
     * Writes a level in memory: a world name, a 12 by 20 grid of empty, non-solid tiles (-1,
     * false), then a count of 2 sprite records. Those are a player near the bottom and an end
     * marker at the top, so the level holds nothing to shoot.
     */
    private Level emptyLevel() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("rymden");
        out.writeInt(12);
        out.writeInt(20);
        for (int i = 0; i < 12 * 20; i++) {
            out.writeShort(-1);
            out.writeBoolean(false);
        }
        out.writeInt(2);
        // At 32 px a row, 20 rows end at y 640, so y 580 puts the player in the last rows, in
        // layer 3.
        record(out, "Player", 580, 3);
        record(out, "EndOfLevel", 0, 0);
        return new Level(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    }

    /**
     * Each sprite record holds a class name, x and y as floats, and a layer; x is always 0 here.
     */
    private void record(DataOutputStream out, String name, float y, int layer) throws Exception {
        out.writeUTF(name);
        out.writeFloat(0);
        out.writeFloat(y);
        out.writeInt(layer);
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about 10 seconds, then checks once more so that a
     * timeout fails the test.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }
}
