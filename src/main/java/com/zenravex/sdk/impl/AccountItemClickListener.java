/*
 * Lets the user pick a saved account from the login popup, copying its name and password into the
 * login form and then closing the popup.
 */
package com.zenravex.sdk.impl;

import android.view.View;
import android.widget.AdapterView;

import com.zenravex.sdk.model.AccountInfo;

import java.util.List;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

	List accounts;

	public AccountItemClickListener(LoginActivityImpl outer, List accounts) {
		this.outer = outer;
		this.accounts = accounts;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same list the adapter shows, so each row maps to its own saved
		// account.
		AccountInfo info = (AccountInfo) accounts.get(position);
		outer.loginView.setAccount(info.userName);
		outer.loginView.setPassword(info.password);
		outer.dismissAccountPopup();
	}

	final LoginActivityImpl outer;
}
