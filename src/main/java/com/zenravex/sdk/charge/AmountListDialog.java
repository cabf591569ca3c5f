/*
 * Turns each amount into a label by appending 元, so 50 becomes "50元". The labels keep the same
 * order, so a tapped position indexes straight back into amounts.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预设金额选择框：点选一个金额写入金额输入框并关闭。
 */
public class AmountListDialog extends Dialog {

	/**
	 * amounts holds the preset amounts (Integer) in the order they are listed.
	 */
	public AmountListDialog(Activity activity, final List amounts, final EditText target) {
		super(activity);
		setTitle("请选择充值金额");
		List<String> labels = new ArrayList<String>();
		for (Object amount : amounts) {
			labels.add(amount + "元");
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Writes the raw amount, not the label, so the field gets "50" rather than "50元".
				target.setText(String.valueOf(amounts.get(position)));
				dismiss();
			}
		});
		setContentView(listView);
	}
}
