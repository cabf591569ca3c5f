/*
 * Closes the account popup on any key event in its list and consumes the event, so the list never
 * handles the key.
 */
package com.zenravex.sdk.impl;

import android.view.KeyEvent;
import android.view.View;

class PopupDismissListener implements View.OnKeyListener{

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		outer.dismissAccountPopup();
		return true;
	}
	final LoginActivityImpl outer;
	PopupDismissListener(LoginActivityImpl outer) {
		this.outer = outer;
	}
	
}
