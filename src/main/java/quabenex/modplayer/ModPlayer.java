package quabenex.modplayer;

import org.weldatro.audio.AudioConstants;
import org.weldatro.audio.AudioException;
import org.weldatro.audio.AudioOutDevice;
import org.weldatro.audio.AudioOutDeviceFactory;
import org.weldatro.audio.PullAudioSource;

/**
 * Plays a Mod as a PullAudioSource at 8 kHz, the rate of the format it asks its device for.
 * The song starts again from its first position when it ends.
 * Effects played: B (position jump), C (set volume), D (pattern break), F (set speed or tempo);
 * the others are left out.
 * The boolean is stereo: true gives one int a frame, channels 1 and 4 in its low 16 bits (left),
 * 2 and 3 in its high 16 bits (right); false mixes the four channels into one 16 bit value, the
 * mono that the JDK 1.1 device plays, hence MusicPlayer's false.
 */
public class ModPlayer implements PullAudioSource, AudioConstants {
	/** how many sub-samples of each channel are mixed into one output value */
	public int oversample = 1;
	/** scales the mix: at 512, four channels at full swing and volume reach the 16 bit limit */
	public int gain = 512;

	private static final int RATE = 8000;
	private Mod mod;
	private boolean stereo;
	private AudioOutDevice device;
	private volatile boolean paused;
	private int speed = 6, tempo = 125, tick, row, pos, samplesToTick;
	/** set by a jump or break, taken when the row ends */
	private int nextPos = -1, nextRow;
	private int[] smp = new int[4], vol = new int[4];
	private boolean[] on = new boolean[4];
	/** place in the sample, and sample bytes an output value */
	private double[] at = new double[4], step = new double[4];

	public ModPlayer(Mod mod, boolean stereo) {
		this.mod = mod;
		this.stereo = stereo;
	}

	public void start() {
		device = new AudioOutDeviceFactory().getAudioOutDevice();
		device.setPullSource(this);
		try {
			device.init((stereo ? INT_STEREO16 : INT_MONO16) | RATE_8000);
			device.start();
		} catch (AudioException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		device.stop();
	}

	/**
	 * While paused the device gets silence and the song stays where it is.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public int read(int[] buf, int off, int len) {
		for (int i = 0; i < len; i++) {
			if (paused) {
				buf[off + i] = 0;
				continue;
			}
			if (samplesToTick == 0) {
				tick();
				samplesToTick = RATE * 5 / (tempo * 2);
			}
			samplesToTick--;
			int l = 0, r = 0;
			for (int c = 0; c < 4; c++) {
				if (!on[c])
					continue;
				int s = smp[c], v = 0;
				int loop = mod.loopLength[s] > 2 ? mod.loopLength[s] : 0;
				int end = loop > 0 ? mod.loopStart[s] + loop : mod.length[s];
				double st = step[c] / oversample;
				for (int o = 0; o < oversample; o++) {
					if (at[c] >= end) {
						if (loop == 0) {
							on[c] = false;
							break;
						}
						at[c] -= loop;
					}
					v += mod.data[s][(int) at[c]];
					at[c] += st;
				}
				v *= vol[c];
				if (stereo && (c == 1 || c == 2))
					r += v;
				else
					l += v;
			}
			l = clip(l);
			buf[off + i] = stereo ? (clip(r) << 16) | (l & 0xffff) : l;
		}
		return len;
	}

	private int clip(int v) {
		v = v * gain / (oversample << 9);
		return v > 32767 ? 32767 : v < -32768 ? -32768 : v;
	}

	private void tick() {
		if (tick == 0)
			playRow();
		if (++tick < speed)
			return;
		tick = 0;
		if (nextPos >= 0) {
			pos = nextPos;
			row = nextRow;
			nextPos = -1;
			nextRow = 0;
		} else if (++row == 64) {
			row = 0;
			pos++;
		}
		if (pos >= mod.songLength)
			pos = 0;
	}

	private void playRow() {
		int p = (mod.order[pos] * 64 + row) * 16;
		for (int c = 0; c < 4; c++, p += 4) {
			int b0 = mod.patterns[p] & 0xff, b1 = mod.patterns[p + 1] & 0xff;
			int b2 = mod.patterns[p + 2] & 0xff, b3 = mod.patterns[p + 3] & 0xff;
			int s = (b0 & 0xf0) | (b2 >> 4), period = ((b0 & 0x0f) << 8) | b1;
			if (s != 0) {
				smp[c] = s;
				vol[c] = mod.volume[s];
			}
			if (period != 0 && smp[c] != 0) {
				on[c] = true;
				at[c] = 0;
				// Amiga PAL clock over the period, finetune in eighths of a semitone
				step[c] = 3546895.0 / period * Math.pow(2, mod.finetune[smp[c]] / 96.0) / RATE;
			}
			switch (b2 & 0x0f) {
			case 0xb:
				nextPos = b3;
				break;
			case 0xc:
				vol[c] = b3 > 64 ? 64 : b3;
				break;
			case 0xd:
				if (nextPos < 0)
					nextPos = pos + 1;
				nextRow = (b3 >> 4) * 10 + (b3 & 0x0f);
				break;
			case 0xf:
				if (b3 >= 32)
					tempo = b3;
				else if (b3 > 0)
					speed = b3;
				break;
			}
		}
	}
}
