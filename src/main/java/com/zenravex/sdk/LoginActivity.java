/*
 * An Activity shell that forwards its lifecycle, results, keys and focus changes to a
 * LoginActivityImpl created in onCreate.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenravex.sdk.impl.LoginActivityImpl;
import com.zenravex.sdk.net.Logger;

public  class LoginActivity extends Activity {
	private LoginActivityImpl presenter;
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		presenter.handleResult(requestCode,resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter=new LoginActivityImpl(this);
		Logger.log("LoginActivity", "onCreate-------------------->");
		presenter.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log("LoginActivity", "onDestroy-------------------->");
		presenter.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the presenter first and fall back to the default handling when it returns
		// false.
		return presenter.onKeyEvent(keyCode,event)?true:super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log("LoginActivity", "onPause-------------------->");
		presenter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("LoginActivity", "onResume-------------------->");
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether focus is gained or lost, and lets the presenter
		// reset its popup state.
		presenter.resetPopupReady();
	}
}
