/*
 * Holds the game's play state in static fields and starts play by building a Lua state for the
 * scripts.
 */
package st;

import com.digitalcolor.pub.DebugLog;

import org.keplerproject.luajava.LuaState;

import st.channel.Channel;

/**
 * The game's play state. With InitSDK set the game logs in through the SDK before play.
 */
public class GSPlay {

	// Game state; in mode 10 the music stays muted when the window regains focus.
	public static int mode = 0;

	// Set by Channel.onCreate once the SDK manager exists.
	public static boolean InitSDK = false;

	// The game's Lua state, made when play begins.
	public static LuaState L = null;

	/**
	 * Called after a successful login (Channel has stored it): begins play and gives the scripts the
	 * login through Channel.initLua.
	 */
	public static void startGame() {
		DebugLog.print("startGame");
		// Each call replaces L with a new LuaState, and Channel.initLua needs it to exist first.
		L = new LuaState();
		Channel.initLua(L);
	}
}
