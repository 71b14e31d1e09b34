// Stand-in for the client of the studio's high-score server, which can't be had here: keeps the scores in memory.
package quabenex.scoreclient2;

import java.util.Vector;

public class ScoreClient2 {
	private Vector points = new Vector();
	private Vector entries = new Vector();

	/**
	 * Stores an entry under its points, best first; an equal score goes after those already there.
	 */
	public synchronized void put(int p, String entry) {
		int i = 0;
		while (i < points.size() && ((Integer) points.elementAt(i)).intValue() >= p)
			i++;
		points.insertElementAt(new Integer(p), i);
		entries.insertElementAt(entry, i);
	}
}
