/*
 * Builds a dialog whose only content is a horizontal row holding an indeterminate spinner followed
 * by a white text view, centered vertically; callers show the dialog and set its text through the
 * public messageView field.
 */
package com.zenravex.sdk.charge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Untitled dialog that shows a spinner, and the text callers put in messageView, over a fully
 * transparent window background.
 */
public class LoadingDialog extends Dialog {

	public TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Must run before setContentView below, since a dialog cannot request window features once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		LinearLayout loading=new LinearLayout(context);
		ProgressBar bar=new ProgressBar(context);
		loading.addView(bar,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);		
		loading.setGravity(Gravity.CENTER_VERTICAL);
		messageView = new TextView(context);
		messageView.setTextColor(0xFFFFFFFF);
		loading.addView(messageView);
		setContentView(loading);
	}

}
