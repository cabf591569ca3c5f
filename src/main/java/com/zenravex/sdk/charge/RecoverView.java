/*
 * Lays out a two-tab account recovery screen: a tab row (bind phone, account appeal), a dashed
 * divider, and a ViewPager holding a BindPage and a ServiceTipView, each wrapped in a ScrollView.
 * The constructor runs buildLayout, then initView wires the pages into a TabPagerAdapter and calls
 * bindListeners. Tab clicks go through TabClickListener, which moves the pager, and page changes
 * come back through TabPageListener, which restyles the tabs and records currentIndex. Those
 * helper classes read and write this object's public fields directly, so bindTab, recoverTab,
 * viewPager and context must be set before any of their callbacks fire.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.net.ShapeUtil;

import java.util.ArrayList;
import java.util.List;

public class RecoverView extends AbstractTitleView implements View.OnClickListener {

	/**
	 * Holds the two tab views in page order: the bind tab at index 0, the appeal tab at index 1.
	 */
	public List tabViews;
	public ViewFlipper viewFlipper;
	public BindPage bindPage;
	public ServiceTipView complaintPage;
	public TextView bindTab;
	public TextView recoverTab;
	public List pageViews;
	public ViewPager viewPager;
	public PagerAdapter pagerAdapter;
	/**
	 * Index of the page last selected in the pager; TabPageListener overwrites it on each page
	 * selection.
	 */
	public int currentIndex;
	/**
	 * Kept so TabPageListener can load tab backgrounds through ResourceLoader.
	 */
	public Context context;

	public RecoverView(Context context, String token, String url) {
		super(context);
		this.context = context;
		// buildLayout runs before initView, so anything it adds to this layout comes before the
		// tab row.
		buildLayout(context);
		initView(context, token, url);
	}

	private void initView(Context context, String token, String url) {
		this.setBackgroundColor(0xFFefefef);
		LinearLayout tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setGravity(Gravity.CENTER);
		LinearLayout bindTabBar = new LinearLayout(this.context);
		bindTabBar.setPadding(0, DimenUtil.dipToPx(context, 10), 0, 0);
		bindTabBar.setGravity(Gravity.CENTER);
		bindTab = new TextView(context);
		bindTab.setTextSize(18);
		bindTab.setText("绑定手机找回 ");
		bindTab.setPadding(DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 10),
				DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 10));
		bindTab.setGravity(Gravity.CENTER);
		// The bind tab starts in the selected style, matching page 0, which is selected at the end
		// of initView; TabPageListener applies the same blue shape when page 0 is selected again.
		bindTab.setBackgroundDrawable(ShapeUtil.createShapeDrawable(0xFF00B1EB, 4, 0));
		bindTab.setTextColor(0xFFFFFFFF);
		// Ids 150 and 151 are the values onClick switches on.
		bindTab.setId(150);
		LayoutParams bindTabParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// One params object is shared by both tab bars and both tab texts, so any later change to
		// it affects all four views.
		bindTabParams.gravity = Gravity.CENTER_HORIZONTAL;
		bindTabBar.addView(bindTab, bindTabParams);
		tabLayout.addView(bindTabBar, bindTabParams);

		LinearLayout recoverTabBar = new LinearLayout(context);
		recoverTabBar.setGravity(Gravity.CENTER);
		recoverTabBar.setPadding(0, DimenUtil.dipToPx(context, 10), 0, 0);
		recoverTab = new TextView(context);
		recoverTab.setTextSize(18);
		recoverTab.setGravity(Gravity.CENTER);
		recoverTab.setPadding(DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 10),
				DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 10));
		recoverTab.setText("帐号申诉找回 ");
		recoverTab.setTextColor(0xFF6B6B6B);
		recoverTab.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
				context, "complan_serch.png"));
		recoverTab.setId(151);
		recoverTabBar.addView(recoverTab, bindTabParams);

		tabLayout.addView(recoverTabBar, bindTabParams);
		this.addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		TextView splitLine = new TextView(context);
		LayoutParams splitLineParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		splitLineParams.rightMargin = DimenUtil.dipToPx(context, 10);
		splitLineParams.leftMargin = DimenUtil.dipToPx(context, 10);
		int h = DimenUtil.dipToPx(context, 10);
		GradientDrawable shape = new GradientDrawable();
		// A LINE shape with a dashed stroke: 1dp wide, dashes 5dp long separated by 2dp gaps.
		shape.setShape(GradientDrawable.LINE);
		shape.setStroke(DimenUtil.dipToPx(context, 1), 0xFF8AAFD3,
				DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 2));
		splitLine.setBackgroundDrawable(shape);
		this.addView(splitLine, splitLineParams);
		viewPager = new ViewPager(context);
		this.addView(viewPager);
		tabViews = new ArrayList();
		tabViews.add(bindTab);
		tabViews.add(recoverTab);
		pageViews = new ArrayList();
		bindPage = new BindPage(context);
		complaintPage = new ServiceTipView(context);
		// Each page gets its own ScrollView so a tall page scrolls inside the pager.
		ScrollView bindScrollview = new ScrollView(context);
		bindScrollview.addView(bindPage);
		ScrollView complaintScrollview = new ScrollView(context);
		complaintScrollview.addView(complaintPage);
		// Hands the bind page the token and url passed to the constructor.
		bindPage.setUserInfo(token, url);
		pageViews.add(bindScrollview);
		pageViews.add(complaintScrollview);
		// Page order in this list (bind first, appeal second) must match the indices 0 and 1 used
		// by TabClickListener and TabPageListener.
		pagerAdapter = new TabPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		currentIndex = 0;
		// Selecting page 0 explicitly keeps currentIndex and the initial tab styling in step with
		// the page shown.
		viewPager.setCurrentItem(currentIndex);
		bindListeners();
	}

	/**
	 * Called once at the end of initView. Each tab gets a listener carrying its page index, and
	 * the pager's page listener keeps the tab styling in step with swipes.
	 */
	public void bindListeners() {
		bindTab.setOnClickListener(new TabClickListener(this, 0));
		recoverTab.setOnClickListener(new TabClickListener(this, 1));
		viewPager.setOnPageChangeListener(new TabPageListener(this));
	}
	
	
	/**
	 * Calls the superclass handler first, then restyles by view id. Id 150 highlights the bind tab
	 * and hides the appeal page; id 151 does the reverse. Each branch advances viewFlipper only
	 * when its current view does not already match the chosen page.
	 */
	@Override
	public void onClick(View v) {
		System.out.println("onClick");
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case 150:
			v.setBackgroundColor(0xFF2D870A);
			bindTab.setTextColor(0xFFFFFFFF);
			bindPage.setVisibility(View.VISIBLE);
			complaintPage.setVisibility(View.GONE);
			recoverTab.setBackgroundDrawable(ResourceLoader
					.getInstance().getDrawable(context, "complan_serch.png"));
			recoverTab.setTextColor(0xFF6B6B6B);
			if (viewFlipper.getCurrentView() != bindPage) {
				viewFlipper.showNext();
			}
			break;
		case 151:
			v.setBackgroundColor(0xFF2D870A);
			recoverTab.setTextColor(0xFFFFFFFF);
			complaintPage.setVisibility(View.VISIBLE);
			bindPage.setVisibility(View.GONE);
			bindTab.setBackgroundDrawable(ResourceLoader
					.getInstance().getDrawable(context, "bind_serch.png"));
			recoverTab.setTextColor(0xFF6B6B6B);
			bindTab.setTextColor(0xFF6B6B6B);
			if (viewFlipper.getCurrentView() == bindPage) {
				viewFlipper.showNext();
			}
			break;
		default:
			break;
		}
	}	
}
