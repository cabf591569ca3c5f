/*
 * Builds a white rounded dialog that shows a fixed message above an OK button. The message can't
 * be changed after construction.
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
import android.widget.TextView;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ShapeUtil;

/**
 * A message with an OK button that closes it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public ConfirmDialog(Context context, String message) {
		super(context);
		// A transparent window background leaves only the rounded panel visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// This must come before setContentView, since features can't be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = DimenUtil.dipToPx(context, 15);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundDrawable(ShapeUtil.createShapeDrawable(0xFFFFFFFF, 7, 0));
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(0xFF333333);
		messageView.setTextSize(16);
		// Only bottom padding is set, which spaces the message from the button.
		messageView.setPadding(0, 0, 0, padding);
		layout.addView(messageView);
		Button okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		setContentView(layout);
	}

	/**
	 * dismiss closes the dialog without running an OnCancelListener. Back-key cancellation still
	 * follows the dialog's default behaviour.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
