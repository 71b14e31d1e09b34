/*
 * Plays tracker music modules one at a time through one shared instance. startPlaying loads a
 * module from the music folder under the code base, unpacking it for .zip or .mdz names, caches it
 * by file name and starts a player; pause, resume and stopPlaying act on that current player. The
 * playing and paused flags decide whether a repeat request resumes, is ignored, or replaces the
 * song.
 */
package game;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipInputStream;

import quabenex.Trace;
import quabenex.modplayer.Mod;
import quabenex.modplayer.ModPlayer;

public class MusicPlayer {
    private ModPlayer     player;
    private Hashtable     mods       = new Hashtable();
    private boolean       playing;
    private boolean       paused;
    private String        currentPlayingFn;
    private static MusicPlayer reference;

    private Mod getMod(String fn) {
        Mod mod = (Mod) mods.get(fn);
        if (mod == null) {
            mod = loadMod(fn);
            // Hashtable takes no null: a file that could not be loaded is not cached.
            if (mod != null)
                mods.put(fn, mod);
        }
        return mod;
    }

    /**
     * Creates the single instance on first call and also publishes it in Game.musicPlayer.
     */
    public static MusicPlayer getReference(){
	if(reference==null){
	    reference=new MusicPlayer();
	    Game.musicPlayer=reference;
}
return reference;
}

    private MusicPlayer() {        
    }

    public void startPlaying(String fn) {
	// With sound off nothing is loaded or started, and all state is left as it was.
	if(!Game.soundEnabled)
	    return;
        if (playing) {
            if (fn.equals(currentPlayingFn)) {
                if (paused) {
                    Trace.out(this, "Resuming song");
                    resume();
                } else {
                    Trace.out(this, "Already playing");
                }
                return;
            } else {
                Trace.out(this, "Some other song playing, stopping it before starting new");
                stopPlaying();
            }
        }
        Mod mod = getMod(fn);
        player = new ModPlayer(mod, false);
        player.oversample = 4;
        player.gain = 484;
        player.start();
        // Recording the name lets a later call with the same name resume or be ignored instead of
        // restarting.
        currentPlayingFn = fn;
        playing = true;
    }

    public void stopPlaying() {
        if (playing && player != null) {
            player.stop();
        }
        player = null;
        playing = false;
    }

    public void resume() {
        if (paused) {
            player.resume();
            paused = false;
        }
    }
    public void pause() {
        player.pause();
        paused = true;
    }

    private Mod loadMod(String fileName) {
        String file = "music/" + fileName;
        try {
		URL url = new URL(Game.codeBase, file);
            BufferedInputStream inputStream = null;
            if (file.endsWith(".zip") || file.endsWith(".mdz")) {
                Trace.out(this, "loading mod from zip " + file);
                ZipInputStream zipInputStream =
                    new ZipInputStream(url.openConnection().getInputStream());
                    // Only the first entry of the archive is read as the module.
                    zipInputStream.getNextEntry();
                inputStream = new BufferedInputStream(zipInputStream);
            } else {
                Trace.out(this, "loading mod " + file);
                inputStream = new BufferedInputStream(url.openConnection().getInputStream());
            }
            // Mod reads all it needs here; closing the stream closes the connection's too.
            try { return new Mod(inputStream); } finally { inputStream.close(); }
        } catch (Exception e) {
            // Any failure, network or parsing, is logged and yields null.
            Trace.out(this, "Could not load mod: ");
            e.printStackTrace();
            return null;
        }
    }

}
