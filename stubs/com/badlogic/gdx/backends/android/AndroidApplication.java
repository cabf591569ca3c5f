// Stand-in for libGDX's Android backend activity (gdx-backend-android 0.9.9 loads native libraries these
// machines cannot load). initialize makes the activity the engine's Gdx.app, logging to the Android log, and
// calls the listener's create() when the first frame would come: posted to the main looper, so after the
// subclass's onCreate has finished.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

public class AndroidApplication extends Activity implements Application {

	public void initialize(final ApplicationListener listener, boolean useGL20) {
		Gdx.app = this;
		// libGDX runs create on its render thread and then renders frames; here create runs once,
		// on the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.create();
			}
		});
	}

	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	public void error(String tag, String message) {
		Log.e(tag, message);
	}
}
