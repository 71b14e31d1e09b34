package game;

/**
Marks a sprite that shots and other sprites pass through; their collision handlers test for it.
*/
public interface TotallyPassable{
}
