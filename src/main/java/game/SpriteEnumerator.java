/*
 * Walks every sprite of a SpriteManager layer by layer, from layer 0 through layer 3, and within
 * each layer by index. The position is held in layer and sprite, and count is checked against a
 * total taken at construction or in reset.
 */
package game;

import java.util.Enumeration;

/**
Enumeration class for enumerating all sprites on all layers
*/
public class SpriteEnumerator implements Enumeration{
    private SpriteManager sm;
    private int layer;
    private int sprite;
    private int count;
    private int max;

    /**
    Returns next sprite in current layer
    @return Sprite object
    */
    public Object nextElement(){
        if(layer >= 4)
            throw new RuntimeException("No more sprites in enumerator!");

        // Skips past empty or finished layers. Running beyond layer 3 throws instead of returning
        // null.
        while(sprite >= sm.getNoSprites(layer)){
            sprite = 0;
            layer++;
            if(layer >= 4)
                throw new RuntimeException("No more sprites in enumerator2!");
        }

        Sprite s = sm.getSprite(layer, sprite);
        // After a layer's last sprite, the position moves to index 0 of the next layer.
        if(sprite == sm.getNoSprites(layer)-1){
            sprite = 0;
            layer++;
        }
        else
            sprite++;
        count++;
        return s;
    }

    public void reset(){
        layer = 0;
        sprite = 0;
        count = 0;
        max = sm.getNoSprites();
    }

    SpriteEnumerator(SpriteManager sm2){
        sm = sm2;
        max = sm.getNoSprites();
    }

    SpriteEnumerator(){
    }

    public boolean hasMoreElements(){
        // max is a snapshot, so sprites added after construction or reset are not counted until
        // reset is called.
        return count < max;
    }
}
