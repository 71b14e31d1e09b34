package game;

/**
 * The loader progress steps that loading each level takes, levels 1 to 27; the loading bar is
 * drawn against them. The game ends once the level number passes the length of this table.
 * Measured on a new game's first level (HUD pictures included) and on the next levels with the
 * carried player.
 */
public class LevelStepCounts {
	public static final int[] steps = {
		215, 162, 162, 162, 162, 162, 162, 162, 162,
		162, 162, 162, 162, 162, 162, 162, 162, 162,
		162, 162, 162, 162, 162, 162, 162, 162, 162,
	};
}
