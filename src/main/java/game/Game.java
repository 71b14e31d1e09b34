/*
 * Runs the game as an applet. init builds a fixed 360x360 play image with a dashboard strip below
 * it. start launches a thread whose run loop requests a repaint and then blocks in sem_reset until
 * paint has advanced the current Animator by one clamped time step, drawn the off-screen image and
 * called sem_set. Input events go to whichever Animator setAnimator installed last. Static helpers
 * convert between level numbers 1 to 27, level names and world-stage labels. A Throwable from an
 * animator becomes a crash panel, and after that every frame shows the error instead.
 */
package game;

import game.sprites.PlayerSprite;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Vector;

import quabenex.Trace;
import quabenex.gfxe.Timer;
import quabenex.scoreclient2.ScoreClient2;

public class Game extends Applet implements Runnable
{
	// Definitions
	public static final int dashboardHeight=50;
	public static final String version="1.0.2 Build 9675";
	/**
	 * Three worlds of nine levels each; the level helpers below use the literal 9 with this same
	 * meaning.
	 */
	public static final int downtownLevels=9;
	public static final int homeworldLevel=9;
	public static final int ufoLevels=9;
	public static final int hitColor=Color.white.getRGB();
	public static final float hitBlinkTime=0.04f;
	public static boolean soundEnabled=false;
    public static URL codeBase;

	/**
	 * Play-area size, set to 360 by init; the off-screen image is ylen+dashboardHeight pixels
	 * tall.
	 */
	public static int xlen, ylen;
	public static boolean runningAsEditor=false;
	public static boolean pixelDoubling=false;
	public static boolean fullSpeedAheadCheat=false;
	
	// Constants
	public final static int UP=0;    
	public final static int DOWN=1;  
	public final static int LEFT=2;  
	public final static int RIGHT=3; 
	
	// final constants
	public static final boolean debugMode=false;
	public static final boolean productionRelease=true;
	public static final boolean endUserEditorRelease=false;
	/**
	 * True on every system whose os.name is not "Windows NT", compared without regard to case.
	 */
	public static boolean compatibilityMode=!"Windows NT".equalsIgnoreCase(System.getProperty("os.name"));
	/**
	 * True only when the java.version property exists and starts with "1.0".
	 */
	public static boolean runningJava10=(System.getProperty("java.version")!=null && System.getProperty("java.version").startsWith("1.0"));
	public static boolean hasRescueGame=false;
	public static String userLevelPrefix=null;
	public static boolean autofire=false;
	
	// Constants
	public static final boolean lombartIntegration=true;
	private final boolean networkEnabled=false;
	private final boolean highscoresEnabled=false;
	
	// Member data
	private Timer frameTimer;
	private Thread thread;
	public Graphics offGfx;
	private Image offImg;
	private Image basicOffImg;
	/**
	 * Upper bound on the time step given to animate, so a long stall between frames advances the
	 * animator by at most 0.07.
	 */
	private double maxStepTime=0.07;
	static public MusicPlayer musicPlayer;
	private Animator animator;
	
	/**
	 * Set by init so static code can reach the applet through getReference; it is null before init
	 * runs.
	 */
	private static Game reference;
	/**
	 * When true, run sleeps in 100 ms steps after a frame. run copies stepTrace into it each frame
	 * and keyDown clears it, so with step tracing on each key press releases one frame.
	 */
	private boolean stopMainLoop;
	private boolean stepTrace;

	private ScoreClient2 scoreClient10;		// High Score Saver/Grabber for top 10
	private ScoreClient2 scoreClient100;	// High Score Saver/Grabber for top 100

	public static Color bgColor=new Color(0,0,0);
	
	// Precomputed table of random values
	private static int randomIndex=0;
	/**
	 * Filled once by the static block below; random() cycles through it, so its sequence repeats
	 * every 5000 calls.
	 */
	public static double[] randTab = new double[5000];
	static public Component comp;
	public boolean lastRescueSaveCompletedOk;

	static
	{
		for (int i=0; i<randTab.length; i++)
		{
			randTab[i]=Math.random();
		}
	}

