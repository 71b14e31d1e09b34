/*
 * Checks that the factory's default device is a SunAudioDevice whose input stream pulls samples
 * from the pull source and encodes each one as a mu-law byte. The test then calls start and stop.
 */
package org.weldatro.audio.device;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.weldatro.audio.AudioOutDevice;
import org.weldatro.audio.AudioOutDeviceFactory;

class SunAudioDeviceTest {

    @Test
    void factoryDevicePullsItsSourceThroughMuLawIntoThePlayer() throws Exception {
        AudioOutDevice dev = new AudioOutDeviceFactory().getAudioOutDevice();
        assertTrue(dev instanceof SunAudioDevice);
        int[] samples = {0, -1, 1000, 32767, -32768, -1000};
        dev.setPullSource((buf, off, len) -> {
            System.arraycopy(samples, 0, buf, off, len);
            return len;
        });
        dev.init(0);
        // the stream start() hands the player
        byte[] b = new byte[6];
        // Each of the six samples pulled through the lambda becomes one byte; for example 0
        // encodes as 0xff and 32767 as 0x80.
        assertEquals(6, ((SunAudioDevice) dev).input.read(b, 0, 6));
        assertArrayEquals(new byte[] {(byte) 0xff, 0x7f, (byte) 0xce, (byte) 0x80, 0x00, 0x4e}, b);
        // No assertion follows; start and stop only have to return.
        dev.start();
        dev.stop();
    }
}
