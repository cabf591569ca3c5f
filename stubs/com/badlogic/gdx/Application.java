// Stand-in for libGDX's Application: the two log calls STA makes through Gdx.app.
package com.badlogic.gdx;

public interface Application {

	public void log(String tag, String message);

	public void error(String tag, String message);
}
