package game;

class CollisionResultSet {

    Tile obj;
    int nx, ny;
    boolean fresh = true;
    Block b;

    /**
     * Overwrites every field except fresh and returns this, so one instance can be reused in a
     * call chain.
     */
    public CollisionResultSet set(Tile obj, int nx, int ny, Block b) {
        this.obj = obj;
        this.nx = nx;
        this.ny = ny;
        this.b = b;
        return this;
    }

	public CollisionResultSet() { }
	
    public CollisionResultSet(Tile obj, int nx, int ny, Block b) {
        this.obj = obj;
        this.nx = nx;
        this.ny = ny;
        this.b = b;
    }
}
