/*
 * Holds a WebView that loads nothing until setUserInfo. That call appends the token as a query
 * parameter, so url "u" and token "t" load "u?token=t".
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Page 0 of RecoverView: account recovery through the bound phone. Both callers hand RecoverView
 * base data's token and url, so setUserInfo gets those and shows the page at url for that token.
 */
public class BindPage extends LinearLayout {

	private WebView webView;

	public BindPage(Context context) {
		super(context);
		setOrientation(VERTICAL);
		webView = new WebView(context);
		addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setUserInfo(String token, String url) {
		webView.loadUrl(url + "?token=" + token);
	}
}
