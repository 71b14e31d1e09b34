/*
 * Runs a level once it is loaded: it advances and paints the world each frame, draws the HUD and
 * screen effects over it, and turns key events into player input, cheats and settings. `focus`
 * starts play and a thread that runs `run` to pick and start the level's music. After that, the
 * caller drives `update`, which calls `drawHud` and may replace the animator with a game-over,
 * next-level or end-of-game one. Detail level, pause, debug switches and the on-screen message are
 * static, so every instance and other classes share them, and `showMessage` can be called from
 * anywhere.
 */
package game;

import game.sprites.PlayerSprite;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import quabenex.Trace;

public class GameAnimator  extends Animator implements Runnable {
	
	public static final int DETAILLEVEL_VERYLOW = 0;
	public static final int DETAILLEVEL_LOW= 1;
	public static final int DETAILLEVEL_MEDIUM = 2;
	public static final int DETAILLEVEL_HIGH = 3;
	//this is not a detail level but tells the game 
	//to set it automatically depending on the fps
	public static final int DETAILLEVEL_AUTO = 4;
	/**
	 * Level actually used for rendering, kept between 0 and 3; in automatic mode `update` moves it
	 * by one step at a time based on FPS.
	 */
	public static int detailLevel = DETAILLEVEL_MEDIUM;
	/**
	 * Level chosen by the player with the D key; values 0 to 4, where 4 hands control of
	 * `detailLevel` to `update`.
	 */
	public static int endUserDetailLevel = DETAILLEVEL_AUTO;
		
	/**
	 * Indexed by `endUserDetailLevel`, so its order must match the constants 0 to 4 above.
	 */
	public static final String[] DETAILLEVEL_NAME = {
		Locale.get("Very low"),
		Locale.get("Low"),
		Locale.get("Medium"),
		Locale.get("High"),	
		Locale.get("Automatic"),	
		
	};
	
	private World world;
	public static boolean printDebug = false;
	public static boolean printFrameRate = false;
	public static boolean slomo = false;
	public static boolean printDebugLayer = false;
	public static boolean doDelay = false;
	public static boolean pause = false;
	public static boolean printCollisionArea = false;
	private int slowdown = 0;
	private static Image[] digits;
	private static Image[] hudImages;
	private static Image[] hudOutlines;
	private static Image hudBg;
	private static Image[] letters;
	
	private float heartAnim;
	/**
	 * Pixel advance per digit image; `drawDigits` and `digitsLen` both use it, so right-aligned
	 * numbers stay consistent.
	 */
	private int digitsWidth = 13;
	private boolean firtTime = true;
	private boolean isLoadingMusic;
	
	public static int levelNumber;
	private Font smallFont = new Font("Arial, Helvetica, Helv", Font.PLAIN , 10);
	private boolean doDaBong, doWobble;
	
	private static String currentMessage = "";
	/**
	 * Starts at 10, above the 2-second display window in `drawHud`, so no message shows until
	 * `showMessage` resets it to 0.
	 */
	private static float showMessageTimer = 10;
	
	public boolean doExperimentalDelay = false;
	/**
	 * 0 sleeps 10 ms per frame, 1 sleeps 18 ms every other frame, 2 sleeps 5 ms, and 3 does not
	 * sleep; F8 cycles through them.
	 */
	public static int delayMode = 0; 
	
	private float detailLevelCheckTimer = 0;
	/**
	 * Starts at 10 so the detail-level message appears only after D resets it to 0, for about 3
	 * seconds.
	 */
	private float detailLevelTimer = 10;
	
	private float levelEndTimer = 0;
	
	private float bongTimer = 0;
	private float points;
	private float coinAnimTimer;
	private float heartBlinkTimer;
	private float displayFirePowerHelpTextTimer;
	private static float livesShakesTimer = 3;
	private int lastNoPowerUps = 0;
	/**
	 * Seconds since the level started without a fire press; -1 marks that fire has been pressed
	 * and stops the count.
	 */
	private static float fireNotPressedFor = 0;
	float shieldsLowBlinkTimer = 0;
	/**
	 * Level-start wipe: the screen is split into 10 columns; `stripes` holds each column's edge
	 * position and `stripesDel` its speed.
	 */
	private int startStripes = 10;
	private int stripeWidth = -1;
	private float[] stripes = new float[startStripes], stripesDel = new float[startStripes];
	private float laserBlinkTimer;
	private float endOfLevelTimer;
	private float startOfLevelTimer = 0;
	
