/*
 * Keeps the music switch and volume in static fields. setMusicVolume stores any value without
 * checks, and bMusicOn only reads musicOn.
 */
package st;

/**
 * The game's music setting and music volume (0 = muted, 1 = normal).
 */
public class Sound {

	// The player's music setting.
	public static boolean musicOn = true;

	public static float musicVolume = 1;

	public static boolean bMusicOn() {
		return musicOn;
	}

	public static void setMusicVolume(float volume) {
		musicVolume = volume;
	}
}
