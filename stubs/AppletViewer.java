// Stand-in for the applet viewer (the browser's applet host): runs game.Game in a window.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import game.Game;

/**
 * Usage: AppletViewer [code base folder, default web/] [name=value ...]
 * The folder is the applet's code and document base; each name=value is an applet parameter.
 */
public class AppletViewer extends Frame implements AppletStub, AppletContext
{
	Game game=new Game();
	Label status=new Label();
	private URL codeBase;
	private Hashtable params=new Hashtable();

	public AppletViewer(String[] args) throws MalformedURLException
	{
		super("Applet Viewer: game.Game");
		String dir="web";
		for (int i=0; i<args.length; i++)
		{
			int eq=args[i].indexOf('=');
			if (eq<0)
				dir=args[i];
			else
				params.put(args[i].substring(0,eq).toLowerCase(),args[i].substring(eq+1));
		}
		codeBase=new File(dir).getAbsoluteFile().toURI().toURL();
		game.setStub(this);
		// a browser's default look for the applet's own widgets: small type, light on dark
		setFont(new Font("Dialog",Font.PLAIN,10));
		game.setForeground(Color.white);
		game.setPreferredSize(new Dimension(360,410));
		add("Center",game);
		add("South",status);
		pack();
	}

	/**
	 * Shows the window, then starts the applet as a browser would: init(), then start().
	 */
	public void open()
	{
		setVisible(true);
		game.init();
		game.start();
	}

	public static void main(String[] args) throws MalformedURLException
	{
		new AppletViewer(args).open();
	}

	public boolean handleEvent(Event e)
	{
		if (e.id==Event.WINDOW_DESTROY)
		{
			game.stop();
			game.destroy();
			System.exit(0);
		}
		return super.handleEvent(e);
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return (String)params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	// AppletContext
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets()
	{
		Vector v=new Vector();
		v.addElement(game);
		return v.elements();
	}
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String msg) { status.setText(msg); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return new Vector().iterator(); }
}
