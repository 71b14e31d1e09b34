/*
 * Splits each int into four output bytes, lowest byte first, so len ints fill 4*len bytes.
 */
package org.weldatro.audio;

class ADC_IntStereo16_ByteStereo16
	extends AudioDataConverter
{
	public void convert(int[] indata, int inoffset,byte[] outdata,int outoffset,int len)
	{
		int v;
		for (int i=0;i<len;i++)
		{
			v=indata[i+inoffset];
			outdata[outoffset++]=(byte)(v&0x000000ff);
			outdata[outoffset++]=(byte)((v>>8)&0x000000ff);
			outdata[outoffset++]=(byte)((v>>16)&0x000000ff);
			// Example: 0x11223344 is written as 44 33 22 11.
			outdata[outoffset++]=(byte)((v>>24)&0x000000ff);
		}
	}
}
