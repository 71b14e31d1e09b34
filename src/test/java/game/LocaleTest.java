/*
 * Locale.get must give the French text for a known key. For an unknown key it must give an empty
 * string and print the key between angle brackets to standard output. The test captures that
 * output and then restores it.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class LocaleTest {

    @Test
    void knownKeyGivesItsTextAndMissingKeyGivesEmptyWithAConsoleLine() {
        assertEquals("Chargement", Locale.get("loading"));
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            assertEquals("", Locale.get("no such key"));
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().contains(">no such key<"));
    }
}
