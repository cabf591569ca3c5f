/*
 * Grid for ChargeView that grows to its full content height instead of scrolling.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class ExpandedGridView extends GridView
{

	final ChargeView owner;

	public ExpandedGridView(ChargeView chargeView, Context context)
	{
		super(context);
		owner = chargeView;
	}

	// 以最大高度测量，使所有条目都展开显示
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Discards the parent's height spec and uses a very large AT_MOST bound instead.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				0x1fffffff, View.MeasureSpec.AT_MOST));
	}
}
