package game;

import game.sprites.PlayerSprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
A level read from its .lev file: the tile set, the map of 32x32 cells (top row first) and the
sprites placed in it.
*/
public class Level{
    private TileSet tileSet;
    int cols;
    int rows;
    Block[][] map;
    Vector sprites = new Vector();
    private Block lastCollidedBlock;

    /**
        Reads a whole level. A "Player" record is loaded into the carried player when there is one,
        so lives, points and fire powers stay; every other record makes a new sprite.
    */
    public Level(DataInputStream in, PlayerSprite carried) throws IOException{
        tileSet = new TileSet(in.readUTF());
        cols = in.readInt();
        rows = in.readInt();
        map = new Block[rows][cols];
        for(int r = 0; r < rows; r++){
            for(int c = 0; c < cols; c++){
                int index = in.readShort();
                boolean solid = in.readBoolean();
                map[r][c] = new Block(c, r, new Tile(index < 0 ? null : tileSet.getImage(index), solid));
            }
        }
        // the sprites made next read the tile set (getTileSetSuffix)
        Sprite.setLevel(this);
        int count = in.readInt();
        for(int i = 0; i < count; i++){
            String name = in.readUTF();
            Sprite sprite;
            if("Player".equals(name) && carried != null)
                sprite = carried;
            else
                sprite = SpriteManager.newInstance(name);
            sprite.load(in);
            sprites.addElement(sprite);
        }
    }

    public TileSet getTileSet(){
        return tileSet;
    }

    /**
        Returns the first solid tile the vertical segment from (x, y) down height pixels crosses, or null.
        Cells outside the map are not solid.
    */
    public Tile getVertLineCollision(float x, float y, int height){
        int col = (int) Math.floor(x/32);
        int last = (int) Math.floor((y+height-1)/32);
        for(int row = (int) Math.floor(y/32); row <= last; row++)
            if(isSolid(col, row))
                return map[row][col].tile;
        return null;
    }

    /**
        Returns the first solid tile the horizontal segment from (x, y) right width pixels crosses, or null.
    */
    public Tile getHorizLineCollision(float x, float y, int width){
        int row = (int) Math.floor(y/32);
        int last = (int) Math.floor((x+width-1)/32);
        for(int col = (int) Math.floor(x/32); col <= last; col++)
            if(isSolid(col, row))
                return map[row][col].tile;
        return null;
    }

    private boolean isSolid(int col, int row){
        if(col < 0 || col >= cols || row < 0 || row >= rows || !map[row][col].tile.solid)
            return false;
        lastCollidedBlock = map[row][col];
        return true;
    }

    /** The map cell of the last solid tile a line collision found. */
    public Block getLastCollidedBlock(){
        return lastCollidedBlock;
    }
}
