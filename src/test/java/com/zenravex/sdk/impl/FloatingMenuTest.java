/*
 * Checks the floating menu that the SDK shows over an activity: a FloatingView button window and a
 * MenuPanel window, found through Robolectric's window-manager shadow. Before each test the
 * singletons are cleared, a player logs in against the StandIn server, and the login preference
 * that showFloatView checks is set. Tests drive the button with synthetic clicks and touch events
 * and read window positions from the layout params. They then check drag, expand and collapse,
 * auto-hide, item navigation, removal and the side the panel opens on.
 */
package com.zenravex.sdk.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenravex.sdk.PersonalcenterActivity;
import com.zenravex.sdk.ServiceSystemActivity;
import com.zenravex.sdk.StandIn;
import com.zenravex.sdk.ZenraVexSDKManager;
import com.zenravex.sdk.charge.FloatingView;
import com.zenravex.sdk.charge.MenuPanel;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {
	@Rule
	public StandIn standIn = new StandIn();

	Application app = RuntimeEnvironment.getApplication();
	Activity activity;
	ZenraVexSDKManager sdk;

	@Before
	public void logIn() throws Exception {
		// StandIn resets only ApiClient and UserSessionStore, so these two singletons have to be
		// reset per test as well.
		StandIn.clearStatic(FloatingMenu.class, "instance");
		StandIn.clearStatic(ZenraVexSDKManager.class, "instance");
		activity = Robolectric.setupActivity(Activity.class);
		// No status bar, so a drag moves the window by exactly the finger's way.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		standIn.state.addAccount("player01", "abc123");
		ApiClient.getInstance(app).login("player01", "abc123", 0);
		sdk = ZenraVexSDKManager.getInstance(activity);
		// The "cmge_isLogin" flag in "dq" gates showFloatView; the first test turns it off to show
		// that no window is added.
		PreferenceUtil.putBoolean(activity, "dq", "cmge_isLogin", true);
	}

	List<View> windows() {
		// Keeps only the menu's two window types, so other windows the activity adds do not count.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> menu = new ArrayList<View>();
		for (View v : wm.getViews()) {
			if (v instanceof FloatingView || v instanceof MenuPanel) {
				menu.add(v);
			}
		}
		return menu;
	}

	FloatingView button() {
		return FloatingMenu.getInstance(app).container;
	}

	MenuPanel panel() {
		for (View v : windows()) {
			if (v instanceof MenuPanel) {
				return (MenuPanel) v;
			}
		}
		return null;
	}

	void click() {
		// Clicks the button's first child, then idles so that posted work, such as adding or
		// removing the panel window, has run before the assertions.
		button().getChildAt(0).performClick();
		shadowOf(getMainLooper()).idle();
	}

	void drag(int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
		button().dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void buttonShowsAfterLoginAtItsPointAndDragsOnlyCollapsed() {
		PreferenceUtil.putBoolean(activity, "dq", "cmge_isLogin", false);
		sdk.showFloatView(activity, 0, 100);
		assertTrue(windows().isEmpty());

		PreferenceUtil.putBoolean(activity, "dq", "cmge_isLogin", true);
		sdk.showFloatView(activity, 0, 100);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, windows().size());
		WindowManager.LayoutParams lp = button().getWindowParams();
		assertEquals(0, lp.x);
		assertEquals(100, lp.y);

		// Expected position is the finger's last point less the point first touched, (205-5,
		// 305-5) = (200, 300), not the start (0, 100) plus the drag.
		drag(MotionEvent.ACTION_DOWN, 5, 5);
		drag(MotionEvent.ACTION_MOVE, 105, 155);
		drag(MotionEvent.ACTION_UP, 205, 305);
		assertEquals(200, button().getWindowParams().x);
		assertEquals(300, button().getWindowParams().y);

		// Once expanded, the button is locked, so the next drag must leave y at 300.
		click();
		drag(MotionEvent.ACTION_DOWN, 5, 5);
		drag(MotionEvent.ACTION_MOVE, 55, 55);
		assertEquals(300, button().getWindowParams().y);
	}

	@Test
	public void clickExpandsThePanelAndASecondClickCollapsesIt() {
		sdk.showFloatView(activity, 0, 100);
		click();
		assertTrue(button().isLocked());
		assertEquals(2, windows().size());
		assertEquals(100, panel().getWindowParams().y);
		click();
		assertFalse(button().isLocked());
		assertNull(panel());
	}

	@Test
	public void itemsCollapseThePanelAndOpenThePersonalCenter() {
		sdk.showFloatView(activity, 0, 100);
		String[] labels = { "帐号管理", "在线客服", "VIP客服", "礼包中心", "更多游戏" };
		int[] types = { 3, 2, 5, 3, 1 };
		for (int i = 0; i < labels.length; i++) {
			// Each pass expands the panel again, because clicking an item collapses it.
			click();
			ArrayList<View> found = new ArrayList<View>();
			panel().findViewsWithText(found, labels[i], View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
			assertNull(panel());
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals((i == 1 ? ServiceSystemActivity.class : PersonalcenterActivity.class).getName(),
					started.getComponent().getClassName());
			assertEquals(types[i], started.getIntExtra("type", 0));
		}
	}

	@Test
	public void removeHidesBothWindowsAndRecycleReportsTheClicks() throws Exception {
		sdk.showFloatView(activity, 0, 100);
		click();
		sdk.removeFloatView();
		// Removal only hides both windows, and showing again makes the still-expanded panel
		// visible; only recycle() takes the windows out of the window manager.
		assertEquals(View.GONE, button().getVisibility());
		assertEquals(View.GONE, panel().getVisibility());
		sdk.showFloatView(activity, 0, 100);
		assertEquals(View.VISIBLE, panel().getVisibility());

		sdk.recycle();
		assertTrue(windows().isEmpty());
		// The click report arrives at the server from another thread, so the test waits for it;
		// one click was made, hence clickCount 1.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return standIn.state.actions.size() == 1;
			}
		});
		assertEquals(1, standIn.state.actions.get(0).getInt("clickCount"));
		assertEquals("player01", standIn.state.actions.get(0).getString("userName"));
	}

	@Test
	public void expandedPanelCollapsesByItselfAfterTheDelay() {
		sdk.showFloatView(activity, 0, 100);
		click();
		// Idling 100 ms short of AUTO_HIDE_DELAY keeps the panel open; collapsing and expanding
		// again restarts the delay, so a second wait of the delay minus 100 ms still finds it
		// open, and the last 100 ms closes it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FloatingMenu.AUTO_HIDE_DELAY - 100));
		assertTrue(button().isLocked());
		click();
		click();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FloatingMenu.AUTO_HIDE_DELAY - 100));
		assertTrue(button().isLocked());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(button().isLocked());
		assertNull(panel());
	}

	@Test
	public void panelOpensToTheSideWithMoreRoom() {
		sdk.showFloatView(activity, 0, 100);
		click();
		int width = button().getWidth();
		// At the left edge the panel opens to the right, with its x equal to the button's width.
		assertEquals(width, panel().getWindowParams().x);
		click();

		int screen = app.getResources().getDisplayMetrics().widthPixels;
		// Moves the button to 10 px from the right edge (touched at 5, released at x + 5, so the
		// window lands at x); the panel must then end where the button starts, opening to the
		// left.
		int x = screen - width - 10;
		drag(MotionEvent.ACTION_DOWN, 5, 5);
		drag(MotionEvent.ACTION_MOVE, x + 5, 105);
		drag(MotionEvent.ACTION_UP, x + 5, 105);
		click();
		assertEquals(x, button().getWindowParams().x);
		assertEquals(x, panel().getWindowParams().x + panel().getMeasuredWidth());
	}
}
