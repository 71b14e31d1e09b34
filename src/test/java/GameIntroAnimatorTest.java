import static org.junit.jupiter.api.Assertions.*;

import game.Game;
import game.GameIntroAnimator;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;
import quabenex.gfxe.Timer;

// Needs a display (xvfb-run): the intro draws its text through the game's peer.
class GameIntroAnimatorTest {

    @Test
    void storyLineAfterTheLoadingLineGetsItsOwnSecond() throws Exception {
        AppletViewer viewer = new AppletViewer(new String[] {"web"});
        try {
            viewer.game.init();
            Field timer = Game.class.getDeclaredField("frameTimer");
            timer.setAccessible(true);
            timer.set(viewer.game, new Timer()); // as run() makes it
            GameIntroAnimator intro = new GameIntroAnimator();
            intro.setParent(360, 360, viewer.game);
            Field line = GameIntroAnimator.class.getDeclaredField("currentText");
            line.setAccessible(true);
            BufferedImage screen = new BufferedImage(360, 410, BufferedImage.TYPE_INT_RGB);
            // the loading line stays up until the scroll wraps, several seconds in
            for (int i = 0; i < 2000 && line.getInt(intro) == 0; i++)
                intro.update(screen.getGraphics(), 0.05);
            assertEquals(1, line.getInt(intro));
            intro.update(screen.getGraphics(), 0.05);
            assertEquals(1, line.getInt(intro));
        } finally {
            viewer.dispose();
        }
    }
}
