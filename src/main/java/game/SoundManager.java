package game;

import java.applet.AudioClip;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The sound effects: loads every SoundList clip through the applet on a thread of its own and
 * plays them by name while sound is on.
 */
public class SoundManager implements Runnable
{
	private static SoundManager reference;

	private Game game;
	private Hashtable clips=new Hashtable();
	private volatile int loaded=0;
	private boolean enabled=false;

	private SoundManager(Game game)
	{
		this.game=game;
		new Thread(this).start();
	}

	public static synchronized SoundManager ref(Game game)
	{
		if (reference==null)
			reference=new SoundManager(game);
		return reference;
	}

	public void run()
	{
		for (int i=0; i<SoundList.soundList.length; i++)
		{
			String file=SoundList.soundList[i];
			AudioClip clip=game.getAudioClip(Game.codeBase,"sounds/"+file);
			if (clip!=null) clips.put(file,clip);
			loaded++;
		}
	}

	/**
	 * The share of the clips loaded so far, from 0 to 1.
	 */
	public float getProgress()
	{
		return (float)loaded/SoundList.soundList.length;
	}

	/**
	 * Plays name + ".au" if it has loaded, sound is on here and Game.soundEnabled, which the title's
	 * switch sets, says so too.
	 */
	public void play(String name)
	{
		AudioClip clip=(AudioClip)clips.get(name+".au");
		if (enabled && Game.soundEnabled && clip!=null) clip.play();
	}

	public void enableSound()
	{
		enabled=true;
	}

	/**
	 * Turns the effects off, stopping any still playing.
	 */
	public void disableSound()
	{
		enabled=false;
		for (Enumeration e=clips.elements(); e.hasMoreElements(); )
			((AudioClip)e.nextElement()).stop();
	}
}
