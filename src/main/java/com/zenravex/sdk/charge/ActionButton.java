/*
 * Builds a centred horizontal row with the icon and the label. Its constructor writes both views
 * into the GameDetailView it is given, so that page can change them without holding the button
 * itself.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.net.DimenUtil;

/**
 * The detail page's main action: a status icon and the action text, which it hands to the page as
 * statusIcon and actionText before the page's refreshActionState first runs.
 */
class ActionButton extends LinearLayout {
	final ImageView statusIcon;
	final TextView actionText;

	ActionButton(GameDetailView owner, Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		statusIcon = new ImageView(context);
		// -2 is WRAP_CONTENT for both width and height.
		addView(statusIcon, new LinearLayout.LayoutParams(-2, -2));

		actionText = new TextView(context);
		actionText.setTextSize(16);
		actionText.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		// Leaves a 5dp gap between the icon and the text.
		params.leftMargin = DimenUtil.dipToPx(context, 5);
		addView(actionText, params);

		owner.statusIcon = statusIcon;
		owner.actionText = actionText;
	}
}
