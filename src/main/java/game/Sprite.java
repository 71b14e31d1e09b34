package game;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import quabenex.Trace;
import quabenex.gfxe.ImageSplitter;
import quabenex.gfxe.Loader;

/**
An abstract class providing a common interface and functionality for all game sprites.
*/
public abstract class Sprite{
    // types ...
    /** Identifies an enemy sprite */
    public final static int TYPE_ENEMY  = 0;
    /** Identifies a player sprite */
    public final static int TYPE_PLAYER = 1;
    /** Identifies a bullet sprite */
    public final static int TYPE_BULLET = 2;
    /** Identifies a debris sprite */
    public final static int TYPE_DERBIS = 3;

    /** The floating point x position of this Sprite in the World */
    public float    x;
    /** The floating point y position of this Sprite in the World */
    public float    y;
    /** The floating point acceleration in x direction. */
    public float    accx;
    /** The floating point acceleration in y direction. */
    public float    accy;
    /** The floating point horizontal velocity. */
    public float    dx;
    /** The floating point vertical velocity. */
    public float    dy;
    public float    oldDx;
    public float    oldDy;

    public int      width;
    public int      height;
    public int      collRadius;
    public int      collRadius2;
    /** The layer this sprite belongs to. */
    public int      layer;

    /**
        Can sprite pass through solid tiles ? If this value is false all movement will be tested for collision, if true
        sprite will pass through.
    */
    public boolean  canPassSolid;
    /** Will this sprite collide with other collidable sprites? */
    public boolean  isCollidable;
    /** Collision flags, set when the sprite hits a solid tile in the given direction. */
    public boolean  collLeft;
    public boolean  collRight;
    public boolean  collUp;
    public boolean  collDown;
    /** Sprite of which type? */
    public int      type;

    protected static World  world;
    protected static Level  level;
    protected static SpriteManager spriteManager;

    protected static Image imageArrowLeft = ImageManager.getImage("arrow_left.gif");
    protected static Image imageArrowRight = ImageManager.getImage("arrow_right.gif");
    protected static Image imageArrowDown = ImageManager.getImage("arrow_down.gif");

    private boolean     stamped;
    /** perform debug tracing for this instance ? */
    private final boolean   doTrace = false;
    private boolean  killMeNextFrame;

    protected static Loader loader; // Loader needed to create images
    protected static boolean isNewTileSet = true;
    private CollisionResultSet crsxInstance;
    private CollisionResultSet crsyInstance;
    private float subDx, subDy, subX, subY;
    private int steps, subsampleStepCount;
    private double frameTime;
    private static Hashtable progressPerSpriteClass = new Hashtable();
    public static Hashtable allImagesForAllSprites = new Hashtable();

    /**
        Constructor. Sets up the default state of a new Sprite.
    */
    public Sprite(){
        layer = 0;
        canPassSolid = true;
        isCollidable = true;
        type = TYPE_ENEMY;
        stamped = true;
        killMeNextFrame = false;
        crsxInstance = new CollisionResultSet();
        crsyInstance = new CollisionResultSet();
    }

    protected void stepFramesProgress(){
        if(loader != null){
            // This replays the progress amount that getFrames recorded for this sprite class.
            // Nothing is reported before the class has called getFrames while a loader was set.
            Integer noFrames = (Integer) progressPerSpriteClass.get(getClass().getName());
            if(noFrames != null)
                loader.progress(noFrames.intValue());
        }
    }

    protected final Image[] getFrames(String fileName, int noX, int noY){
        int currProgress = loader != null ? loader.getProgress() : 0;
        Image[] retImages = new ImageSplitter(Game.getReference(), "gfx/sprites/"+fileName, noX, noY, loader).getImages();
        if(loader != null){
            String key = getClass().getName();
            // Progress is measured across the split. For example, 40 before and 52 after stores
            // 12. The key is the class name, so the last call for a class wins.
            int noFrames = loader.getProgress()-currProgress;
            progressPerSpriteClass.put(key, new Integer(noFrames));
        }
        registerImage(retImages);
        return retImages;
    }

    public static void setLoader(Loader loader){
        Sprite.loader = loader;
    }

    public String getTileSetSuffix(){
        if(level == null)
            return "";
        if(level.getTileSet() == null)
            return "";
        // The suffix is built from the tile set name. Any unlisted name, a null level or a null
        // tile set gives no suffix.
        if("desert".equals(level.getTileSet().getName()))
            return "-desert";
        if("rymden".equals(level.getTileSet().getName()))
            return "-ufo";

        return "";
    }

