/*
 * Walks the app's launch and prints each stage. STA is built from the launcher Intent. Once
 * CmgeAppService holds its base data, the activity STA started is built as LoginActivity while STA
 * is paused, and its CancelDialog is watched as main-looper time passes. After GSPlay.L appears,
 * Channel's fields and four Lua globals are printed. Then STA is resumed and the window manager's
 * views are searched for a FloatingView.
 */
package st;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.LoginActivity;
import com.zenravex.sdk.StandIn;
import com.zenravex.sdk.charge.FloatingView;
import com.zenravex.sdk.dialog.CancelDialog;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import st.channel.Channel;

/**
 * The README's start command (not part of the test run): launches STA from its launcher Intent under
 * Robolectric with the server stand-in up and prints what happens, the login screen and then play.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Rule
	public StandIn standIn = new StandIn();

	static void show(String what) {
		System.out.println("[start] " + what);
	}

	/**
	 * Collects visible text depth-first as "[text] " entries, and a view that is not VISIBLE drops
	 * its whole subtree. An empty TextView shows its hint instead, and String.valueOf turns a
	 * missing hint into "null", which is then printed.
	 */
	static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			return shown.trim().isEmpty() ? "" : "[" + shown.trim() + "] ";
		}
		String all = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return all;
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show("launcher Intent: " + launcher);
		// setup() runs create, start, postCreate, resume and visible, so whatever STA starts
		// during those steps is already recorded by the shadow application read below.
		ActivityController<STA> sta = Robolectric.buildActivity(STA.class, launcher).setup();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return CmgeAppService.appInfo != null;
			}
		});
		show("service started: " + shadowOf(app).getNextStartedService().getComponent().getClassName());
		show("base data: appId " + CmgeAppService.appInfo.appId + ", token " + CmgeAppService.appInfo.token);

		Intent started = shadowOf(app).getNextStartedActivity();
		show("the game's login step opened " + started.getComponent().getClassName());
		sta.pause();
		Activity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		show("login screen: " + texts(login.getWindow().getDecorView()));
		CancelDialog dialog = (CancelDialog) ShadowDialog.getLatestDialog();
		// At most five rounds: each prints the message and runs one second of delayed main-looper
		// tasks, stopping as soon as the dialog closes.
		for (int i = 0; i < 5 && dialog.isShowing(); i++) {
			show("dialog: " + dialog.messageView.getText());
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return GSPlay.L != null;
			}
		});
		show("login screen closed: " + login.isFinishing());
		show("Channel: UserName " + Channel.UserName + ", TimeStamp " + Channel.TimeStamp + ", Sign " + Channel.Sign);
		for (String name : new String[] { "Chunnel", "XXWANUSERNAME", "XXWANTIMESTAMP", "XXWANSIGN" }) {
			GSPlay.L.getGlobal(name);
			show("play: Lua global " + name + " = " + GSPlay.L.toString(-1));
		}
		sta.resume();
		// The shadow lists every view added through the window manager, so a FloatingView found
		// here sits in a window of its own, not inside STA's layout.
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View window : windows.getViews()) {
			if (window instanceof FloatingView) {
				WindowManager.LayoutParams lp = ((FloatingView) window).getWindowParams();
				show("STA resumed: floating menu button in its own window at " + lp.x + "," + lp.y);
			}
		}
	}
}
