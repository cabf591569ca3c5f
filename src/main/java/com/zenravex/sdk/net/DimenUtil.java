/*
 * Turns design sizes into pixels for the current screen, either by density (dipToPx) or by the
 * ratio of the screen to the reference screen.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes in pixels. The scale* methods take design values for a 800 by 480 screen (480 by 800
 * in portrait) and scale them to the screen.
 */
public class DimenUtil {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int scaleWidth(Context context, int value) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, 100 on a 1280 by 720 landscape screen gives 100 * 1280 / 800 = 160.
		return (int) (value * dm.widthPixels / (dm.widthPixels > dm.heightPixels ? 800f : 480f));
	}

	public static int scaleHeight(Context context, int value) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (value * dm.heightPixels / (dm.widthPixels > dm.heightPixels ? 480f : 800f));
	}

	public static int scaleToPx(Context context, int value) {
		// The smaller factor wins: on that 1280 by 720 screen, 100 gives min(160, 150) = 150, so
		// shapes keep their proportions.
		return Math.min(scaleWidth(context, value), scaleHeight(context, value));
	}
}
