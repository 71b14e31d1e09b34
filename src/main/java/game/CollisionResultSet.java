/*
 * Mutable holder for a collision's tile, block and two ints `nx`, `ny`. `set` refills an existing
 * instance and returns it for reuse; `fresh` starts true and nothing here changes it.
 */
package game;

class CollisionResultSet {

    Tile tile;
    int nx, ny;
    boolean fresh = true;
    Block block;

    public CollisionResultSet set(Tile tile, int nx, int ny, Block block) {
        this.tile = tile;
        this.nx = nx;
        this.ny = ny;
        this.block = block;
        return this;
    }

	public CollisionResultSet() { }
	
    public CollisionResultSet(Tile tile, int nx, int ny, Block block) {
        this.tile = tile;
        this.nx = nx;
        this.ny = ny;
        this.block = block;
    }
}
