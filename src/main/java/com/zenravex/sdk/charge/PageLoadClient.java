package com.zenravex.sdk.charge;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Shows the loading overlay whenever a page starts and hides it when that page finishes.
 */
class PageLoadClient extends WebViewClient {

  final WebPageView webPage;
  final LinearLayout loadingView;
  PageLoadClient(WebPageView paramWebPageView, LinearLayout paramLinearLayout)
  {
    this.webPage = paramWebPageView;
    this.loadingView = paramLinearLayout;
  }

  @Override
  public void onLoadResource(WebView paramWebView, String paramString)
  {
    super.onLoadResource(paramWebView, paramString);
  }

  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);

    this.loadingView.setVisibility(View.GONE);
  }

  @Override
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);

    // A redirect or new navigation starts a page again, so the overlay reappears each time.
    this.loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Keeps the default handling, so the WebView itself follows links.
    return super.shouldOverrideUrlLoading(paramWebView, paramString);
  }
}
