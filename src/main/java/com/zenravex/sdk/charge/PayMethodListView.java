/*
 * Builds a charge screen with an optional title above a weighted list of SMS charge tiers.
 * setItems installs a fresh adapter over the given array. Row clicks go straight to the ListView's
 * listener, which can call getItem to get the tapped NoteChannels.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravex.sdk.model.NoteChannels;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

/**
 * 话费支付：列出可选的话费档位（NoteChannels），点选一项交给列表的监听器。
 */
public class PayMethodListView extends BaseChargeView {
	private Activity activity;
	private ListView listView;

	/**
	 * title may be null (the SMS list opened as the first screen); then no title row is shown.
	 */
	public PayMethodListView(Activity activity, String title) {
		super(activity);
		this.activity = activity;
		// isEmpty treats both null and "" as no title, so neither adds a row.
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(activity);
			// The title goes through Html.fromHtml, so simple markup in it is rendered rather than
			// shown as text.
			titleView.setText(Html.fromHtml(title));
			titleView.setTextSize(16);
			titleView.setTextColor(0xFF272727);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.leftMargin = DimenUtil.dipToPx(activity, 30);
			titleParams.rightMargin = DimenUtil.dipToPx(activity, 30);
			titleParams.topMargin = DimenUtil.dipToPx(activity, 10);
			contentLayout.addView(titleView, titleParams);
		}
		listView = new ListView(activity);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// With no divider drawable, the divider height below becomes a plain 10dp gap between
		// rows.
		listView.setDivider(null);
		listView.setDividerHeight(DimenUtil.dipToPx(activity, 10));
		// A height of 0 with weight 1 makes the list take whatever height is left under the title.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		listParams.leftMargin = DimenUtil.dipToPx(activity, 30);
		listParams.rightMargin = DimenUtil.dipToPx(activity, 30);
		listParams.topMargin = DimenUtil.dipToPx(activity, 15);
		contentLayout.addView(listView, listParams);
	}

	/**
	 * A null array shows an empty list. getItem returns the NoteChannels itself.
	 */
	public void setItems(NoteChannels[] items) {
		// The array is captured by the adapter, so later changes to its elements show on the next
		// redraw. Each call replaces the previous adapter.
		final NoteChannels[] rows = items == null ? new NoteChannels[0] : items;
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.length;
			}

			@Override
			public Object getItem(int position) {
				return rows[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// This adapter only ever creates TextViews, so a recycled convertView can be cast.
				// Styling is applied once, when a row is first created.
				TextView row = (TextView) convertView;
				if (row == null) {
					row = new TextView(activity);
					row.setTextSize(18);
					row.setTextColor(Color.BLACK);
					row.setPadding(DimenUtil.dipToPx(activity, 15), DimenUtil.dipToPx(activity, 10),
							DimenUtil.dipToPx(activity, 15), DimenUtil.dipToPx(activity, 10));
					row.setBackgroundDrawable(ResourceLoader.createSelector(activity,
							"chargebackgrdpre.9.png", "chargebackgrd.9.png", true));
				}
				// Text is set on every call because a recycled row still holds its old price. For
				// example, price 10 shows as "10元".
				row.setText(rows[position].price + "元");
				return row;
			}
		});
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
