package quabenex;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Makes a copy of an image turned a quarter clockwise.
 */
public class ImageRotator {
	private Image image;

	public ImageRotator(Image src, Component comp) {
		MediaTracker tracker = new MediaTracker(comp);
		tracker.addImage(src, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}
		int w = src.getWidth(null);
		int h = src.getHeight(null);
		int[] pix = new int[w * h];
		PixelGrabber pg = new PixelGrabber(src, 0, 0, w, h, pix, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
		}
		// Source (x, y) goes to (h-1-y, x) in the turned image, which is h wide and w high.
		int[] turned = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				turned[x * h + (h - 1 - y)] = pix[y * w + x];
		image = comp.createImage(new MemoryImageSource(h, w, turned, 0, h));
	}

	public Image getImage() {
		return image;
	}
}
