/*
 * Takes the game detail fetched for the activity's selected item, closes the waiting dialog and
 * pushes a detail view with a screenshot gallery; a null detail gives a toast instead.
 */
package com.zenravex.sdk;

import android.os.Handler;
import android.os.Message;

import com.zenravex.sdk.adapter.AdGalleryAdapter;
import com.zenravex.sdk.charge.GameDetailView;
import com.zenravex.sdk.model.ProductInfo;
import com.zenravex.sdk.net.SdkUtil;

final class GameInfoHandler extends Handler {
	final PersonalcenterActivity activity;

	GameInfoHandler(PersonalcenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The result is used only while the activity's dialog is still showing; if it was already
		// closed, the message is dropped.
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();

			ProductInfo gameInfo = (ProductInfo) msg.obj;
			if (gameInfo != null) {
				activity.detailView = new GameDetailView(activity,
						activity.selectedItem, gameInfo);
				// Screenshot URLs are channelName split on ";", so "a.png;b.png" gives two
				// entries, and channelType goes in as the adapter's productVersion.
				AdGalleryAdapter screenshotAdapter = new AdGalleryAdapter(
						activity, gameInfo.channelName.split(";"),
						activity.selectedItem.productId,
						gameInfo.channelType);
				activity.detailView
						.setScreenshotAdapter(screenshotAdapter);
				activity.detailView
						.setBackClickListener(activity);
				activity.pushView(activity.detailView);
			} else {
				SdkUtil.showToast(activity,
						"获取游戏信息失败");
			}
		}
	}
}
