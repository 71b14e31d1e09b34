/*
 * Hosts a Game on proxy stubs whose audio clips record their URL in played when play is called. It
 * clears SoundManager's stored instance and waits for loading to finish. It then checks that
 * play("hit") reaches a clip only while both the manager's own switch and Game.soundEnabled are
 * on.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SoundManagerTest {

    @Test
    void clipsLoadThroughTheAppletAndPlayOnlyWhileSoundIsOnHereAndInTheGame() throws Exception {
        Vector played = new Vector();
        // the host's context: each clip it hands out notes its URL when played
        AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AppletContext.class}, (p, m, a) -> m.getName().equals("getAudioClip")
                ? Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AudioClip.class},
                    (c, cm, ca) -> {
                        // a holds the getAudioClip arguments captured by this clip, so a[0] is the
                        // URL that the clip was requested with.
                        if (cm.getName().equals("play")) played.add(a[0]);
                        return null;
                    })
                : null);
        // The stub answers only getAppletContext and returns null for everything else, so
        // Game.codeBase is set by hand below.
        AppletStub stub = (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AppletStub.class}, (p, m, a) -> m.getName().equals("getAppletContext") ? context : null);
        Game game = new Game();
        game.setStub(stub);
        Game.codeBase = new File("web").getAbsoluteFile().toURI().toURL();
        // Clearing the stored instance makes ref build a new manager for this game instead of
        // reusing one from an earlier test.
        Field reference = SoundManager.class.getDeclaredField("reference");
        reference.setAccessible(true);
        reference.set(null, null);

        SoundManager sounds = SoundManager.ref(game);
        // Loading progress is polled every 20 ms, for up to about 2 seconds, until it reaches 1.
        for (int i = 0; i < 100 && sounds.getProgress() < 1; i++)
            Thread.sleep(20);
        assertEquals(1, sounds.getProgress());
        sounds.play("hit");
        // Effects start switched off, so this play is dropped.
        assertTrue(played.isEmpty());
        Game.soundEnabled = true;
        sounds.enableSound();
        sounds.play("hit");
        // The name hit maps to sounds/hit.au under the code base.
        assertEquals(new URL(Game.codeBase, "sounds/hit.au"), played.elementAt(0));
        sounds.disableSound();
        sounds.play("hit");
        assertEquals(1, played.size());
        sounds.enableSound();
        Game.soundEnabled = false; // the title's switch turned off after a game enabled the effects
        sounds.play("hit");
        assertEquals(1, played.size());
    }
}
