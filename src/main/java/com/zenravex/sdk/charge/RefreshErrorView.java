/*
 * Centred placeholder that shows either a spinner or a tap-to-refresh message in the same spot.
 * Both are stacked in one FrameLayout, and callers switch between them with showLoading and
 * showRetry.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RefreshErrorView extends LinearLayout {
	private TextView messageView;
	private ProgressBar progressBar;
	private FrameLayout container;
	
	public RefreshErrorView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		setGravity(Gravity.CENTER);
		container = new FrameLayout(context);
		messageView = new TextView(context);
		messageView.setText("网络不给力\n 点击刷新");
		messageView.setTextColor(0xdd444444);
		messageView.setTextSize(18);
		// Until one of the show methods runs, both children are visible and drawn on top of each
		// other.
		container.addView(messageView,FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		progressBar = new ProgressBar(context);
		container.addView(progressBar,FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(container,FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	}
	
	
	
	public void showLoading() {
		container.setVisibility(VISIBLE);
		messageView.setVisibility(GONE);
		progressBar.setVisibility(VISIBLE);
	}
	
	public void showRetry(View.OnClickListener clickListener) {
		container.setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		messageView.setVisibility(VISIBLE);
		// Only the message text takes the tap. The listener stays attached during loading, but the
		// text is GONE then, so it cannot be tapped.
		messageView.setOnClickListener(clickListener);
		
	}
	
	
}
