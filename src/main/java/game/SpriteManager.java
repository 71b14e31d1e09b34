package game;

import game.sprites.EndOfLevelSprite;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/**
Holds the sprites of a level in four layers (0 ground ... 3 air and player). A sprite placed in the
level sleeps until the view reaches it; a sprite added while playing is active at once.
*/
public class SpriteManager{
    /** Number of sprites, sleeping ones included. */
    public static int allSprites;
    /** Number of active sprites. */
    public static int activeSprites;

    Vector[] layers = new Vector[4];
    Vector sleeping = new Vector();
    private WorldWindow window;

    SpriteManager(WorldWindow window){
        this.window = window;
        for(int i = 0; i < layers.length; i++)
            layers[i] = new Vector();
    }

    /**
        Makes the sprite whose getName() is name, i.e. game.sprites.<name>Sprite.
    */
    public static Sprite newInstance(String name){
        try{
            return (Sprite) Class.forName("game.sprites."+name+"Sprite").newInstance();
        }
        catch(Exception e){
            throw new RuntimeException("Can't make sprite "+name+": "+e);
        }
    }

    /** Adds an active sprite. */
    public void addSprite(Sprite sprite){
        layers[sprite.layer].addElement(sprite);
    }

    /** Adds a sprite placed in the level; it sleeps until the view reaches it. */
    void addSleepingSprite(Sprite sprite){
        sleeping.addElement(sprite);
    }

    public void stampSprite(Sprite sprite){
        addSprite(sprite);
    }

    public void unstampSprite(Sprite sprite){
        for(int l = 0; l < layers.length; l++)
            layers[l].removeElement(sprite);
    }

    /** Moves every active sprite but the end marker, which stays at the map's top, down by dy
        pixels, as World moves the view back in a scroll loop. */
    void moveActiveSprites(int dy){
        for(int l = 0; l < layers.length; l++)
            for(int i = 0; i < layers[l].size(); i++)
                if(!(layers[l].elementAt(i) instanceof EndOfLevelSprite))
                    ((Sprite) layers[l].elementAt(i)).y += dy;
    }

    /** Number of active sprites. */
    public int getNoSprites(){
        int n = 0;
        for(int l = 0; l < layers.length; l++)
            n += layers[l].size();
        return n;
    }

    public int getNoSprites(int layer){
        return layers[layer].size();
    }

    public Sprite getSprite(int layer, int i){
        return (Sprite) layers[layer].elementAt(i);
    }

    /** Enumerates the active sprites. */
    public SpriteEnumerator getSprites(){
        return new SpriteEnumerator(this);
    }

    /** The active EnemySprites. */
    public Enumeration getEnemies(){
        Vector enemies = new Vector();
        for(int l = 0; l < layers.length; l++)
            for(int i = 0; i < layers[l].size(); i++)
                if(layers[l].elementAt(i) instanceof EnemySprite)
                    enemies.addElement(layers[l].elementAt(i));
        return enemies.elements();
    }

    /** A live, seekable enemy in view, or null. */
    public EnemySprite findSeekableTarget(){
        Point pos = window.getPos();
        Enumeration en = getEnemies();
        while(en.hasMoreElements()){
            EnemySprite e = (EnemySprite) en.nextElement();
            if(!e.isKilled() && e.getLife() > 0 && e.isSeekable()
                && e.x+e.width >= pos.x && e.x <= pos.x+Game.xlen && e.y+e.height >= pos.y && e.y <= pos.y+Game.ylen)
                return e;
        }
        return null;
    }

    /**
        Wakes the sprites the view has reached, updates the active ones, calls the collision handlers
        and drops the killed sprites.
    */
    public void update(double frameTime){
        for(int i = 0; i < sleeping.size(); i++){
            Sprite s = (Sprite) sleeping.elementAt(i);
            if(s.y+s.height >= window.getPos().y){
                sleeping.removeElementAt(i--);
                addSprite(s);
            }
        }
        for(int l = 0; l < layers.length; l++){
            for(int i = 0; i < layers[l].size(); i++){
                Sprite s = (Sprite) layers[l].elementAt(i);
                s.updateSpriteLogic(frameTime);
                s.dx += s.accx;
                s.dy += s.accy;
                s.update(frameTime);
            }
        }
        Sprite[] all = new Sprite[getNoSprites()];
        SpriteEnumerator en = getSprites();
        for(int i = 0; i < all.length; i++)
            all[i] = (Sprite) en.nextElement();
        for(int i = 0; i < all.length; i++){
            Sprite a = all[i];
            for(int j = 0; j < all.length && a.isCollidable; j++){
                Sprite b = all[j];
                if(a == b)
                    continue;
                float nx = b.x+b.width/2.0f-a.x-a.width/2.0f;
                float ny = b.y+b.height/2.0f-a.y-a.height/2.0f;
                float r = a.collRadius+b.collRadius;
                float d2 = nx*nx+ny*ny;
                if(d2 < r*r){
                    float d = (float) Math.sqrt(d2);
                    if(d > 0)
                        a.spriteCollision(b, nx/d, ny/d);
                    else
                        a.spriteCollision(b, 0, 0);
                }
            }
        }
        for(int l = 0; l < layers.length; l++)
            for(int i = layers[l].size()-1; i >= 0; i--)
                if(((Sprite) layers[l].elementAt(i)).isKilled())
                    layers[l].removeElementAt(i);
        activeSprites = getNoSprites();
        allSprites = activeSprites+sleeping.size();
    }
}
