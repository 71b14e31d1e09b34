/*
 * Tints a background region toward one color, using the image's blue channel as a per-pixel mask
 * that is scaled by the value passed to `setAlpha`.
 */
package game;

import java.awt.Image;
import java.awt.image.PixelGrabber;

public class AlphaImageColorAlpha extends AlphaImage {

    private int[] source;
    private int color, alpha;

    public AlphaImageColorAlpha(Image image, int color) {
        super(image);
        this.color = color;

        source = new int[xlen * ylen];

        PixelGrabber pg = new PixelGrabber(image, 0, 0, xlen, ylen, source, 0, xlen);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        }

        // Only the low (blue) byte is kept, giving each pixel a mask weight from 0 to 255.
        for (int i = 0; i < source.length; i++) {
            source[i] = source[i] & 0xff;
        }
    }

    public void processPixels() {
        for (int i = 0; i < vram.length; i++) {
            // `a` is the background's weight: mask 255 with alpha 256 gives 255 - 255 = 0, all
            // color, while alpha 0 keeps a at 255.
            int a = 255 - ((source[i] & 0xff) * alpha >> 8);

            // Red and blue share one multiply because the empty byte between them takes the carry;
            // green, with the alpha byte, is shifted down before multiplying and masked back into
            // place.
            int rb = ((vram[i] & 0x00ff00ff) * a >> 8) & 0x00ff00ff;
            int g = ((vram[i] & 0xff00ff00) >> 8) * a & 0xff00ff00;

            a = 255 - a;

            rb += ((color & 0x00ff00ff) * a >> 8) & 0x00ff00ff;
            g += (((color & 0xff00ff00) >> 8) * a & 0xff00ff00);

            vram[i] = rb | g | 0xff000000;
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int[] getSource() {
        return source;
    }
}
