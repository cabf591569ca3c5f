/*
 * A vertically centred row with one dark 18sp TextView that wraps its text and has 5dp padding
 * above and below. Callers set the text through the public titleView.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.net.DimenUtil;

/**
 * 充值表单顶部的标题行，文字由所在界面设置。
 */
public class ChargeHeaderView extends LinearLayout {
	public TextView titleView;

	public ChargeHeaderView(BaseChargeView owner, Activity activity) {
		super(activity);
		setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(activity);
		titleView.setTextSize(18);
		titleView.setTextColor(0xFF333333);
		titleView.setPadding(0, DimenUtil.dipToPx(activity, 5), 0,
				DimenUtil.dipToPx(activity, 5));
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}
}