    public boolean isNewTileSet(){
        return isNewTileSet;
    }

    /**
        Called when a new level is loaded/generated. When it happens some sprites
        might need reloading resoruces due to fx's the tileset has on them.
    */
    public static void setLevel(Level lev){
        // The first level, or a level where either tile set is null, counts as a new tile set.
        // Otherwise the names are compared. This must run before level is replaced, and the static
        // flag is shared by all sprites.
        if(level == null)
            isNewTileSet = true;
        else if(level.getTileSet() != null && lev.getTileSet() != null){
            isNewTileSet = !level.getTileSet().getName().equals(lev.getTileSet().getName());
        }
        else
            isNewTileSet = true;
        level = lev;
    }

    public static void setWorld(World world){
        Sprite.world = world;
    }


    /**
        Is sprite an "enemy" sprite ? I.e. sprite should be removed when player level is reloaded along
        with all tiles. Note that if you are working with movable level and Sprite position (x and/or y)
        is influence by level your class must define this function to return true as the level is not really
        removed when player comes by again.
    */
    public boolean isEnemy(){
        return false;
    }

    /** Is Sprite a player sprite ? */
    public boolean isPlayer(){
        return false;
    }

    /**
        Returns a new instance of the Sprite. This is used by the LevelConstructor class
        when constructing a random map. All instances of a Sprite must be unique!
        To do this you only use the constructro to copy the end of the returned
        object.
    */
    public abstract Sprite getCopy();

    public boolean iCantClipMyslef(){
        return true; // default is allow clipping myself. (Like for enemies)
    }

    public void update(double frameTime){
        lastFrameTime = (float) frameTime;
        if(isMovable()){
            // Sprites that pass through solids move straight by velocity times frameTime, with no
            // tile checks.
            if(canPassSolid){
                x += dx*frameTime;
                y += dy*frameTime;
            }
            else
                moveSubsampled(frameTime);
        }
    }

    public void setWaveDirection(int startSide){
    }

    public void newLevelStarting(){}

    /**
     * The x and y axes are probed and applied separately, so a blocked axis does not stop the
     * other one and the sprite can slide along a wall.
     */
    void moveSubStep(float stepx, float stepy){
        Level lev = world.getLevel();
        Tile tile = null;
        CollisionResultSet crsx = null;
        CollisionResultSet crsy = null;

        // check collisions in x dir
        if(crsx == null){
            if(stepx > 0){ // move right
                // The right edge is x+width-1, so the probe sits on the column the edge would
                // occupy after the step.
                tile = lev.getVertLineCollision(x+width-1+stepx, y, height);
                if(tile != null){
                    // This fills the per-sprite instance instead of allocating a new set on each
                    // sub-step. The normal (1,0) means the hit is on the right.
                    crsx = crsxInstance.set(tile, 1, 0, lev.getLastCollidedBlock());
                }
            }
            else if(stepx < 0){ // move left
                tile = lev.getVertLineCollision(x+stepx, y, height);
                if(tile != null){
                    crsx = crsxInstance.set(tile, -1, 0, lev.getLastCollidedBlock());
                }
            }
        }

        // check collisions in y dir
        if(crsy == null){
            if(stepy > 0){ // move down
                // The bottom edge is y+height-1. The normal (0,1) marks a hit below and sets
                // collDown.
                tile = lev.getHorizLineCollision(x, y+height-1+stepy, width);
                if(tile != null){
                    crsy = crsyInstance.set(tile, 0, 1, lev.getLastCollidedBlock());
                }
            }
            else if(stepy < 0){ // move up
                tile = lev.getHorizLineCollision(x, y+stepy, width);
                if(tile != null){
                    crsy = crsyInstance.set(tile, 0, -1, lev.getLastCollidedBlock());
                }
            }
        }

        // we determine where we can pass to NOT to where we must stop ....
        if(canPass(crsx))
            x += stepx;
        if(canPass(crsy))
            y += stepy;
        // If collision did occur it's necessary to perform handler at end of loop
        // as this might change dx, dy or x, y and therfore the whole behaviour
        // of update.
        if(crsy != null)
            handleCollision(crsy);
        if(crsx != null)
            handleCollision(crsx);

    }

