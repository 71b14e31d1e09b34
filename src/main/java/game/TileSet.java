package game;

import java.awt.Image;

import quabenex.gfxe.ImageSplitter;

/**
The tiles of a level: gfx/tiles/<name>.gif cut into 32x32 tiles, row by row.
*/
public class TileSet{
    private String name;
    private Image[] tiles;

    public TileSet(String name){
        this.name = name;
        tiles = new ImageSplitter(Game.getReference(), "gfx/tiles/"+name+".gif", 32, 32, Sprite.loader).getImages();
    }

    public String getName(){
        return name;
    }

    Image getImage(int index){
        return tiles[index];
    }
}
