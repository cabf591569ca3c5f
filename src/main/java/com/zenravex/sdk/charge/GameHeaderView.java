/*
 * Builds a vertical block: a padded horizontal row with a 50dp icon, a text column and the action
 * button, then a full-width divider image. The text column has width 0 and weight 1, so it takes
 * whatever width the icon and the button leave. Its title and subtitle are kept to one line each.
 * The setters only change text or the image; callers label and style actionButton themselves, and
 * may hide headerDivider through its public field.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

/**
 * One game: icon, name, category and size, price, and an action button on the right, with a
 * divider below. It is a row of the game list and the head of the detail page. actionButton is
 * not focusable, so a tap on the rest of a list row still reaches the list's item listener.
 */
public class GameHeaderView extends LinearLayout {
	public TextView actionButton;
	public View headerDivider;
	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView priceView;

	public GameHeaderView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// 10dp in pixels, used for the row padding, the text column's left margin and the button's
		// side padding.
		int padding = DimenUtil.dipToPx(context, 10);
		row.setPadding(padding, padding, padding, padding);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		addView(row, new LinearLayout.LayoutParams(-1, -2));

		iconView = new ImageView(context);
		row.addView(iconView, new LinearLayout.LayoutParams(DimenUtil.dipToPx(context, 50),
				DimenUtil.dipToPx(context, 50)));

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
		params.leftMargin = padding;
		row.addView(textLayout, params);

		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setTextColor(Color.BLACK);
		titleView.setSingleLine(true);
		textLayout.addView(titleView);

		subtitleView = new TextView(context);
		subtitleView.setTextSize(12);
		subtitleView.setTextColor(0xFF838383);
		subtitleView.setSingleLine(true);
		textLayout.addView(subtitleView);

		priceView = new TextView(context);
		priceView.setTextSize(12);
		priceView.setTextColor(0xFFFF7E00);
		textLayout.addView(priceView);

		actionButton = new TextView(context);
		actionButton.setTextSize(14);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setPadding(padding, DimenUtil.dipToPx(context, 5), padding,
				DimenUtil.dipToPx(context, 5));
		// Not focusable, so a tap on the rest of a list row is not taken by the button.
		actionButton.setFocusable(false);
		row.addView(actionButton, new LinearLayout.LayoutParams(-2, -2));

		headerDivider = new ImageView(context);
		headerDivider.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context,
				"listview_divide.9.png"));
		addView(headerDivider, new LinearLayout.LayoutParams(-1, -2));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setSubtitle(String category, String size) {
		// Joined with two spaces, so "Puzzle" and "12MB" give "Puzzle  12MB"; a null part prints
		// as null.
		subtitleView.setText(category + "  " + size);
	}

	public void setPrice(int price) {
		// Any price above 0 gets 元, so 6 gives 6元; 0 or less shows 免费.
		priceView.setText(price > 0 ? price + "元" : "免费");
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}
}
