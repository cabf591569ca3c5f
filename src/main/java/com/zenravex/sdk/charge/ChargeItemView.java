/*
 * Builds one pay-channel row: a horizontal strip with an icon followed by a black 18sp title,
 * centred vertically, over a pressed/normal background selector. ChargeAdapter fills both public
 * views on each bind.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

class ChargeItemView extends LinearLayout
{

	public ImageView iconView;
	public TextView titleView;
	final ChargeView owner;

	public ChargeItemView(ChargeView chargeView, Context context)
	{
		super(context);
		this.owner = chargeView;
		// buildViews reads owner.context, so owner must be assigned before it runs.
		buildViews();
	}

	public void buildViews()
	{
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		Drawable drawable = ResourceLoader.createSelector(owner.context,
				"chargebackgrdpre.9.png", "chargebackgrd.9.png", true);
		setBackgroundDrawable(drawable);
		iconView = new ImageView(owner.context);
		LayoutParams paramsIcon = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Margins are scaled from 15, 10, 5 and 10 units (left, top, right, bottom).
		paramsIcon.setMargins(DimenUtil.scaleToPx(owner.context, 15),
				DimenUtil.scaleToPx(owner.context, 10),
				DimenUtil.scaleToPx(owner.context, 5),
				DimenUtil.scaleToPx(owner.context, 10));
		addView(iconView, paramsIcon);
		titleView = new TextView(owner.context);
		titleView.setTextColor(android.graphics.Color.BLACK);
		titleView.setTextSize(18);
		// The title reuses the icon's params, so it gets the same scaled margins as the icon.
		addView(titleView, paramsIcon);
	}
}
