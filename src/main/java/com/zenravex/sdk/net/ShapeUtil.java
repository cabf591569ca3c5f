/*
 * Builds a solid rounded rectangle whose sizes are given in dp and scaled to pixels.
 */
package com.zenravex.sdk.net;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {

	/**
	 * A rectangle of one colour with corners of radius dp and a border of strokeWidth dp.
	 */
	public static Drawable createShapeDrawable(int color, int radius, int strokeWidth) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// Density comes from the system resources. At density 2.0, radius 5 becomes 10 px and
		// strokeWidth 1 becomes 2 px; at 1.5 the cast turns a 1.5 px stroke into 1 px.
		drawable.setCornerRadius(radius * density);
		drawable.setStroke((int) (strokeWidth * density), color);
		return drawable;
	}
}
