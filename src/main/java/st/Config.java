package st;

/**
 * The game's build switches.
 */
public class Config {

	// TalkingData session calls in STA.onPause/onResume.
	public static boolean enableTalkingData = true;
}
