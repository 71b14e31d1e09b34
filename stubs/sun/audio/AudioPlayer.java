// Stand-in for sun.audio.AudioPlayer, the JDK 1.1 audio player that later JDKs dropped: plays 8 kHz mono mu-law streams through javax.sound.sampled.
package sun.audio;

import java.io.InputStream;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Each stream started plays on a thread of its own until it ends or is stopped. Where no audio
 * line can be opened the thread ends at once, without reading the stream: nothing is heard.
 */
public
class AudioPlayer
{
	public static final AudioPlayer player = new AudioPlayer();

	static final AudioFormat ULAW = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);

	/** stream -> the thread playing it */
	private Hashtable playing = new Hashtable();

	public
	void start(final InputStream in)
	{
		Thread t = new Thread("AudioPlayer") {
			public void run() { play(in, this); }
		};
		t.setDaemon(true);
		playing.put(in, t);
		t.start();
	}

	public
	void stop(InputStream in)
	{
		playing.remove(in);
	}

	void play(InputStream in, Thread me)
	{
		SourceDataLine line = null;
		try {
			line = AudioSystem.getSourceDataLine(ULAW);
			line.open(ULAW, 1600);
			line.start();
			byte[] b = new byte[800];
			int n;
			// A stream stopped, or stopped and started again, is no longer this thread's.
			while (playing.get(in)==me && (n=in.read(b, 0, b.length))>0)
				line.write(b, 0, n);
			if (playing.get(in)==me) line.drain();
		} catch (Exception e) {
			// no audio line here: stay silent
		}
		if (line!=null) line.close();
		playing.remove(in, me);
	}
}
