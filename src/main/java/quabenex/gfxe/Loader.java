package quabenex.gfxe;

/**
 * Counts loading steps, one per image or class loaded.
 */
public class Loader {
	private int progress = 0;

	public void progress() {
		progress(1);
	}

	public void progress(int n) {
		progress += n;
	}

	public int getProgress() {
		return progress;
	}
}
