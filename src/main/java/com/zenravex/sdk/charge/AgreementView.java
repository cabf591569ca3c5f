package com.zenravex.sdk.charge;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

/**
 * Service agreement screen: a title bar with the logo and a back button over one WebView. The back
 * button has id 123, which both LoginActivityImpl and ChargeActivityImlp send to goBack. The caller
 * loads the page into webView.
 */
public class AgreementView extends LinearLayout {

	public WebView webView;
	private ImageView backButton;

	public AgreementView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		RelativeLayout titleLayout = new RelativeLayout(activity);
		titleLayout.setBackgroundColor(0xffefefef);
		titleLayout.setPadding(0, DimenUtil.dipToPx(activity, 10), 0,
				DimenUtil.dipToPx(activity, 10));
		ImageView logo = new ImageView(activity);
		logo.setImageDrawable(ResourceLoader.getInstance().getDrawable(activity, "cmge_logo.png"));
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(logo, logoParams);

		backButton = new ImageView(activity);
		backButton.setId(123);
		backButton.setImageDrawable(ResourceLoader.getStateDrawable(activity, "fanhui2_03.png",
				"fanhui_03.png"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.leftMargin = DimenUtil.dipToPx(activity, 15);
		titleLayout.addView(backButton, backParams);
		addView(titleLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		ImageView line = new ImageView(activity);
		line.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(activity,
				"titleline.9.png"));
		addView(line, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		webView = new WebView(activity);
		addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * The listener receives the back button's click (id 123).
	 */
	public void setButtonListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
}
