package game;

import game.sprites.PlayerSprite;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shown after the last level: the end credits scroll up with the final score. A click or a key
 * goes back to the title screen.
 */
public class EndOfGameAnimator extends Animator {

	private static final int lineHeight = 18;
	private static final float scrollSpeed = 30;

	private Vector lines = new Vector();
	private float timer = 0;

	public EndOfGameAnimator(PlayerSprite player) {
		StringTokenizer st = new StringTokenizer(Locale.get("end credits"), "\n");
		while (st.hasMoreTokens()) {
			lines.addElement(st.nextToken().trim());
		}
		lines.addElement("");
		lines.addElement("Score: " + player.getPoints());
	}

	public void update(Graphics g, double frameTime) {
		timer += frameTime;
		g.setColor(Game.bgColor);
		g.fillRect(0, 0, xlen, ylen + Game.dashboardHeight);
		g.setColor(Color.white);
		g.setFont(new Font("Arial, Helvetica, Helv", Font.BOLD, 13));
		// The text enters from below the screen and starts over once its last line has left the
		// top.
		int height = ylen + Game.dashboardHeight;
		int top = height - (int) (timer * scrollSpeed) % (height + lines.size() * lineHeight);
		for (int i = 0; i < lines.size(); i++) {
			String s = (String) lines.elementAt(i);
			g.drawString(s, xlen / 2 - g.getFontMetrics().stringWidth(s) / 2, top + i * lineHeight);
		}
	}

	public void mouseDown(Event e, int x, int y) {
		backToTitle();
	}

	public void keyDown(Event e, int key) {
		backToTitle();
	}

	private void backToTitle() {
		if (timer > GameOverAnimator.inputDelay)
			game.setAnimator(new IntroAnimator());
	}
}
