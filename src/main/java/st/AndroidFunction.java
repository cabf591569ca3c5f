/*
 * Gives the game's listener an Android bridge built from an STA activity.
 */
package st;

/**
 * The game's bridge to Android, given to the game's listener.
 */
public class AndroidFunction {

	public AndroidFunction(STA activity) {
	}
}
