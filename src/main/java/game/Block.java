package game;

/** A cell of the level's map: its column, row and tile. */
public class Block{
    int col;
    int row;
    Tile tile;

    Block(int col, int row, Tile tile){
        this.col = col;
        this.row = row;
        this.tile = tile;
    }
}
