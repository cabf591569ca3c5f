/*
 * Lays out a vertical white frame in three parts: a grey title bar with a centred logo and a
 * left-aligned back button, an image divider, and a scroll area whose inner LinearLayout is
 * contentLayout. Subclasses add their views to contentLayout. A subclass that has its own buttons
 * overrides setButtonListener and calls the base method first. activityCallback is only stored
 * here, for subclasses to use.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenravex.sdk.base.ActivityCallback;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

/**
 * 充值界面的基类：标题栏（logo、返回按钮 id 123）、分割线，以及子类往里添加内容的 contentLayout。
 * The frame is built in the constructor, so subclasses can add to contentLayout in theirs.
 */
public class BaseChargeView extends LinearLayout {
	/**
	 * Package-private so subclasses in this package can add to it directly.
	 */
	LinearLayout contentLayout;
	protected ActivityCallback activityCallback;
	private ImageView backButton;

	public BaseChargeView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		// title bar
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setPadding(0, DimenUtil.dipToPx(context, 10), 0,
				DimenUtil.dipToPx(context, 10));
		titleLayout.setBackgroundColor(0xffefefef);
		addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		ImageView logo = new ImageView(context);
		logo.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context,
				"cmge_logo.png"));
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(logo, logoParams);
		// 返回按钮
		backButton = new ImageView(context);
		// The fixed id lets one shared listener tell the back button apart from a subclass's
		// buttons.
		backButton.setId(123);
		backButton.setImageDrawable(ResourceLoader.getStateDrawable(context,
				"fanhui2_03.png", "fanhui_03.png"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.leftMargin = DimenUtil.dipToPx(context, 15);
		titleLayout.addView(backButton, backParams);
		// 分割线
		ImageView line = new ImageView(context);
		line.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context,
				"titleline.9.png"));
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// content: fills the rest of the screen and scrolls when it is taller
		ScrollView scrollView = new ScrollView(context);
		// Stretches contentLayout to the full visible height even when its content is shorter, so
		// MATCH_PARENT children still fill the screen.
		scrollView.setFillViewport(true);
		// Height 0 with weight 1 gives the scroll area all the height left after the title bar and
		// the divider.
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * The back button reaches the listener with id 123; subclasses add their own buttons.
	 */
	public void setButtonListener(View.OnClickListener listener) {
		// Only the back button is wired here; calling again replaces the earlier listener.
		backButton.setOnClickListener(listener);
	}

	public void setActivityCallback(ActivityCallback callback) {
		this.activityCallback = callback;
	}
}
