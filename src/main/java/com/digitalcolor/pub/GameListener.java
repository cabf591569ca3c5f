/*
 * Connects the engine's create callback to the channel SDK. The constructor keeps nothing of its
 * AndroidFunction, and create reads GSPlay.InitSDK at the moment it runs.
 */
package com.digitalcolor.pub;

import com.badlogic.gdx.ApplicationListener;

import st.AndroidFunction;
import st.GSPlay;
import st.channel.Channel;

/**
 * The game's listener. When the engine creates it and the SDK is set up, the game runs its login step:
 * Channel.SDKInit opens the login screen, and a successful login calls GSPlay.startGame.
 */
public class GameListener implements ApplicationListener {

	public GameListener(AndroidFunction function) {
	}

	@Override
	public void create() {
		// Logged before the check, so the flag's value shows even when no login starts.
		DebugLog.print("GameListener create, InitSDK=" + GSPlay.InitSDK);
		if (GSPlay.InitSDK) {
			Channel.SDKInit();
		}
	}
}