    // this is a bit tricky. We can NOT handle movement/collision in a general
    // matter with this class as new lines might be drawn on the map which might be
    // passable for enemies but not for players and visa vera, etc. After much thought the
    // best way to this is overload handleCollision and do it your self. Or use the default
    // collision handling (solidCollision) wich will stop on colision and do nothing.
    protected void handleCollision(CollisionResultSet crs){
        // Sub-stepped movement only happens when canPassSolid is false, so this default always
        // stops the sprite on the hit axis.
        if(!canPassSolid)
            solidCollision(crs.tile, crs.nx, crs.ny);
    }

    private void moveSubsampled(double frameTime){
        this.frameTime = frameTime;
        // Sub-step count comes from the faster axis times 1.42, truncated. For example, dx=100,
        // dy=30 and frameTime=0.05 give 7.1, so 7 steps of about 0.71 along x and 0.21 along y.
        steps       = (int) (Math.abs(dx) > Math.abs(dy) ? Math.abs(dx)*1.42*frameTime : Math.abs(dy)*1.42*frameTime);
        // Slow or still sprites still get one sub-step. A zero step probes no tiles in
        // moveSubStep.
        if(steps < 1)
            steps = 1;
        subDx       = (float) (dx*frameTime/steps);
        subDy       = (float) (dy*frameTime/steps);
        // The loop rereads subDx and subDy on every pass, so a collision handler that changes them
        // alters the remaining sub-steps of this frame.
        for(int i = 0; i < steps; i++){
            moveSubStep(subDx, subDy);
            subsampleStepCount++;
        }
    }

    float lastFrameTime;

    private boolean canPass(CollisionResultSet crs){
        return crs == null; // if colliding an object we can't pass through, ever
    }

    /**
        Returns true if an move op is performed on the sprite, false if Sprite doesn't
        move or moves as part of another entity (like player or level). Default method
        returns true.
    */
    public boolean isMovable(){
        return true;
    }

    /**
        Called when this sprite collides with another sprite. Default does nothing.
        @param obj The sprite we colided with.
        @param nx Normal x of the collision.
        @param ny Normal y of the collision.
    */
    public void spriteCollision(Sprite obj, float nx, float ny){
    }

    /**
     * Only one flag is set per call, checked in the order down, right, up, left. Nothing here
     * clears the flags.
     */
    private void setCollFlags(float nx, float ny){
        if(ny == 1){
            collDown = true;
            return;
        }
        if(nx == 1){
            collRight = true;
            return;
        }
        if(ny == -1){
            collUp = true;
            return;
        }
        if(nx == -1){
            collLeft = true;
            return;
        }

    }

    private void solidCollision(Tile tile, float nx, float ny){
        float     dir = 0;
        if(ny != 0){
            // dir is 0, so subDy becomes 0 and vertical motion stops for the rest of this frame's
            // sub-steps. dx=0 only takes effect from the next update.
            subDy = (float) ((dir)*frameTime/steps);
            dy = 0;
        }
        if(nx != 0){
            dx = 0;
        }
        setCollFlags(nx, ny);
    }

    public void printDebugLayerStuff(){
        if(dx != 0 || dy != 0)
            DebugLayer.add(3, Color.white, x+width/2, y+height/2, x+width/2+dx/5.0f, y+height/2+dy/5.0f);
        if(collLeft){
            DebugLayer.add(0, Color.blue, x, y, x, y+height-1);
        }
        if(collRight)
            DebugLayer.add(0, Color.blue, x+width-1, y, x+width-1, y+height-1);
        if(collUp)
            DebugLayer.add(0, Color.blue, x, y, x+width-1, y);
        if(collDown)
            DebugLayer.add(0, Color.blue, x, y+height-1, x+width-1, y+height-1);
    }

    public void kill(){
        // This only marks the sprite, and isKilled reports the mark.
        killMeNextFrame = true;
    }

    public boolean isKilled(){
        return killMeNextFrame;
    }

    /**
        Draws the bounding box and the collision circle of this sprite in screen coordinates.
        @param g Graphics
    */
    protected void drawCollisionArea(Graphics g){
        Point pos = world.getWorldWindow().getPos();
        int x2 = (int)(x-pos.x);
        int y2 = (int)(y-pos.y);
        g.setColor(Color.red.darker().darker());
        g.fillRect(x2, y2, width, height);
        g.setColor(Color.red);
        // The circle is centred in the bounding box, in screen coordinates.
        g.fillOval(x2+(width-collRadius*2)/2, y2+(height-collRadius*2)/2, collRadius*2, collRadius*2);
    }