	public static final double random()
	{
		// The index is incremented before the read, so the first call returns randTab[1], and the
		// modulo wraps back to the start.
		randomIndex++;
		return randTab[randomIndex%randTab.length];
	}
	
	private void trace(Object o, String s)
	{
		if (!quabenex.Trace.killOutput)
			System.out.println("class game: "+s);
	}

	public Timer getFrameTimer()
	{
		return frameTimer;
	}
	
	// Level number utilities
	public static int getLeastSignigicantLevelNumber(int levelNumber)
	{
		if (levelNumber==1) return 1; // game
		if (levelNumber==10) return 1; // desert		
		if (levelNumber<=9) return levelNumber;
		if (levelNumber<=9+9) return levelNumber-9;
		if (levelNumber==9+9+1) return 1; // space
		return levelNumber-9-9;
	}
	public static String getHiScoreLevelNumber(int levelNumber) {
		// Levels 27 and above report "end"; others give world-stage, for example 14 gives "2-5".
		if (levelNumber>=9+9+9) return "end";
		return getMostSignificantLevelNumber(levelNumber)+"-"+getLeastSignigicantLevelNumber(levelNumber);
	}
	
    public void stop()
    {
		trace(this,"stop()");
		trace(this,"Average framerate: "+getFrameTimer().getAverageFrameRate());
        // Clearing thread makes the identity check in run fail, so the loop ends after its current
        // pass and a later start creates a new thread.
        thread = null;
        if (musicPlayer!=null)
        	musicPlayer.stopPlaying();
		trace(this,"stop() done");
    }

    /**
     * Returns true only when an animator was present to receive the event.
     */
    public boolean lostFocus(Event event, Object obj)
    {
    	Animator a=getAnimator();
    	if (a==null) return false;
    	a.lostFocus(event);
    	return true;
    }

    public Vector getHighscores100()
    {
    	return new Vector();
    }

    // Builds the level name from a level number
    public static String createLevelName(int levelNumber)
    {
		// Inverse of getLevelNumber: 1..9 give jungle1..9, 10..18 give desert1..9, and anything
		// higher gives space with 18 subtracted, so 20 gives "space2".
		if (levelNumber<=9)
			return "jungle"+levelNumber;
		if (levelNumber<=9+9)
			return "desert"+(levelNumber-9);
		return "space"+(levelNumber-9-9);
    }
    
	public void removeSavedCrashGame()
	{
	}

	public int getFPS() {return getFrameTimer().getFrameRate();}
    
	/**
	 * Permit count shared by the loop thread and paint, guarded by this object's monitor.
	 */
	private int sem_i;
	public synchronized void sem_down()
    {
		// A loop rather than a single check because notifyAll wakes every waiter and another one
		// may take the permit first.
		while (sem_i<=0)
    	{
    		try { wait(); }
    		catch (InterruptedException e) {}
    	}
		sem_i--;
    }
	
	public void update(Graphics g)
	{
		// Calling paint directly skips the default background clear of update; the whole image is
		// redrawn each frame anyway.
		paint(g);
	}
	
    public void start()
    {
		trace(this,"start()");
        // Only creates a thread when none is running, so repeated start calls never launch a
        // second loop.
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
		trace(this,"start() done");
    }


    public static int getMostSignificantLevelNumber(int levelNumber)
    {
    	// World index: 1..9 give 1, 10..18 give 2, and everything above, including 27 and beyond,
    	// gives 3.
    	if (levelNumber==1)
    		return 1; // game
    	if (levelNumber==10)
    		return 2; // desert
    	if (levelNumber<=9) return 1;
    	if (levelNumber<=9+9) return 2;
    	return 3;
    }
    
    /**
     * Levels 1, 10 and 19 show a name, the rest a number: 5 gives "Level 1-5", 23 gives "Level 3-5".
     */
    public String getVisualizedLevelNumber(int levelNumber)
    {
    	if (levelNumber==1)
    		return "game";
    	if (levelNumber==10)
    		return "desert";
    	if (levelNumber<=9) return "Level 1-"+levelNumber;
    	if (levelNumber<=9+9) return "Level 2-"+(levelNumber-9);
    	// 19 gives "space", and 20 to 27 give "Level 3-1" to "Level 3-8".
    	return levelNumber==(9+9+1) ? "space" : "Level 3-"+(levelNumber-9-9);
    }

