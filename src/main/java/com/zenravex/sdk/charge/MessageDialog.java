/*
 * Builds a small untitled dialog with a white rounded panel holding an indeterminate spinner and
 * one line of text, which setMessage replaces. It shows no button.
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

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ShapeUtil;

/**
 * DialogHelper's wait dialog: a spinner beside a message.
 */
class MessageDialog extends Dialog {

	private TextView messageView;

	MessageDialog(Context context) {
		super(context);
		// A transparent window background leaves only the rounded panel visible, without the
		// default dialog frame around it.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Window features must be requested before content is set, so this has to come before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int padding = DimenUtil.dipToPx(context, 15);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundDrawable(ShapeUtil.createShapeDrawable(0xFFFFFFFF, 7, 0));
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(0xFF333333);
		messageView.setTextSize(16);
		// Only left padding is set, which spaces the text from the spinner beside it.
		messageView.setPadding(padding, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
	}

	void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
