package game;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.RGBImageFilter;

/**
 * Tints images by boosting red and green. Alpha is forced opaque on any pixel that is not fully
 * transparent.
 */
public class ImageHitFilter extends RGBImageFilter {
	
	private int dstCol;
	
	// Creates a filtered copy of the image
	public static Image process(Component c, Image in, int dstCol) {
		if(in == null) return null;
		// A throwaway Button serves only to create the image.
		if(c == null) c = new java.awt.Button();

		ImageHitFilter filter = new ImageHitFilter(dstCol);
		// Creates the image
		Image out = c.createImage(new java.awt.image.FilteredImageSource(in.getSource(), filter));

		// Waits for all pixels to be correct
		waitForImage(c, out);
		
		return out;
	}
	
	// Brightens the red and green parts of each non-transparent pixel
	public int filterRGB(int x, int y, int rgb) {
		if((rgb&0xff000000) != 0) {
			// For example, 0x80402010 becomes 0xffff4010: red 0x40 times 5 caps at 0xff, green
			// 0x20 doubles to 0x40, and blue stays.
			int red = (((rgb&0x00ff0000)>>16)*5);
			int green = (((rgb&0x0000ff00)>>8) *2);
			int blue = (rgb&0x000000ff);
			
			if (red > 0xff) red = 0xff;
			if (green > 0xff) green = 0xff;
			
			return 0xff000000 | (red<<16) | (green<<8) | blue;
		} else {
			return rgb;
		}
	}

	public ImageHitFilter(int dstCol) {
		this.dstCol = dstCol | 0xff000000;
		// The result depends only on the colour, so indexed images can be filtered through their
		// palette.
		this.canFilterIndexColorModel = true;
	}
	
	// Waits for an image to be fully loaded
	public static void waitForImage(Component c, Image image) {
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(image, 0);
		
		try {
			// An interrupt ends the wait early, possibly before the image is complete.
			tracker.waitForAll();
		} catch (InterruptedException e) {}
	}
}
