/*
 * A single floating button with an expandable panel of menu tabs, drawn in window overlays.
 * getInstance builds the views once with the application context, and show places the button and
 * panel at the same spot the first time. Clicks, handled by FloatingMenuClickListener, lock the
 * container, reposition both windows through adjustPosition and schedule hideTask; collapse and
 * the unlock return it to the plain rounded button. dismiss removes the window, clears the
 * singleton and reports clickCount when a user is logged in.
 */
package com.zenravex.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.PersonalcenterActivity;
import com.zenravex.sdk.ServiceSystemActivity;
import com.zenravex.sdk.charge.FloatingView;
import com.zenravex.sdk.charge.IntentMenuItem;
import com.zenravex.sdk.charge.MenuPanel;
import com.zenravex.sdk.model.ActionRequest;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FloatingMenu {

	/**
	 * Set by getInstance and cleared by dismiss only when the button was attached.
	 */
	private static FloatingMenu instance = null;

	/**
	 * Its locked flag marks the panel as expanded; the click listener and hideTask toggle it.
	 */
	FloatingView container;
	private MenuPanel menuView;

	private Context appContext;
	private ActionRequest reportInfo;
	/**
	 * Bitmaps keyed by asset path; every access synchronizes on the map.
	 */
	private Map bitmapCache = new HashMap();
	private boolean attached = false; // 悬浮按钮是否已添加到窗口
	/**
	 * The screen's densityDpi, read on the first createDrawable; 0 means not read yet.
	 */
	private int density = 0;

	/**
	 * adjustPosition pairs these so the button and panel together look like one rounded strip.
	 */
	private ShapeDrawable leftCornerBackground = null;
	private ShapeDrawable rightCornerBackground = null;
	private ShapeDrawable fullCornerBackground = null;

	/**
	 * Incremented on every click of the button or panel and reported by dismiss.
	 */
	int clickCount;

	private View.OnClickListener clickListener = new FloatingMenuClickListener(this);

	/**
	 * Posts and cancels hideTask on the thread that created the menu.
	 */
	Handler handler = new FloatingMenuHandler(this);

	final Runnable hideTask = new FloatingMenuAutoHideTask(this);

	// How long (ms) an expanded panel stays open before hideTask collapses it.
	static final long AUTO_HIDE_DELAY = 5000;

	/**
	 * On IOException a blank 50x50 bitmap is returned but not cached, so a later call tries the
	 * asset again.
	 */
	private Bitmap loadBitmap(Context context, String filename) {
		Bitmap bitmap = null;
		synchronized (bitmapCache) {
			String key = "douwan_res/" + filename;
			if (!bitmapCache.containsKey(key)) {
				InputStream in = null;

				try {
					in = context.getAssets().open(key);
					bitmap = BitmapFactory.decodeStream(in);
					bitmapCache.put(key, bitmap);
				} catch (IOException e) {
					// 读取失败时返回空白占位图
					bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			} else {
				bitmap = (Bitmap) bitmapCache.get(key);
			}
		}
		return bitmap;
	}

	/**
	 * 从 assets 加载图片，并按屏幕密度缩放
	 */
	private Drawable loadDrawable(Context context, String filename) {
		Bitmap bitmap = loadBitmap(context, filename);
		return createDrawable(context, bitmap);
	}

	private Drawable createDrawable(Context context, Bitmap bitmap) {
		if (density == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			density = metrics.densityDpi;
		}
		BitmapDrawable result = new BitmapDrawable(bitmap);
		// The target density is density squared over 240: a 320 dpi screen gives 320 × 1.333 =
		// 426, while 240 dpi stays 240.
		float scale = density * 1.0f / DisplayMetrics.DENSITY_HIGH;
		int targetDensity = (int) (density * scale);
		result.setTargetDensity(targetDensity);
		return result;
	}

	/**
	 * Adds five tabs in display order, each launching an activity with a "type" extra.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context, not an
	 * Activity.
	 */
	private void addTabs(Context context) {
		Intent intent = new Intent(context, PersonalcenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 3);
		IntentMenuItem userCenter = new IntentMenuItem(intent, loadDrawable(
				context, "tab_user_normal.png"), "帐号管理");
		menuView.addItem(userCenter);

		intent = new Intent(context, ServiceSystemActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentMenuItem service = new IntentMenuItem(intent, loadDrawable(
				context, "tab_kf_normal.png"), "在线客服");
		intent.putExtra("type", 2);
		menuView.addItem(service);

		intent = new Intent(context, PersonalcenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 5);
		IntentMenuItem vip = new IntentMenuItem(intent, loadDrawable(context,
				"tab_vip_normal.png"), "VIP客服");
		menuView.addItem(vip);

		intent = new Intent(context, PersonalcenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 3);
		IntentMenuItem gift = new IntentMenuItem(intent, loadDrawable(context,
				"tab_gift_normal.png"), "礼包中心");
		menuView.addItem(gift);

		intent = new Intent(context, PersonalcenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 1);
		IntentMenuItem games = new IntentMenuItem(intent, loadDrawable(context,
				"tab_game_normal.png"), "更多游戏");
		menuView.addItem(games);
	}

	public void dismiss() {
		if (attached) {
			container.removeFromWindow();
			attached = false;
			FloatingMenu.instance = null;
		}

		// When expanded, the pending hideTask is cancelled so it cannot run after removal, and the
		// lock is cleared.
		if (container.isLocked()) {
			handler.removeCallbacks(hideTask);
			container.setLocked(false);
			menuView.hide();
		}

		if (CmgeAppService.loggedIn) {
			reportInfo = new ActionRequest();
			reportInfo.clickCount = clickCount;
			SdkUtil.reportAction(appContext, reportInfo);
		}
	}

	public void setVisibility(int visibility) {
		container.setVisibility(visibility);
		menuView.setVisibility(visibility);
	}

	/**
	 * 显示悬浮按钮，首次显示时定位到指定坐标
	 */

	public void show(Context appContext, int initialX, int initialY) {
		// Positioning happens only on the first show; later calls only make both views visible
		// again.
		if (!attached) {
			container.showAt(initialX, initialY);
			attached = true;

			// The panel starts hidden at the button's coordinates, and collapse gives the button
			// its fully rounded background.
			menuView.setVisibility(View.GONE);
			WindowManager.LayoutParams lp = menuView.getWindowParams();
			lp.x = initialX;
			lp.y = initialY;
			menuView.setWindowParams(lp);

			collapse();
		}
		menuView.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		container.measureStatusBar(appContext);
	}

	protected void collapse() {
		menuView.hide();
		container.setBackgroundDrawable(fullCornerBackground);
	}

	protected void createViews(Context context) {
		container = new FloatingView(context);
		container.setPadding(DimenUtil.dipToPx(context, 3), DimenUtil.dipToPx(context, 3),
				DimenUtil.dipToPx(context, 3), DimenUtil.dipToPx(context, 3));
		ImageButton button = new ImageButton(context);
		button.setBackgroundDrawable(loadDrawable(context, "tab_icon.png"));
		container.addView(button);
		button.setOnClickListener(clickListener);

		menuView = new MenuPanel(context);
		menuView.setOnClickListener(clickListener);

		float round = 10f;
		// Radius pairs run top-left, top-right, bottom-right, bottom-left, so this rounds only the
		// left side; the fill is dark grey with alpha 0xA0.
		float[] leftRadius = new float[] { round, round, 0, 0, 0, 0, round,
				round };
		leftCornerBackground = new ShapeDrawable(new RoundRectShape(leftRadius,
				null, null));
		leftCornerBackground.getPaint().setColor(0xA0383838);

		float[] rightRadius = new float[] { 0, 0, round, round, round, round, 0,
				0 };
		rightCornerBackground = new ShapeDrawable(new RoundRectShape(
				rightRadius, null, null));
		rightCornerBackground.getPaint().setColor(0xA0383838);

		float[] fullRadius = new float[] { round, round, round, round, round,
				round, round, round };
		fullCornerBackground = new ShapeDrawable(new RoundRectShape(fullRadius,
				null, null));
		fullCornerBackground.getPaint().setColor(0xA0383838);

		addTabs(context);
	}

	/**
	 * Called before expanding. The panel is placed on whichever side of the button has more room,
	 * decided by which half of the screen lp.x is in. Both views are measured UNSPECIFIED to get
	 * their natural widths, and the panel matches the button's height and y.
	 */
	protected void adjustPosition(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams lp = container.getWindowParams();
		WindowManager.LayoutParams mlp = menuView.getWindowParams();
		mlp.height = container.getHeight();
		mlp.y = lp.y;

		int specWidth = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int specHeight = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		if (lp.x > screenWidth / 2) {
			container.setBackgroundDrawable(rightCornerBackground);
			menuView.setBackgroundDrawable(leftCornerBackground);
			menuView.setDividerOnLeft(false);
			{
				menuView.measure(specWidth, specHeight);
				container.measure(specWidth, specHeight);
			}

			// Example with a 1080 px screen, a 100 px button and a 600 px panel: lp.x 900 leaves
			// 80 on the right, so it stays, and the panel goes to 300. If the right edge would
			// overflow, the button is pinned to the screen edge.
			int expectRight = screenWidth - lp.x - container.getMeasuredWidth();

			lp.x = expectRight > 0 ? lp.x : screenWidth
					- container.getMeasuredWidth();

			mlp.x = lp.x - menuView.getMeasuredWidth();
			// If the panel would start off-screen, it is put at 0 and the button just right of it,
			// shrinking the panel's width if the button would still overflow.
			if (mlp.x < 0) {
				mlp.x = 0;
				lp.x = menuView.getMeasuredWidth();
				if (lp.x + container.getMeasuredWidth() > screenWidth) {
					lp.x = screenWidth - container.getMeasuredWidth();
					mlp.width = lp.x;
				}
			}
		} else {
			menuView.setBackgroundDrawable(rightCornerBackground);
			container.setBackgroundDrawable(leftCornerBackground);
			menuView.setDividerOnLeft(true);

			menuView.measure(specWidth, specHeight);
			container.measure(specWidth, specHeight);

			// Same sizes: lp.x 500 puts the panel at 600, past the limit 1080 − 600 = 480, so the
			// button moves to 380 and the panel to 480. If nothing fits, the button goes to 0 and
			// the panel shrinks.
			lp.x = lp.x < 0 ? 0 : lp.x;
			mlp.x = lp.x + container.getMeasuredWidth();

			int expectRight = screenWidth - menuView.getMeasuredWidth();

			if (mlp.x > expectRight && lp.x > 0) {
				int nlp = expectRight - container.getMeasuredWidth();
				if (nlp > 0) {
					lp.x = nlp;
					mlp.x = lp.x + container.getMeasuredWidth();
				} else {
					lp.x = 0;
					mlp.width = screenWidth - container.getMeasuredWidth();
				}
			}
		}
		container.setWindowParams(lp);
		menuView.setWindowParams(mlp);
	}

	/**
	 * Views are built with the application context, while the given context is kept for the report
	 * in dismiss.
	 */
	private FloatingMenu(Context context) {
		// 必须存放 一个原始的 Context
		appContext = context;
		createViews(context.getApplicationContext());
	}

	/**
	 * Synchronized lazy creation; the context only matters on the call that builds the instance.
	 */
	public static synchronized FloatingMenu getInstance(Context context) {
		if (instance == null) {
			instance = new FloatingMenu(context);
		}
		return instance;
	}
}
