/*
 * Supplies image views for a gallery of screenshot URLs, taking bitmaps from ImageLoader and
 * showing a nine-patch placeholder until a bitmap is available. An AdGalleryHandler registered
 * with the loader and tagged with the appId redraws the gallery when the loader reports an image
 * for that id.
 */
package com.zenravex.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenravex.sdk.image.ImageHandler;
import com.zenravex.sdk.image.ImageLoader;

public class AdGalleryAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private ImageHandler imageListener = new AdGalleryHandler(this);
	private String[] urls;
	private int appId;

	public AdGalleryAdapter(Context context, String[] urls, int appId, int productVersion) {
		this.context = context;
		// A null or empty array becomes an empty one, so getCount returns 0 instead of failing.
		if (urls != null && urls.length >= 1) {
			this.urls = urls;
		} else {
			this.urls = new String[0];
		}
		this.appId = appId;
		this.imageLoader = ImageLoader.getInstance(this.context, productVersion);
		// The handler redraws only for loader messages whose arg1 equals this appId.
		imageListener.targetId = appId;
		imageLoader.register(imageListener);
	}

	public void refreshAds() {
		imageLoader.reload(imageListener, 2);
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
		}

		Bitmap bitmap = imageLoader.getBitmap(urls[position], appId, position, 2);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			// Without a bitmap the view gets the loader's layout params and the placeholder
			// background; it is redrawn once AdGalleryHandler sees the image arrive.
			image.setLayoutParams(imageLoader.getLayoutParams());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setBackgroundDrawable(com.zenravex.sdk.net.ResourceLoader.getInstance().getNinePatchDrawable(context, "cmge_default_ad.9.png"));
		}
		return image;
	}
}
