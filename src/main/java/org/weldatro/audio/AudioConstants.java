package org.weldatro.audio;

/**
 * The audio formats. A format number is a frame type in its high bits (3648 16 bit mono,
 * 3680 16 bit stereo, 3712 8 bit mu-law mono, as AudioDataConverter picks) plus five low bits
 * for the rate; the JDK 1.1 device plays 3731, mu-law at 8 kHz, so 19 is 8 kHz.
 */
public
interface AudioConstants
{
	/** one int a frame, 16 bit mono */
	int INT_MONO16 = 3648;
	/** one int a frame, 16 bit stereo: left in the low 16 bits */
	int INT_STEREO16 = 3680;
	int RATE_8000 = 19;
}
