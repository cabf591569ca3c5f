package com.zenravex.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravex.sdk.charge.LoginView;
import com.zenravex.sdk.impl.LoginActivityImpl;
import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.net.DimenUtil;

import java.util.List;

/**
 * Rows of the saved-account popup: one per AccountInfo showing its user name, in the order of the
 * given list, which is the order AccountItemClickListener picks from.
 */
public class AccountAdapter extends BaseAdapter {

	private List accounts;
	private Context context;

	public AccountAdapter(List accounts, LoginActivityImpl presenter, LoginView loginView) {
		this.accounts = accounts;
		this.context = presenter.activity;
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
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setTextSize(16);
			row.setTextColor(0xff464646);
			row.setBackgroundColor(0xffffffff);
			int pad = DimenUtil.dipToPx(context, 10);
			row.setPadding(pad, pad, pad, pad);
		}
		row.setText(((AccountInfo) accounts.get(position)).userName);
		return row;
	}
}
