/*
 * Hosts a WebView in the content area inherited from BaseChargeView, with a centered progress
 * spinner stacked above it that PageLoadClient shows and hides as pages load. The constructor
 * builds everything through initWebView, so webView exists before a caller uses addJsBridge or
 * loadUrl. A bridge added with addJavascriptInterface becomes visible to page script only from the
 * next page load, so addJsBridge should come before loadUrl.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenravex.sdk.base.Marker;

/**
 * 以网页方式展示的充值界面，加载时显示进度条
 */
public class WebPageView extends BaseChargeView {

    private static String TAG = WebPageView.class.getSimpleName();
    public WebView webView;

    private Activity activity;


    public WebPageView(Activity activity) {
        super(activity);
        this.activity = activity;

        initWebView();
    }

    public void initWebView() {
        RelativeLayout viewContent = new RelativeLayout(activity);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentLayout.addView(viewContent,contentLayoutParams);

        webView = new WebView(activity);
        // Caching, database and DOM storage are switched off, so each load fetches fresh content
        // and the page cannot keep data in web storage between loads.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript must be enabled for page script and for the object exposed by addJsBridge to
        // work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        ProgressBar progress = new ProgressBar(activity);
        progress.setInterpolator(activity, android.R.anim.linear_interpolator);
        progress.setVisibility(View.VISIBLE);

        LinearLayout viewLoading = new LinearLayout(activity);
        viewLoading.setGravity(Gravity.CENTER);
        viewLoading.addView(progress);
        viewContent.addView(webView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // viewLoading is added after webView, so it sits on top in the RelativeLayout and covers
        // the page until PageLoadClient hides it.
        viewContent.addView(viewLoading,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        webView.setWebViewClient(new PageLoadClient(this, viewLoading));

        webView.setWebChromeClient(new WebChromeClient());
    }

    public void addJsBridge(Marker marker) {
        // Exposes marker to page JavaScript under the global name cmgesdk.
        webView.addJavascriptInterface(marker,"cmgesdk");
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }


}
