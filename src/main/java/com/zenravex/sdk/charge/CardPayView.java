/*
 * Builds a confirmation form on BaseChargeView's frame from one NoteChannels entry: an optional
 * HTML header, the price line, the SMS line and a row of two gradient buttons. The form only
 * displays information and sends nothing itself. All clicks go to the listener given to
 * setButtonListener, which tells them apart by id.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.model.NoteChannels;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

/**
 * 话费支付确认界面（isShowMsg 为 1 的档位）：显示金额和将要发送的短信，确定 id 10001，取消 id 10002。
 */
public class CardPayView extends BaseChargeView {
	private TextView confirmButton;
	private TextView cancelButton;

	public CardPayView(NoteChannels payMethod, Activity activity, String title) {
		super(activity);
		// A null or empty title leaves the header out, and the price line becomes the first row.
		if (!TextUtils.isEmpty(title)) {
			ChargeHeaderView headerView = new ChargeHeaderView(this, activity);
			// The title is parsed as HTML, so its tags style the text instead of being shown.
			headerView.titleView.setText(Html.fromHtml(title));
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			headerParams.leftMargin = DimenUtil.dipToPx(activity, 30);
			headerParams.rightMargin = DimenUtil.dipToPx(activity, 30);
			headerParams.topMargin = DimenUtil.dipToPx(activity, 10);
			contentLayout.addView(headerView, headerParams);
		}
		TextView amountText = new TextView(activity);
		// A price of 2 shows as 金额：2元.
		amountText.setText("金额：" + payMethod.price + "元");
		amountText.setTextSize(18);
		amountText.setTextColor(0xFF333333);
		LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		amountParams.gravity = Gravity.CENTER_HORIZONTAL;
		amountParams.topMargin = DimenUtil.dipToPx(activity, 20);
		contentLayout.addView(amountText, amountParams);

		TextView smsText = new TextView(activity);
		// The command and the target number are shown as they are taken from payMethod.
		smsText.setText("确定后将发送短信 " + payMethod.command + " 到 " + payMethod.spCode);
		smsText.setTextSize(14);
		smsText.setTextColor(0xFF666666);
		LinearLayout.LayoutParams smsParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		smsParams.gravity = Gravity.CENTER_HORIZONTAL;
		smsParams.topMargin = DimenUtil.dipToPx(activity, 10);
		contentLayout.addView(smsText, smsParams);

		LinearLayout buttons = new LinearLayout(activity);
		// Centred horizontally; with the 20dp right margin on confirm and the 20dp left margin on
		// cancel, the buttons sit 40dp apart.
		buttons.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = DimenUtil.dipToPx(activity, 30);
		contentLayout.addView(buttons, buttonsParams);
		// Orange confirm and grey cancel; ResourceLoader builds each background from the two given
		// colours.
		confirmButton = createButton(activity, 10001, "  确   定  ", 0xFFFF7E00, 0xFFE27000);
		cancelButton = createButton(activity, 10002, "  取   消  ", 0xFFBEBEBE, 0xFF969696);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		confirmParams.rightMargin = DimenUtil.dipToPx(activity, 20);
		buttons.addView(confirmButton, confirmParams);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelParams.leftMargin = DimenUtil.dipToPx(activity, 20);
		buttons.addView(cancelButton, cancelParams);
	}

	/**
	 * A TextView styled as a button: white 20sp text with 10dp by 5dp padding.
	 */
	private TextView createButton(Activity activity, int id, String text, int startColor,
			int endColor) {
		TextView button = new TextView(activity);
		// The id is the only way the shared listener tells these buttons apart.
		button.setId(id);
		button.setText(text);
		button.setTextSize(20);
		button.setTextColor(0xFFFFFFFF);
		button.setPadding(DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 5),
				DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 5));
		button.setBackgroundDrawable(ResourceLoader.createGradientBackground(activity,
				startColor, endColor, 7));
		return button;
	}

	/**
	 * Back (123), confirm (10001) and cancel (10002) all reach the one listener.
	 */
	@Override
	public void setButtonListener(View.OnClickListener listener) {
		super.setButtonListener(listener);
		confirmButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
	}
}
