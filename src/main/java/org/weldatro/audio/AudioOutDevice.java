package org.weldatro.audio;

/**
 * An audio output: it pulls its samples from a PullAudioSource once started.
 */
public
interface AudioOutDevice
{
	public
	void init(int format)
		throws AudioException
	;

	public
	void setPullSource(PullAudioSource src)
	;

	public
	void start()
		throws AudioException
	;

	public
	void stop()
	;
}
