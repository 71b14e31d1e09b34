package game;

import java.awt.Event;
import java.awt.Graphics;

/**
 * The base of every screen. Game hands it the frames and the input; a screen overrides what it
 * uses, the rest does nothing.
 */
public class Animator
{
	protected Game game;
	protected int xlen, ylen;

	public void setParent(int xlen, int ylen, Game g)
	{
		this.xlen=xlen;
		this.ylen=ylen;
		game=g;
	}

	public void blur()
	{
	}

	public void focus()
	{
	}

	public void update(Graphics g, double frameTime)
	{
	}

	/**
	 * The level name for an animator made by reflection.
	 */
	public void setParam(String param)
	{
	}

	/**
	 * Game.run sleeps 10 ms between frames when this is true; the play screen turns it off.
	 */
	public boolean okToSleepBetweenFrames()
	{
		return true;
	}

	public void keyDown(Event evt, int key)
	{
	}

	public void keyUp(Event evt, int key)
	{
	}

	public void mouseDown(Event evt, int x, int y)
	{
	}

	public void mouseUp(Event evt, int x, int y)
	{
	}

	public void mouseDrag(Event evt, int x, int y)
	{
	}

	public void mouseMove(Event evt, int x, int y)
	{
	}

	public void action(Event evt, Object what)
	{
	}

	public void lostFocus(Event evt)
	{
	}
}
