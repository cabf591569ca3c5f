/*
 * Declares activity lifecycle hooks, from creation to destruction, plus a key hook that returns a
 * boolean, for an implementer to receive.
 */
package com.zenravex.sdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ActivityCallback
{
	public void onCreate(Bundle savedInstanceState);

	public void onNewIntent(Intent intent);

	public void onResume();

	public void onPause();

	public void onDestroy();

	public boolean onKeyEvent(int keyCode, KeyEvent event);
}
