/*
 * Moves the owning RecoverView's pager to the page index fixed at construction; TabPageListener
 * then restyles the tabs when the page changes.
 */
package com.zenravex.sdk.charge;

import android.view.View;

public class TabClickListener implements View.OnClickListener {

	final RecoverView owner;

	private int tabIndex;

	public TabClickListener(RecoverView recoverview, int index) {
		owner = recoverview;
		tabIndex = index;
	}

	@Override
	public void onClick(View v) {
		owner.viewPager.setCurrentItem(tabIndex);
	}
}
