/*
 * A checked exception holding only a message; AudioOutDevice's init and start declare it.
 */
package org.weldatro.audio;

public
class AudioException
	extends Exception
{
	public
	AudioException(String msg)
	{
		super(msg);
	}
}
