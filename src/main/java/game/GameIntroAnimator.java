/*
 * Scrolls three background images upward at a rising speed while the title logo fades out and
 * localized story lines appear one at a time in a text strip that fades in, fades out and smears
 * near its end. The caller passes elapsed seconds to update each frame, and the first call loads
 * the images. The story clock starts only after the first image has scrolled past once. focus
 * starts a thread that plays music, and once the last timed line passes, or on any click or key,
 * loadLevel switches to the loading animator for level 1.
 */
package game;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * An animator that fades out the logo while the intro images scroll by and the story text is shown.
 */
public class GameIntroAnimator extends Animator implements Runnable {
	private String story[];
	private float storyTextWait[] = {-1, 1, 4, 0, 4, 4.5f, 5, 3, 4, 4, 4, 4.5f, 4.5f, 2, 4.5f, 5};
	private int currentText = 0;
	private float storyTimer = 0;
	
	float startY = 0;
	float timer = 0;
	float blurTimer;
	
	/**
	 * Splits the localized intro text into its story lines.
	 */
	public GameIntroAnimator() {		
		String s = Locale.get("intro text");
		
		java.util.Vector v = new java.util.Vector();
		java.util.StringTokenizer st = new java.util.StringTokenizer(s, "\n");
		while(st.hasMoreTokens())
			v.addElement(st.nextElement());
			
		story = new String[v.size()];
		v.copyInto(story);
	}
	
	public void focus() {
		new Thread(this).start();
	}
	
	public void waitForImage(java.awt.Image toWait) {
		java.awt.MediaTracker mt = new java.awt.MediaTracker(new java.awt.Frame());
		mt.addImage(toWait, 0);
		try { mt.waitForAll(); } catch(Exception e) {}
	}
	
	private Image img[];
	
	private Image logo;
	private Image text;
	private AlphaImageConstantAlpha logoa;
	private AlphaImageColorAlpha texta;
	
	float speed = 0;
	float alpha = 255;
	
	// back grund, landskap och himmel.
	
	private String lastWrittenText;

	private void blurImage() {
		int pixels[] = texta.getSource();
		// Averages each value with its left and right neighbours in place, left to right, so each
		// result feeds into the next pixel. Calling it every frame keeps smearing the strip. The
		// bounds skip the first row and the last row.
		for(int j=xlen+1; j<pixels.length-xlen-1; j++) {
			pixels[j] = pixels[j-1]+pixels[j+1]+pixels[j];
			
			pixels[j] /= 3;
		}
	}
	
	public void update(Graphics g, double elapsed) {
		// img doubles as the loaded flag, so resources are fetched on the first frame only.
		if(img == null) {
			img = new Image[3];
			
			logo = ImageManager.getImage("titlefg" + Locale.suffix + ".gif");
			img[0] = ImageManager.getImage("titlebg.jpg");
			img[1] = game.getImage(game.getCodeBase(), "gfx/intro2.jpg");
			img[2] = game.getImage(game.getCodeBase(), "gfx/intro3.jpg");
			
			text = game.createImage(xlen, 25);
			
			game.getFrameTimer().reset();
			logoa = new AlphaImageConstantAlpha(logo);
		}
		
		startY -= elapsed * speed;
		
		// While image 1 or 2 still reports width -1, the scroll loops over the first image by
		// snapping back to 0 after one image height.
		if(img[1].getWidth(null) == -1 || img[2].getWidth(null) == -1) {
			if(startY < -img[0].getHeight(null))
				startY = 0;
		} else {
			if(startY < -img[0].getHeight(null)) {
				// Wraps once more and starts the timed story lines, line 1 timed from here. After
				// this, currentText is no longer 0 and the doubled first image is dropped.
				if(img[0].getHeight(null) != -1 && currentText == 0) {
					startY = 0;
					currentText++;
					storyTimer = 0;
				}
			}
		}
		
		
		// Speed grows by 15 pixels per second each second and hits the cap of 30 after 2 seconds.
		speed += elapsed * 15;
		
		if(speed>30) {
			speed = 30;
		}

		float y = 0;
		g.drawImage(img[0], 0, (int)startY, null);
		y += img[0].getHeight(null);
		// Drawing the first image twice makes the wrap at its height seamless.
		if(currentText==0) {
			g.drawImage(img[0], 0, (int)(startY + y), null);
			y += img[0].getHeight(null);
		}

		g.drawImage(img[1], 0, (int)(startY + y), null);
		y += img[1].getHeight(null);
		g.drawImage(img[2], 0, (int)(startY + y), null);
		y += img[2].getHeight(null);
		
		// The strip is redrawn only when the line changes. The reference check works because the
		// same array element is compared. Nothing is shown for the first 3 seconds.
		if(currentText < story.length && timer > 3 && (this.lastWrittenText != story[currentText])) {
			Graphics tg = text.getGraphics();
			tg.setColor(Color.black);
			tg.fillRect(0, 0, xlen, text.getHeight(null));
			
			tg.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD, 15));
			String s = story[currentText];
			
