package quabenex.gfxe;

/**
 * Frame timer: getFrameSpeed is called once a frame and measures the time since the last call.
 */
public class Timer {
	private long startTime, lastTime, secondStart;
	private int frames, framesThisSecond, frameRate;
	private double frameSpeed;

	public Timer() {
		reset();
	}

	public void reset() {
		startTime = lastTime = secondStart = System.currentTimeMillis();
		frames = framesThisSecond = 0;
	}

	/**
	 * Seconds since the previous call (or since reset). Also counts the frame.
	 */
	public double getFrameSpeed() {
		long now = System.currentTimeMillis();
		frameSpeed = (now - lastTime) / 1000.0;
		lastTime = now;
		frames++;
		framesThisSecond++;
		// The rate is the count of frames over the last whole second or so.
		if (now - secondStart >= 1000) {
			frameRate = (int) (framesThisSecond * 1000L / (now - secondStart));
			framesThisSecond = 0;
			secondStart = now;
		}
		return frameSpeed;
	}

	public double getRealFrameSpeed() {
		return frameSpeed;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public double getAverageFrameRate() {
		long t = System.currentTimeMillis() - startTime;
		return t > 0 ? frames * 1000.0 / t : 0;
	}
}
