package game;

import java.awt.Point;

/**
The view on the world: Game.xlen x Game.ylen pixels, its top-left at getPos() in world pixels.
*/
public class WorldWindow{
    private Point pos = new Point();

    public Point getPos(){
        return pos;
    }
}