	/**
	 * Triggers the shaking of the player's lives, as a result of losing a life.
	 */
	public static void shakeLives() {
		livesShakesTimer = 0;
	}

	/**
	 * Draw the icon for a single firepower on the hud.
	 * @param index The position on the hud for this firepower (starting with 0)
	 * @param g Graphics
	 * @param fp The firepower represented by this icon
	 * @param x The horizontal position on the screen
	 * @param y The vertical position on the screen
	 * @param enabled True if we have this powerup, false otherwise
	 */
	private void drawFPIcon(int index, Graphics g, FirePower fp, int x, int y, boolean enabled) {
		if (enabled) {
			g.drawImage(hudImages[index], x, y, null );
			PlayerSprite player = PlayerSprite.getReference();
			int currentPower = player.getFirePowerManager().getNoPowerUps();
			if (currentPower > player.getFirePowerManager().getNoFirePowers())
				currentPower = player.getFirePowerManager().getNoFirePowers();
			// The outline marks the currently selected power, which is the power-up count clamped
			// to the number of fire powers, minus one.
			if (currentPower-1 == index) {
				g.drawImage(hudOutlines[index], x-1, y-1, null);
			}
		}
		g.setColor(Color.orange);
		// The strength bar is drawn whether or not the power is enabled; its width scales
		// strength/max to 19 px, e.g. strength 2 of 4 gives (int)9.5 = 9 px.
		g.fillRect(x+2, y+25, (int)(((float)fp.getStrength())/(float)fp.getMaxPowerUps() * 19), 4);
	}

	/**
	 * Losing window focus pauses the game and explains why on screen.
	 */
	public void lostFocus(Event evt) {
        showMessage(Locale.get("lost focus"));
		pause = true;
	}
	
