/*
 * Supplies RecoverView's fixed list of page views to the ViewPager. It adds a page to the pager
 * when the pager asks for it and removes the page when the pager releases it.
 */
package com.zenravex.sdk.charge;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

class TabPagerAdapter extends PagerAdapter {

	final RecoverView owner;

	private List pages;

	public TabPagerAdapter(RecoverView recoverview, List list) {
		super();
		owner = recoverview;
		pages = list;
	}

	@Override
	public void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) pages.get(i));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) pages.get(i), 0);
		// Returns the page view itself as the key, which is why isViewFromObject can compare by
		// identity.
		return pages.get(i);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

}
