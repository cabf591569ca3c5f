/*
 * Base view for screens that share a grey title bar, with a centred logo and a back button, above
 * a scrolling content area. The constructor builds nothing. Subclasses call buildLayout and then
 * add their widgets to contentLayout. Clicks on the back button arrive at onClick, which logs the
 * view id and passes the event to whatever listener was given to setClickListener.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.ResourceLoader;

public abstract class AbstractTitleView extends LinearLayout implements View.OnClickListener{
	LinearLayout contentLayout;
	protected OnClickListener clickListener;
	private static String logTag = AbstractTitleView.class.getSimpleName();
	
	public AbstractTitleView(Context context) {
		super(context);
	}
	
	/**
	 * Children stack top to bottom in the order they are added: title bar, divider image, then the
	 * scroll view. Moving an addView call therefore moves that piece on screen. contentLayout
	 * stays null until this runs, so subclasses must call it before adding anything to it.
	 */
	protected void buildLayout(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// title bar
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setPadding(0, DimenUtil.dipToPx(context, 10), 0,
				DimenUtil.dipToPx(context, 10));
		LinearLayout titleLinearLayout = new LinearLayout(context);
		titleLinearLayout.setGravity(Gravity.CENTER);
		titleLinearLayout.setPadding(0, DimenUtil.dipToPx(context, 5), 0,
				DimenUtil.dipToPx(context, 5));
		titleLayout.setId(2);
		titleLayout.setBackgroundColor(0xffefefef);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(titleLayout, titleLayoutParams);
		// title
		LinearLayout textTitleLayout = new LinearLayout(context);
		textTitleLayout.setGravity(Gravity.CENTER);
		ImageView titleImageView = new ImageView(context);
		titleImageView.setBackgroundDrawable(ResourceLoader.getInstance()
				.getDrawable(context, "cmge_logo.png"));
		textTitleLayout.addView(titleImageView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleLinearLayout.addView(textTitleLayout);
		RelativeLayout.LayoutParams textTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textTitleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(titleLinearLayout,textTitleLayoutParams );
		// 返回按钮
		ImageView iv = new ImageView(context);
		RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iv.setImageDrawable(ResourceLoader.getStateDrawable(context, "fanhui2_03.png",
						"fanhui_03.png"));
		ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ivLayoutParams.leftMargin = DimenUtil.dipToPx(context, 15);
		ivLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Id 10001 is what the forwarded listener sees for the back button, so a receiver can tell
		// it apart from its own views.
		iv.setId(10001);
		iv.setOnClickListener(this);
		titleLayout.addView(iv, ivLayoutParams);

		ImageView titleLine = new ImageView(context);
		titleLine.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context,
				"titleline.9.png"));
		LayoutParams titleLineParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(titleLine, titleLineParams);

		// content
		ScrollView contentScrollView = new ScrollView(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(contentScrollView);
		// contentLayout is the ScrollView's single direct child, the only one a ScrollView
		// accepts. It is vertical and horizontally centred, with a 10dp top gap, and subclasses
		// put their rows into it.
		contentLayout = new LinearLayout(context);
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutParams.topMargin = DimenUtil.dipToPx(context, 10);
		contentScrollView.addView(contentLayout, layoutParams);
	}
	
	/**
	 * Replaces any earlier listener. With null, back-button clicks do nothing beyond the log line.
	 */
	public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

	@Override
	public void onClick(View view) {
        Logger.log(logTag, view.getId() + "BindingMobilePhoneAbstractView" + ">>>");
        if(clickListener != null){
            clickListener.onClick(view);
        }
    }

}