    public Vector getHighscores10()
    {
    	return new Vector();
    }

    /**
     * Upper-case entries compared against the upper-cased name; several are multi-word phrases
     * that still match as whole words.
     */
    private static String[] nastyWordList={
    	"COCK","COCKS","FITTA","KUK","BÖG","BÖGAR","BÖGAT","HORA","LUDER","SUGKUK","NEGER","BAJS",
    	"IN ASS","YOUR ASS","NIGGA","NIGGER","HOE","SUCKS DICK","SUCK DICK","SUCK MY DICK","SUCKS MY DICK",
    	"WHORE","SLUT","FUCK","FUCKS",
		"FUCKER","FUCKERS","FUCKING","FUCKINGS",
		"BITCH","PUSSY","CUNT","PENIS","PENISES"
    };
    /**
     * These characters become spaces before matching, so a listed word joined to others by
     * punctuation still stands alone.
     */
    private char[] skipChars={'!','?','.','-',',','_','@','£','¤','%','&','/','(',')','=','?','+','$','"'};
    /**
     * The level codes in this array are also rejected as player names by isNasty.
     */
    public static final String[] passwords={"OTMGWU","MAHGEK","JEGEER","GUSTGE","DEFEXE","NINJAS","ROBOTO","HONIED","PSYCHO",
    					"URBASE","GROBAG","CHLLHD","MYHWAY","REKDOK","RROSAT","CACKLE","HWSVHA","TRITON","SILENT","KCEEBT","BEHAVE",
    					"ZEALOT","TROPER","DJRFKV","UPSHOT","VERSED","UTOPIA"};
    /**
     * A listed word W matches only as a whole word: surrounded by spaces, at the start followed by
     * a space, the whole string, or at the end after a space. So "X.W" becomes "X W" and matches,
     * while "XW" does not.
     */
    private boolean isNasty(String s)
    {
    	s=s.toUpperCase();
    	for (int i=0; i<skipChars.length; i++)
    	{
    		s=s.replace(skipChars[i],' ');
    	}
    	// One index walks both arrays, first nastyWordList and then passwords, offset by the first
    	// array's length.
    	for (int i=0; i<nastyWordList.length+passwords.length; i++)
    	{
    		String nw;
    		if (i<nastyWordList.length)
    			nw=nastyWordList[i];
    		else
    			nw=passwords[i-nastyWordList.length];
    		if (s.indexOf(" "+nw+" ")!=-1) return true;
    		// Word at the start, the whole string, or at the end
    		if (s.indexOf(nw+" ")==0) return true;
    		if (s.length()==nw.length() && s.equals(nw))  return true;
    		// Needed because with equal lengths the expected index is -1, which lastIndexOf also
    		// returns when nothing is found, and that would match every name of that length.
    		if (s.length()!=nw.length())
    			if (s.lastIndexOf(" "+nw)==(s.length()-(nw.length()+1)))
		    		return true;
    	}
    	return false;
    }
    public int minScore10() {
    	return 0;
    }
    
    public synchronized void sem_set()
    {
    	// Sets the permit to exactly 1 rather than adding one, so several paints before the loop
    	// wakes still leave a single permit.
    	sem_i=1;
    	notifyAll();
    }    

    /**
     * Waits for at least one permit and then drops them all to zero, unlike sem_down, which takes
     * only one.
     */
    public synchronized void sem_reset()
    {
    	while (sem_i<=0)
    	{
    		try
    		{
    			wait();
    		}
    		catch (InterruptedException e) {}
    	}
    	sem_i=0;
    }
    
    public Graphics getOffGfx()
    {
    	return offGfx;
    }

    public Image getOffImg()
    {
    	return offImg;
    }

    public void toggleStepTrace()
    {
    	stepTrace=!stepTrace;
    }

