/*
 * Draws the title screen and hands control to another animator when play begins. The screen shows
 * a background, localized menu images, sound and autofire toggles, a scrolling high-score list and
 * a version line. focus() sets column positions and the scroll start, loads the images, and starts
 * a thread running run(). That thread instantiates GameIntroAnimator, then waits until the first
 * doStartScreen frame stores its Graphics in loadScoresG, and then builds highscores through
 * loadScores. Mouse handlers toggle options, open the password panel or start the game. A matched
 * password sets jumpToLevel, which doStartScreen acts on, while startGameTimer dims the list and
 * makes update switch animators once it passes 1.2.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

import quabenex.Trace;

public class IntroAnimator extends Animator implements Runnable
{

    private String name;
    private Image gameCanvas;
    /**
     * Rows of zero, one or four cells: blank spacer rows, titles, column headers and score rows.
     * It stays null until the loader thread finishes loadScores, which is why doStartScreen checks
     * it before drawing.
     */
    private String[][] highscores;
    private FontMetrics fm;
    private Font font;
    
    private Image imagebg, imagefg, on, off, rescuegame;
    private TextField textField;
    private Button ok, cancel;
    private Panel panel;
    private boolean passwordPanelShowing = false;

    private int buttonYpos;
    /**
     * -1 means no level chosen; action sets it to the matched password index plus one, and any
     * value of 1 or more makes doStartScreen switch to level loading.
     */
    private int jumpToLevel = -1;
    private String jumpToLevelName = null;
    
    /**
     * The first frame's Graphics, handed to the loader thread so loadScores can take font metrics
     * from it.
     */
    private Graphics loadScoresG;
    /**
     * -1 while idle; startGame sets it to 0 and update then adds each frame interval: drawShaded
     * dims by it, "please wait" appears at 1 and the animator changes above 1.2.
     */
    private float startGameTimer = -1;

    /**
     * Appends a header row, then one four-cell row per raw entry; each entry must hold score, name
     * and level separated by tabs, or nextToken throws NoSuchElementException. The rank is the
     * position plus one, so the third entry gets "3". fm must already be set, which loadScores
     * does before calling here.
     */
    private void addScoresToList( Vector dest, Vector raw )
    {
        dest.addElement( new String[] {
            "Rank", "Score", "Name", "Level"
        });
        
        String[] line;
        for ( int t = 0; t < raw.size(); t++ ) {
            line = new String[4];
            StringTokenizer st = new StringTokenizer(
                "" + raw.elementAt( t ), "\t" );
            String score = st.nextToken();
            String name = st.nextToken();
            String level = st.nextToken();
            line[ 0 ] = "" + (t + 1);
            line[ 1 ] = score;
            // Drops one trailing character at a time until the name fits the gap between the name
            // and level columns (x3 - x2), so a long name never overlaps the level.
            while ( fm.stringWidth( name ) > x3 - x2 ) {
                name = name.substring( 0, name.length() - 1 );
            }
            line[ 2 ] = name;
            line[ 3 ] = level;
            dest.addElement( line );
        }
    }

    // fades text out near the top and bottom edges and while the game is starting
    private void drawShaded( Graphics g, String text, int x, int y )
    {
        Color c = null;

        if ( y < fadeYPos ) {
            // Brightness falls by 10 per pixel above fadeYPos: y = 180 gives 255 - 20*10 = 55, y =
            // 175 gives 5, and y = 174 gives a negative shade, so the text is not drawn at all.
            int shade = 255 - (fadeYPos - y) * 10;

            if ( shade < 0 ) {
                return;
            } else {
                c = new Color( shade, shade, shade );
            }
        } else if ( y > Game.ylen + Game.dashboardHeight - 50 ) {
            int shade = 255 - 
                (y - (Game.ylen + Game.dashboardHeight - 50)) * 10;

            if ( shade < 0 ) {
                return;
            } else {
                c = new Color( shade, shade, shade );
            }
        } else {
            c = Color.white;
        }
        
        // The timer is clamped to 1 and inverted into a scale factor: at startGameTimer 0.25 the
        // factor is 0.75, so white becomes (191,191,191); at 1 or more nothing is drawn.
        if ( startGameTimer >= 0 ) {
            float timer = startGameTimer;
            if ( timer > 1 ) {
                timer = 1;
            }
            timer = 1 - timer;
            
            if ( timer != 0 ) {
                c = new Color( (int)(c.getRed() * timer), 
                    (int)(c.getGreen() * timer), (int)(c.getBlue() * timer) );
            } else {
                return;
            }
        }

        // A black copy one pixel down and right gives the text a drop shadow.
        g.setColor( Color.black );
        g.drawString( text, x + 1, y + 1 );
        g.setColor( c );
        g.drawString( text, x, y );
    }

    /**
     * Paints one full frame: background fill, whichever images have loaded, the toggle states, the
     * score list once built, and a shadowed version line. If a password matched, it then replaces
     * itself with a LoadLevelAnimator for that level.
     */
    private void doStartScreen( Graphics g, double frameInterval )
    {
        startScreenTime += frameInterval;
        // Only on the first frame: stores g and wakes run(), which waits on this object. notifyAll
        // must be called while holding the monitor, hence the synchronized block.
        if( loadScoresG == null ) {
            loadScoresG = g;
            synchronized(this) {
                notifyAll();
            }
        }
        g.setColor( Game.bgColor );
        g.fillRect( 0, 0, xlen, ylen + Game.dashboardHeight );
        if ( imagebg != null ) {
            g.drawImage( imagebg, 0, 0, null );
        }
        if ( imagefg != null ) {
            g.drawImage( imagefg, xlen / 2 - imagefg.getWidth(
                null ) / 2, 10, null );
        }
        if ( rescuegame != null && Game.hasRescueGame ) {
            g.drawImage( rescuegame, 188, 23, null );
        }
        
        if ( on != null && off != null ) {
            g.drawImage( (Game.soundEnabled) ? on : off, 274, 80, null );
            // When Locale.suffix is "_fr", the autofire toggle sits at x 320 instead of 274.
            if(!Locale.suffix.equals("_fr")) {
                g.drawImage( (Game.autofire) ? on : off, 274, 99, null );
            } else {
                g.drawImage( (Game.autofire) ? on : off, 320, 99, null );
            }
        }

        // the loader thread builds the list after the first frame
        if ( highscores != null ) {
            drawScores( g, frameInterval );
        }
        
        g.setColor( Color.black );
        g.drawString( "Version " + Game.version + " on " + System.getProperty("os.name"), 5, 
            ylen - 4 + Game.dashboardHeight );
        g.setColor( Color.white );
        
        g.drawString( "Version " + Game.version + " on " + System.getProperty("os.name"), 4, 
            ylen - 4 - 1 + Game.dashboardHeight );

        buttonYpos = 10;

        // The animator is created by class name through reflection; any failure becomes a
        // RuntimeException. Its parameter is the level name that Game.createLevelName builds from
        // the number.
        if ( jumpToLevel >= 1 ) {
            Animator newAnimator = null;
            try {
                newAnimator = (Animator)Class.forName( 
                    "game.LoadLevelAnimator" ).newInstance();
            } catch (Exception e) {
                throw new RuntimeException( "Could not load load level animator: " 
                    + e );
            }
            newAnimator.setParam( Game.createLevelName( jumpToLevel ) );
            game.setAnimator( newAnimator );
        }
    }

    /**
     * Releasing the button ends any drag and resumes auto-scrolling. Any running intro timer is
     * pushed to 100.
     */
    public void mouseUp( Event evt, int x, int y )
    {
        mouseDown = false;
        dragY = -1;
        
        if(introTimer != -1) {
            introTimer = 100;
        }
        
        // Hit tests run only once imagefg is set, after focus(). The rectangles are fixed pixel
        // areas over the title image.
        if(imagefg != null) {
            if (menuitems[0].contains(x,y)) {
                // Starting a fresh game first discards any saved crash game.
                Game.getReference().removeSavedCrashGame();
                startGame();
            }
            if (menuitems[1].contains(x,y)) {
                showPasswordPanel();
            }
            if (menuitems[2].contains(x,y)) {
                Game.soundEnabled=!Game.soundEnabled;
            }
            if (menuitems[3].contains(x,y)) {
                Game.autofire=!Game.autofire;
            }
            // The clickable area matches where the rescue image is drawn, at (188,23), and only
            // counts when Game.hasRescueGame is set.
            if (rescuegameRect.contains(x,y) && Game.hasRescueGame) {
                loadRescueGame();
            }
            
            game.showStatus("");
        }
    }

    /**
     * Draws the start screen, then overlays a centered "please wait" once startGameTimer reaches
     * 1. The caller's font is restored afterwards, so later drawing keeps it.
     */
    public void update(Graphics g, double frameInterval) 
    {
        doStartScreen(g, frameInterval);
        
        if (startGameTimer >= 1) {
            game.showStatus("");
            Font f = g.getFont();
            g.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD, 20));
            
            String msg = Locale.get("please wait");

            g.setColor(Color.black);
            
            int mx = Game.xlen / 2 - g.getFontMetrics().stringWidth(msg)/2;
            int my = Game.ylen / 2;
            g.drawString(msg, mx + 1, my + 1);
            g.setColor(Color.white);
            g.drawString(msg, mx, my);
            
            g.setFont(f);
        }
        
        // The timer advances only after startGame. At 0.05 s per frame, about 25 frames pass
        // between the click and the switch.
        if (startGameTimer >= 0) {
            startGameTimer+=frameInterval;
        }
        if (startGameTimer > 1.2f) {
            Animator a = null;
            try {
                a = (Animator)Class.forName( "game.GameIntroAnimator" ).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Could not load select character animator: " + e);
            }
            game.setAnimator(a);
        }
        
        // A short pause each frame; an interruption is ignored.
        try {
            Thread.sleep(5);
        } catch (InterruptedException ie) {
        
        }
    }

    /**
     * Runs on the loader thread. It sets font and fm before addScoresToList needs them. Rows are
     * laid out as: top title, blank, first list, blank, second title, blank, second list.
     */
    public void loadScores(Graphics g) 
    {
        font = new Font("Arial, Helvetica, Helv", Font.BOLD, 10);
        g.setFont(font);
        fm = g.getFontMetrics();
        
        game.loadHighscores();
        
        Vector dest = new Vector();
        String[] line;
        String[] empty = new String[0];

        // add the two top lists
        dest.addElement( new String[] {
            "TOP 30:"
        });
        
        dest.addElement(empty);
        addScoresToList( dest, game.getHighscores10() );
        
        line = new String[1];
        line[0]="All time TOP 100:";
        dest.addElement(empty);
        dest.addElement(line);
        dest.addElement(empty);
        
        addScoresToList( dest, game.getHighscores100() );

        // size the dest array properly
        highscores = new String[dest.size()][];

        // copy all scores components
        for ( int t = 0; t < dest.size(); t++ ) {
            String[] lin = (String[])dest.elementAt( t );
            highscores[ t ] = new String[lin.length];
            for ( int l = 0; l < lin.length; l++ ) {
                highscores[ t ][ l ] = lin[ l ];
            }
        }

        game.getFrameTimer().reset();
    }

    /**
     * Enter in the field or OK compares the text case-insensitively with Game.passwords, and the
     * first match wins: a match with passwords[2] sets level 3. The panel is removed either way,
     * and a miss leaves jumpToLevel unchanged.
     */
    public void action( Event evt, Object what )
    {
        if(evt.target == textField || evt.target == ok) {
            String pass = textField.getText();
            for ( int t = 0; t < Game.passwords.length; t++ ) {
                if ( Game.passwords[ t ].equalsIgnoreCase( pass ) ) {
                    jumpToLevel = t + 1;
                    break;
                }
            }
            removePasswordPanel();
        } else if(evt.target == cancel) {
            removePasswordPanel();
        }
    }

    private void loadRescueGame() 
    {
        startGame();
    }

    /**
     * The first click only starts the timer. A further click adds 1, which pushes it past the
     * thresholds sooner: a click at 0.3 makes it 1.3, so the next update switches.
     */
    private void startGame() 
    {
        if(startGameTimer < 0) {
            startGameTimer = 0; // come into effect
        } else {
            startGameTimer+=1; // increase till we hit one of the ifs
        }
        
        game.repaint();
    }

    public void mouseDown( Event evt, int x, int y )
    {
        mouseDown = true;
    }

    /**
     * scoreY is the pixel y of row 0, and rows are 10 pixels apart, so the first row index and its
     * y come from division and remainder. For scoreY = -125, from = 12 and dy = -5: row 12 lies
     * above the top and is skipped, and row 13 is drawn at y 5.
     */
    private void drawScores( Graphics g, double frameInterval )
    {
        int dy = (int) ( scoreY % 10 );
        int from = (int) ( -scoreY / 10 );
        int to = from + 100;

        // Once the list has scrolled past its last row, it restarts from below the screen, so it
        // loops.
        if ( from > highscores.length ) {
            scoreY = startY;
            return;
        }
        try {
        for ( int t = from; ( t < to && t <= highscores.length ); t++ ) {
            // Only rows that exist and whose y lies between 0 and 10 pixels past the bottom are
            // drawn. Each cell goes to its column x0..x3, and shorter rows draw fewer cells.
            if ( ( t >= 0 && t < highscores.length ) && ( dy > 0 && dy < 
                ylen + Game.dashboardHeight + 10 ) ) {
                String[] highscore = highscores[ t ];

                if ( highscore.length > 0 ) {
                    drawShaded( g, highscore[ 0 ], x0, dy );
                }

                if ( highscore.length > 1 ) {
                    drawShaded( g, highscore[ 1 ], x1, dy );
                }

                if ( highscore.length > 2 ) {
                    drawShaded( g, highscore[ 2 ], x2, dy );
                }

                if ( highscore.length > 3 ) {
                    drawShaded( g, highscore[ 3 ], x3, dy );
                }
            }
            dy += 10;
        }
        } catch (Exception e) {
             throw new RuntimeException( "Could not parse scores - " + e );
        }
        // Auto-scrolls upward at 25 pixels per second unless the mouse button is held.
        if ( !mouseDown ) {
            scoreY -= frameInterval * 25;
        }
    }

    /**
     *  Caches select character animator class and loads scores
     */

    public void run() 
    {
        Trace.out(this, "caching select char animator class");
        // Creating one instance here loads the class ahead of its use in update; a failure is
        // thrown on this thread.
        try {
            Class.forName( "game.GameIntroAnimator" ).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Could not load select character animator: " + e);
        }
        try {
            // Checked under the lock that doStartScreen notifies under, so the notification
            // cannot fall between the check and wait(); rechecked, because wait() can return early.
            synchronized( this ) {
                while(loadScoresG == null) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            
        }
        // If the wait was interrupted before a frame arrived, loadScoresG can still be null and
        // loading is skipped.
        if( loadScoresG != null ) {
            loadScores( loadScoresG );
        }
    }

    /**
     * The guard prevents adding a second panel. The panel goes along the game's south edge and
     * holds a label, a six-column field, OK and Cancel, whose events arrive in action(). validate
     * lays it out before the field takes focus.
     */
    private void showPasswordPanel() 
    {
        if ( passwordPanelShowing ) {
            return;
        }
        game.setLayout( new BorderLayout() );

        panel = new Panel();
        
        Label l = new Label(Locale.get("enter level password"));
        l.setForeground( Color.white );
        panel.add( l );
        panel.add(
            textField = new TextField( 6 ) );
        textField.setBackground( Color.white );
        textField.setForeground( Color.black );
        panel.add( 
        ok = new Button(
            Locale.get( "ok" ) ) );
        panel.add(
            cancel = new Button(
                Locale.get( "cancel" ) ) );
        game.add( "South", panel );
        game.validate();
        textField.requestFocus();
        passwordPanelShowing = true;
    }

    /**
     * Moves the list by the vertical mouse movement; the first drag event only records y. Dragging
     * from y 300 to 290 lowers scoreY by 10, moving the list up 10 pixels.
     */
    public void mouseDrag( Event evt, int x, int y )
    {
        if ( dragY != -1 ) {
            scoreY -= ( dragY - y );
        }
        
        dragY = y;
    }

    /**
     * validate runs even when no panel was ever added.
     */
    private void removePasswordPanel() 
    {
        if(panel != null) {
           game.remove( panel ); 
        }
        game.validate();
        passwordPanelShowing = false;
    }

    private void startIntro()
    {
        introTimer = -0.9f;
        game.getFrameTimer().reset();
    }

    /**
     * Clears the status, then shows the tooltip of whichever menu item is under the pointer;
     * tooltip indexes match menuitems.
     */
    public void mouseMove( Event evt, int x, int y )
    {
        dragY = -1;
        if ( imagefg != null ) {
            game.showStatus( "" );
            for ( int t = 0; t < menuitems.length; t++ ) {
                if ( menuitems[ t ].contains( x, y ) ) {
                    game.showStatus( tooltip[ t ] );
                }
            }
        }
    }

    /**
     * Order is start, password, sound, autofire, and mouseUp and tooltip rely on the same order.
     */
    private Rectangle[] menuitems = {new Rectangle(188,42,153,17),
        new Rectangle(188,59,153,17),
        new Rectangle(188,77,81,17),
        new Rectangle(188,95,81,17)
    };
        
    private Rectangle rescuegameRect = new Rectangle(188,23,152,17);
    private String[] tooltip = {Locale.get("tooltip start game"),
                Locale.get("tooltip level password"),
                Locale.get("tooltip sound"),
                Locale.get("tooltip autofire")};

    /**
     * Column x positions set in focus(); x3 - x2 is also the widest a name may be drawn.
     */
    int x0, x1, x2, x3;
    /**
     * startY is ylen + dashboardHeight + 30, just below the visible area, so the list scrolls in
     * from the bottom.
     */
    double scoreY;
    double startY;

    float startScreenTime = 0;
    /**
     * Text above this y begins to darken.
     */
    private static final int fadeYPos = 200;
    private float introTimer = -1;
    int dragY = -1;
    
    private boolean mouseDown = false;

    /**
     * Losing focus takes the password panel down so it does not stay on screen.
     */
    public void blur() {
        if(passwordPanelShowing) {
            removePasswordPanel();
        }
    }

    /**
     * Runs each time this animator is shown. Image names take Locale.suffix. Each call starts a
     * new loader thread.
     */
    public void focus() {
        x0 = 10;
        x1 = 40;
        x2 = 100;
        x3 = xlen - 40;

        startY = ylen + Game.dashboardHeight + 30;
        scoreY = startY;
        imagebg = game.getImage( Game.codeBase, 
            "gfx/titlebg.jpg" );
        imagefg = game.getImage( Game.codeBase, 
                "gfx/titlefg" + Locale.suffix + ".gif" );
        rescuegame = game.getImage( Game.codeBase, 
                  "gfx/rescuegame" + Locale.suffix + ".gif" );
        
        on = game.getImage( Game.codeBase, 
            "gfx/on" + Locale.suffix + ".gif" );
        off = game.getImage( Game.codeBase, 
                "gfx/off" + Locale.suffix + ".gif" );
        game.getFrameTimer().reset();
        
        new Thread( this ).start();
    }

}
