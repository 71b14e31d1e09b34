package game;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads the pictures under the code base's gfx/ folder and keeps them by name, so each is read
 * once. An image is fully loaded when it is handed out: callers read its size at once.
 */
public class ImageManager
{
	private static Hashtable images=new Hashtable();

	public static synchronized Image getImage(String name)
	{
		Image img=(Image)images.get(name);
		if (img!=null) return img;
		try
		{
			img=Toolkit.getDefaultToolkit().getImage(new URL(Game.codeBase,"gfx/"+name));
		}
		catch (MalformedURLException e)
		{
			throw new RuntimeException("Bad image name: "+name);
		}
		MediaTracker mt=new MediaTracker(Game.comp);
		mt.addImage(img,0);
		try { mt.waitForAll(); } catch (InterruptedException e) {}
		images.put(name,img);
		return img;
	}
}
