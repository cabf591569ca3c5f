/*
 * Shows the loading overlay passed in while a page loads in the WebView and hides it when loading
 * finishes. Resource loads and URL overrides keep the default WebViewClient behavior.
 */
package com.zenravex.sdk.charge;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

class PageLoadClient extends WebViewClient {

  final WebPageView webPage;
  final LinearLayout loadingView;
  PageLoadClient(WebPageView webPageView, LinearLayout loadingView)
  {
    this.webPage = webPageView;
    this.loadingView = loadingView;
  }

  @Override
  public void onLoadResource(WebView view, String url)
  {
    super.onLoadResource(view, url);
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);

    // GONE takes the overlay out of layout, so the WebView beneath it in the same RelativeLayout
    // becomes visible and receives touches.
    this.loadingView.setVisibility(View.GONE);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);

    // The overlay returns on every page start, so later navigations show the spinner again.
    this.loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    return super.shouldOverrideUrlLoading(view, url);
  }
}
