/*
 * Fetches the picture at path, relative to the applet's code base, and waits for it to load. It
 * then crops the picture into frameW by frameH frames, left to right and then top to bottom. The
 * constructor waits for each crop and calls the optional Loader once per frame. getImages hands
 * back the finished array.
 */
package quabenex.gfxe;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads an image from the applet's code base and cuts it row by row into frames of one size.
 */
public class ImageSplitter {
	private Image[] images;

	public ImageSplitter(Component c, String path, int frameW, int frameH, Loader l) {
		Image image;
		try {
			// c must be an Applet, or the cast throws ClassCastException.
			image = Toolkit.getDefaultToolkit().getImage(new URL(((Applet) c).getCodeBase(), path));
		} catch (MalformedURLException e) {
			throw new RuntimeException("Bad image path " + path + " - " + e);
		}
		MediaTracker tracker = new MediaTracker(c);
		waitFor(tracker, image);
		// Only whole frames are kept: a 100 px wide picture with frameW 32 gives 3 columns, and
		// the last 4 px are dropped.
		int cols = image.getWidth(null) / frameW;
		int rows = image.getHeight(null) / frameH;
		images = new Image[cols * rows];
		for (int i = 0; i < images.length; i++) {
			// Frame i is cut at column i % cols and row i / cols; with 3 columns, frame 4 starts
			// at (frameW, frameH).
			CropImageFilter filter = new CropImageFilter((i % cols) * frameW, (i / cols) * frameH, frameW, frameH);
			images[i] = c.createImage(new FilteredImageSource(image.getSource(), filter));
			waitFor(tracker, images[i]);
			if (l != null)
				l.progress();
		}
	}

	/**
	 * Waits under id 0 and then removes the image, so the shared tracker waits only on the next
	 * image it is given.
	 */
	private void waitFor(MediaTracker tracker, Image image) {
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
		tracker.removeImage(image);
	}

	public Image[] getImages() {
		return images;
	}
}
