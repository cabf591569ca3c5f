/*
 * Launches STA from the app's launch intent against the StandIn server and follows the game
 * through the SDK. The path runs through boot and the base-data fetch, the login screen, and the
 * quick login that fills GSPlay.L. It ends with the charge requests the Lua side makes through
 * Channel.wantCharge. Static fields of GSPlay, Sound, the SDK manager and the floating menu are
 * reset first, because they outlive each activity. Other tests check the floating button across
 * pause and resume, the music volume on focus changes, key handling, and teardown on exit.
 */
package st;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.zenravex.sdk.ChargeActivity;
import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.LoginActivity;
import com.zenravex.sdk.StandIn;
import com.zenravex.sdk.ZenraVexSDKManager;
import com.zenravex.sdk.charge.FloatingView;
import com.zenravex.sdk.impl.FloatingMenu;
import com.zenravex.sdk.net.PreferenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import st.channel.Channel;

@RunWith(RobolectricTestRunner.class)
public class STATest {
	@Rule
	public StandIn standIn = new StandIn();

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built from the package's launch intent, so the tests also show that STA is the launcher
	 * entry.
	 */
	Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	ActivityController<STA> controller;
	STA sta;

	/** Launches STA from its launcher Intent and lets the SDK fetch its base data. */
	@Before
	public void launch() throws Exception {
		StandIn.clearStatic(ZenraVexSDKManager.class, "instance");
		StandIn.clearStatic(FloatingMenu.class, "instance");
		GSPlay.L = null;
		GSPlay.mode = 0;
		Sound.musicOn = true;
		controller = Robolectric.buildActivity(STA.class, launcher).setup();
		sta = controller.get();
		// The base data arrives from another thread; waiting for appInfo makes sure the SDK has
		// finished booting before any test runs.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return CmgeAppService.appInfo != null;
			}
		});
	}

	/** The login screen STA's game opened, on top of STA. */
	LoginActivity loginScreen() {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// Pausing STA matches the login screen coming on top of it.
		controller.pause();
		return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
	}

	/** Lets the login screen's quick login run, then returns to STA. */
	void logIn() throws Exception {
		loginScreen();
		// Advances the looper clock 5 s so the login screen's quick login can run, then waits for
		// the result to create the Lua state.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return GSPlay.L != null;
			}
		});
		controller.resume();
	}

	String global(String name) {
		// getGlobal pushes the named value onto the Lua stack, and toString reads the top of the
		// stack.
		GSPlay.L.getGlobal(name);
		return GSPlay.L.toString(-1);
	}

	View menuButton() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v instanceof FloatingView) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void startBootsTheSdkAndOpensTheLoginScreen() {
		assertEquals(STA.class.getName(), launcher.getComponent().getClassName());
		assertEquals(CmgeAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(standIn.state.appId, CmgeAppService.appInfo.appId);
		assertFalse(loginScreen().isFinishing());
	}

	@Test
	public void loginStartsPlayAndGivesTheLuaStateTheLogin() throws Exception {
		logIn();
		assertEquals(CmgeAppService.account.userName, Channel.UserName);
		assertEquals(CmgeAppService.account.timestamp, Channel.TimeStamp);
		assertEquals(CmgeAppService.account.sign, Channel.Sign);
		assertEquals("ZENRAVEX", global("Chunnel"));
		assertEquals(Channel.UserName, global("XXWANUSERNAME"));
		assertEquals(Channel.TimeStamp, global("XXWANTIMESTAMP"));
		assertEquals(Channel.Sign, global("XXWANSIGN"));
		assertFalse(sta.isFinishing());
	}

	@Test
	public void closingTheLoginScreenUntouchedFinishesSta() {
		LoginActivity login = loginScreen();
		// Back pressed before any login closes the login screen and STA with it, and no Lua state
		// is created.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertTrue(sta.isFinishing());
		assertNull(GSPlay.L);
	}

	@Test
	public void luaBuyOpensTheChargeScreenWithItsValues() throws Exception {
		logIn();
		LuaState L = GSPlay.L;
		// Pushed in the order the charge call takes them; the number arrives as the string "3",
		// and callBackURL is expected to be Channel.URL rather than the pushed string.
		L.pushNumber(3);
		L.pushString("http://notify.example/pay");
		L.pushString("role01");
		L.pushString("order-42");
		assertEquals(0, Channel.wantCharge(L));
		shadowOf(getMainLooper()).idle();
		Intent charge = shadowOf(app).getNextStartedActivity();
		assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals("3", charge.getStringExtra("serverID"));
		assertEquals("role01", charge.getStringExtra("roleName"));
		assertEquals("order-42", charge.getStringExtra("callBackInfo"));
		assertEquals(Channel.URL, charge.getStringExtra("callBackURL"));

		L.pushNumber(3);
		L.pushString("http://notify.example/pay");
		L.pushString("role01");
		// A 256-character order string (7 padded with leading zeros) must not start a charge
		// screen.
		L.pushString(String.format("%0256d", 7));
		Channel.wantCharge(L);
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void menuShowsOnResumeAfterLoginAndHidesOnPauseWithTalkingData() throws Exception {
		// Before login, a pause and resume must not show the menu button.
		controller.pause().resume();
		assertNull(menuButton());
		logIn();
		assertEquals(View.VISIBLE, menuButton().getVisibility());
		controller.pause();
		assertEquals(View.GONE, menuButton().getVisibility());
		String calls = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataGA")) {
			calls += item.msg.split(" ")[0] + " ";
		}
		// Three resume and pause pairs: setup's resume, the bare pause and resume, the pause for
		// the login screen, the resume after login, and the final pause.
		assertEquals("onResume onPause onResume onPause onResume onPause ", calls);
	}

	@Test
	public void focusKeepsTheMusicVolumeUnlessMutedOrInMode10() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// musicVolume starts at 0; losing focus records the stream level as a fraction of its
		// maximum in STA.volume2 (5 over the max), and regaining focus sets musicVolume to 1.
		assertEquals(0, Sound.musicVolume, 0);
		controller.windowFocusChanged(false);
		assertEquals(5f / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), STA.volume2, 0.001);
		controller.windowFocusChanged(true);
		assertEquals(1, Sound.musicVolume, 0);

		// In mode 10, or with music off, regaining focus leaves musicVolume at 0; with music off,
		// volume2 is also 0.
		GSPlay.mode = 10;
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		assertEquals(0, Sound.musicVolume, 0);

		GSPlay.mode = 0;
		Sound.musicOn = false;
		controller.windowFocusChanged(false);
		assertEquals(0, STA.volume2, 0);
		controller.windowFocusChanged(true);
		assertEquals(0, Sound.musicVolume, 0);
	}

	@Test
	public void volumeKeysAreLeftToTheSystem() {
		// Returning false leaves both volume and back keys to the system.
		assertFalse(sta.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(sta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void exitFinishesStaAndDestroyReleasesTheSdk() throws Exception {
		logIn();
		// Exit finishes STA at once; the destroy that follows must remove the menu, clear the
		// login flag and the logged-in state, and stop the service.
		Channel.Exit();
		assertTrue(sta.isFinishing());
		controller.pause().stop().destroy();
		assertNull(menuButton());
		assertFalse(PreferenceUtil.getBoolean(app, "dq", "cmge_isLogin"));
		assertFalse(CmgeAppService.loggedIn);
		assertEquals(CmgeAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
