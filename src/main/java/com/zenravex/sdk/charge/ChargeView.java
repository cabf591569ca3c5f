/*
 * Charge screen that shows pay channels in a grid, with an optional notice box below it, inside
 * contentLayout from BaseChargeView. The constructor parses the JSON for key "a" (title) and key
 * "b" (notice) before it builds the layout. setItems and setItemClickListener work on the grid, so
 * they can only be called after construction. The grid has three columns in landscape and one
 * otherwise, set at build time and again on each configuration change.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付页面
 * 选择支付渠道，显示相关充值信息
 */
public class ChargeView extends BaseChargeView {
	private static String TAG = ChargeView.class.getSimpleName();
	ExpandedGridView gridView;
	String title;
	String notice;
	Context context;
	String json;

	public ChargeView(String json, Context context) {
		super(context);
		this.context = context;
		this.json = json;
		// Must come before buildLayout, which adds the notice box only when parseJson left a
		// non-empty notice.
		parseJson(this.json);
		buildLayout();
	}

	public void buildLayout() {
		LinearLayout.LayoutParams paramsGridView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsGridView.topMargin = DimenUtil.dipToPx(context, 15);
		paramsGridView.leftMargin = DimenUtil.dipToPx(context, 30);
		paramsGridView.rightMargin = DimenUtil.dipToPx(context, 30);
		// ExpandedGridView measures at full content height, so every channel row is laid out at
		// once.
		gridView = new ExpandedGridView(this, context);
		gridView.setHorizontalSpacing(DimenUtil.dipToPx(context, 15));
		gridView.setVerticalSpacing(DimenUtil.dipToPx(context, 10));
		gridView.setBackgroundDrawable(null);
		// A transparent selector hides the grid's highlight, leaving the row's pressed background
		// to show the press.
		gridView.setSelector(android.R.color.transparent);
		updateColumns();
		contentLayout.addView(gridView, paramsGridView);

		// notice text view
		LinearLayout noticeBox = new LinearLayout(context);
		noticeBox.setOrientation(LinearLayout.VERTICAL);
		noticeBox.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(context,
				"chargebackgrd.9.png"));
		noticeBox.setPadding(DimenUtil.dipToPx(context, 5),
				DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 10),
				DimenUtil.dipToPx(context, 5));
		LinearLayout.LayoutParams paramsNotice = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsNotice.bottomMargin = DimenUtil.dipToPx(context, 15);
		paramsNotice.topMargin = DimenUtil.dipToPx(context, 15);
		paramsNotice.rightMargin = DimenUtil.dipToPx(context, 30);
		paramsNotice.leftMargin = DimenUtil.dipToPx(context, 30);
		// The box is configured either way but attached only when there is a notice; with a notice
		// but no title, the title view is added empty.
		if (!TextUtils.isEmpty(notice)) {
			contentLayout.addView(noticeBox, paramsNotice);
			TextView noticeTitle = new TextView(context);
			noticeTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams noticeTitleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			noticeTitleParams.leftMargin = DimenUtil.dipToPx(context, 5);
			noticeTitle.setPadding(0, DimenUtil.dipToPx(context, 3),
					DimenUtil.dipToPx(context, 8), DimenUtil.dipToPx(context, 5));

			noticeTitle.setTextSize(18);
			if (!TextUtils.isEmpty(title)) {
				// Title and notice are rendered as HTML, so tags in the JSON text format them.
				noticeTitle.setText(Html.fromHtml(title));
			}
			noticeBox.addView(noticeTitle, noticeTitleParams);
			TextView tx = new TextView(context);
			LinearLayout.LayoutParams paramsx = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsx.topMargin = DimenUtil.dipToPx(context, 5);
			paramsx.leftMargin = DimenUtil.dipToPx(context, 10);
			tx.setText(Html.fromHtml(notice));
			tx.setTextSize(14);
			noticeBox.addView(tx, paramsx);
		}
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	/**
	 * Empty or malformed JSON is ignored and leaves title and notice null; a missing key or a JSON
	 * null becomes "". Example: {"a":" Tips ","b":null} gives title "Tips" and notice "".
	 */
	public void parseJson(String json) {
		if (json != null && !"".equals(json)) {
			try {
				JSONObject jo = new JSONObject(json);
				title = jo.isNull("a") ? "" : jo.getString("a").trim();
				notice = jo.isNull("b") ? "" : jo.getString("b").trim();
			} catch (JSONException e) {
			}
		}
	}

	public void setItems(PayChannelList[] items) {
		// Each call replaces the adapter, so the grid shows only the latest array.
		gridView.setAdapter(new ChargeAdapter(this, items));
	}

	public void updateColumns() {
		// Reads the current orientation so the first layout matches the screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			gridView.setNumColumns(3);
		else
			gridView.setNumColumns(1);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Same rule as updateColumns, but reads the orientation from newConfig.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView.setNumColumns(3);
		} else {
			gridView.setNumColumns(1);
		}
	}
}
