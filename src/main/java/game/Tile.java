package game;

import java.awt.Image;

/** A map cell's tile: its picture (null for none) and whether sprites that don't pass solids stop at it. */
public class Tile{
    Image image;
    boolean solid;

    Tile(Image image, boolean solid){
        this.image = image;
        this.solid = solid;
    }
}