    /** Saves the item ti a data stream. */
    public void save(DataOutputStream dos) throws IOException{
        dos.writeFloat(x);
        dos.writeFloat(y);
        dos.writeInt(layer);
    }

    /**
        Loads the item from a data stream.
        @exception IOException on errors reading the stream.
    */
    public void load(DataInputStream dis) throws IOException{
        // Java evaluates arguments left to right, so the read order matches save: x, y, then
        // layer.
        initPos(dis.readFloat(), dis.readFloat());
        layer = dis.readInt();
    }

    /** Reference image */
    public abstract Image getReferenceImage();

    // x/y pairs per direction: 1 = below the screen, 2 = left of the screen, 3 = right of the screen
    private static int[] warnDistance = new int[8];

    /**
     * Slots dir*2 and dir*2+1 hold the x and y for each edge, and (0,0) means empty. The position
     * nearest the edge is kept: the largest x on the left, the smallest x on the right, the
     * smallest y at the bottom.
     */
    private void warnForenemyAt(int dir, int posx, int posy){
        if((warnDistance[dir*2] == 0 && warnDistance[dir*2+1] == 0)){
            warnDistance[dir*2] = posx;
            warnDistance[dir*2+1] = posy;
        }
        else{
            if(dir == Game.LEFT){ // left edge
                if(warnDistance[dir*2] < posx){
                    warnDistance[dir*2] = posx;
                    warnDistance[dir*2+1] = posy;
                }
            }
            else if(dir == Game.RIGHT){ // right edge
                if(warnDistance[dir*2] > posx){
                    warnDistance[dir*2] = posx;
                    warnDistance[dir*2+1] = posy;
                }
            }
            else if(dir == Game.DOWN){ // bottom edge
                if(warnDistance[dir*2+1] > posy){
                    warnDistance[dir*2] = posx;
                    warnDistance[dir*2+1] = posy;
                }
            }
        }
    }


    /**
        Routine for checking arrows for enemies. Draw upon world coordinates and not screen coords (as
        done by drawImage()) as the func will translate it for you.
    */
    protected final void checkForArrows(float x, float y){
        // test for enemy - if so draw arrow on screen edge
        Point pos = world.getWorldWindow().getPos();
        int x2 = (int)(x-pos.x);
        int y2 = (int)(y-pos.y);
        // A 4-pixel margin applies. Only enemies heading back toward the screen register an arrow.
        if(x2+width < -4){ // draw arrow cuz enemy leaves screen on the left
            if(type == TYPE_ENEMY && dx > 0)
                warnForenemyAt(Game.LEFT, x2, y2+height/2);
        }
        else if(x2 >= Game.xlen+4 && dx < 0){ // draw arrow cuz enemy leaves on rigth, going leftways
            if(type == TYPE_ENEMY)
                warnForenemyAt(Game.RIGHT, x2+width, y2+height/2);
        }
        else if(y2+height < -4){ // enemy is leaving proper screen; don't draw any graphics
            // Above the top edge, no arrow is registered.
            return;
        }
        else if(y2 >= Game.ylen){ // draw arrow cuz enemy leaves screen under
            if(type == TYPE_ENEMY && dy < 0)
                warnForenemyAt(Game.DOWN, x2+width/2, y2);
        }

    }

    /**
        Draws the image at the sprite's own world position.
        @param g Graphics object to draw on
        @param image Image to draw
    */
    protected final void drawImage(Graphics g, Image image){
        drawImage(g, image, x, y);
    }

    /**
        Draws the image at the sprite's own world position with the given size.
        @param g Graphics object to draw on
        @param image Image to draw
        @param height Height to draw the image with
        @param width Width to draw the image with
    */
    protected final void drawImage(Graphics g, Image image, int height, int width){
        drawImage(g, image, x, y, width, height);
    }

