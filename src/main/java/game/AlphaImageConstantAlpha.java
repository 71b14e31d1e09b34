/*
 * Blends the image's own pixels over the background using one alpha value for the whole image. It
 * blends only when the component's pixel size is 16 or `os.name` equals "windows nt"; otherwise it
 * either copies the source opaquely or leaves the background as it is.
 */
package game;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

public class AlphaImageConstantAlpha extends AlphaImage {

    private int alpha;
    /**
     * This initializer runs after `super(image)` returns, so `xlen` and `ylen` are already set
     * when the array is sized.
     */
    private int[] source = new int[xlen * ylen];

    public AlphaImageConstantAlpha(Image image) {
        super(image);

        PixelGrabber pg = new PixelGrabber(image, 0, 0, xlen, ylen, source, 0, xlen);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        }
    }

    public void processPixels() {
        int colors = comp.getColorModel().getPixelSize();

        Toolkit.getDefaultToolkit().getColorModel();

        // Opaque copy of the source pixels, unless 16-bit mode or Windows NT
        if ((colors != 16) && !System.getProperty("os.name").equalsIgnoreCase("windows nt")) {
            for (int i = 0; i < vram.length; i++) {
                // Pixels whose value is exactly 0xff are skipped and keep the background.
                if (source[i] != 0xff) {
                    // This check comes before any write, so below 128 the method returns at the
                    // first non-skipped pixel and all of `vram` stays the grabbed background.
                    if (alpha < 128) {
                        return;
                    }
                    int r = source[i] >> 16 & 0xff;
                    int g = source[i] >> 8 & 0xff;
                    int b = source[i] & 0xff;
                    // Rebuilds the pixel from its channels with the alpha byte forced to 0xff.
                    vram[i] = b & 0xff | g << 8 & 0xff00 | r << 16 & 0xff0000 | 0xff000000;
                }
            }
        } else {
            // Blend with constant alpha
            for (int i = 0; i < vram.length; i++) {
                // The blending branch also skips pixels equal to 0xff00.
                if ((source[i] != 0xff) && (source[i] != 0xff00)) {
                    // alpha 128 gives a = 127, so the background keeps 127/256 and the source adds
                    // 128/256.
                    int a = 255 - (alpha & 0xff);

                    int rb = ((vram[i] & 0x00ff00ff) * a >> 8) & 0x00ff00ff;
                    int g = ((vram[i] & 0xff00ff00) >> 8) * a & 0xff00ff00;

                    a = 255 - a;

                    rb += ((source[i] & 0x00ff00ff) * a >> 8) & 0x00ff00ff;
                    g += (((source[i] & 0xff00ff00) >> 8) * a & 0xff00ff00);
                    vram[i] = rb | g | 0xff000000;
                }
            }
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int[] getSource() {
        return source;
    }
}
