/*
 * Builds a minimal four-channel module in memory, renders it with ModPlayer, and checks pitch,
 * silence, speed and jumps by counting sign changes in the output. play fills one pattern from the
 * rows given and reads a fixed number of values, and crossings and silent then inspect ranges of
 * that output. The last test only checks that MusicPlayer copes with a tune it cannot load while
 * sound is on.
 */
package quabenex.modplayer;

import static org.junit.jupiter.api.Assertions.*;

import game.Game;
import game.MusicPlayer;
import java.io.ByteArrayInputStream;
import java.io.File;
import org.junit.jupiter.api.Test;

class ModPlayerTest {

    /** A module whose sample 1 is a looped 32-byte square wave; rows give channel 1 {period, effect, param}. */
    static int[] play(int values, int[]... rows) throws Exception {
        // 1084 bytes of header, one 1024-byte pattern of 64 rows by 4 channels by 4 bytes, then
        // the 32-byte sample.
        byte[] m = new byte[1084 + 1024 + 32];
        m[43] = 16; // sample 1: 16 words,
        m[45] = 64; // volume 64,
        m[49] = 16; // looped whole
        m[950] = 1; // song length 1, order 0 = pattern 0
        // The signature M.K. at offset 1080 marks a 31-sample, 4-channel module.
        System.arraycopy("M.K.".getBytes(), 0, m, 1080, 4);
        for (int r = 0; r < rows.length; r++) {
            // Each row is 16 bytes; only channel 1, the first 4 bytes, is written.
            int p = 1084 + r * 16, period = rows[r][0];
            m[p] = (byte) (period >> 8);
            m[p + 1] = (byte) period;
            // The upper nibble of byte 2 holds the sample number, so 0x10 picks sample 1 only when
            // a note is given; the lower nibble holds the effect.
            m[p + 2] = (byte) ((period != 0 ? 0x10 : 0) | rows[r][1]);
            m[p + 3] = (byte) rows[r][2];
        }
        for (int i = 0; i < 32; i++)
            m[2108 + i] = (byte) (i < 16 ? 100 : -100);
        ModPlayer player = new ModPlayer(new Mod(new ByteArrayInputStream(m)), false);
        player.oversample = 4;
        player.gain = 484;
        int[] out = new int[values];
        assertEquals(values, player.read(out, 0, values));
        return out;
    }

    /**
     * A square wave changes sign twice per period, so the count here measures pitch.
     */
    static int crossings(int[] v, int from, int to) {
        int n = 0;
        for (int i = from + 1; i < to; i++)
            if ((v[i] < 0) != (v[i - 1] < 0)) n++;
        return n;
    }

    static boolean silent(int[] v, int from, int to) {
        for (int i = from; i < to; i++)
            if (v[i] != 0) return false;
        return true;
    }

    @Test
    void pitchFollowsTheNotesAndTheRestIsSilent() throws Exception {
        // speed 6 at tempo 125: 960 values a row at 8 kHz; period 428 plays the wave at 259 Hz
        int[] v = play(3 * 960, new int[] {428, 0, 0}, new int[] {214, 0, 0}, new int[] {0, 0xc, 0});
        // 259 Hz over 960 values at 8 kHz, which is 0.12 s, gives about 31 periods and so 62
        // crossings.
        assertEquals(62, crossings(v, 0, 960), 2);
        // Period 214 is half of 428, which doubles the pitch to about 124 crossings.
        assertEquals(124, crossings(v, 960, 1920), 3);
        // Effect 0xC with parameter 0 sets the volume to 0.
        assertTrue(silent(v, 1920, 2880));
    }

    @Test
    void setSpeedShortensRowsAndPositionJumpGoesBack() throws Exception {
        // speed 2: 320 values a row; row 2 jumps back to row 0, which plays the note again
        int[] v = play(4 * 320, new int[] {428, 0xf, 2}, new int[] {0, 0xc, 0}, new int[] {0, 0xb, 0});
        assertFalse(silent(v, 0, 320));
        // Row 1 sets the volume to 0, and row 2 has no note, so the range 320 to 960 stays silent;
        // the jump then returns to row 0, whose note sounds again.
        assertTrue(silent(v, 320, 960));
        assertFalse(silent(v, 960, 1280));
    }

    @Test
    void aTuneThatCannotBeLoadedStartsNoMusicAndNothingBreaks() throws Exception {
        Game.codeBase = new File("web/").getAbsoluteFile().toURI().toURL();
        Game.soundEnabled = true;
        try {
            // startPlaying must not throw; the finally block turns sound off again for later
            // tests.
            MusicPlayer.getReference().startPlaying("missing.mdz");
            MusicPlayer.getReference().stopPlaying();
        } finally {
            Game.soundEnabled = false;
        }
    }
}
