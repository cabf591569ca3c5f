/*
 * Keeps RecoverView's tab styling and currentIndex in step with its pager. Whenever a page is
 * selected, by a swipe or through TabClickListener, it records the index in the owner and restyles
 * both tabs so the chosen one gets the blue shape and white text. Scroll callbacks are ignored.
 */
package com.zenravex.sdk.charge;

import android.support.v4.view.ViewPager;

import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.net.ShapeUtil;

class TabPageListener implements ViewPager.OnPageChangeListener {

	final RecoverView owner;

	TabPageListener(RecoverView recoverview) {
		owner = recoverview;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		owner.currentIndex = position;
		updateTabs(position);
	}

	/**
	 * Only positions 0 and 1 are styled; any other index leaves both tabs unchanged.
	 */
	private void updateTabs(int position) {
		switch (position) {
		case 0:
			owner.bindTab.setBackgroundDrawable(ShapeUtil.createShapeDrawable(0xFF00B1EB,
					4, 0));
			owner.bindTab.setTextColor(0xffffffff);
			owner.recoverTab.setBackgroundDrawable(ResourceLoader
					.getInstance().getDrawable(owner.context, "complan_serch.png"));
			owner.recoverTab.setTextColor(0xFF6B6B6B);
			break;
		case 1:
			owner.bindTab.setBackgroundDrawable(ResourceLoader
					.getInstance().getDrawable(owner.context, "bind_serch.png"));
			owner.bindTab.setTextColor(0xFF6B6B6B);
			owner.recoverTab.setBackgroundDrawable(ShapeUtil.createShapeDrawable(0xFF00B1EB,
					3, 0));
			owner.recoverTab.setTextColor(0xffffffff);
			break;
		default:
			break;
		}
	}
}