    /**
        Draws the image at the given world coordinates, translated to the screen. Enemies
        outside the screen get a warning arrow instead.
        @param go Graphics object to draw on
        @param img Image to draw
        @param x2 X in world coordinates
        @param y2 Y in world coordinates
        @param width Width to draw the image with
        @param height Height to draw the image with
    */
    protected final void drawImage(Graphics go, Image img, float x2, float y2, int width, int height){
        Point pos = world.getWorldWindow().getPos();
        int sx = (int)(x2-pos.x);
        int sy = (int)(y2-pos.y);
        if(sx+width < -4){ // enemy leaves screen on the left
            if(type == TYPE_ENEMY && dx > 0)
                warnForenemyAt(Game.LEFT, sx, sy+height/2);
        }
        else if(sx >= Game.xlen+4 && dx < 0){ // enemy leaves on rigth, going leftways
            if(type == TYPE_ENEMY)
                warnForenemyAt(Game.RIGHT, sx+width, sy+height/2);
        }
        else if(sy+height < -4){ // enemy is leaving proper screen; don't draw any graphics
            ;
        }
        else if(sy >= Game.ylen){ // enemy leaves screen under
            if(type == TYPE_ENEMY && dy < 0)
                warnForenemyAt(Game.DOWN, sx+width/2, sy);
        }
        else
            go.drawImage(img, sx, sy, width, height, null);
    }

    /**
        Draws the image at the given world coordinates using the image's own size.
        @param go Graphics object to draw on
        @param img Image to draw
        @param x X in world coordinates
        @param y Y in world coordinates
    */
    protected final void drawImage(Graphics go, Image img, float x, float y){
        drawImage(go, img, x, y, img.getWidth(null), img.getHeight(null));
    }

    /**
    Adds a Sprite to the sprite manager (e.g. for adding parts flying around)
    @param sprite Sprite object to add
    */
    protected void addSprite(Sprite sprite){
        spriteManager.addSprite(sprite);
    }

    /**
     * An arrow is drawn only when both of its stored coordinates are non-zero. The table is
     * cleared afterwards, so sprites must re-register each frame before this call.
     */
    public static void drawWarningArrows(Graphics g){
        if(warnDistance[4] != 0 && warnDistance[5] != 0)
            g.drawImage(imageArrowLeft, 2, warnDistance[5]-imageArrowRight.getHeight(null)/2, null);
        if(warnDistance[6] != 0 && warnDistance[7] != 0)
            g.drawImage(imageArrowRight, Game.xlen-imageArrowRight.getWidth(null)-2, warnDistance[7]-imageArrowRight.getHeight(null)/2, null);
        if(warnDistance[2] != 0 && warnDistance[3] != 0)
            g.drawImage(imageArrowDown, warnDistance[2]-imageArrowDown.getWidth(null)/2, Game.ylen-imageArrowDown.getHeight(null)-2, null);
        for(int i = 0; i < warnDistance.length; i++)
            warnDistance[i] = 0;
    }

    /**
        Used by uppdatefunctions of subclasses. Checks the degrees supplied for all 4 quadrants and
        returns the angle appropriate for accelerating the difference towards a direct hit. Example:
        func is called with parameters (0, 15, .1) which will return +.1 as it always goes the angle closest.
        I.e. if you call (15, 0, .1) it will also return .1 (0.0-.1 as not only substraction is performed).
        @param degs1 In rads, valid is 0.0-2*PI
        @param degs2 In rads, valid is 0.0-2*PI
        @param speed The ammount that will be returned no matter what angle is passed (as long as it's not 0.0-0.01)
        @return Returns the angle (in rads) passed with regards to fastest turn.
    */
    protected final double chaseAngle(double degs1, double degs2, double speed){
        degs1 = trimAngle(degs1);
        degs2 = trimAngle(degs2);

        // Within two steps of the target, this snaps straight to it instead of overshooting.
        if(Math.abs(degs2-degs1) < speed*2) // don'te need to move - no setup
            return degs2;

        double ret;
        double m1;
        double m2;
        double m3;
        // m1, m2 and m3 are the differences with degs1 unshifted, plus 2π, and minus 2π. The
        // smallest magnitude gives the shorter turn direction.
        m1 = degs2-degs1;
        degs1 += Math.PI*2;
        m2 = degs2-degs1;
        // degs1 now sits at its start minus 2π. trimAngle folds every result back, so the shift
        // does not change the returned angle. For example, 0.1 toward 6.2 at speed 0.1 picks m2 =
        // -0.18 and turns down to about 0.
        degs1 -= Math.PI*4;
        m3 = degs2-degs1;


        if(Math.abs(m1) < Math.abs(m2) && Math.abs(m1) < Math.abs(m3))
            if(m1 < 0)
                ret = trimAngle(degs1-speed);
            else
                ret = trimAngle(degs1+speed);
        else{
            if(Math.abs(m2) < Math.abs(m1) && Math.abs(m2) < Math.abs(m3))
                if(m2 < 0)
                    ret = trimAngle(degs1-speed);
                else
                    ret = trimAngle(degs1+speed);
            else
                if(m3 < 0)
                    ret = trimAngle(degs1-speed);
                else
                    ret = trimAngle(degs1+speed);
        }

        return ret;
    }

