import static org.junit.jupiter.api.Assertions.*;

import game.Game;
import game.IntroAnimator;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

// Opens a window: run under a display (xvfb-run).
class AppletViewerTest {

    @Test
    void startRunsTheGameIntoTheTitleScreenWithTheCommandLineParametersAndItsRisingScoreList() throws Exception {
        AppletViewer viewer = new AppletViewer(new String[] {"web", "rescuecoo=1"});
        viewer.open();
        try {
            // "please wait" leaves the corner black; the title picture covers it
            BufferedImage screen = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 100 && screen.getRGB(0, 0) == 0xff000000; i++) {
                Thread.sleep(50);
                screen.getGraphics().drawImage(viewer.game.getOffImg(), -5, -5, null);
            }
            assertNotEquals(0xff000000, screen.getRGB(0, 0));
            assertTrue(viewer.game.getAnimator() instanceof IntroAnimator);
            assertTrue(Game.hasRescueGame);

            // the score list's headings rise from below the screen, white once above its bottom edge
            boolean listShown = false;
            for (int i = 0; i < 200 && !listShown; i++) {
                Thread.sleep(50);
                BufferedImage lower = new BufferedImage(360, 160, BufferedImage.TYPE_INT_RGB);
                lower.getGraphics().drawImage(viewer.game.getOffImg(), 0, -200, null);
                for (int p = 0; p < 360 * 160 && !listShown; p++)
                    listShown = lower.getRGB(p % 360, p / 360) == 0xffffffff;
            }
            assertTrue(listShown);
        } finally {
            viewer.game.stop();
            viewer.dispose();
        }
    }
}
