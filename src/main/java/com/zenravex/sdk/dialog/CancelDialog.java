/*
 * Builds a white rounded dialog with a spinner, a message line and a cancel button, stacked
 * vertically. Callers can listen for cancellation through the dialog's OnCancelListener.
 */
package com.zenravex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ShapeUtil;

/**
 * A wait dialog with a message and a cancel button. The button cancels the dialog, so its
 * OnCancelListener runs.
 */
public class CancelDialog extends Dialog implements View.OnClickListener {

	/**
	 * Both views are public, so a caller can change the text or the button directly.
	 */
	public TextView messageView;
	public Button cancelButton;

	public CancelDialog(Context context) {
		super(context);
		// A transparent window background leaves only the rounded panel visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// This must run before setContentView, because window features can't be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = DimenUtil.dipToPx(context, 15);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundDrawable(ShapeUtil.createShapeDrawable(0xFFFFFFFF, 7, 0));
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(0xFF333333);
		messageView.setTextSize(16);
		// Vertical padding spaces the message from the spinner above and the button below.
		messageView.setPadding(0, padding, 0, padding);
		layout.addView(messageView);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		layout.addView(cancelButton);
		setContentView(layout);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	/**
	 * cancel runs the OnCancelListener and then dismisses, unlike the plain dismiss used by
	 * ConfirmDialog.
	 */
	@Override
	public void onClick(View v) {
		cancel();
	}
}
