package quabenex;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class ImageFactory {
	public final int MAX_IMAGE_ID = 255;
	private Component comp;
	private Image resourceImage;
	/**
	 * There is one slot per id, so ids run from 0 to MAX_IMAGE_ID. Any other id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Image[][] images = new Image[256][];

	public ImageFactory(Component p_comp, Image p_image) {
		resourceImage = p_image;
		// Flushing drops any cached pixel data, so the wait below loads the image fresh.
		resourceImage.flush();
		comp = p_comp;

		Image l_image = p_image; // save
		waitForImage(l_image);

		// On Netscape VMs the resource image is rebuilt pixel by pixel into a fresh image
		if (System.getProperty("java.vendor").startsWith("Netscape")) {
			int l_w = l_image.getWidth(null);
			int l_h = l_image.getHeight(null);
			int[] l_data2 = new int[l_w * l_h];
			int[] l_data = new int[l_w*l_h];

			// create the PixelGrabber and get the pixel values
			PixelGrabber pg = new PixelGrabber(l_image, 0, 0,l_w, l_h,
					l_data, 0, l_w);
			try {
				pg.grabPixels();
			} catch (InterruptedException ex) {
			}
			for (int y=0; y<l_h; y++) {
				for (int x=0; x<l_w; x++) {
					l_data2[y*l_w+x] = l_data[y*l_w+x];
				} // for x
			} // for y

			// create an image source from the pixels
			MemoryImageSource mis = new MemoryImageSource(l_w, l_h, l_data2, 0, l_w);

			// put it all together
			// create another reference
			resourceImage = p_comp.createImage(mis);
			waitForImage(resourceImage);
			waitForImage(p_image);
			waitForImage(l_image);
		}
	}

	/**
	 * Blocks until the image finishes loading or fails. Exceptions are ignored, so an interrupt
	 * just returns early.
	 */
	public void waitForImage(Image image) {
		MediaTracker tracker = new MediaTracker(comp);
		tracker.addImage(image, 0);
		try {
			tracker.waitForAll();
		} catch (Exception ex) {
		} // try
	}

	/***
	 * Extract a range of images from the provided image.
	 *
	 * @param s_x - Starting point X
	 * @param s_y - Starting point Y
	 * @param w - Width of each cell
	 * @param h - Height of each cell
	 * @param gap ( Gap )- Gap to the next image in pixels
	 * @param hm - How many cells?
	 * @param img_id - Image ID to store cells at
	 * @param native_mode - Java native cropping? Manual coded? ( Use true for native )
	 * @return this ImageFactory, ready to receive more image filters.
	 */
	public ImageFactory extractImages(int s_x, int s_y, int w, int h, int gap, int hm, int img_id, boolean native_mode) {
		return extractImages( s_x, s_y, w, h, gap, hm, img_id, native_mode, false );
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public ImageFactory extractImages(int s_x, int s_y, int w, int h, int gap, int hm, int img_id, boolean native_mode, boolean append_mode) {
		int l_x = s_x; // top left x
		int l_y = s_y; // top left y
		Image l_image = null;
		Image[] rtn = new Image[hm];
		for (int k = 0; k < hm; k++) {
			if (native_mode) {
				CropImageFilter filter = new CropImageFilter(l_x, l_y, w, h);
		  		FilteredImageSource source = new FilteredImageSource(
					this.resourceImage.getSource(), filter
	  			);
				l_image = Toolkit.getDefaultToolkit().createImage(source);
			  waitForImage( l_image );
			} else {
				l_image = comp.createImage(w,h);
				waitForImage(l_image);
				// Drawing the sheet at (-l_x, -l_y) puts the cell's top-left corner at 0,0. The w
				// by h target clips everything else.
				l_image.getGraphics().drawImage(resourceImage, -l_x, -l_y, null);
			} // end if-else
			rtn[k] = l_image;
			// Only x advances, so all cells come from one row at s_y. For example, s_x=0, w=16,
			// gap=2 puts cells at x=0, 18, 36.
			l_x += w + gap;
		}
		if (! append_mode)
			images[img_id] = rtn;
		else {
			// Append mode needs an array already stored at img_id, or reading its length fails
			// with a NullPointerException.
			Image[] tmp_holder = images[img_id];
			Image[] tmp_holder_newly_created = new Image[tmp_holder.length+rtn.length];
			System.arraycopy( tmp_holder, 0, tmp_holder_newly_created, 0, tmp_holder.length );
			System.arraycopy( rtn, 0, tmp_holder_newly_created, tmp_holder.length, rtn.length );
			this.images[img_id] = tmp_holder_newly_created;
		} // end if-else
		return this;
	}
	
	public void flush() {
		flush(true);
	}

	/**
	 * Passing false keeps the references so the images can be loaded again. Passing true clears
	 * the entries but keeps each array at its length.
	 */
	public void flush(boolean f_null_out) {
		for (int i=0;i<images.length;i++) {
			Image[] l_images = images[i];
			if (l_images==null)
				continue;
			for (int k=0;k<l_images.length;k++) {
				if (l_images[k]!=null) {
					l_images[k].flush();
					if (f_null_out)
						l_images[k] = null;
				} // if !null
			} // for k
		} // for i
		System.gc();
	}

	public void flush(int img_id, boolean f_null_out) {
		Image[] l_images = images[img_id];
		if (l_images != null) {
			for (int k = 0; k < l_images.length; k++) {
				if (l_images[k] != null) {
					l_images[k].flush();
					if (f_null_out) {
						l_images[k] = null;
					} // if
				} // if 
			} // for k
		} // if
	} // flush

	/**
	 * Both ids must hold images, or getImages throws. The source id keeps its array, so the same
	 * Image objects then sit under both ids.
	 */
	public void append(int image_id_to, int image_id_from) {
		Image[] l_images2 = getImages(image_id_from);
		Image[] l_images1 = getImages(image_id_to);
		Image[] l_images_tmp = new Image[l_images1.length+l_images2.length];
		System.arraycopy(l_images1, 0, l_images_tmp, 0, l_images1.length);
		System.arraycopy(l_images2, 0, l_images_tmp, l_images1.length, l_images2.length);
		this.images[image_id_to] = l_images_tmp;
	}

	/**
	 * The array at img_id must exist, and set_x must be below its length.
	 */
	public void setImage(int img_id, int set_x, Image img) {
		images[img_id][set_x] = img;
	} // setImage

	public Image[] getImages(int img_id) {
		if( images[img_id] == null )
			throw new RuntimeException( "No Images at ID " + img_id );
		return images[img_id];
	}
	

	public void nullOut(int img_id) {
		images[img_id] = null;
	}

	public void resetImages(int img_id, int new_length) {
		images[img_id] = new Image[new_length];
	}

	/**
	 * Result order matches the source order. Append mode needs images already at img_to.
	 */
	public void rotateImages(int img_from, int img_to, boolean append_mode) {
		Image[] l_images = getImages( img_from );
		Image[] res_images = new Image[l_images.length];
		for( int k=0; k < l_images.length; k++) {
			ImageRotator ir = new ImageRotator(l_images[k], comp );
			res_images[k] = ir.getImage();
		} // for k
		if( ! append_mode ) {
			images[img_to] = res_images;
		} else {
			Image[] tmp = getImages( img_to );
			Image[] final_imgs = new Image[tmp.length+res_images.length];
			System.arraycopy( tmp, 0, final_imgs, 0, tmp.length );
			System.arraycopy( res_images, 0, final_imgs, tmp.length, res_images.length );
			images[img_to] = final_imgs;
		}
	} // rotateImages
	public void rotateImages(int img_from, int img_to) {
		rotateImages(img_from,img_to,false);
	} // rotateImages
	
} // ImageFactory
