/*
 * Points the game at the web directory and a bare Canvas, then asks ImageManager for titlebg.jpg.
 * Its width must already be known (360), and a second request must return the same object.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Image;
import java.io.File;
import org.junit.jupiter.api.Test;

class ImageManagerTest {

    @Test
    void imageComesFullyLoadedFromTheCodeBaseAndOnlyOnce() throws Exception {
        Game.codeBase = new File("web").getAbsoluteFile().toURI().toURL();
        Game.comp = new Canvas();
        Image image = ImageManager.getImage("titlebg.jpg");
        assertEquals(360, image.getWidth(null));
        assertSame(image, ImageManager.getImage("titlebg.jpg"));
    }
}
