package org.weldatro.audio;

/**
 * Gives a device its samples, one int a frame.
 */
public
interface PullAudioSource
{
	/**
	 * Fills buf from off with up to len values and returns how many it gave, 0 or less at the end.
	 */
	public
	int read(int[] buf, int off, int len)
	;
}
