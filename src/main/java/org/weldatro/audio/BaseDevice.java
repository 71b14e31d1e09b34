package org.weldatro.audio;

/**
 * A device that keeps the format set on it.
 */
public
abstract
class BaseDevice
	implements AudioOutDevice
{
	private int format;

	/**
	 * Returns the format now set.
	 */
	public
	int setFormat(int fmt)
	{
		format=fmt;
		return format;
	}

	public
	int getFormat()
	{
		return format;
	}
}
