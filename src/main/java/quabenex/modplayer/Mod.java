package quabenex.modplayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ProTracker module in the "M.K." layout: 31 samples, 4 channels, patterns of 64 rows.
 * Sample arrays are indexed by sample number, 1 to 31 (0 in a note means none).
 */
public class Mod {
	String title;
	/** in bytes */
	int[] length = new int[32], loopStart = new int[32], loopLength = new int[32];
	/** finetune in eighths of a semitone, -8 to 7; volume 0 to 64 */
	int[] finetune = new int[32], volume = new int[32];
	int songLength;
	int[] order = new int[128];
	/** 1024 bytes a pattern: 64 rows of 4 notes of 4 bytes */
	byte[] patterns;
	/** signed 8 bit sample data */
	byte[][] data = new byte[32][];

	public Mod(InputStream in) throws IOException {
		DataInputStream d = new DataInputStream(in);
		byte[] b = new byte[22];
		d.readFully(b, 0, 20);
		title = new String(b, 0, 20, "ISO-8859-1").trim();
		for (int i = 1; i < 32; i++) {
			d.readFully(b, 0, 22); // name
			length[i] = d.readUnsignedShort() * 2;
			finetune[i] = (d.readByte() << 28) >> 28;
			volume[i] = d.readUnsignedByte();
			loopStart[i] = d.readUnsignedShort() * 2;
			loopLength[i] = d.readUnsignedShort() * 2;
		}
		songLength = d.readUnsignedByte();
		d.readUnsignedByte(); // restart position, not used
		// the patterns stored are as many as the highest one the order names
		int n = 0;
		for (int i = 0; i < 128; i++) {
			order[i] = d.readUnsignedByte();
			if (order[i] >= n)
				n = order[i] + 1;
		}
		d.readFully(b, 0, 4); // "M.K."
		patterns = new byte[n * 1024];
		d.readFully(patterns);
		for (int i = 1; i < 32; i++) {
			data[i] = new byte[length[i]];
			d.readFully(data[i]);
		}
	}
}
