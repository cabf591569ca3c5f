/*
 * A thin Activity shell that hands every lifecycle, result and key callback to a
 * ChargeActivityImpl created in onCreate. The presenter must therefore exist before any later
 * callback arrives.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenravex.sdk.impl.ChargeActivityImpl;
import com.zenravex.sdk.net.Logger;

public final class ChargeActivity extends Activity {
	private  ChargeActivityImpl presenter=null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities started for payment go to the presenter's UnionPay handler after
		// the default handling has run.
		presenter.handleUnionPayResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("ChargeActivity", "onCreate------------->");
		presenter=new ChargeActivityImpl(this);
		presenter.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log("ChargeActivity", "onDestroy------------->");
		presenter.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The presenter sees each key first; the default Activity handling runs only when it
		// returns false.
		return presenter.onKeyEvent(keyCode,event)?true:super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		presenter.onNewIntent(newIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log("ChargeActivity", "onPause------------->");
		presenter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("ChargeActivity", "onResume------------->");
		presenter.onResume();
	}

}
