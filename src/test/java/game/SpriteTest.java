/*
 * A target just below zero, as atan2 gives it, is chased from -π/2. After ten calls the angle must
 * equal the target plus 2π, and one more call must leave it there.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpriteTest {

    @BeforeAll
    static void host() throws Exception {
        WorldTest.host();
    }

    @Test
    void chaseAngleSettlesOnATargetGivenBelowZero() {
        Sprite s = new WorldTest.Box(0, 0, true);
        double target = -Math.PI / 2 + 0.3; // as Math.atan2 gives it
        double a = -Math.PI / 2;
        for (int i = 0; i < 10; i++)
            a = s.chaseAngle(a, target, 0.05);
        assertEquals(target + 2 * Math.PI, a, 1e-9);
        assertEquals(a, s.chaseAngle(a, target, 0.05), 1e-9);
    }
}