	/**
	 * Untyped entry point that casts its arguments; passing anything other than a World and a
	 * Level throws ClassCastException.
	 */
	public GameAnimator(Object w, Object l, int currentLevel) {
		this((World)w,(Level) l, currentLevel);
	}
	
	
	/**
	 * Always clears pause, because `pause` is static and could still be set from a previous level.
	 */
	public GameAnimator(World w, Level l, int currentLevel) {
		pause = false;
		levelNumber = currentLevel;
		world = w;
		world.setLevel(l);
		// The new layer is not stored; `update` later reaches it through
		// `DebugLayer.getReference`.
		new DebugLayer(w.getWorldWindow());
		// HUD images are static and taken from `LoadLevelAnimator` only while still null, so later
		// instances reuse the first set.
		if (digits == null) {
			digits = LoadLevelAnimator.digits;
		}
		if (hudImages == null) {
			hudImages = LoadLevelAnimator.hudImages;
		}
		if (hudOutlines == null) {
			hudOutlines = LoadLevelAnimator.hudOutlines;
		}
		if (hudBg == null) {
			hudBg = LoadLevelAnimator.hudBg;
		}
		if (letters == null) {
			letters = LoadLevelAnimator.letters;
		}
		
		// `delayMode` is only ever set to 1 here and never reset, so on other systems it keeps
		// whatever value it already had; any exception while reading the property leaves it
		// unchanged.
		try {
			// mac os, windows 98 and windows 95 use delay mode 1
			String osName = System.getProperty("os.name").toLowerCase();
			
			if (osName.equals("mac os")) {
				delayMode = 1;
				return;
			}
			
			if (osName.equals("windows 98")) {
				delayMode = 1;
				return;
			}
			if (osName.equals("windows 95")) {
				delayMode = 1;
				return;
			}
		
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * Receives an index into `cheatStr`: 2 toggles the XOR band effect, 3 toggles row wobble, 4
	 * raises the player's idle speed to 65; other indices do nothing.
	 */
	private void cheat(int code) {
		switch (code) {
			case 2:
				doDaBong = !doDaBong;	
		        showMessage("Da bong!");
				break;
			case 3:
				doWobble = !doWobble;	
		        showMessage("Wobble boubble double!");
				break;
			case 4:	
				showMessage("TURBO mode!");
				PlayerSprite.normalIdleSpeed = 65;
	       		 PlayerSprite.idleSpeed = PlayerSprite.normalIdleSpeed;
				break;
			default:
				break;
		}
		
	}
	
	public void blur() {
		
	}

	/**
	 * Starts play: the player must exist or this throws. The frame timer is reset just before the
	 * music thread starts, so timing begins now.
	 */
	public void focus() {
		if (Game.soundEnabled)
			SoundManager.ref(game).enableSound();
		Trace.out(this, "os name: "+
				System.getProperty("os.name")
		);
		if (PlayerSprite.getReference() == null) {
			throw new RuntimeException("No player on level");
		}
		PlayerSprite.getReference().setCurrentLevel(levelNumber);
		PlayerSprite.getReference().resumeScrolling();
		Sprite.setWorld(world);
		SoundManager.ref(game);
		
		game.getFrameTimer().reset();	
		new Thread(this).start();
	}
	
	/**
	 * Restarts the 2-second display window; calling it on every frame keeps a message on screen
	 * until 2 seconds after the last call.
	 */
	public static void showMessage(String msg) {
		showMessageTimer = 0;
		currentMessage = msg;
	}
	
	/**
	 * Each character is mapped to a digit image by subtracting '0', so the string must contain
	 * only the digits 0 to 9.
	 */
	private void drawDigits(Graphics g, String s, int x, int y) {
		for (int i = 0;i<s.length();i++) {
			g.drawImage(digits[s.charAt(i)-'0'], x, y, null);
			x+=digitsWidth;
		}
	}
	/**
	 * Per-frame step: applies the debug timing overrides, throttles, updates the world unless
	 * paused, adjusts the detail level, paints the world and HUD, handles death, then draws
	 * overlays.
	 */
	public synchronized void update(Graphics g, double frameTime) {
			
		// One-time setup on the first frame: record the starting power-up count so `drawHud` does
		// not treat it as a change, and add sidekicks to fire power 3.
		if (firtTime) {
			g.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD , 12));
			firtTime = false;
			if (PlayerSprite.getReference()!=null && PlayerSprite.getReference().getFirePowerManager()!=null) {
				lastNoPowerUps = PlayerSprite.getReference().getFirePowerManager().getNoPowerUps();
				((MinigunFirePower)  PlayerSprite.getReference().getFirePowerManager().getFirePower(3)).addSidekicks();
			}
		}
		
		// Step trace and slow motion replace the measured frame time with fixed values, so each
		// frame advances the game by a known amount.
		if (Game.getReference().getStepTrace())
			frameTime = 0.008;
			
		if (slomo) {
			try { Thread.sleep(500);} catch (InterruptedException e) {}
			frameTime = 0.02;
		}
		if (slowdown > 0)
			try { Thread.sleep(30*slowdown);} catch (InterruptedException e) {}
		
		// MAC DELAY
		try {
			
			// In mode 1 the flag flips every frame, so the 18 ms sleep happens on every second
			// frame only.
			if (delayMode==1) 
				if (doExperimentalDelay) 
					Thread.sleep(18);
		
			if (delayMode==0) 		
				Thread.sleep(10);
				
			if (delayMode==2) 		
				Thread.sleep(5);	
			
				
			doExperimentalDelay=!doExperimentalDelay;
		}
		catch (InterruptedException e) {} 
			
		
		// While paused the world neither updates nor paints, but the HUD is still drawn and timers
		// keep running.
		if (!pause) world.update(frameTime);

		if (fireNotPressedFor != -1) fireNotPressedFor += frameTime; 

		detailLevelCheckTimer += frameTime;
		// Example: in automatic mode with FPS at 15, every 1.5 s the level drops by one, from 2 to
		// 1 to 0, and the clamp then holds it at 0.
		if (endUserDetailLevel == DETAILLEVEL_AUTO) {
			if (detailLevelCheckTimer > 1.5f) {
				if (Game.getReference().getFPS() < 20)
					detailLevel--;
				if (Game.getReference().getFPS() > 55)
					detailLevel++;
				if (detailLevel<DETAILLEVEL_VERYLOW)
					detailLevel = DETAILLEVEL_VERYLOW;
				if (detailLevel>DETAILLEVEL_HIGH)
					detailLevel = DETAILLEVEL_HIGH;
				detailLevelCheckTimer = 0;
			}
		}
		else {
			detailLevel = endUserDetailLevel;
		}
		if (!pause) world.paint(g);
		drawHud((float)frameTime, g);
		// A dead player costs one life. Below zero lives, the difficulty and player reference are
		// cleared and the game-over animator takes over; otherwise the level restarts.
		if (PlayerSprite.getReference().isDead()) {
			PlayerSprite ps = PlayerSprite.getReference();
			ps.addLife(-1); //display a lower lives count on the hud;
			if (ps.getLives() < 0) {
				EnemySprite.resetDifficulty();
				PlayerSprite.clearReference();
				game.setAnimator(new GameOverAnimator(ps));
			} else {
				PlayerSprite.getReference().restartLevel();		
			}

		}
		
		if (printDebugLayer) DebugLayer.getReference().paint(g);
		if (printFrameRate) {
			g.setColor(Color.white);
			g.drawString("FPS: "+Game.getReference().getFPS(), 10, 20);
			g.fillRect(10, 24, (int) (frameTime*2000), 6);
			g.fillRect(10, 31, (int) (game.getFrameTimer().getRealFrameSpeed()*2000), 6);
			g.drawString("Detail: "+detailLevel, 10, 50);
			g.drawString("Punt: "+EnemySprite.getEnemyDifficulty(), 10, 60);
			g.drawString("experimental mode: "+delayMode, 10, 70);
		}
		if (printDebug) {
			printDebug(g, frameTime, true);
			printDebug(g, frameTime, false);
		}
		// Band effect: XOR mode lets the grey fills flip the colours already drawn. Each of ylen/2
		// bands has height ylen/(ylen/2), e.g. 2 px for ylen 400, and grey levels range from 0 to
		// 0.5.
		if (doDaBong) {
			g.setXORMode(Color.black);
			double sub = Math.sin(bongTimer)*3.0;
			for (int i = 0;i < ylen/2; i++) { 
				double wave = Math.sin(sub)*3.0;
				sub += 0.04+Math.sin(bongTimer*10+ i/20.0)/4;
				g.setColor(new Color((float) (Math.sin(wave) / 4.0 + 0.25), (float) (Math.sin(wave) / 4.0 + 0.25),(float)  (Math.sin(wave) / 4.0 + 0.25)));
				g.fillRect(0, i*(ylen/(ylen/2)), xlen, ylen/(ylen/2));
			}
			
			g.setPaintMode();
		}
		// Shifts each screen row sideways by up to 10 px, with the shift varying by row and over
		// time.
		if (doWobble) {
			for (int i = 0; i < ylen;i++) {
				
				
				 g.copyArea(0, i, xlen, 1, (int) (Math.sin( (Math.sin(i/40f)*4)+(bongTimer*13))*10), 0);
			}
		}
		// `bongTimer` drives both effects and advances at one tenth of game time.
		bongTimer += frameTime/10;
	}
	
 
	/**
	 * Draws the HUD bar below the play area, then the overlays on the play area: messages, help
	 * hints, the shield warning, level-start and level-end wipes, the laser charge and the pause
	 * text. It also advances the HUD timers.
	 */
	private void drawHud(float frameTime, Graphics g) {
		PlayerSprite playerSprite = PlayerSprite.getReference();
		heartBlinkTimer += frameTime;
		coinAnimTimer += frameTime;

		g.drawImage(hudBg, 0, Game.ylen , null);
		FirePowerManager fpm = playerSprite.getFirePowerManager();
		if (fpm != null) {
			for (int i = 0; i < fpm.getNoFirePowers(); i++) {
				FirePower fp = playerSprite.getFirePowerManager().getFirePower(i);
				if (fp != null) {
					drawFPIcon(i, g, fp, 98 + i * 32, Game.ylen+9, fpm.getNoPowerUps() > i);
				}
			}
		}
		
		drawDigits(g, ""+playerSprite.getLives(), 61, 371);
		drawDigits(g, ""+Game.getMostSignificantLevelNumber(levelNumber), 303, 384);
		drawDigits(g, ""+Game.getLeastSignigicantLevelNumber(levelNumber), 329, 384);
		// The shown score catches up with the real score instead of jumping. Example: target 1000,
		// shown 0, frame 0.02 gives 1 + 100 = 101, then clamps at the target.
		if (points < playerSprite.getPoints())
			points += 50 * frameTime + ((playerSprite.getPoints()-points)/10)  ;
		if (points > playerSprite.getPoints())
			points = playerSprite.getPoints();

		String pointsStr = Integer.toString((int)points);
		
		// Right-aligns the score 6 px from the right edge, using 13 px per digit.
		drawDigits(g, pointsStr, Game.xlen - digitsLen(pointsStr) - 6, 6);
		float loadProgress = SoundManager.ref(game).getProgress();
		// While sounds are still loading, shows a notice and a 100 px progress bar at the top
		// right.
		if (loadProgress < 1) {
			String s = Locale.get("loading sounds");
			g.setColor(Color.black);
			g.drawString(s, xlen - g.getFontMetrics().stringWidth(s) - 5, g.getFontMetrics().getAscent() + 5);
			Font f = g.getFont();
			g.setFont(smallFont);
			s = Locale.get("sound problems");
			g.drawString(s, xlen - g.getFontMetrics().stringWidth(s) - 5, g.getFontMetrics().getAscent() + 30);
			g.setFont(f);
			int barw = 100;
			g.drawRect(xlen - barw - 5, 20, barw, 5);
			g.setColor(Color.white);
			g.fillRect(xlen - barw - 5+1, 21, (int)(loadProgress*barw) - 1, 4);
		}
		if (isLoadingMusic) {
			String s = Locale.get("loading music");
			g.setColor(Color.black);
			g.drawString(s, xlen - g.getFontMetrics().stringWidth(s) - 5, g.getFontMetrics().getAscent() + 45);
		}
		if (playerSprite.hasCompletedLevel())
			levelEndTimer+=frameTime;
		// One slot per letter image; collected letters are drawn 13 px apart on the HUD bar.
		for (int i = 0; i < letters.length; i++) {
			if (playerSprite.getLetter(i)) {
				g.drawImage(letters[i], 14 + 13 * i, ylen + 32, null);
			}
		}
		// Level-end wipe: background-coloured bars grow from the left over the top half and from
		// the right over the bottom half. Once the timer passes 1 they cover the screen and
		// `nextLevel` is called.
		if (playerSprite.hasCompletedLevel()) {
			g.setColor(Game.bgColor);
			g.fillRect(0, 0, (int)(endOfLevelTimer*xlen), ylen/2);
			g.fillRect(xlen-(int)(endOfLevelTimer * xlen), ylen/2, (int)(endOfLevelTimer*xlen), ylen/2);
			if (endOfLevelTimer > 1)
				nextLevel();
			endOfLevelTimer+=frameTime;
		}
		
		
		// The message is centred on screen; the font is restored afterwards so later text keeps
		// the default font.
		if (showMessageTimer < 2) {
			
			Font oldFont = g.getFont();
			g.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD , 10));
			String s = currentMessage;
			
