/*
 * Finds an audio output device by trying class names in order and returning the first one that
 * loads and instantiates without being disabled. The constructor sets the built-in order and
 * addDevice appends names after it. initArgs adds names chosen by command-line switches to the
 * disabled list, so it must run before getAudioOutDevice for those switches to take effect.
 */
package org.weldatro.audio;

import java.util.Enumeration;
import java.util.Vector;

public
class AudioOutDeviceFactory
{
	Vector deviceClasses = new Vector();
	Vector disabled = new Vector();

	boolean nosound = false;

	//given the full package name, load classes like this:
	static final String AUDIO_OUT_JDK11 = "org.weldatro.audio.device.SunAudioDevice";
	static final String AUDIO_OUT_IE4 = "org.weldatro.audio.device.DirectSoundDevice";
	static final String AUDIO_OUT_JS = "org.weldatro.audio.device.JavaSoundDevice";


	public
	void initArgs(String[] args)
	{
		if (args==null) return;
		String a;
		for (int i=0;i<args.length;i++)
		{
			a=args[i];
			if (a.equals("-nosound")) nosound=true;
			if (a.equals("-nojs")) disabled.addElement(AUDIO_OUT_JS);
			if (a.equals("-nods")) disabled.addElement(AUDIO_OUT_IE4);
			if (a.equals("-nosun")) disabled.addElement(AUDIO_OUT_JDK11);
		}
	}

	public
	AudioOutDeviceFactory()
	{
		deviceClasses.addElement(AUDIO_OUT_IE4);
		deviceClasses.addElement(AUDIO_OUT_JS);
		deviceClasses.addElement(AUDIO_OUT_JDK11);
	}

	public
	void addDevice(String s)
	{
		deviceClasses.addElement(s);
	}

	public
	AudioOutDevice getAudioOutDevice()
	{
		AudioOutDevice dev=null;
		Enumeration e = deviceClasses.elements();
		while (e.hasMoreElements())
		{
			dev = silentLoadAudioOutDevice(e.nextElement().toString());
			if (dev!=null) return dev;
		}
		// Reached only when no candidate loaded, so this is null, which is also the result for an
		// empty list.
		return dev;
	}

	static
	AudioOutDevice loadDevice(String clsn)
	{
		Object o=null;
		try {
			// A missing class or a failed construction yields null instead of an exception.
			o = Class.forName(clsn).newInstance();
		}catch (Exception x) { return null; }
		return (AudioOutDevice)o;
	}




	protected
	AudioOutDevice silentLoadAudioOutDevice(String clsname)
	{
		if (disabled.contains(clsname)) return null;
		AudioOutDevice aod=null;
		try {
			aod=loadDevice(clsname);
		} catch (Error e) { /* device not available on this platform */ }
		return aod;
	}

	public
	void disableDevice(AudioOutDevice dev)
	{
		// Records the runtime class name, so later lookups skip this device when it was listed
		// under that same name.
		String cls = dev.getClass().getName();
		System.out.print(cls);
		disabled.addElement(cls);
	}
}