    public boolean getStepTrace()
    {
    	return stepTrace;
    }
    
    public void sendHighscore10(String name, PlayerSprite p)
    {
    	System.err.println("wee send score: "+p);    	
    }

    /**
     * Order matters: step the animation, flush the toolkit, copy the image to the screen, then
     * sem_set releases the loop thread. run creates frameTimer before its first repaint, so the
     * early return only covers paints that come before that.
     */
    public void paint(Graphics g)
    {
    	if (getFrameTimer()==null) return;
    		double frameSpeed=getFrameTimer().getFrameSpeed();
    	// For example, a frame speed of 0.5 is cut to 0.07.
    	if (frameSpeed>maxStepTime) 
    		frameSpeed=maxStepTime;
    	animate(frameSpeed);
        Toolkit.getDefaultToolkit().sync();
        
        if (pixelDoubling)
        {
        	// Only an image supplied by the animator is scaled. For a 720x820 applet, xd=720/360=2
        	// and yd=820/410=2, so that image is drawn at twice its size.
        	if (basicOffImg!=offImg)
        	{
		    	// Scale the image to the applet size
		    	float xd=(float)size().width / (float)xlen;
		    	float yd=(float)size().height / (float)(ylen+dashboardHeight);
		    	
		    	if (offImg!=null) g.drawImage(offImg,0,0,(int)(offImg.getWidth(null)*xd),(int)(offImg.getHeight(null)*yd),null);
	        }
        	else
        	{
                if (offImg!=null) g.drawImage(offImg,0,0,null);
        	}
        }
        else
        {
            if (offImg!=null) g.drawImage(offImg,0,0,null);
        }

        sem_set();
    }

    public Game()
    {
    }

	public Animator getAnimator() 
	{
		return animator;
	}

	public void setAnimator(Animator a) 
	{ setAnimator(a,null); }

	/**
	 * The old animator is blurred before the switch, and offGfx is taken from the chosen image so
	 * drawing goes there. a must not be null, and basicOffImg exists only after init.
	 */
	public void setAnimator(Animator a, Image offImg) 
	{
		if (animator!=null) animator.blur();
		
		// set this.offImg
		if (offImg==null)
		{
			this.offImg=basicOffImg;			
		}
		else
		{
			this.offImg=offImg;
		}
		offGfx=this.offImg.getGraphics();
		
		animator=a;
		animator.setParent(xlen,ylen,this);
		animator.focus();
	}

	public boolean mouseUp(Event a, int x, int y)
	{
		// -1 means no drag in progress; mouseDrag records the last dragged y.
		dragY=-1;
    	Animator animator=getAnimator();
    	if (animator==null) return false;
    	animator.mouseUp(a,x,y);
    	return true;
	}
    
	int dragY=-1;
    public boolean mouseDrag(Event a, int x, int y)
	{
    	dragY=y;
    	Animator animator=getAnimator();
    	if (animator==null) return false;
    	animator.mouseDrag(a,x,y);
    	return true;
	}
	
    /**
     * Strips leading non-digits and parses the rest; any prefix other than jungle or desert counts
     * as space, so "desert3" gives 12 and "space2" gives 20. A string with no digit runs off its
     * end in charAt and throws.
     */
    public static int getLevelNumber(String s)
    {
    	if (s.startsWith("jungle"))
    	{
    		while (!Character.isDigit(s.charAt(0)))
    		{
    			s=s.substring(1);
    		}
	    	return Integer.parseInt(s);
    	}
    	if (s.startsWith("desert"))
    	{
    		while (!Character.isDigit(s.charAt(0)))
    		{
    			s=s.substring(1);
    		}
	    	return Integer.parseInt(s)+9;
    	}
    	else
    	{
    		while (!Character.isDigit(s.charAt(0)))
    		{
    			s=s.substring(1);
    		}
	    	return Integer.parseInt(s)+9+9;
    	}
    	
    }
	
	public static Game getReference()
	{
		return reference;
	}

    /**
     * Once set, animate draws the error screen instead of updating the animator.
     */
    private Throwable currentError=null;

