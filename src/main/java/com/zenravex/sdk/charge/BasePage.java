/*
 * Gives subclasses helpers that add texts, single-line inputs, buttons and one code row, each full
 * width with an 8dp top margin. Every button the helpers make has the page as its listener.
 * onClick logs the id and passes the view to the listener from setClickListener, so one outside
 * listener can switch on ids. The button and hint setters reach only the views that addCodeRow
 * makes.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.Logger;

/**
 * One page of BindMobilePhoneActivity's page stack. Clicks on the page's buttons go to the click
 * listener with the button's own id. setButtonEnabled, setButtonText and setHintText act on the
 * page's get-code button and the hint line under it, and do nothing on pages that have none.
 */
public abstract class BasePage extends LinearLayout implements View.OnClickListener {
	private static String TAG = BasePage.class.getSimpleName();
	/**
	 * Null until setClickListener is called; clicks before that are only logged.
	 */
	protected OnClickListener clickListener;
	/** The get-code button; null on pages without one. */
	protected Button codeButton;
	protected TextView hintView;

	public BasePage(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		int p = DimenUtil.dipToPx(context, 15);
		setPadding(p, p, p, p);
	}

	public void setClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void setButtonEnabled(boolean enabled) {
		if (codeButton != null) {
			codeButton.setEnabled(enabled);
		}
	}

	public void setButtonText(String text) {
		if (codeButton != null) {
			codeButton.setText(text);
		}
	}

	public void setHintText(String text) {
		if (hintView != null) {
			hintView.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		Logger.log(TAG, v.getId() + " clicked");
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	/**
	 * Always adds to the page itself, while addInput and addButton take a parent.
	 */
	protected TextView addText(String text, int size) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(size);
		tv.setTextColor(0xFF333333);
		addView(tv, rowParams());
		return tv;
	}

	protected EditText addInput(ViewGroup parent, String hint, int inputType) {
		EditText et = new EditText(getContext());
		et.setHint(hint);
		et.setSingleLine(true);
		et.setInputType(inputType);
		SdkUtil.setupEditText(et);
		parent.addView(et, rowParams());
		return et;
	}

	protected Button addButton(ViewGroup parent, int id, String text) {
		Button b = new Button(getContext());
		b.setId(id);
		b.setText(text);
		// The page listens, not the caller, so onClick can log before forwarding.
		b.setOnClickListener(this);
		parent.addView(b, rowParams());
		return b;
	}

	/** The code input with the get-code button beside it and the hint line under them. */
	protected EditText addCodeRow(ViewGroup parent, int buttonId) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		EditText et = new EditText(getContext());
		et.setHint("请输入验证码");
		et.setSingleLine(true);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		SdkUtil.setupEditText(et);
		row.addView(et, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Overwrites codeButton and hintView; if addCodeRow were called twice, the setters would
		// reach only the last row.
		codeButton = new Button(getContext());
		codeButton.setId(buttonId);
		codeButton.setText("获取验证码");
		codeButton.setOnClickListener(this);
		row.addView(codeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		parent.addView(row, rowParams());
		hintView = new TextView(getContext());
		hintView.setTextSize(12);
		hintView.setTextColor(0xFF888888);
		parent.addView(hintView, rowParams());
		return et;
	}

	/**
	 * A new params object on each call, since every view keeps its own LayoutParams, which may be
	 * changed.
	 */
	private LayoutParams rowParams() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = DimenUtil.dipToPx(getContext(), 8);
		return lp;
	}
}
