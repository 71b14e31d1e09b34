package game;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Shape;

/**
 * A class that pretends a given image made out of equal sizes frames
 * is an array of images (that can be drawn on a graphics context)
 */
public final class FakeImageArray {
    private Image image;
    private int frameW, frameH;
    private int imageW, imageH;
    private int nTilesV, nTilesH;
    private int nFrames;

    private Applet applet;

    public FakeImageArray(Applet applet, String path, int frameW, int frameH)
    {
        // The path is resolved against the applet's document base. With no applet the image is
        // null and the object stays empty.
        this(applet, applet != null ? applet.getImage(applet.getDocumentBase(), path): null, frameW, frameH);
    }

    public FakeImageArray(Applet applet, Image image, int frameW, int frameH)
    {
        // A null image leaves all sizes and the frame count at zero, so getLength() returns 0.
        if (image == null) {
            return;
        }

        this.frameW = frameW;
        this.frameH = frameH;

        this.applet = applet;
        this.image = image;
        // Loading must finish first, because Image.getWidth/getHeight return -1 while the size is
        // still unknown. Without an applet nothing is awaited.
        waitForImage(image);
        imageW = this.image.getWidth(null);
        imageH = this.image.getHeight(null);

        // Frames are numbered row by row. Partial tiles at the right or bottom edge are dropped.
        nTilesH = imageW / this.frameW;
        nTilesV = imageH / this.frameH;
        nFrames = nTilesH * nTilesV;
    }

    private void waitForImage(Image image)
    {
        if (applet == null) {
            return;
        }
        MediaTracker tracker = new MediaTracker(applet);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
        } catch (Exception e) {
            /* ignore and hope for the best */
        }
    }

    public void drawImage(Graphics gfx, double x, double y, int imageIdx)
    {
        drawImage(gfx, (int) x, (int) y, imageIdx);
    }

    public void drawImage(Graphics gfx, int x, int y, int imageIdx)
    {
        // A sprite is skipped once it lies wholly outside 0..Game.xlen by 0..Game.ylen. At x =
        // -width its right edge is exactly 0.
        int width = frameW, height = frameH;

        /* Bail out if off screen... */
        if (x <= -width) {
            return;
        }
        if (x >= Game.xlen) {
            return;
        }
        if (y <= -height){
            return;
        }
        if (y >= Game.ylen) {
            return;
        }

        /* Adjust drawing and size area to fit into screen bounds */
        int clipTop = 0, clipLeft = 0;
        // For example, x = -10 hides the first 10 columns, so the clip starts at screen x 0 and is
        // 10 pixels narrower.
        if (x < 0) {
            clipLeft = -x;
        }
        if (y < 0) {
            clipTop = -y;
        }

        /* So that bottom and (clipped) right part of a sprite are
         * not drawn out of screen bounds */
        if (y + height > Game.ylen){
            height = Game.ylen - y;
        }
        if (x + width > Game.xlen) {
            width = Game.xlen - x;
        }

        // Example: a 128-pixel-wide strip of 32-pixel frames has 4 per row, so index 5 starts at
        // left 32 on the second row.
        int left = imageIdx % nTilesH * frameW;
        int top = imageIdx / nTilesH * frameH;
        if (Game.runningJava10) {
            // The created context has its origin at the visible corner, so the strip is shifted
            // back by the frame offset plus the clipped part.
            gfx = gfx.create(x + clipLeft, y + clipTop, width - clipLeft, height - clipTop);
            gfx.drawImage(image, -left - clipLeft, -top - clipTop, null);
            gfx.dispose();
        } else {
            // The previous clip is restored afterwards so later drawing on gfx is not cut to this
            // sprite.
            Shape oldClip = gfx.getClip();
            gfx.setClip(x + clipLeft, y + clipTop, width - clipLeft, height - clipTop);
            gfx.drawImage(image, x - left, y - top, null);
            gfx.setClip(oldClip);
        }        
    }

    public Image getImage()
    {
        return image;
    }

    public int getLength() {
	return nFrames;
    }
}