	public void loadHighscores() {
	}

	public void saveCrashGame() {
	}

	public int minScore100() {
		return 0;
	}

	public void sendHighscore100(String name, PlayerSprite p)
    {
    	System.err.println("wee send score2: "+p);    	
    }    	
	public void sendHighscore(ScoreClient2 sc, String name, PlayerSprite p)
	{
		// An empty or filtered name is ignored without any message.
		if (name.length()>0 && !isNasty(name)) {
			trace(this,"Pressed ok, updating highscore.");
			showStatus(Locale.get("saving highscore"));
			try
			{
				trace(this,"1");
				String levelName=getHiScoreLevelNumber(p.getCurrentLevel());
				trace(this,"2 sc:"+sc+", p: "+p);
				// Stores the points with a tab-separated record of name, level label and "ID"
				// followed by minutes since the epoch, for example "AL\t2-5\tID..." for level 14.
				sc.put(p.getPoints(),name+"\t"+levelName+"\t"+"ID"+(System.currentTimeMillis()/60000));
				trace(this,"3");
			}
			catch (Exception e)
			{
				// Any failure from put is rethrown as a RuntimeException carrying the original
				// exception's text.
				throw (new RuntimeException("Could not save score - "+e));
			}
			trace(this,"done saving scores");
			showStatus(Locale.get("done"));
		}
	}    	
    
    public boolean keyDown(Event event, int key)
    {        		
        // Holding END keeps fullSpeedAheadCheat on until keyUp sees the same key.
        if (key == Event.END) fullSpeedAheadCheat=true; 
        stopMainLoop=false;
    	Animator animator=getAnimator();
    	if (animator==null) return false;
    	animator.keyDown(event,key);
        // Returns false even after forwarding, unlike the mouse handlers, which return true.
        return false;
    }

    public boolean keyUp(Event event, int key)
    {
        if (key == Event.END) fullSpeedAheadCheat=false; 

    	Animator animator=getAnimator();
    	if (animator==null) return false;
    	animator.keyUp(event,key);
        return false;
    }

    public boolean action(Event event, Object param)
    {
    	Animator animator=getAnimator();
    	if (animator==null) return false;
    	animator.action(event,param);
        return false;
    }
    
    public boolean mouseMove(Event a, int x, int y)
    {
		dragY=-1;
    	Animator animator=getAnimator();
    	if (animator==null) return false;
    	animator.mouseMove(a,x,y);
    	return true;
    }

    public boolean mouseDown(Event a, int x, int y)
    {
    	Animator animator=getAnimator();
    	if (animator==null) return false;
    	animator.mouseDown(a,x,y);
    	return true;
    }

    public synchronized void sem_up()
    {
		sem_i++;
    	notifyAll();
    }
	    
    private boolean firstTimeRun=true;
	public void run()
	{
	    trace(this,"run() - firstTime: "+firstTimeRun);

	    // The animator is created only once; a restart after stop() keeps it but gets a fresh
	    // frame timer, made first since the title screen resets it as it takes focus.
	    frameTimer=new Timer();
	    if (firstTimeRun)
	    {
	    	setAnimator(new IntroAnimator());
	        firstTimeRun=false;
	    }
	    
	    requestFocus();
	    // Ends once stop clears thread or a later start replaces it.
	    while (thread==Thread.currentThread())
	    {
	        // Repaint the screen
	        stopMainLoop=stepTrace;
	        // repaint only queues a paint; sem_reset then blocks until paint has run and called
	        // sem_set, so each pass equals one drawn frame.
	        repaint();
	        sem_reset();
	        Thread.yield();
	        
	        // Short sleep between frames when the animator allows it
			if (animator!=null && animator.okToSleepBetweenFrames())
				try { Thread.sleep(10);	} catch (InterruptedException e) { }

			while (stopMainLoop)
	        {
		        try { Thread.sleep(100); } catch (InterruptedException e) { }
	        }
	    }
        trace(this,"run() done");
	}