			drawShadedString(s, Game.xlen/2-g.getFontMetrics().stringWidth(s)/2, Game.ylen/2-10, g,Color.white );
			g.setFont(oldFont);
		}
		showMessageTimer += frameTime;
		
		if (playerSprite != null && playerSprite.getFirePowerManager() != null) {
			// Any change in the power-up count starts a one-second help window.
			if (playerSprite.getFirePowerManager().getNoPowerUps() != lastNoPowerUps) { 
				displayFirePowerHelpTextTimer = 1;
			}
			lastNoPowerUps = playerSprite.getFirePowerManager().getNoPowerUps();
			
			
			if (displayFirePowerHelpTextTimer > 0) {
				displayFirePowerHelpTextTimer -= frameTime;
				if (displayFirePowerHelpTextTimer < 0)
					displayFirePowerHelpTextTimer = 0;
				int currFirePower = playerSprite.getFirePowerManager().getNoPowerUps();
				// A count above the number of fire powers means a power-up has no slot to fill, so
				// the generic selection help is shown instead.
				if (currFirePower > playerSprite.getFirePowerManager().getNoFirePowers()) {
					currFirePower = 0;
					showMessage(Locale.get("select power ups help"));
				}
				
				if (currFirePower > 0) {
					FirePower fp = playerSprite.getFirePowerManager().getFirePower(currFirePower-1);
					if (fp.getStrength() < fp.getMaxPowerUps())
					  showMessage(Locale.get("hit space for <powerupname>") + " " + fp);
				}
			}
		}
		
		// Shown only in the 7 to 8 second window. The message then stays until about 10 seconds
		// because of the 2-second display.
		if (fireNotPressedFor > 7 && fireNotPressedFor < 8)  
			showMessage(Locale.get("press x to fire help"));
		
		
		// With health at 1 or below, the red text shows for 0.5 s, hides until the timer passes 1,
		// then restarts the cycle.
		if(playerSprite.getHealth() <= 1) {
			if(heartBlinkTimer < 0.5) {
				drawShadedString(Locale.get("shield: down"), 10, Game.ylen - 10, g,Color.red );
			} else if(heartBlinkTimer > 1) {
				heartBlinkTimer = 0;
			}
		} else {
			
			drawShadedString(Locale.get("shield: up"), 10, Game.ylen - 10, g,Color.yellow );
		}
		// Runs on the first HUD draw: column width rounds up so the 10 columns cover `xlen`.
		// Column i starts at -0.3·i, e.g. column 9 waits 1.35 s before moving.
		if (stripeWidth == -1) {
			stripeWidth = (xlen/startStripes)+1;
			for (int i = 0; i < startStripes; i++)
				stripes[i] = -(i*0.3f);
		}
		// The wipe stops once the last column's edge passes the screen height.
		if (stripes[stripes.length-1] < ylen) {
			g.setColor(Game.bgColor);
			for (int i = 0; i < startStripes; i++) {
				// A negative value is a countdown that rises 2 per second and keeps the whole
				// column covered. Once it reaches zero, even columns uncover downward from the top
				// and odd columns shrink upward from the bottom, accelerating by 1500 px/s².
				if (stripes[i]<0) {
					stripes[i]+=frameTime*2;
					g.fillRect(i*stripeWidth, 0, stripeWidth, ylen);
				}
				else {
					if (i % 2==0) {
						g.fillRect(i*stripeWidth, (int)stripes[i], stripeWidth, (int)(ylen-stripes[i]+1));
						stripes[i]+=stripesDel[i]*frameTime;
						stripesDel[i]+=frameTime * 1500;
					}
					else {
						g.fillRect(i*stripeWidth, 0, stripeWidth, (int)(ylen - stripes[i]));
						stripes[i]+=stripesDel[i]*frameTime;
						stripesDel[i]+=frameTime * 1500;
					}
				}
			}
		}
		if (playerSprite.getFirePowerManager() != null) {
			// Fire power slot 5 is cast to the laser type; the charge bar appears only when the
			// laser is enabled.
			LaserFirePower lfp = (LaserFirePower) (playerSprite.getFirePowerManager().getFirePower(5));
			if (lfp != null && lfp.isEnabled()) {
				float cht = lfp.getChargeTimer();

				if (cht > 1) cht = 1;
				g.setColor(Color.black);
				g.drawRect(10, 9, 50, 10);
				g.setColor(new Color(0x31ABF1));
				// At full charge the bar blinks, visible for 0.3 s of each 0.6 s `laserBlinkTimer`
				// cycle.
				if (cht != 1 || laserBlinkTimer < 0.3)
					g.fillRect(11, 10, (int)(49 * cht), 9);
			}
		} 
			
		laserBlinkTimer += frameTime;
		if (laserBlinkTimer > 0.6)
			laserBlinkTimer = 0;
		// Re-posts the message each frame for 3 seconds after D is pressed, so the name follows
		// the current choice.
		if (detailLevelTimer < 3) {
			showMessage(Locale.get("detail level")+" "+DETAILLEVEL_NAME[endUserDetailLevel]);
		}
		detailLevelTimer+=frameTime;
		
		if (pause) {
			g.setColor(Color.white);
			String s = Locale.get("paused help");
			
			drawShadedString(s, Game.xlen/2-g.getFontMetrics().stringWidth(s)/2, Game.ylen/2-10, g,Color.white,30 );
		}
		startOfLevelTimer += frameTime;
	}


	public void keyUp(Event evt, int key) {
        PlayerSprite player = PlayerSprite.getReference();
        
        switch(key) {
            case Event.LEFT:
            case 'H':
            case 'h':
                player.setKey(PlayerSprite.KEY_LEFT, false);
                break;
            case Event.RIGHT:
            case 'K':
            case 'k':
                player.setKey(PlayerSprite.KEY_RIGHT, false);
                break;
            case Event.UP:
            case 'U':
            case 'u':
                player.setKey(PlayerSprite.KEY_UP, false);
                break ;
            case Event.DOWN:
            case 'J':
            case 'j':
                player.setKey(PlayerSprite.KEY_DOWN, false);
                break ;
            case 'x':
            case 'X':
                player.setKey(PlayerSprite.KEY_FIRE, false);
                break ;
            case Event.F11:
                printSpriteDump();
                break;
        }
	}
	/**
	 * Called twice by `update`: first in black, shifted 1 px left and down, then in white, which
	 * gives the text a drop shadow.
	 */
	private void printDebug(Graphics g, double frameTime, boolean drawShadow) {
		int offset = 15;
		int top = offset;
		int left = 5;
		if (drawShadow) {
			left--;
			top++;
			g.setColor(Color.black);
		}
		else
			g.setColor(Color.white);
		g.drawString("frame time: "+frameTime, left, top);
		top += offset;
		Sprite s = PlayerSprite.getReference();
		g.drawString("player contact flags: ", left, top);
		top += offset; 
		g.drawString("up: "+s.collUp, left+20, top);
		top += offset;
		g.drawString("down: "+s.collDown, left+20, top);
		top += offset;
		g.drawString("left: "+s.collLeft, left+20, top);
		top += offset;
		g.drawString("right: "+s.collRight, left+20, top);		
		top += offset + offset;
		g.drawString("Detail level: "+endUserDetailLevel, left, top);
		top += offset;
		g.drawString("Active sprites: "+SpriteManager.activeSprites+"/"+SpriteManager.allSprites, left, top);
	   // The bar grows 3 px per sprite in total.
	   g.fillRect(10, top+offset, SpriteManager.allSprites * 3, 6);
		
	}
	
	
	public void printSpriteDump() {
		world.printSpriteDump();
	}
	
	/**
	 * Returns whether the animator may sleep between frames; this one never does.
	 */
	public boolean okToSleepBetweenFrames() {
		return false;
	}

	/**
	 * Music thread body, started by `focus` and when sound is switched back on. Levels 9, 18 and
	 * 27 use the boss track; others below 9, below 18 or above use one of three themes.
	 * `isLoadingMusic` drives the HUD notice and stops a second thread from starting.
	 */
	public void run() {
		//play the music for this level
		isLoadingMusic = true;
		String fileName;
		MusicPlayer mp = MusicPlayer.getReference();
		switch (levelNumber) {
		case 9:
		case 18:
		case 27:
            fileName = "boss.mdz";
            break;
		default:
			if (levelNumber < 9)
                fileName = "jungle.mdz";
			else
				if (levelNumber < 18)
                    fileName = "desert.mdz";
				else
                    fileName = "space.mdz";
		}
		mp.startPlaying(fileName);
		isLoadingMusic = false;
	}	
	/**
	 * Width in pixels of a digit string drawn by `drawDigits`, e.g. "250" is 39 px.
	 */
	private int digitsLen(String s) {
		
		return s.length() * digitsWidth;
	}
	

	public static int getDetailLevel() {
		return detailLevel;
	}

	/**
	 * Advances the player a level. Once the level number exceeds the number of entries in
	 * `LevelStepCounts.steps`, the game ends; otherwise the loader animator prepares the next
	 * level.
	 */
	private void nextLevel() {
		PlayerSprite playerSprite = PlayerSprite.getReference();
		playerSprite.stepToNextLevel();

		if (playerSprite.getCurrentLevel() > LevelStepCounts.steps.length)  {
			game.setAnimator(new EndOfGameAnimator(playerSprite));
		}
		else 
			game.setAnimator(new LoadLevelAnimator(Game.createLevelName(
					playerSprite.getCurrentLevel()), playerSprite));
	}
	
	private void drawShadedString(String s, int x, int y, Graphics g, Color c) {
		drawShadedString(s, x, y, g, c, 0);
	}
	
	/**
	 * A black copy 1 px down and right of the coloured text acts as its shadow; `yOffset` shifts
	 * both.
	 */
	private void drawShadedString(String s, int x, int y, Graphics g, Color c, int yOffset) {
		g.setColor(Color.black);
		g.drawString(s, x + 1, y + 1 + yOffset);								
		g.setColor(c);
		g.drawString(s, x, y+yOffset);
			
	}
	
	/**
	 * Cheat matcher state: `currC` is the index of the word being typed, or -1 when none;
	 * `cheatIndex` is the next character to match.
	 */
	int cheatIndex, currC = -1;
	private String[] cheatStr = {
	    	"power",
			"goto",
			"bong",
			"frebas",
			"turbo"
	};  
	/**
	 * The key first runs its normal action in the switch, then feeds the cheat matcher, so a key
	 * like 'p' both toggles pause and can start "power".
	 */
	public void keyDown(Event evt, int key) {	
	    try {
	        PlayerSprite player = PlayerSprite.getReference();
	        switch(key) {
                // Uses the selected power, the count clamped to the number of fire powers minus
                // one, as the HUD outline shows.
                case ' ': {
                    // use the currently selected power up
                    int currentPower = player.getFirePowerManager().getNoPowerUps();
                    if (currentPower > player.getFirePowerManager().getNoFirePowers())
                        currentPower = player.getFirePowerManager().getNoFirePowers();
                    player.consumePowerUp(currentPower - 1);
                    break;
                }
                case '1':
                case Event.F1:
                    player.consumePowerUp(0);
                    break;
                case '2':
                case Event.F2:
                    player.consumePowerUp(1);
                    break;
                case '3':
                case Event.F3:
                    player.consumePowerUp(2);
                    break;
                case '4':
                case Event.F4:
                    player.consumePowerUp(3);
                    break;
                case '5':
                case Event.F5:
                    player.consumePowerUp(4);
                    break;
                case '6':
                case Event.F6:
                    player.consumePowerUp(5);
                    break;
                case Event.LEFT:
                case 'H':
                case 'h':
                    player.setKey(PlayerSprite.KEY_LEFT, true);
                    break;
                case Event.RIGHT:
                case 'K':
                case 'k':
                    player.setKey(PlayerSprite.KEY_RIGHT, true);
                    break;
                case Event.UP:
                case 'U':
                case 'u':
                    player.setKey(PlayerSprite.KEY_UP, true);
                    break ;
                case Event.DOWN:
                case 'J':
                case 'j':
                    player.setKey(PlayerSprite.KEY_DOWN, true);
                    break ;
	            case 'D':
	            case 'd':
	                // Cycles 0 to 4 and back to 0, with 4 meaning automatic.
	                endUserDetailLevel = (endUserDetailLevel + 1) % 5;
	                detailLevelTimer = 0;
	                break ;
	            case 'x':
	            case 'X':
                    player.setKey(PlayerSprite.KEY_FIRE, true);
                    // The -1 sentinel stops `update` from counting idle time, so the fire help
                    // hint is never shown again.
                    fireNotPressedFor = -1;
                    break ;
	            case 's':
	            case 'S':
	                // Turning sound off stops the music too. Turning it on restarts the music
	                // thread unless one is still loading.
	                if(Game.soundEnabled) {
	                    Game.soundEnabled = false;
	                    SoundManager.ref(game).disableSound();
	                    MusicPlayer.getReference().stopPlaying();
	                    showMessage(Locale.get("sound off"));
	                } else {
	                    Game.soundEnabled = true;
	                    SoundManager.ref(game).enableSound();
	                    if (!isLoadingMusic)
							new Thread(this).start();
	                    showMessage(Locale.get("sound on"));
	                }
	                break;
	            case 'p':
	            case 'P':
	                // Resuming clears the message by setting it to an empty string.
	                pause = !pause;
	                if (pause) {
	                	showMessage(Locale.get("game pasued"));
	                }
	                else {
	                	showMessage("");
	                }
	                break;
	            case 'l':
	            	printDebugLayer = !printDebugLayer;
	            	break;
	            // Cycles the sleep mode 0, 1, 2, 3, then back to 0.
	            case Event.F8:
					delayMode++;				
			
					if (delayMode > 3)
						delayMode=0;
					break;
		    }
	
	        // Example: typing b, o, n, g sets currC 2 with index 1, then matches 'o', 'n' and 'g'.
	        // The index reaches 4, the length of "bong", which calls `cheat(2)`. A wrong key drops
	        // the match without starting a new one.
	        if (currC == -1) {
	        	for (int i = 0; i < cheatStr.length; i++)
	        		if (key == cheatStr[i].charAt(0)) {
	        			currC = i;
	        			cheatIndex = 1;
	        			return;
	        		}
	        	return;
	        }
	        else {
	        	if (key == cheatStr[currC].charAt(cheatIndex)) {
	        		cheatIndex++;
	        	
	        		if (cheatIndex == cheatStr[currC].length()) {
	        			Trace.out(this, "Cheat: "+currC);
	        			cheat(currC);
	        			currC = -1;
	        			cheatIndex  = 0;
	        		}
	        	} else {
	        		currC = -1;
	        		return;
	        	}
	        }
	    } catch(Throwable t) {
	        // Any error raised while handling a key is passed to the game instead of escaping the
	        // event handler.
	        game.setCurrentError(t);
	    }
	}
}