			int textpos = Game.xlen/2 - (tg.getFontMetrics().stringWidth(s)) / 2;
			
			tg.setColor(Color.white);
			tg.drawString(s, textpos, 20);
			
			lastWrittenText = s;
			
			texta = new AlphaImageColorAlpha(text, 0x00ffffff);
		}
		
		if(texta != null) {
			// Kolla storyTimer.
			if(storyTimer < 1) { // Fade in.
				// Example: storyTimer 0.5 gives alpha 127.
				texta.setAlpha((int)(255*storyTimer));
			} else if(storyTextWait[currentText] != -1 && (storyTextWait[currentText]-storyTimer) <= 1) { // Fade out.
				texta.setAlpha((int)(255 * (storyTextWait[currentText]-storyTimer)));
			} else {
				texta.setAlpha(255);
			}
			
			if(storyTextWait[currentText] != -1 && (storyTextWait[currentText]-storyTimer) <= 1.6f) { // Fade out.
				blurImage();
			}
			
			Image i = texta.getAlphaBlended(game.getOffImg(), 0, ylen/2-25);
			g.drawImage(i, 0, ylen/2-25, null);
		}
		
		storyTimer += elapsed;
			
		if(storyTextWait[currentText] != -1 && storyTimer > storyTextWait[currentText]) {
			storyTimer = 0;
			currentText++;
			
			// Past the last entry the level is loaded, and currentText is clamped so this frame
			// can still index both arrays.
			if(currentText>=storyTextWait.length) {
				loadLevel();
				currentText = storyTextWait.length-1;
			}
		}
		
		int titlex = xlen/2 - this.logo.getWidth(null) / 2;
		int titley = 10;
		
		logoa.setAlpha((int)alpha);
		// Losing 70 per second, the logo is gone after about 3.6 seconds.
		alpha -= elapsed * 70;
		if(alpha<0) alpha = 0;
		
		g.drawImage(logoa.getAlphaBlended(game.getOffImg(), titlex, titley), titlex, titley, null);

		g.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD, 10));
		String s = Locale.get("click to skip intro");
		int skipx = Game.xlen - (g.getFontMetrics().stringWidth(s)) - 10;
		int skipy = Game.ylen + Game.dashboardHeight - 10;
		g.setColor(Color.white);
		g.drawString(s, skipx, skipy);
		
		// Once all images are loaded, startY is clamped so the bottom of the last image never
		// rises above the bottom of the screen plus the dashboard.
		if(startY < -y+ylen+Game.dashboardHeight) if(img[0].getWidth(null) != -1 && img[1].getWidth(null) != -1 && img[2].getWidth(null) != -1) startY = -y+ylen+Game.dashboardHeight;
		
		timer += elapsed;
		
		try{
			Thread.sleep(5);
		}catch(InterruptedException e){
		}
	}
	
	private void loadLevel() {
		Animator animator = null;
		
		try {
			// Any reflection failure is rethrown unchecked.
			animator = (Animator)Class.forName("game.LoadLevelAnimator").newInstance();
			
		} catch (Exception e) {
			throw new RuntimeException("Could not load load level animator: " + e);
		}

		animator.setParam(Game.createLevelName(1));
		game.setAnimator(animator);
	}
	
	public void mouseDown(Event e, int x, int y) {
		loadLevel();
	}
	/**
	 * Runs on the thread started by focus.
	 */
	public void run() {
		MusicPlayer.getReference().startPlaying("space.mdz");
	}

	public void blur() {
	}

	public void keyDown(Event e, int key) {
		loadLevel();
	}
}
