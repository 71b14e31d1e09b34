package org.weldatro.audio;

/**
 * Converts int sample frames into the byte layout an audio device expects.
 */
public
abstract
class AudioDataConverter
	implements AudioConstants
{
	public
	abstract
	void convert(int[] raw, int rawOffset, byte[] out, int outOffset, int frameCount)
	;

	/**
	 * Returns a new converter on each call, or null when the format has no converter, so callers
	 * must check.
	 */
	public
	static
	AudioDataConverter getConverter(int fmt)
	{
		// the low five bits are ignored when picking the frame type
		switch(fmt&~0x1f)
		{
			case 3712: return new ADC_IntMono16_ULawByteMono8();
			case INT_STEREO16: return new ADC_IntStereo16_ByteStereo16();
			case INT_MONO16: return new ADC_IntMono16_ByteMono16();
			default:
				return null;
		}
	}

}
