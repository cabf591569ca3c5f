/*
 * Shows a fixed support page for users whose account has no bound phone. It stacks, centered
 * horizontally, an explanatory paragraph, a hotline row, a QQ contact row and a closing note. The
 * phone and QQ values are read from CmgeAppService.appInfo once, when the view is built, so that
 * object must be filled before construction and later changes to it do not show. RecoverView
 * places one instance, inside a ScrollView, as the second pager page.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.net.DimenUtil;

public class ServiceTipView extends LinearLayout {

	private static String TAG = ServiceTipView.class.getSimpleName();
	private int screenWidth;

	public ServiceTipView(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		LinearLayout tipLayout = new LinearLayout(context);
		tipLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams tipLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipLayoutParams.leftMargin = DimenUtil.dipToPx(context, 20);
		tipLayoutParams.rightMargin = DimenUtil.dipToPx(context, 20);
		// The top gap is scaled with scaleHeight, while the other gaps use dipToPx.
		tipLayout.setPadding(0, DimenUtil.scaleHeight(context, 10), 0, 0);
		TextView tip = new TextView(context);
		tip.setTextColor(0xFF525252);
		tip.setTextSize(18);
		tip.setText("亲爱的星海游戏用户，若您的帐号未绑定手机，请通过以下方式联系我们客服进行帐号申诉。");
		tipLayout.addView(tip);
		this.addView(tipLayout, tipLayoutParams);

		LinearLayout phoneLayout = new LinearLayout(context);
		phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
		// This params object is shared by the phone row and the QQ row, so both rows get the same
		// wrap-content size with no margins.
		LayoutParams phoneLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(phoneLayout, phoneLayoutParams);
		TextView phoneTip = new TextView(context);
		phoneTip.setTextSize(18);
		phoneTip.setText("客服热线：");
		phoneTip.setPadding(0, DimenUtil.dipToPx(context, 20), 0, 0);
		phoneTip.setTextColor(0XFF525252);
		phoneLayout.addView(phoneTip);

		TextView phone = new TextView(context);
		phone.setTextSize(18);
		// Auto-link turns a recognised phone number in the text into a tappable link, colored the
		// same gray as its label by setLinkTextColor.
		phone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		phone.setText(CmgeAppService.appInfo.servicePhone);
		phone.setLinkTextColor(0XFF525252);
		phone.setPadding(0,  DimenUtil.dipToPx(context, 20), 0, 0);
		phoneLayout.addView(phone);

		LinearLayout qqLayout = new LinearLayout(context);
		qqLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView qqtip = new TextView(context);
		qqtip.setTextSize(18);
		qqtip.setTextColor(Color.BLACK);
		qqtip.setPadding(0, DimenUtil.dipToPx(context, 5), 0, 0);
		qqtip.setText("客服 Q Q：");
		// This later call wins, so the label ends up gray rather than black.
		qqtip.setTextColor(0XFF525252);
		qqLayout.addView(qqtip);

		TextView qqno = new TextView(context);
		qqno.setTextSize(18);
		qqno.setTextColor(Color.BLACK);
		qqno.setPadding(0, DimenUtil.dipToPx(context, 5), 0, 0);
		// The QQ number is plain text with no auto-link mask; the later color call makes it blue.
		qqno.setText(CmgeAppService.appInfo.serviceQq);
		qqno.setTextColor(0XFF5151F7);
		qqLayout.addView(qqno);
		this.addView(qqLayout, phoneLayoutParams);

		LinearLayout recoverLayout = new LinearLayout(context);
		recoverLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The 30dp top padding separates the closing note from the contact rows.
		recoverLayout.setPadding(0, DimenUtil.dipToPx(context, 30), 0, 0);
		TextView recoverText = new TextView(context);
		recoverText.setTextColor(Color.GRAY);
		recoverText.setTextSize(16);
		recoverText.setText("绑定手机保障帐号安全，享受更多贴心服务！");
		recoverLayout.addView(recoverText);
		LayoutParams recoverLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		recoverLayoutParams.leftMargin = DimenUtil.dipToPx(context, 20);
		recoverLayoutParams.rightMargin = DimenUtil.dipToPx(context, 20);
		this.addView(recoverLayout, recoverLayoutParams);
	}
}
