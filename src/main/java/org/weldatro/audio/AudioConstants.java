package org.weldatro.audio;

/**
 * The audio formats. A format number is a frame type in its high bits (3648 16 bit mono,
 * 3680 16 bit stereo, 3712 8 bit mu-law mono, as AudioDataConverter picks) plus five low bits
 * of its own; the JDK 1.1 device plays 3731, mu-law at 8 kHz.
 */
public
interface AudioConstants
{
}
