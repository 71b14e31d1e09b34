/*
 * Writes the low 16 bits of each int sample as two bytes, low byte first, filling 2*len output
 * bytes.
 */
package org.weldatro.audio;

class ADC_IntMono16_ByteMono16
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
		}
	}

}
