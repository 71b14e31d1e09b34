/*
 * Blends a fixed-size image over part of a background image. The constructor reads the image's
 * size and creates a pixel array `vram` and an offscreen image of that size on the component from
 * `Game.getReference()`. `getAlphaBlended` then runs four steps in order: it draws the background
 * into the offscreen image, copies those pixels into `vram`, lets the subclass's `processPixels`
 * rewrite `vram`, and builds a new image from `vram`.
 */
package game;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public abstract class AlphaImage {

    protected Image image;

    protected int xlen, ylen;
    protected int[] vram;
    protected Image buf;
    protected Graphics bufg;
    protected Component comp = Game.getReference();

    public AlphaImage() {
    }

    public AlphaImage(Image image) {

        this();

        this.image = image;

        // With no component, `xlen` and `ylen` stay 0 and `vram`, `buf` and `bufg` stay null.
        if (this.comp == null) {
            return ;
        }

        xlen = image.getWidth(null);
        ylen = image.getHeight(null);

        vram = new int[xlen * ylen];
        buf = comp.createImage(xlen, ylen);
        bufg = buf.getGraphics();
    }

    protected void waitForImage(Image image) {

        MediaTracker mt = new MediaTracker(comp);

        mt.addImage(image, 0);
        try {
            mt.waitForAll();
        } catch (InterruptedException e) {
        }
    }

    public abstract void processPixels();

    public Image getAlphaBlended(Image back, int xoffs, int yoffs) {
        // Drawing at negative offsets puts background point (xoffs, yoffs) at the buffer origin;
        // xoffs 40 draws the background starting at x = -40.
        bufg.drawImage(back, -xoffs, -yoffs, null);

        PixelGrabber pg = new PixelGrabber(buf, 0, 0, xlen, ylen, vram, 0, xlen);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        }

        processPixels();

        // `vram` is reused on every call, and the result image is built straight from it.
        Image result = comp.createImage(new MemoryImageSource(xlen, ylen, vram, 0, xlen));

        waitForImage(result);
        return result;
    }
}