    public void init()
    {
    	if (productionRelease) Trace.killOutput=true;
    	// Sound is on only when os.name is exactly "Windows NT", a case-sensitive check unlike
    	// compatibilityMode.
    	soundEnabled="Windows NT".equals(System.getProperty("os.name"));
    	comp=this;
    	trace(this,"init()");
    	System.out.println("Robobombo version "+version+" (c)1998-2001 Example Studio");

        reference=this;

		xlen=360;
		ylen=360;
		
		// A non-empty rescuecoo parameter marks a saved game to resume.
		if (getParameter("rescuecoo") != null && getParameter("rescuecoo").length()>0) {
			// A saved game is available to resume from
			hasRescueGame=true; 
		}

        // The parameter's presence with any value turns pixel doubling on.
        String pixelLayoutSwitch=getParameter("pixeldoubling");
        if (pixelLayoutSwitch != null)
        {
			pixelDoubling=true;
        }
		
		codeBase = getCodeBase();

		// 360x410 pixels: the play area plus the dashboard strip.
		basicOffImg = createImage(xlen,ylen+dashboardHeight);  // includes the dashboard
        offImg=basicOffImg;
		offGfx = offImg.getGraphics();		
		
		setBackground(bgColor);
		offGfx.setColor(bgColor);			
        // Fills only the 360x360 play area, leaving the dashboard strip unfilled.
        offGfx.fillRect(0,0,xlen,ylen);
		offGfx.setFont(new Font("Arial, Helvetica, Helv",Font.BOLD,15));
		FontMetrics fm=offGfx.getFontMetrics();
		offGfx.setColor(Color.white);
		
		String waitText=Locale.get("please wait");
		// Centred horizontally at 180 minus half the text width, with its baseline at y=180.
		offGfx.drawString(waitText,xlen/2-fm.stringWidth(waitText)/2,ylen/2);

		trace(this,"init() done");
    }
    
    private void animate(double frameSpeed)
    {
    	// Copying the field makes the null check and the update call use the same animator object.
    	Animator a = animator;
    	final Graphics g=offGfx;
    	    	
    	if (currentError!=null)
        {
 			g.setFont(new Font("Arial, Helvetica",Font.BOLD,10));
	        g.setColor(Color.blue.darker());
	        g.fillRect(0,0,xlen,ylen);
	        g.setColor(Color.gray.brighter());
	        g.drawString("Dr. Sbaitso has detected a critical program fault:",10,20);
	        g.drawString(""+currentError,10,40);
	        if (currentError.getMessage()!=null)
	        	g.drawString(""+currentError.getMessage(),10,60);
	        // Pauses each error frame for half a second, slowing the loop while the error is
	        // shown.
	        try { Thread.sleep(500); } catch (Exception e) {}
        }
        else
        {    	
			if (a!=null)
	        {
		        try {
		        	a.update(g,frameSpeed);
		        }
			    catch (Throwable e)
			    {
			    	System.err.print("ERROR: "+e+"\r\n");
			    	e.printStackTrace();
			    	System.err.print("\r\n");
			    	setCurrentError(e);
			    }
	        }
		}

    }

	/**
	 * The TextArea is added in the centre of a new BorderLayout, and validate lays it out. Its
	 * first line depends on lastRescueSaveCompletedOk. The field is assigned last, so the animate
	 * that is running keeps using the animator until this method returns.
	 */
	public void setCurrentError(Throwable currentError)
	{
		saveCrashGame();

		TextArea textArea=new TextArea();
		if (lastRescueSaveCompletedOk)
			textArea.appendText(Locale.get("game crashed but we have rescue game"));
		else
			textArea.appendText(Locale.get("game crashed we have no rescue game"));
		textArea.appendText(Locale.get("game crashed suffix part 1"));
		textArea.appendText(currentError+"\n");
		textArea.appendText(Locale.get("game crashed suffix part 2"));
		setLayout(new BorderLayout());
		add("Center", textArea);
		textArea.setForeground(Color.green);
		textArea.setBackground(new Color(0,0,50));
		validate();
		
		this.currentError=currentError;
	}
	
}
