package quabenex;

/**
 * Trace lines on the console, silenced by killOutput (set for the production release).
 */
public class Trace {
	public static boolean killOutput = false;

	public static void out(Object who, String s) {
		if (!killOutput)
			System.out.println("class " + who.getClass().getName() + ": " + s);
	}

	public static void out(String s) {
		if (!killOutput)
			System.out.println(s);
	}
}
