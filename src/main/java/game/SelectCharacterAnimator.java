package game;

import game.sprites.PlayerSprite;

/**
 * Holds the character the player flies; PlayerSprite's constructor picks its frames from it.
 */
public class SelectCharacterAnimator {
	public static int playerType = PlayerSprite.PLAYER_ROLLERBOY;
}
