package com.zenravex.sdk.charge;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

public class ContactView extends LinearLayout implements View.OnClickListener
{

	public OnClickListener clickListener;
	private TextView slogan;
	private TextView serviceLabel;
	private TextView phoneText;
	private TextView qqText;
	private TextView copyrightText;

	public ContactView(final Activity hostActivity)
	{
		super(hostActivity);

		setOrientation(VERTICAL);
		setBackgroundColor(0xFFEFEFEF);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// Header bar; its 10dp vertical padding adds to the 5dp inside logoLayout.
		RelativeLayout l = new RelativeLayout(hostActivity);
		l.setPadding(0, DimenUtil.dipToPx(hostActivity, 10), 0,
				DimenUtil.dipToPx(hostActivity, 10));
		LinearLayout logoLayout = new LinearLayout(hostActivity);
		logoLayout.setGravity(Gravity.CENTER);
		logoLayout.setPadding(0, DimenUtil.dipToPx(hostActivity, 5), 0,
				DimenUtil.dipToPx(hostActivity, 5));
		// The header and back arrow get fixed ids 2 and 15, so a listener can tell the arrow apart
		// with getId() == 15.
		l.setId(2);
		l.setBackgroundColor(0xFFEFEFEF);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// First child of this vertical layout, so the header sits at the top.
		this.addView(l, layoutParams);

		LinearLayout ll = new LinearLayout(hostActivity);
		ll.setGravity(Gravity.CENTER);
		ImageView logoImageView = new ImageView(hostActivity);
		logoImageView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
				hostActivity, "cmge_logo.png"));
		ll.addView(
				logoImageView,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		logoLayout.addView(ll);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centring in the parent keeps the logo in the middle whatever the width of the back
		// arrow.
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		l.addView(logoLayout, logoParams);

		ImageView backArrow = new ImageView(hostActivity);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backArrow.setImageDrawable(ResourceLoader.getStateDrawable(hostActivity,
				"fanhui2_03.png", "fanhui_03.png"));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.leftMargin = DimenUtil.dipToPx(hostActivity, 15);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backArrow.setId(15);
		// This view is the arrow's listener and passes each click on through onClick.
		backArrow.setOnClickListener(this);
		l.addView(backArrow, backParams);

		ImageView iv = new ImageView(hostActivity);
		iv.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(hostActivity,
				"titleline.9.png"));
		// Divider image under the header, stretched to the full width.
		addView(iv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		ScrollView scv = new ScrollView(hostActivity);

		LinearLayout scrollContent = new LinearLayout(hostActivity);
		scrollContent.setOrientation(VERTICAL);
		scrollContent.setPadding(0, 0, 0, DimenUtil.dipToPx(hostActivity, 20));
		// A ScrollView takes a single child, so every detail row goes into scrollContent.
		scv.addView(scrollContent);
		// Added after the header and divider, so the scrolling block sits below them.
		addView(scv);

		// 联系我们
		LinearLayout headingRow = new LinearLayout(hostActivity);
		LinearLayout.LayoutParams headingRowParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headingRow.setPadding(0, DimenUtil.dipToPx(hostActivity, 15), 0, 0);
		headingRow.setOrientation(HORIZONTAL);
		headingRow.setGravity(android.view.Gravity.LEFT);
		// The heading row is indented 50dp, and its text a further 10dp.
		headingRowParams.leftMargin = DimenUtil.dipToPx(hostActivity, 50);
		scrollContent.addView(headingRow, headingRowParams);
		TextView tx = new TextView(hostActivity);
		tx.setTextSize(20);

		tx.setTextColor(0xFF009CFF);
		tx.setText("联系我们");
		LinearLayout.LayoutParams txParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txParams.leftMargin = DimenUtil.dipToPx(hostActivity, 10);
		headingRow.addView(tx, txParams);

		// 联系我们下的所有信息
		LinearLayout infoLayout = new LinearLayout(hostActivity);
		infoLayout.setOrientation(VERTICAL);
		// 40dp side padding indents every detail row, and each label adds its own 15dp left
		// padding.
		infoLayout.setPadding(DimenUtil.dipToPx(hostActivity, 40), 0,
				DimenUtil.dipToPx(hostActivity, 40), 0);
		scrollContent.addView(infoLayout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout sloganRow = new LinearLayout(hostActivity);
		sloganRow.setPadding(0, DimenUtil.dipToPx(hostActivity, 10), 0, 0);
		sloganRow.setOrientation(HORIZONTAL);
		slogan = new TextView(hostActivity);
		slogan.setTextColor(0xFF3F3F3F);
		slogan.setText("云雀游戏将为您提供最好玩的游戏、最热诚的服务。");
		slogan.setTextSize(16);
		slogan.setPadding(DimenUtil.dipToPx(hostActivity, 15), 0, 0, 0);
		// One params object is shared by all four detail rows, giving each full width and 3dp side
		// margins.
		LinearLayout.LayoutParams detailRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detailRowParams.rightMargin = DimenUtil.dipToPx(hostActivity, 3);
		detailRowParams.leftMargin = DimenUtil.dipToPx(hostActivity, 3);
		sloganRow.addView(slogan);
		infoLayout.addView(sloganRow, detailRowParams);

		// 服务电话
		LinearLayout phoneRow = new LinearLayout(hostActivity);
		phoneRow.setPadding(0, DimenUtil.dipToPx(hostActivity, 10), 0, 0);
		phoneRow.setOrientation(HORIZONTAL);
		serviceLabel = new TextView(hostActivity);
		serviceLabel.setTextColor(0xFF3F3F3F);
		serviceLabel.setPadding(DimenUtil.dipToPx(hostActivity, 15), 0, 0, 0);
		serviceLabel.setText("客服电话: ");
		serviceLabel.setTextSize(16);
		phoneRow.addView(serviceLabel);
		phoneText = new TextView(hostActivity);
		// Phone numbers in the text become tappable links, and the link colour keeps them the same
		// grey as the rest of the text.
		phoneText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		phoneText.setSingleLine(true);
		// account is the gate, but the value read is appInfo.servicePhone, so appInfo must be
		// non-null whenever account is.
		if (CmgeAppService.account == null) {
			phoneText.setText("");
			// The QQ block repeats this check, so a missing account shows the toast twice.
			Toast.makeText(hostActivity, "请重新登录", Toast.LENGTH_LONG).show();
		} else {
			phoneText.setText(CmgeAppService.appInfo.servicePhone);

		}
		phoneText.setTextColor(0xFF3F3F3F);
		phoneText.setLinkTextColor(0xFF3F3F3F);
		phoneText.setTextSize(16);
		phoneRow.addView(phoneText);
		infoLayout.addView(phoneRow, detailRowParams);

		// 客服QQ
		LinearLayout qqRow = new LinearLayout(hostActivity);
		qqRow.setOrientation(HORIZONTAL);
		qqRow.setPadding(0, DimenUtil.dipToPx(hostActivity, 10), 0, 0);
		TextView textView = new TextView(hostActivity);
		textView.setTextColor(0xFF3F3F3F);
		textView.setText("客服 Q Q:");
		textView.setPadding(DimenUtil.dipToPx(hostActivity, 15), 0, 0, 0);
		textView.setTextSize(16);
		qqRow.addView(textView);
		qqText = new TextView(hostActivity);
		qqText.setSingleLine(true);
		if (CmgeAppService.account == null) {
			qqText.setText("");
			Toast.makeText(hostActivity, "请重新登录", Toast.LENGTH_LONG).show();
		} else {
			// The leading space separates the number from its label, which ends in a colon with no
			// space.
			qqText.setText(" " + CmgeAppService.appInfo.serviceQq);
		}
		qqText.setTextColor(0xFF3F3F3F);
		qqText.setTextSize(16);
		// The later colour wins, so the QQ number is blue rather than grey.
		qqText.setTextColor(0xFF5251F7);
		qqRow.addView(qqText);
		infoLayout.addView(qqRow, detailRowParams);

		// 版权所有
		LinearLayout copyrightRow = new LinearLayout(hostActivity);
		copyrightRow.setPadding(0, DimenUtil.dipToPx(hostActivity, 10), 0,
				DimenUtil.dipToPx(hostActivity, 20));
		copyrightRow.setOrientation(HORIZONTAL);
		copyrightText = new TextView(hostActivity);
		copyrightText.setPadding(DimenUtil.dipToPx(hostActivity, 15), 0, 0, 0);
		copyrightText.setText("云雀游戏   v1.0.0   版权所有");
		copyrightText.setTextColor(0xFF838383);
		copyrightText.setTextSize(16);
		copyrightRow.addView(copyrightText);
		infoLayout.addView(copyrightRow, detailRowParams);

	}

	/**
	 * Replaces any earlier listener; passing null makes back-arrow clicks do nothing.
	 */
	public void setClickListener(OnClickListener l)
	{
		clickListener = l;
	}

	@Override
	public void onClick(View v)
	{
		// Forwards the clicked view itself, so the listener can check its id.
		if (clickListener != null)
			clickListener.onClick(v);
	}
}
