package org.weldatro.audio.device;

import java.io.InputStream;

import org.weldatro.audio.AudioDataConverter;
import org.weldatro.audio.AudioException;
import org.weldatro.audio.BaseDevice;
import org.weldatro.audio.PullAudioSource;

import sun.audio.AudioPlayer;

public
class SunAudioDevice
	extends BaseDevice
{
	protected PullAudioSource source;
	
	AudioDataConverter converter;
	Input input = new Input(this);

	public	void stop	()	{ AudioPlayer.player.stop(input); }
	public String toString() { return "JDK 1.1 sun.audio, Audio Out"; }
	public int setFormat(int fmt) 
	{	
		// sun.audio only plays one fixed format, the requested one is ignored
		return super.setFormat(3731);		
	}

	public
	void start()
		throws AudioException
	{
		if (source==null) throw new AudioException("no audio source");
		AudioPlayer.player.start(input);
	}
	public void init(int fmt) throws AudioException
	{
		setFormat(fmt);
		// The converter follows the format actually set, which can differ from fmt.
		converter=AudioDataConverter.getConverter(getFormat());
	}
	public	void setPullSource(PullAudioSource src)
	{
		source=src;
	}
	static class Input extends InputStream
	{
		int[] buf;
		/**
		 * Single-byte reads always return 0xff, whatever the source holds.
		 */
		public int read() { return 0xff; }
		public int read(byte[] b, int off, int len)
		{
			try {
			// With no source, it reports the full length as read but leaves b untouched.
			if (owner.source==null) return len;
			// The buffer only grows and is reused across calls.
			if ((buf==null) || (buf.length<len)) buf = new int[len];
			int c=0,rc;
			while (c<len) {
				// Reads repeat until len values have come in. A count of zero or less ends the
				// call, which returns what was converted before it, or that count if nothing was.
				rc=owner.source.read(buf,0,len-c);
				if (rc<=0) { return c>0 ? c : rc; }
				owner.converter.convert(buf,0,b,off+c,rc);
				c+=rc;
			}
			return c;
			} catch (Throwable e)
			{
				System.out.println("ERROR: SunAudioDevice failed:");
				e.printStackTrace();
				owner.stop();
				return len;
			}
		}
		private final SunAudioDevice owner;
		Input(SunAudioDevice owner) { this.owner=owner; }
	}
}
