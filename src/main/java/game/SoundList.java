/*
 * Lists the sound clip file names as one fixed, publicly shared array.
 */
package game;

public class SoundList{

public static final String[] soundList={
"coin.au",
"exp.au",
"explosion.au",
"explosion0.au",
"explosion1.au",
"explosion2.au",
"explosion3.au",
"explosion4.au",
"godis.au",
"heart.au",
"hit.au",
"shield.au"};
}
