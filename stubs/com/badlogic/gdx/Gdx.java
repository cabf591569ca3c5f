// Stand-in for libGDX's Gdx (the engine's globals): only the application handle STA logs through.
package com.badlogic.gdx;

public class Gdx {

	public static Application app;
}
