/*
 * Drives LoginActivity under Robolectric from the Intent that LoginActivityImpl.startLoginActivity
 * starts. It checks the results posted to a Handler, the toasts shown and the views swapped into
 * the content frame. Each test seeds accounts in standIn.state and UserSessionStore through saved,
 * calls open, then clicks view ids and idles the main looper. Results and some toasts arrive
 * later, so the tests poll with waitFor until enough of them are recorded. The assertions use
 * status 0 for a success, -1 for a refused login and -2 for a back press when no login has failed
 * before.
 */
package com.zenravex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenravex.sdk.charge.AgreementView;
import com.zenravex.sdk.charge.FirstPage;
import com.zenravex.sdk.charge.LoginView;
import com.zenravex.sdk.charge.RecoverView;
import com.zenravex.sdk.charge.RegisterView;
import com.zenravex.sdk.dialog.CancelDialog;
import com.zenravex.sdk.impl.LoginActivityImpl;
import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.PreferenceUtil;
import com.zenravex.sdk.net.UserSessionStore;
import com.zenravex.stub.StandInState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public StandIn standIn = new StandIn();

	Application app = RuntimeEnvironment.getApplication();
	List<LoginCallbackInfo> results = new ArrayList<LoginCallbackInfo>();
	/**
	 * Collects every login result in arrival order. what must equal 7, the request code that open
	 * passes to startLoginActivity, so a message with any other code fails the test on the main
	 * looper.
	 */
	Handler handler = new Handler(getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			assertEquals(7, msg.what);
			results.add((LoginCallbackInfo) msg.obj);
		}
	};
	LoginActivity activity;
	/**
	 * Holds the network info that network(false) removed, so network(true) can put it back; it
	 * stays null until the first network(false).
	 */
	NetworkInfo online;

	/** The two calls of showLoginView, then the activity built from the Intent it starts. */
	void open() {
		// initAccount runs before each start so that the form is filled from whatever account it
		// restores from storage.
		CmgeAppService.initAccount(app);
		LoginActivityImpl.startLoginActivity(app, handler, 7);
		// getNextStartedActivity takes the Intent off the started-activity queue, so each open
		// consumes exactly one start.
		activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
	}

	/** An account registered with abc123, saved on the device with the given password. */
	void saved(String user, String password, boolean autoLogin) {
		standIn.state.addAccount(user, "abc123");
		AccountInfo a = new AccountInfo();
		a.userName = user;
		a.password = password;
		UserSessionStore.getInstance(app).saveUser(a);
		// The stored flag is the inverse of autoLogin: false lets the countdown dialog appear on
		// open, and true keeps it away, as
		// cancellingTheCountdownOrTurningAutoLoginOffLeavesTheForm shows.
		PreferenceUtil.putBoolean(app, "dq", "auto_login", !autoLogin);
	}

	View content() {
		// The screen changes by replacing this child, so content() is read again after each click
		// instead of being kept.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	LoginView form() {
		return (LoginView) content();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		// Idling runs the main-looper work the click queued, such as toasts and view swaps;
		// results that arrive later still need waitFor.
		shadowOf(getMainLooper()).idle();
	}

	void countdown() {
		// Five seconds is enough for the countdown, which still shows 0 to 3 seconds left after
		// 1.5 s, so the automatic login has begun by the end of this idle.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Waits until n results and the given number of toasts have arrived. */
	void waitFor(final int n, final int toasts) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				// Both counts are minimums over the whole test, so callers pass running totals,
				// e.g. waitFor(2, 1) for the second login after one earlier toast.
				return results.size() >= n && ShadowToast.shownToastCount() >= toasts;
			}
		});
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	EditText edit(int index) {
		// The index follows depth-first layout order, so edit(0) and edit(1) are the first two
		// text fields of the current screen.
		return edits(content(), new ArrayList<EditText>()).get(index);
	}

	List<EditText> edits(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				edits(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	String loaded(View page) {
		// AgreementView exposes its WebView. Any other page given here, such as
		// RecoverView.bindPage, must hold a WebView as its first child, or the cast fails.
		WebView web = page instanceof AgreementView ? ((AgreementView) page).webView
				: (WebView) ((ViewGroup) page).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			// Only switching off records the current info; switching on without an earlier
			// switch-off leaves no active network.
			online = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? online : null);
	}

	@Test
	public void autoLoginRunsAfterTheCountdown() throws Exception {
		saved("player01", "abc123", true);
		open();
		CancelDialog dialog = (CancelDialog) ShadowDialog.getLatestDialog();
		assertEquals("player01", form().getAccount());
		assertEquals("abc123", form().getPassword());
		// After 1.5 s of countdown, the dialog must still read a whole number of seconds left
		// between 0 and 3.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(dialog.messageView.getText().toString().matches("剩下[0-3]秒自动登录游戏"));
		countdown();
		waitFor(1, 0);
		LoginCallbackInfo r = results.get(0);
		assertEquals(0, r.statusCode);
		assertEquals("player01", r.userName);
		// A success carries a non-empty sign and timestamp with the user name, and sets
		// cmge_isLogin in the dq preferences.
		assertFalse(r.sign.isEmpty() || r.timestamp.isEmpty());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		assertTrue(PreferenceUtil.getBoolean(app, "dq", "cmge_isLogin"));
	}

	@Test
	public void formShowsTheServiceQqAndHotlineOfTheBaseData() throws Exception {
		ApiClient.getInstance(app).getBasicData();
		open();
		ArrayList<View> found = new ArrayList<View>();
		content().findViewsWithText(found, "客服QQ:" + standIn.state.serviceQq, View.FIND_VIEWS_WITH_TEXT);
		content().findViewsWithText(found, "客服热线:" + standIn.state.servicePhone, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(2, found.size());
	}

	@Test
	public void quickLoginWithoutASavedAccountIsSavedForNextTime() throws Exception {
		// With nothing saved, the countdown still runs and logs in a new account whose record has
		// guest set to 1.
		open();
		countdown();
		waitFor(1, 0);
		String guest = results.get(0).userName;
		assertEquals(0, results.get(0).statusCode);
		assertEquals(1, standIn.state.account(guest).guest);
		// Clearing the static account makes the next open restore it from storage, where the guest
		// login was saved.
		CmgeAppService.account = null;
		open();
		assertEquals(guest, form().getAccount());
	}

	@Test
	public void manualLoginShowsTheRefusalThenLogsIn() throws Exception {
		saved("player01", "abc123", false);
		open();
		// A password one character off is refused with status -1 and a toast, and the activity
		// stays open, so the retry becomes the second result.
		form().setPassword("abc124");
		click(101);
		waitFor(1, 1);
		assertEquals("密码错误，请重新输入", toast());
		assertEquals(-1, results.get(0).statusCode);
		assertFalse(activity.isFinishing());
		form().setPassword("abc123");
		click(101);
		waitFor(2, 1);
		assertEquals(0, results.get(1).statusCode);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void registerLogsTheNewAccountIn() throws Exception {
		saved("player01", "abc123", false);
		open();
		click(104);
		edit(0).setText("newuser1");
		edit(1).setText("pass123");
		click(125);
		// The click on 125 records isReadService, which registration checks before the account
		// fields.
		assertTrue(PreferenceUtil.getBoolean(app, "service", "isReadService"));
		click(121);
		waitFor(1, 0);
		assertEquals("newuser1", results.get(0).userName);
		assertEquals(0, results.get(0).statusCode);
		// standIn.state holds StandInState.md5 of the typed password for the new account, not the
		// typed text.
		assertEquals(StandInState.md5("pass123"), standIn.state.account("newuser1").password);
	}

	@Test
	public void recoverFetchesBaseDataOnceAndSwitchesTabs() throws Exception {
		saved("player01", "abc123", false);
		open();
		click(102);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return content() instanceof RecoverView;
			}
		});
		RecoverView recover = (RecoverView) content();
		// The bind page loads the state URL with the token that CmgeAppService.appInfo holds once
		// base data is loaded.
		assertEquals(standIn.state.url + "?token=" + CmgeAppService.appInfo.token, loaded(recover.bindPage));
		click(151);
		assertEquals(1, recover.viewPager.getCurrentItem());
		assertEquals(0xffffffff, recover.recoverTab.getCurrentTextColor());
		assertEquals(0xFF6B6B6B, recover.bindTab.getCurrentTextColor());
		// Selecting a page without a click swaps the tab colours as well, so the colours follow
		// the pager, not just the tab clicks.
		recover.viewPager.setCurrentItem(0);
		assertEquals(0xffffffff, recover.bindTab.getCurrentTextColor());
		assertEquals(0xFF6B6B6B, recover.recoverTab.getCurrentTextColor());
		click(10001);
		// The second open of the recover screen is checked without waiting, because base data is
		// already at hand.
		click(102);
		assertTrue(content() instanceof RecoverView);
	}

	@Test
	public void pickingASavedAccountFillsTheForm() throws Exception {
		saved("player01", "abc123", false);
		saved("player02", "xyz789", false);
		open();
		click(105);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		assertEquals(2, list.getAdapter().getCount());
		// The form starts on either saved row, so the test picks whichever row is not shown and
		// the click changes both fields.
		int other = 0;
		String name = name(row(list, 0));
		if (name.equals(form().getAccount())) {
			other = 1;
			name = name(row(list, 1));
		}
		list.performItemClick(null, other, other);
		assertEquals(name, form().getAccount());
		assertEquals(name.equals("player01") ? "abc123" : "xyz789", form().getPassword());
		assertFalse(popup.isShowing());
	}

	ViewGroup row(ListView list, int position) {
		return (ViewGroup) list.getAdapter().getView(position, null, list);
	}

	String name(ViewGroup row) {
		return ((TextView) row.getChildAt(0)).getText().toString();
	}

	@Test
	public void deletingASavedAccountForgetsItAndKeepsTheOther() throws Exception {
		saved("player01", "abc123", false);
		saved("player02", "abc123", false);
		open();
		String shown = form().getAccount();
		click(105);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		// Child 1 of a row deletes it. Deleting the row shown in the form clears both fields, and
		// the popup stays open with the remaining row.
		row(list, name(row(list, 0)).equals(shown) ? 0 : 1).getChildAt(1).performClick();
		assertEquals("", form().getAccount());
		assertEquals("", form().getPassword());
		assertEquals(1, list.getAdapter().getCount());
		String other = name(row(list, 0));
		assertFalse(other.equals(shown));
		assertTrue(popup.isShowing());
		list.performItemClick(null, 0, 0);
		assertEquals(other, form().getAccount());
		click(101);
		waitFor(1, 0);
		assertEquals(0, results.get(0).statusCode);
		assertEquals(other, results.get(0).userName);

		// After the other account logs in, a fresh open lists only that account. Deleting this
		// last row closes the popup, and listUsers then returns null rather than an empty list.
		open();
		click(105);
		popup = shadowOf(app).getLatestPopupWindow();
		list = (ListView) popup.getContentView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(other, name(row(list, 0)));
		row(list, 0).getChildAt(1).performClick();
		assertEquals("", form().getAccount());
		assertFalse(popup.isShowing());
		assertNull(UserSessionStore.getInstance(app).listUsers());
	}

	@Test
	public void agreementPageOpensFromBothFormsAndGoesBack() throws Exception {
		saved("player01", "abc123", false);
		open();
		click(107);
		assertEquals("http://m.sdk-portal.example/sdk/service.html", loaded(content()));
		// 123 returns to whichever form opened the agreement: the login form here, the register
		// form below.
		click(123);
		assertTrue(content() instanceof LoginView);
		click(104);
		click(120);
		assertTrue(content() instanceof AgreementView);
		click(123);
		assertTrue(content() instanceof RegisterView);
	}

	@Test
	public void backPopsViewsThenSendsMinusTwoAndCloses() throws Exception {
		saved("player01", "abc123", false);
		open();
		click(104);
		click(123);
		assertTrue(content() instanceof LoginView);
		// Back on the login form with no failed login before posts -2 and finishes. In
		// failuresKeepTheScreenUntilBack the same key after a refusal posts -1.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertEquals(-2, results.get(0).statusCode);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAccountToBindGoesThroughTheBindPhoneScreenFirst() throws Exception {
		saved("player01", "abc123", false);
		// bindType 1 makes a successful login first start BindMobilePhoneActivity with type 1 and
		// hold back the result.
		standIn.state.account("player01").bindType = 1;
		open();
		click(101);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent bind = shadowOf(app).getNextStartedActivity();
		assertEquals(BindMobilePhoneActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(1, bind.getIntExtra("type", 0));
		assertTrue(results.isEmpty());
		BindMobilePhoneActivity prompt = Robolectric.buildActivity(BindMobilePhoneActivity.class, bind).setup().get();
		assertTrue(prompt.currentPage instanceof FirstPage);
		prompt.findViewById(10002).performClick();
		assertTrue(prompt.isFinishing());
		// Robolectric does not deliver the prompt's result by itself, so it is handed to the login
		// activity here; only then is the status 0 result posted.
		shadowOf(activity).receiveResult(bind, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
		shadowOf(getMainLooper()).idle();
		assertEquals(0, results.get(0).statusCode);
		assertEquals("player01", results.get(0).userName);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginAndRegisterChecksInOrder() throws Exception {
		saved("player01", "abc123", false);
		open();
		// Login checks run in this order: empty account, empty password, then a password outside 6
		// to 20 characters. Each toast is read at once, without waiting.
		String[][] login = { { "", "abc123", "请输入帐号" }, { "player01", "", "请输入密码" },
				{ "player01", "12", "密码长度为6-20个字符" } };
		for (String[] c : login) {
			form().setAccount(c[0]);
			form().setPassword(c[1]);
			click(101);
			assertEquals(c[2], toast());
		}
		form().setPassword("abc123");
		// With valid fields and no active network, the network toast shows immediately.
		network(false);
		click(101);
		assertEquals("网络连接失败，请检查网络设置", toast());
		network(true);
		click(104);
		edit(1).setText("abc123");
		click(121);
		// Registration checks the agreement before the account, so even a valid password is
		// refused while it is unticked.
		assertEquals("请勾选服务协议", toast());
		click(125);
		String[][] register = { { "ab", "帐号长度为4-20个字符" }, { "12345", "帐号不能为纯数字" } };
		for (String[] c : register) {
			edit(0).setText(c[0]);
			click(121);
			assertEquals(c[1], toast());
		}
		// The duplicate-name refusal comes only after a round trip, so the test waits for one
		// toast beyond the count so far.
		int shown = ShadowToast.shownToastCount();
		edit(0).setText("player01");
		click(121);
		waitFor(0, shown + 1);
		assertEquals("该帐号已被注册", toast());
		// Each click on 124 toggles the password field's input type between the two asserted
		// values.
		click(124);
		assertEquals(129, edit(1).getInputType());
		click(124);
		assertEquals(145, edit(1).getInputType());
		click(123);
		// Reopening the register form keeps the agreement ticked: the all-digit account is refused
		// without the agreement toast.
		click(104);
		edit(0).setText("12345");
		edit(1).setText("abc123");
		click(121);
		assertEquals("帐号不能为纯数字", toast());
		assertTrue(results.isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancellingTheCountdownOrTurningAutoLoginOffLeavesTheForm() throws Exception {
		saved("player01", "abc123", true);
		open();
		CancelDialog dialog = (CancelDialog) ShadowDialog.getLatestDialog();
		// Cancelling stops the countdown: five seconds later the message still shows seconds left,
		// and the form keeps the saved credentials.
		dialog.cancelButton.performClick();
		countdown();
		assertTrue(dialog.messageView.getText().toString().startsWith("剩下"));
		assertEquals("player01", form().getAccount());
		assertEquals("abc123", form().getPassword());
		// 106 sets auto_login to true, which saved treats as off, so the next open shows no
		// dialog; a second click sets it back.
		click(106);
		assertTrue(PreferenceUtil.getBoolean(app, "dq", "auto_login"));
		ShadowDialog.reset();
		open();
		assertNull(ShadowDialog.getLatestDialog());
		click(106);
		assertFalse(PreferenceUtil.getBoolean(app, "dq", "auto_login"));
	}

	@Test
	public void failuresKeepTheScreenUntilBack() throws Exception {
		saved("player01", "abc999", true);
		open();
		// Auto-login with the wrong saved password (abc999 against the registered abc123) is
		// refused like a manual attempt: status -1, a toast, and the screen kept.
		countdown();
		waitFor(1, 1);
		assertEquals("密码错误，请重新输入", toast());
		assertEquals(-1, results.get(0).statusCode);
		assertFalse(activity.isFinishing());
		click(102);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return content() instanceof RecoverView;
			}
		});
		click(10001);
		// Back after a refused login posts -1 again, not -2, and then finishes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertEquals(-1, results.get(1).statusCode);
		assertTrue(activity.isFinishing());

		// With no account, no appInfo, no saved row and standIn unreachable, every attempt below
		// ends in a toast and adds no result to the two already recorded.
		CmgeAppService.account = null;
		CmgeAppService.appInfo = null;
		UserSessionStore.getInstance(app).deleteUser("player01");
		standIn.unreachable(true);
		int shown = ShadowToast.shownToastCount();
		open();
		countdown();
		waitFor(0, shown + 1);
		assertEquals("网络连接失败，请检查网络设置", toast());
		click(102);
		waitFor(0, shown + 2);
		// Without base data the recover screen cannot open, so 102 shows only the retry-later
		// toast.
		assertEquals("请稍后重试..", toast());
		network(false);
		// With no active network, the click still adds exactly one toast but no result and no
		// screen change.
		click(102);
		assertEquals(shown + 3, ShadowToast.shownToastCount());
		assertEquals(2, results.size());
		assertTrue(content() instanceof LoginView);
		assertFalse(activity.isFinishing());
	}
}
