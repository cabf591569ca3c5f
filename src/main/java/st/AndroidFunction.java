package st;

/**
 * The game's bridge to Android, given to the game's listener.
 */
public class AndroidFunction {

	final STA activity;

	public AndroidFunction(STA activity) {
		this.activity = activity;
	}
}
