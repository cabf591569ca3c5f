/*
 * Loads the SDK's bundled images and builds drawables from them. getBitmap, getDrawable and
 * getNinePatchDrawable all go through decode, which opens the asset, marks it as 240 dpi and asks
 * for the screen's density, so the bitmap is scaled while it is decoded. The static helpers
 * combine those drawables, or plain colours, into selectors and gradients, and a missing asset
 * makes the drawable getters return null.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images by file name from assets/douwan_res/, drawn for a 240 dpi screen and scaled to the
 * screen's density, and the gradients and selectors built from them or from colours.
 */
public class ResourceLoader {

	private static final String TAG = ResourceLoader.class.getSimpleName();

	private static ResourceLoader instance;

	public static ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	public Bitmap getBitmap(Context context, String name) {
		return decode(context, name, null);
	}

	public Drawable getDrawable(Context context, String name) {
		Bitmap bitmap = getBitmap(context, name);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * A PNG without a nine-patch chunk gives a plain bitmap drawable.
	 */
	public Drawable getNinePatchDrawable(Context context, String name) {
		Rect padding = new Rect();
		// The decoder fills padding from the PNG's nine-patch data, and NinePatchDrawable needs
		// that padding.
		Bitmap bitmap = decode(context, name, padding);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		// Only a PNG compiled as a nine-patch carries a chunk, and isNinePatchChunk also rejects a
		// malformed chunk.
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, name);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private Bitmap decode(Context context, String name, Rect padding) {
		InputStream in = null;
		try {
			in = context.getAssets().open("douwan_res/" + name);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// DENSITY_HIGH is 240 dpi, so with the screen's densityDpi as target a 100 px image
			// comes out at about 133 px on a 320 dpi screen and about 67 px on a 160 dpi screen.
			options.inDensity = DisplayMetrics.DENSITY_HIGH;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			return BitmapFactory.decodeStream(in, padding, options);
		} catch (IOException e) {
			Logger.log(TAG, "no image " + name, e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Logger.log(TAG, name, e);
			}
		}
	}

	/**
	 * The pressed image while pressed, the normal one otherwise.
	 */
	public static Drawable getStateDrawable(Context context, String pressed, String normal) {
		return createSelector(context, pressed, normal, false);
	}

	public static Drawable createSelector(Context context, String pressed, String normal, boolean ninePatch) {
		ResourceLoader loader = getInstance();
		StateListDrawable selector = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, and the empty set matches
		// every state, so the pressed entry must be added first.
		selector.addState(new int[] { android.R.attr.state_pressed }, ninePatch
				? loader.getNinePatchDrawable(context, pressed) : loader.getDrawable(context, pressed));
		selector.addState(new int[0], ninePatch
				? loader.getNinePatchDrawable(context, normal) : loader.getDrawable(context, normal));
		return selector;
	}

	/**
	 * A top-to-bottom gradient with corners of radius dp.
	 */
	public static Drawable createGradientBackground(Context context, int startColor, int endColor, int radius) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { startColor, endColor });
		// The radius is in dp and is converted with the given context's density; for example, 7 dp
		// at density 1.5 becomes 11 px.
		drawable.setCornerRadius(DimenUtil.dipToPx(context, radius));
		return drawable;
	}

	/**
	 * As createGradientBackground, with a border of strokeWidth dp in the end colour.
	 */
	public static Drawable createGradientDrawable(int startColor, int endColor, int radius, int strokeWidth) {
		// Takes the system density instead of a context's. The radius keeps its fraction (7 dp at
		// 1.5 is 10.5 px), while the stroke is cut to whole pixels (2 dp at 1.5 is 3 px).
		float density = Resources.getSystem().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { startColor, endColor });
		drawable.setCornerRadius(radius * density);
		drawable.setStroke((int) (strokeWidth * density), endColor);
		return drawable;
	}
}
