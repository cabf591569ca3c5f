/*
 * Adapts a shared list of AccountInfo for a ListView and edits that same list when a delete
 * control is tapped. The adapter is the click listener of every row's delete control. Each delete
 * control's tag holds its row's current position, which onClick uses to pick the entry.
 */
package com.zenravex.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.charge.LoginView;
import com.zenravex.sdk.impl.LoginActivityImpl;
import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.net.UserSessionStore;

import java.util.List;

/**
 * Rows of the saved-account popup: one per AccountInfo showing its user name and a delete control,
 * in the order of the given list, which is the order AccountItemClickListener picks from.
 */
public class AccountAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Not copied: removals in onClick also change the caller's list.
	 */
	private List accounts;
	private Context context;
	private LoginActivityImpl presenter;
	private LoginView loginView;

	public AccountAdapter(List accounts, LoginActivityImpl presenter, LoginView loginView) {
		this.accounts = accounts;
		// The presenter's activity is the Context for every view built here.
		this.context = presenter.activity;
		this.presenter = presenter;
		this.loginView = loginView;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setBackgroundColor(0xffffffff);
			TextView name = new TextView(context);
			name.setTextSize(16);
			name.setTextColor(0xff464646);
			int pad = DimenUtil.dipToPx(context, 10);
			name.setPadding(pad, pad, pad, pad);
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			ImageView delete = new ImageView(context);
			delete.setImageDrawable(ResourceLoader.getInstance().getDrawable(context, "login_delete.png"));
			delete.setPadding(pad, 0, pad, 0);
			delete.setOnClickListener(this);
			row.addView(delete);
		}
		((TextView) row.getChildAt(0)).setText(((AccountInfo) accounts.get(position)).userName);
		// Set on every call, not only when the row is built, because a reused row may now stand at
		// another position; a row built for position 3 and reused for 0 must remove entry 0.
		row.getChildAt(1).setTag(position);
		return row;
	}

	/**
	 * The delete control: forgets the account on the device, clears the form when it shows that
	 * account, and closes the popup when no account is left.
	 */
	@Override
	public void onClick(View v) {
		// The tag is a boxed Integer, so it is unboxed to call remove(int) by index rather than
		// remove(Object).
		AccountInfo info = (AccountInfo) accounts.remove(((Integer) v.getTag()).intValue());
		UserSessionStore.getInstance(context).deleteUser(info.userName);
		// Redraws the rows, so each remaining delete control gets its new position tag.
		notifyDataSetChanged();
		// The form is cleared only when it shows the name just deleted.
		if (info.userName.equals(loginView.getAccount())) {
			loginView.setAccount("");
			loginView.setPassword("");
		}
		if (accounts.isEmpty()) {
			presenter.dismissAccountPopup();
		}
	}
}
