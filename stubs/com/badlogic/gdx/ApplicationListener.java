// Stand-in for libGDX's ApplicationListener: the game's listener, whose create() the engine calls once,
// when the first frame comes.
package com.badlogic.gdx;

public interface ApplicationListener {

	public void create();
}
