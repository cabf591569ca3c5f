/*
 * Drives BindMobilePhoneActivity under Robolectric. Each test seeds player01, logs in through
 * ApiClient and starts the activity with a type extra that picks the first page (1 FirstPage, 2
 * ChangePhonePage, 3 PhonePage, 4 PhoneBindPage, 5 PhoneVerifyPage). Buttons are pressed by view
 * id, and codes are read back from the StandIn state after each send. Clicks that reach the server
 * go through send, which polls until the reply closes the wait dialog; local refusals use click
 * and are checked at once.
 */
package com.zenravex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenravex.sdk.charge.FirstPage;
import com.zenravex.sdk.charge.NewPhonePage;
import com.zenravex.sdk.charge.PhoneBindPage;
import com.zenravex.sdk.charge.PhonePage;
import com.zenravex.sdk.charge.PhoneVerifyPage;
import com.zenravex.sdk.charge.ChangePhonePage;
import com.zenravex.sdk.charge.ResultPage;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.stub.StandInState;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindMobilePhoneActivityTest {
	/**
	 * Both numbers have 11 digits; phoneChecksAndServerRefusals drops one digit to trip the format
	 * check.
	 */
	static final String OLD = "13800138000", NEW = "13900139000";

	@Rule
	public StandIn standIn = new StandIn();

	Context app = RuntimeEnvironment.getApplication();
	BindMobilePhoneActivity a;

	/** Logs player01 in through ApiClient (phone bound or null), then starts the activity. */
	void start(int type, String phone) {
		// Set before login, so the logged-in account already has or lacks a bound phone when the
		// activity reads it.
		standIn.state.addAccount("player01", "abc123").phone = phone;
		assertEquals(0, ApiClient.getInstance(app).login("player01", "abc123", 0).code);
		a = Robolectric.buildActivity(BindMobilePhoneActivity.class,
				new Intent(app, BindMobilePhoneActivity.class).putExtra("type", type)).setup().get();
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks and waits until the reply has closed the wait dialog. */
	void send(int id) throws Exception {
		// a.loadingDialog must be non-null after the click, so use this only for clicks that start
		// a request.
		click(id);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return !a.loadingDialog.isShowing();
			}
		});
	}

	void waitFinish() throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return a.isFinishing();
			}
		});
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	String code(String tel) {
		return standIn.state.lastCode(tel);
	}

	Button button(int id) {
		return (Button) a.findViewById(id);
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly. The loop ends at once for a
	 * view that is not a ViewGroup.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	StandInState.Account player() {
		return standIn.state.account("player01");
	}

	@Test
	public void bindPromptGoesOnToThePhonePageOrCloses() {
		start(1, null);
		assertTrue(a.currentPage instanceof FirstPage);
		// 10001 moves on to the phone page and 10002 closes; the result page also closes on 10002.
		click(10001);
		assertTrue(a.currentPage instanceof PhonePage);
		back();
		assertTrue(a.currentPage instanceof FirstPage);
		click(10002);
		assertTrue(a.isFinishing());
	}

	@Test
	public void bindAPhone() throws Exception {
		start(3, null);
		PhonePage page = (PhonePage) a.currentPage;
		page.phoneInput.setText(OLD);
		send(20001);
		assertEquals("您的验证码已经发出，请注意查收信息!", toast());
		// The code is taken from the state's latest SMS to this number.
		page.verifyCodeInput.setText(code(OLD));
		send(20002);
		ResultPage result = (ResultPage) a.currentPage;
		assertEquals("绑定成功", result.titleView.getText().toString());
		assertTrue(result.messageView.getText().toString().contains(OLD));
		assertEquals(OLD, CmgeAppService.account.phone);
		// Checked on both sides: the client's account and the account kept in the StandIn state.
		assertEquals(OLD, player().phone);
		click(10002);
		assertTrue(a.isFinishing());
	}

	@Test
	public void changeTheBoundPhone() throws Exception {
		start(2, OLD);
		ChangePhonePage first = (ChangePhonePage) a.currentPage;
		// The old number is verified first (30001 sends, 30002 checks), then the new one on the
		// next page (40001, 40002).
		first.phoneInput.setText(OLD);
		send(30001);
		first.verifyCodeInput.setText(code(OLD));
		send(30002);
		NewPhonePage second = (NewPhonePage) a.currentPage;
		second.phoneInput.setText(NEW);
		send(40001);
		second.verifyCodeInput.setText(code(NEW));
		send(40002);
		assertTrue(a.currentPage instanceof ResultPage);
		assertEquals(NEW, CmgeAppService.account.phone);
		assertEquals(NEW, player().phone);
	}

	@Test
	public void unbindThePhone() throws Exception {
		start(4, OLD);
		PhoneBindPage page = (PhoneBindPage) a.currentPage;
		// Page type 4 fills in the bound number; 50003 sends a code to it and 50001 unbinds.
		assertEquals(OLD, page.phoneInput.getText().toString());
		send(50003);
		page.verifyCodeInput.setText(code(OLD));
		send(50001);
		// a reply without a message: the toast says it, and the screen closes
		assertEquals("解除绑定成功", toast());
		assertTrue(a.isFinishing());
		assertNull(CmgeAppService.account.phone);
		assertNull(player().phone);
	}

	@Test
	public void changeThePasswordWithTheBoundPhonesCode() throws Exception {
		start(5, OLD);
		PhoneVerifyPage page = (PhoneVerifyPage) a.currentPage;
		page.oldPasswordInput.setText("abc123");
		page.newPasswordInput.setText("abc456");
		send(16);
		page.verifyCodeInput.setText(code(OLD));
		click(70);
		waitFinish();
		assertEquals("修改成功", toast());
		assertEquals("", page.newPasswordInput.getText().toString());
		assertEquals("abc456", CmgeAppService.account.password);
		// The state keeps the SdkUtil.encryptPassword form, while CmgeAppService keeps the plain
		// text.
		assertEquals(SdkUtil.encryptPassword("abc456"), player().password);
	}

	@Test
	public void phoneChecksAndServerRefusals() throws Exception {
		start(3, null);
		PhonePage page = (PhonePage) a.currentPage;
		// Empty and ten-digit numbers are refused locally, so no SMS is recorded.
		click(20001);
		assertEquals("请输入手机号", toast());
		page.phoneInput.setText("1380013800");
		click(20002);
		assertEquals("手机号码格式不正确", toast());
		assertTrue(standIn.state.smsSent.isEmpty());
		// the server refuses a code never sent
		page.phoneInput.setText(OLD);
		page.verifyCodeInput.setText("123456");
		// 123456 was never sent to OLD, so the refusal comes from the server and the phone stays
		// unbound.
		send(20002);
		assertEquals("验证码错误", toast());
		assertNull(player().phone);
		// nothing comes back: the button is usable again
		standIn.unreachable(true);
		send(20001);
		assertEquals("网络繁忙，请重试", toast());
		assertTrue(button(20001).isEnabled());
		// no network: nothing is sent
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Cleared on purpose. A click that started a request would store a new dialog here, so the
		// later assertNull proves nothing was sent.
		a.loadingDialog = null;
		click(20001);
		assertEquals("网络连接失败，请检查网络设置", toast());
		assertNull(a.loadingDialog);
	}

	@Test
	public void passwordAndCodeChecks() throws Exception {
		start(5, OLD);
		PhoneVerifyPage page = (PhoneVerifyPage) a.currentPage;
		page.oldPasswordInput.setText("abc123");
		page.newPasswordInput.setText("abc123");
		// The same-password rule is checked by both the send-code button 16 and the submit button
		// 70.
		click(16);
		assertEquals("新密码不能与旧密码相同", toast());
		click(70);
		assertEquals("新密码不能与旧密码相同", toast());
		page.newPasswordInput.setText("");
		click(16);
		assertEquals("请输入密码", toast());
		page.newPasswordInput.setText("abc");
		click(70);
		assertEquals("密码长度为6-20个字符", toast());
		assertTrue(standIn.state.smsSent.isEmpty());
		page.newPasswordInput.setText("abc456");
		click(70);
		assertEquals("验证码不能为空", toast());
		page.verifyCodeInput.setText("123");
		click(70);
		assertEquals("请输入4—6位的验证码", toast());
		send(16);
		// Picks a six-digit code that is sure to differ from the one sent.
		String wrong = code(OLD).equals("654321") ? "123456" : "654321";
		page.verifyCodeInput.setText(wrong);
		click(70);
		assertEquals("输入的验证码不正确", toast());
		// The toast is asserted without waiting and no new dialog has appeared, so the refusal
		// comes before any request.
		assertEquals(a.loadingDialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void passwordWithoutABoundPhoneNeedsNoCode() throws Exception {
		start(5, null);
		PhoneVerifyPage page = (PhoneVerifyPage) a.currentPage;
		// With no bound phone the code row is hidden, and button 70 succeeds without a code.
		assertFalse(page.verifyCodeLayout.isShown());
		page.oldPasswordInput.setText("abc123");
		page.newPasswordInput.setText("abc456");
		click(70);
		waitFinish();
		assertEquals(SdkUtil.encryptPassword("abc456"), player().password);
	}

	@Test
	public void countdownAndBack() throws Exception {
		start(1, null);
		click(10001);
		PhonePage page = (PhonePage) a.currentPage;
		page.phoneInput.setText(OLD);
		send(20001);
		assertFalse(button(20001).isEnabled());
		assertEquals("60秒可再获取", button(20001).getText().toString());
		assertTrue(shows(page, "验证码为4-6位,2分钟内有效"));
		// Advancing the main looper clock by 1 s brings the count to 59. The next 61 s make 62 in
		// all, past 60, so the label resets and the button is enabled again.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒可再获取", button(20001).getText().toString());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", button(20001).getText().toString());
		assertTrue(button(20001).isEnabled());
		// a new countdown stops when Back leaves the page
		send(20001);
		back();
		assertTrue(a.currentPage instanceof FirstPage);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A countdown still running from 60 would read 57 after 3 s. A value at or below 0 shows
		// that leaving the page stopped it.
		assertTrue(a.pageState.resendCountdown <= 0);
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelledWaitDialogReEnablesTheButton() throws Exception {
		start(5, OLD);
		PhoneVerifyPage page = (PhoneVerifyPage) a.currentPage;
		page.oldPasswordInput.setText("abc123");
		page.newPasswordInput.setText("abc456");
		click(16);
		assertFalse(button(16).isEnabled());
		a.loadingDialog.cancel();
		// Idling runs the cancel handling on the main thread, which enables the button again.
		shadowOf(getMainLooper()).idle();
		assertTrue(button(16).isEnabled());
		// the late reply is dropped
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				// Waits until no BindMobileThread is alive, so the late reply has been produced.
				// The idle after it delivers anything that reply posted.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t instanceof BindMobileThread) {
						return false;
					}
				}
				return true;
			}
		});
		shadowOf(getMainLooper()).idle();
		// The request reached the state (one SMS), yet no page state was kept and the label is
		// unchanged, so the reply was ignored.
		assertEquals(1, standIn.state.smsSent.size());
		assertNull(a.pageState);
		assertEquals("获取验证码", button(16).getText().toString());
	}
}
