package org.weldatro.audio;

class ADC_IntMono16_ULawByteMono8
	extends AudioDataConverter
{
	public void convert(int[] indata, int inoffset,byte[] outdata,int outoffset,int len)
	{
		int v,sign,exp,m;
		// Each int is a 16 bit sample and becomes one 8 bit mu-law byte.
		for (int i=0;i<len;i++)
		{
			v=indata[i+inoffset];
			sign=0;
			if (v<0) { v=-v; sign=0x80; }
			if (v>32635) v=32635;
			v+=0x84;
			exp=7;
			for (m=0x4000;(v&m)==0 && exp>0;m>>=1) exp--;
			outdata[outoffset++]=(byte)~(sign|(exp<<4)|((v>>(exp+3))&0x0f));
		}
	}
}
