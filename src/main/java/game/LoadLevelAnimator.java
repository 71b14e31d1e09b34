package game;

import game.sprites.PlayerSprite;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.URL;

import quabenex.Trace;
import quabenex.gfxe.ImageSplitter;
import quabenex.gfxe.Loader;

/**
 * Loads one level on a thread of its own while showing its name, a progress bar and its password.
 * Once all is loaded a click or a key starts the level. Also loads the HUD pictures that
 * GameAnimator copies on its first construction.
 */
public class LoadLevelAnimator extends Animator implements Runnable {

	public static Image[] digits;
	public static Image[] hudImages;
	public static Image[] hudOutlines;
	public static Image hudBg;
	public static Image[] letters;

	private String levelName;
	private int levelNumber;
	/**
	 * The player carried over from the last level, or null for a new game.
	 */
	private PlayerSprite player;
	private Loader loader;
	private World world;
	private Level level;
	private volatile boolean loaded;
	private String stage = "world";
	private Font font = new Font("Arial, Helvetica, Helv", Font.BOLD, 15);

	public LoadLevelAnimator() {
	}

	public LoadLevelAnimator(String levelName, PlayerSprite player) {
		setParam(levelName);
		this.player = player;
	}

	public void setParam(String levelName) {
		this.levelName = levelName;
		levelNumber = Game.getLevelNumber(levelName);
	}

	public void focus() {
		loader = new Loader();
		new Thread(this).start();
	}

	public void run() {
		try {
			Sprite.setLoader(loader);
			if (digits == null) {
				stage = "HUD";
				digits = new ImageSplitter(game, "gfx/hud_digits.gif", 13, 16, loader).getImages();
				hudImages = new ImageSplitter(game, "gfx/hud_powers.gif", 30, 24, loader).getImages();
				hudOutlines = new ImageSplitter(game, "gfx/hud_outlines.gif", 32, 26, loader).getImages();
				letters = new ImageSplitter(game, "gfx/hud_letters.gif", 12, 12, loader).getImages();
				hudBg = ImageManager.getImage("hud_bg.gif");
				loader.progress();
			}
			stage = "precached images";
			for (int i = 0; i < ImageList.imageList.length; i++) {
				ImageManager.getImage(ImageList.imageList[i]);
				loader.progress();
			}
			stage = "world";
			DataInputStream in = new DataInputStream(new BufferedInputStream(
					new URL(Game.codeBase, "levels/" + levelName + ".lev").openStream()));
			level = new Level(in, player);
			in.close();
			world = new World();
			Trace.out(this, levelName + " loaded in " + loader.getProgress() + " steps");
			loaded = true;
		} catch (Throwable t) {
			game.setCurrentError(t);
		}
	}

	public void update(Graphics g, double frameTime) {
		g.setColor(Game.bgColor);
		g.fillRect(0, 0, xlen, ylen + Game.dashboardHeight);
		g.setFont(font);
		g.setColor(Color.white);
		drawCentered(g, game.getVisualizedLevelNumber(levelNumber), ylen / 2 - 40);
		// The bar is drawn against the measured step count of this level and stops when full.
		float progress = (float) loader.getProgress() / LevelStepCounts.steps[levelNumber - 1];
		if (progress > 1) progress = 1;
		int barw = 200;
		g.drawRect(xlen / 2 - barw / 2, ylen / 2 - 10, barw, 10);
		g.fillRect(xlen / 2 - barw / 2 + 1, ylen / 2 - 9, (int) (progress * (barw - 1)), 9);
		if (loaded)
			drawCentered(g, Locale.get("click to start"), ylen / 2 + 30);
		else
			drawCentered(g, Locale.get("loading") + " " + Locale.get(stage), ylen / 2 + 30);
		drawCentered(g, Locale.get("password for") + Game.passwords[levelNumber - 1], ylen / 2 + 70);
	}

	private void drawCentered(Graphics g, String s, int y) {
		g.drawString(s, xlen / 2 - g.getFontMetrics().stringWidth(s) / 2, y);
	}

	private void start() {
		if (loaded)
			game.setAnimator(new GameAnimator(world, level, Game.getLevelNumber(levelName)));
	}

	public void mouseDown(Event e, int x, int y) {
		start();
	}

	public void keyDown(Event e, int key) {
		start();
	}

	public boolean okToSleepBetweenFrames() {
		return true;
	}
}
