/*
 * Redraws its gallery adapter only for image-loader messages whose arg1 matches the appId the
 * adapter set as targetId.
 */
package com.zenravex.sdk.adapter;

import android.os.Message;

import com.zenravex.sdk.image.ImageHandler;

class AdGalleryHandler extends ImageHandler {
	final AdGalleryAdapter adapter;

	AdGalleryHandler(AdGalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == targetId) {
			adapter.notifyDataSetChanged();
		}
	}
}