    /**
     * Any finite angle maps into [0, 2π). For example, -1 becomes 5.28 and 7 becomes 0.72.
     */
    protected final double trimAngle(double rad){
        while(rad < 0)
            rad += Math.PI*2;
        return rad % (Math.PI*2);
    }

    /**
        This will be called upon when Sprite is stamped into SpriteManager.
        Note that Sprites might be added more than once...
    */
    public void stamp(){
        stamp(-1);
    }

    /**
        This will be called upon when Sprite is stamped into SpriteManager.
        Note that Sprites might be added more than once...
    */
    public void stamp(int order){
        // The constructor sets stamped, so stamp only reaches the manager after an unstamp.
        // Repeated calls do nothing, and order is not used.
        if(stamped)
            return;
        spriteManager.stampSprite(this);
        stamped = true;
    }

    public void unstamp(){
        unstamp(-1);
    }

    /**
        This will be called upon when Sprite is unstamped from SpriteManager.
    */
    public void unstamp(int order){
        if(!stamped)
            return;
        spriteManager.unstampSprite(this);
        stamped = false;
    }

    public int getType(){
        return type;
    }

    public SpriteManager getSpriteManager(){
        return spriteManager;
    }

    public static void setSpriteManager(SpriteManager spriteMan){
        spriteManager = spriteMan;
    }

    /** Get size of entitiy. Should only be used when passing object to other for updating etc ! */
    public Dimension getSize(){
        return new Dimension(width, height);
    }

    /**
        Returns the indetifying name of the sprite.
        @return Name of sprite
    */
    public String getName(){
        String ret = getClass().getName();
        int dpos = ret.lastIndexOf('.');
        ret = ret.substring(dpos+1);
        // This drops the package and the last six characters, so game.TankSprite gives "Tank". A
        // simple name shorter than six characters throws StringIndexOutOfBoundsException.
        return ret.substring(0, ret.length()-"Sprite".length());
    }

    /**
        Called from base class to put Sprite in the correct world location. You must
        overwrite this so it gives what you want but make sure you call base class
        implementation as it sets the center, radius etc of the collision occluasion
    */
    public void initPos(float x2, float y2){
        x = x2;
        y = y2;
        // width and height must be set before this call. For example, 20x10 gives radius 10 and
        // collRadius2 100.
        if(width > height)
            collRadius = width/2;
        else
            collRadius = height/2;
        collRadius2 = collRadius*collRadius;
    }

    public String toString(){
        String ret = getClass().getName();
        ret = ret.substring(ret.lastIndexOf('.')+1);
        return ret+"("+x+"("+(int)(x/32.0f)+"), "+y+"("+(int)(y/32.0f)+"))"+super.toString();
    }

    /**
        This sprites sprite logic update function. This is frame rate independand code so
        e.g. if you mean to update coordinates the parameter passed will have the amount of
        elapsed time (well... almost) you must move the object in this ammount of time.
    */
    public abstract void updateSpriteLogic(double frameTime);

    /**
        Draws the sprite onscreen.
    */
    public abstract void paint(Graphics g);

    /**
        Call from Sprites implementation to register images so they are kept per sprite class.
    */
    protected void registerImage(Image img){
        // Images are grouped per class name and only ever appended here, so registering the same
        // image twice stores it twice.
        Vector vec = (Vector) allImagesForAllSprites.get(getClass().getName());
        if(vec == null){
            vec = new Vector();
            allImagesForAllSprites.put(getClass().getName(), vec);
        }
        vec.addElement(img);
    }
    /**
        Call from Sprites implementation to register images so they are kept per sprite class.
    */
    protected void registerImage(Image img[]){
        for(int i = 0; i < img.length; i++)
            registerImage(img[i]);
    }

    protected final void flushFrames(Image img[]){
        if(img == null)
            return;
        Trace.out(this, "flushing images");
        for(int i = 0; i < img.length; i++){
            if(img[i] != null){
                // This flushes each image and clears the caller's array slot, leaving null entries
                // behind.
                img[i].flush();
                img[i] = null;
            }
        }
    }

}
