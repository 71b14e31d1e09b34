package game;

import game.sprites.PlayerSprite;

import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Shown when the last life is lost: the game is over and the final score. A click or a key goes
 * back to the title screen.
 */
public class GameOverAnimator extends Animator {

	/**
	 * Input is taken only after this many seconds, so a key still held from play does not skip
	 * the screen.
	 */
	static final float inputDelay = 1;
	
	private PlayerSprite player;
	private float timer = 0;

	public GameOverAnimator(PlayerSprite player) {
		this.player = player;
	}

	public void update(Graphics g, double frameTime) {
		timer += frameTime;
		g.setColor(Game.bgColor);
		g.fillRect(0, 0, xlen, ylen + Game.dashboardHeight);
		g.setColor(java.awt.Color.white);
		g.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD, 20));
		drawCentered(g, "GAME OVER", ylen / 2 - 10);
		g.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD, 15));
		drawCentered(g, "Score: " + player.getPoints(), ylen / 2 + 20);
	}

	private void drawCentered(Graphics g, String s, int y) {
		g.drawString(s, xlen / 2 - g.getFontMetrics().stringWidth(s) / 2, y);
	}

	public void mouseDown(Event e, int x, int y) {
		backToTitle();
	}

	public void keyDown(Event e, int key) {
		backToTitle();
	}

	private void backToTitle() {
		if (timer > inputDelay)
			game.setAnimator(new IntroAnimator());
	}
}
