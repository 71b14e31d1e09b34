/*
 * Writes a 30 by 16 PNG under a temporary code base, serves that base through an applet stub, and
 * checks that ImageSplitter cuts the strip into 10 by 8 frames in row order and steps the Loader
 * once per frame. Each pixel holds its x in the green byte and its y in the blue byte, so one
 * sampled pixel shows where a frame came from.
 */
package quabenex.gfxe;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageSplitterTest {

    @Test
    void stripUnderCodeBaseIsCutRowByRowAndLoaderStepsOnceAFrame(@TempDir Path base) throws Exception {
        // 3 x 2 frames of 10 x 8; each pixel's colour tells where it sat in the strip.
        BufferedImage strip = new BufferedImage(30, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 30; x++)
                strip.setRGB(x, y, x << 8 | y);
        new File(base.toFile(), "gfx/sprites").mkdirs();
        ImageIO.write(strip, "png", base.resolve("gfx/sprites/strip.png").toFile());
        final URL codeBase = base.toUri().toURL();
        Applet applet = new Applet();
        // The stub gives the temporary folder as both code base and document base, so the relative
        // strip path is found there.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });
        Loader loader = new Loader();
        // Starting at 2 makes the step count visible: 2 plus 6 frames gives the 8 checked below.
        loader.progress(2);

        Image[] frames = new ImageSplitter(applet, "gfx/sprites/strip.png", 10, 8, loader).getImages();

        // 30 / 10 columns times 16 / 8 rows gives 6 frames.
        assertEquals(6, frames.length);
        assertEquals(8, loader.getProgress());
        for (int i = 0; i < frames.length; i++) {
            assertEquals(10, frames[i].getWidth(null));
            assertEquals(8, frames[i].getHeight(null));
        }
        int[] px = new int[1];
        new PixelGrabber(frames[4], 0, 0, 1, 1, px, 0, 1).grabPixels();
        // Frames run row by row, so index 4 is row 1, column 1; its top-left pixel sat at (10, 8)
        // in the strip. The mask drops the alpha byte.
        assertEquals(10 << 8 | 8, px[0] & 0xffffff); // second frame of the second row
    }
}
