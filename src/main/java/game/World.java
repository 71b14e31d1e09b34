package game;

import game.sprites.MissilSprite;
import game.sprites.PlayerSprite;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
The level being played: its map, its sprites and the view, which starts at the bottom of the map
and climbs at PlayerSprite.idleSpeed pixels a second until the top. While a scroll loop is on the
view keeps climbing, and each time it passes the band's top it goes back down by the band's
length, the active sprites with it: the background repeats the band and nothing on screen jumps.
*/
public class World{
    private WorldWindow window = new WorldWindow();
    private Level level;
    private SpriteManager spriteManager;
    private float viewY;
    private boolean looping;
    /** The band the view loops over, in map rows. */
    private int bandTop, bandRows;
    /** While END is held (Game.fullSpeedAheadCheat) the world runs this many steps a frame: the view
        crosses a level's 2840 px in some 9 s instead of 71, and the craft and the bosses' timed
        stops keep pace with it. */
    private static final int FULL_SPEED_AHEAD = 8;

    public WorldWindow getWorldWindow(){
        return window;
    }

    public Level getLevel(){
        return level;
    }

    /**
        Starts a level: the view to the bottom of the map, its sprites into a new SpriteManager
        (asleep until the view reaches them), then newLevelStarting() on each.
    */
    public void setLevel(Level lev){
        level = lev;
        Sprite.setLevel(lev);
        spriteManager = new SpriteManager(window);
        Sprite.setSpriteManager(spriteManager);
        // missiles still flying when the last level ended went with its sprites
        MissilSprite.resetRefCount();
        Sprite.setWorld(this);
        looping = false;
        viewY = lev.rows*32-Game.ylen;
        window.getPos().y = (int) Math.floor(viewY);
        for(int i = 0; i < lev.sprites.size(); i++)
            spriteManager.addSleepingSprite((Sprite) lev.sprites.elementAt(i));
        for(int i = 0; i < lev.sprites.size(); i++)
            ((Sprite) lev.sprites.elementAt(i)).newLevelStarting();
    }

    public boolean isLooping(){
        return looping;
    }

    /**
        The background repeats the length pixels above y until endScrollLoop(); the view keeps moving.
    */
    public void startScrollLoop(float y, float length){
        bandRows = Math.max(1, Math.round(length/32));
        bandTop = (int) Math.floor((y-length)/32);
        looping = true;
    }

    public void endScrollLoop(){
        looping = false;
    }

    public void update(double frameTime){
        for(int i = Game.fullSpeedAheadCheat ? FULL_SPEED_AHEAD : 1; i > 0; i--)
            step(frameTime);
    }

    private void step(double frameTime){
        if(looping || viewY > 0){
            viewY -= PlayerSprite.idleSpeed*frameTime;
            while(looping && viewY < bandTop*32){
                viewY += bandRows*32;
                spriteManager.moveActiveSprites(bandRows*32);
            }
            if(!looping && viewY < 0)
                viewY = 0;
        }
        window.getPos().y = (int) Math.floor(viewY);
        spriteManager.update(frameTime);
    }

    public void paint(Graphics g){
        Point pos = window.getPos();
        g.setColor(Game.bgColor);
        g.fillRect(0, 0, Game.xlen, Game.ylen);
        int first = (int) Math.floor(pos.y/32.0);
        for(int row = first; row*32 < pos.y+Game.ylen; row++){
            if(row < 0 || row >= level.rows)
                continue;
            for(int col = 0; col < level.cols; col++){
                Image img = level.map[row][col].tile.image;
                if(img != null)
                    g.drawImage(img, col*32-pos.x, row*32-pos.y, null);
            }
        }
        for(int l = 0; l < 4; l++){
            for(int i = 0; i < spriteManager.getNoSprites(l); i++){
                Sprite s = spriteManager.getSprite(l, i);
                s.paint(g);
                if(GameAnimator.printCollisionArea)
                    s.drawCollisionArea(g);
            }
        }
        Sprite.drawWarningArrows(g);
        if(GameAnimator.printDebugLayer){
            SpriteEnumerator en = spriteManager.getSprites();
            while(en.hasMoreElements())
                ((Sprite) en.nextElement()).printDebugLayerStuff();
        }
    }

    /** Prints every sprite, sleeping ones too. */
    public void printSpriteDump(){
        SpriteEnumerator en = spriteManager.getSprites();
        while(en.hasMoreElements())
            System.out.println(en.nextElement());
        for(int i = 0; i < spriteManager.sleeping.size(); i++)
            System.out.println("asleep: "+spriteManager.sleeping.elementAt(i));
    }
}
