package game;

/**
 * The loader progress steps that loading each level takes, levels 1 to 27; the loading bar is
 * drawn against them. The game ends once the level number passes the length of this table.
 * Measured on a new game's first level (HUD pictures included) and on each next level loaded
 * with the carried player, the game played through from level 1.
 */
public class LevelStepCounts {
	public static final int[] steps = {
		278, 185, 191, 198, 183, 177, 184, 203, 185,
		195, 175, 197, 168, 213, 175, 183, 177, 186,
		170, 164, 170, 166, 171, 170, 166, 170, 164,
	};
}
