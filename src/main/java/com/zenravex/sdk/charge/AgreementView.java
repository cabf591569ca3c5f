/*
 * Adds a single WebView that fills the inherited scrolling content area. Back handling comes from
 * BaseChargeView's setButtonListener.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Service agreement screen: the charge screens' title bar (back button id 123, which both
 * LoginActivityImpl and ChargeActivityImpl send to goBack) over one WebView. The caller loads the
 * page into webView.
 */
public class AgreementView extends BaseChargeView {

	public WebView webView;

	public AgreementView(Activity activity) {
		super(activity);
		webView = new WebView(activity);
		contentLayout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
