/*
 * Each test boots ZenraVexSDKManager afresh and calls showPaymentView with a handler that copies
 * every message into toGame. It builds ChargeActivity from the intent that call started, picks
 * channels from the grid by paymentId and fills forms by view id. It then checks the orders and
 * payment records in the StandIn state, the dialogs and toasts, and the single message the game
 * gets once the activity is destroyed. Payment outcomes are set beforehand through the
 * approveNextPayment hooks or Robolectric's SmsManager and package manager shadows.
 */
package com.zenravex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.unionpay.uppay.PayActivity;
import com.zenravex.sdk.charge.CardPayView;
import com.zenravex.sdk.charge.ChargeCardView;
import com.zenravex.sdk.charge.ChargeDialog;
import com.zenravex.sdk.charge.ChargeView;
import com.zenravex.sdk.charge.ExpandedGridView;
import com.zenravex.sdk.charge.PayMethodListView;
import com.zenravex.sdk.charge.WebPageView;
import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.stub.StandInState.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The charge centre from the game's call to the message its handler gets, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Holds copies rather than the delivered messages, because the looper recycles a Message after
	 * handleMessage returns.
	 */
	private final List<Message> toGame = new ArrayList<Message>();
	private ActivityController<ChargeActivity> controller;
	private ChargeActivity activity;

	private void open(int type) throws Exception {
		open(type, false);
	}

	/** The game's call for a channel type, after the SDK's boot report; serverDown cuts the server then. */
	private void open(int type, boolean serverDown) throws Exception {
		// Cleared so that a test which opens twice checks only the second screen's message.
		toGame.clear();
		Handler game = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				toGame.add(Message.obtain(msg));
			}
		};
		// Resetting the singleton makes getInstance boot the SDK again; appInfo being set marks
		// that boot as done.
		StandIn.clearStatic(ZenraVexSDKManager.class, "instance");
		ZenraVexSDKManager sdk = ZenraVexSDKManager.getInstance(RuntimeEnvironment.getApplication());
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return CmgeAppService.appInfo != null;
			}
		});
		// Set only after the boot, so serverDown affects the charge screen and not the boot.
		standIn.unreachable(serverDown);
		// 30 is the amount the forms start with, and 5 is the what of the game's message. Orders
		// store the amount times 100, so 30 becomes 3000 and 45 becomes 4500.
		sdk.showPaymentView(101, 7, "role", "ext", 30, type, game, 5, "http://game.example/cb");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(ChargeActivity.class, intent).setup();
		activity = controller.get();
	}

	/** Back until the screen closes, then the system destroys it: what the game's handler got. */
	private PaymentCallbackInfo close() {
		// At most five presses, which is enough to leave nested pages; the assertion after the
		// loop fails if the screen is still open.
		for (int i = 0; i < 5 && !activity.isFinishing(); i++) {
			back();
		}
		assertTrue(activity.isFinishing());
		// The game's message is checked only after destroy and an idle of the main looper, and
		// exactly one must have arrived.
		controller.pause().stop().destroy();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, toGame.size());
		assertEquals(5, toGame.get(0).what);
		return (PaymentCallbackInfo) toGame.get(0).obj;
	}

	private static void assertResult(PaymentCallbackInfo info, int status, String desc, String money) {
		assertEquals(status, info.statusCode);
		assertEquals(desc, info.desc);
		assertEquals(money, info.money);
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private <T> T screen(final Class<T> type) throws Exception {
		// Polls because a screen may appear only after an asynchronous reply.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return find(activity.getWindow().getDecorView(), type) != null;
			}
		});
		return find(activity.getWindow().getDecorView(), type);
	}

	private static void click(AdapterView<?> list, int position) {
		// getView builds a fresh item view, and performItemClick fires the list's listener as a
		// tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private void pick(int paymentId) throws Exception {
		ExpandedGridView grid = screen(ExpandedGridView.class);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((PayChannelList) grid.getItemAtPosition(i)).paymentId == paymentId) {
				click(grid, i);
				return;
			}
		}
		fail("no channel " + paymentId);
	}

	/** The first payment record the client uploaded for a channel. */
	private JSONObject record(final int paymentId) throws Exception {
		final List<JSONObject> records = standIn.state.records;
		final JSONObject[] found = new JSONObject[1];
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() throws Exception {
				// found[0] is reset to null on each non-match and the loop stops at the first
				// match, so it ends holding the earliest matching record.
				for (int i = 0; i < records.size() && found[0] == null; i++) {
					found[0] = records.get(i).getInt("paymentId") == paymentId ? records.get(i) : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Reads the first TextView in the latest dialog, which must still be showing.
		return find(dialog.getWindow().getDecorView(), TextView.class).getText().toString();
	}

	private Order onlyOrder() {
		assertEquals(1, standIn.state.orders().size());
		return standIn.state.orders().get(0);
	}

	private static int centre(View icon) {
		Bitmap b = ((BitmapDrawable) icon.getBackground()).getBitmap();
		// Compares only the centre pixel of the icon's bitmap with the same pixel of the asset
		// loaded by name.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void channelGridShowsTheAllowedChannelsWithTheirIconsAndBackClosesUnpaid() throws Exception {
		open(1);
		ExpandedGridView grid = screen(ExpandedGridView.class);
		// H5 (20) only when logged in; the rest of the seeded channels are shown
		int[] ids = { 3, 6, 13, 14, 15, 17 };
		String[] icons = { "yidong.png", "liangtong.png", "zhifubao.png", "caifutong.png", "yinlian.png", "huafei.png" };
		assertEquals(ids.length, grid.getCount());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], ((PayChannelList) grid.getItemAtPosition(i)).paymentId);
			View icon = ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0);
			Bitmap expected = ResourceLoader.getInstance().getBitmap(activity, icons[i]);
			// The icon name is the failure message, so a mismatch says which channel showed the
			// wrong image.
			assertEquals(icons[i], expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), centre(icon));
		}
		// a form, then back (key) to the grid, then the title bar's back (123) closes the screen
		pick(13);
		screen(ChargeDialog.class);
		back();
		ChargeView channels = screen(ChargeView.class);
		channels.findViewById(123).performClick();
		// No payment was attempted: status 0 and no money.
		assertResult(close(), 0, "用户没有充值行为", null);
	}

	@Test
	public void prepaidCardRefusedByTheGatewayShowsTheFailureAndUploadsTheRecord() throws Exception {
		open(1);
		pick(3);
		ChargeCardView form = screen(ChargeCardView.class);
		((EditText) form.findViewById(10003)).setText("12345678901234567");
		((EditText) form.findViewById(10005)).setText("123456789012345678");
		// 10009 submits the card form; the gateway's refusal is recorded with status 0.
		form.findViewById(10009).performClick();
		JSONObject record = record(3);
		assertEquals(0, record.getInt("status"));
		Order order = onlyOrder();
		assertEquals(order.orderId, record.getString("orderId"));
		assertEquals(3000, order.money);
		// The card number reaches the order request unchanged.
		assertEquals("12345678901234567", order.request.getString("cardNo"));
		assertTrue(dialogText().startsWith("充值失败"));
		assertResult(close(), 0, "没有充值行为", "30");
	}

	@Test
	public void alipayPaidByTheClientReachesTheGameAsPaid() throws Exception {
		// An installed package with this name lets the Alipay button go ahead. Without it,
		// cardAndAmountFieldsAreCheckedBeforeAnyOrder gets a toast and no order.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		PayTask.approveNextPayment();
		open(1);
		pick(13);
		screen(ChargeDialog.class).findViewById(20006).performClick();
		JSONObject record = record(13);
		Order order = onlyOrder();
		assertEquals(1, record.getInt("status"));
		// The record keeps the client's result string, which must name this order as out_trade_no.
		assertTrue(record.getString("resultStr").contains("out_trade_no=\"" + order.orderId + "\""));
		assertTrue(dialogText().startsWith("充值正在进行中"));
		assertResult(close(), 1, "有充值行为", "30");
	}

	@Test
	public void tenpayUnpaidReachesTheGameAsNotPaid() throws Exception {
		open(1);
		pick(14);
		ChargeDialog form = screen(ChargeDialog.class);
		((EditText) form.findViewById(20002)).setText("45");
		// 20007 pays the typed amount 45; with nothing approved, the payment fails and the record
		// has status 0.
		form.findViewById(20007).performClick();
		JSONObject record = record(14);
		Order order = onlyOrder();
		assertEquals(4500, order.money);
		assertEquals(order.orderId, record.getString("orderId"));
		assertEquals(0, record.getInt("status"));
		assertTrue(dialogText().startsWith("充值失败"));
		assertResult(close(), 0, "没有有充值行为", "45");
	}

	/** UnionPay: the plugin screen answers through ChargeActivity.onActivityResult. */
	private void unionPay() throws Exception {
		pick(15);
		screen(ChargeDialog.class).findViewById(20008).performClick();
		final ShadowActivity shadow = shadowOf(activity);
		final Intent[] started = new Intent[1];
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				// Only a launch with request code 10 counts, and the poll keeps draining started
				// activities until it appears.
				ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
				if (next != null && next.requestCode == 10) {
					started[0] = next.intent;
				}
				return started[0] != null;
			}
		});
		Intent request = started[0];
		// The plugin is started with the order's resultStr as its tn extra.
		assertEquals(onlyOrder().resultStr, request.getStringExtra("tn"));
		// The plugin activity is created with that intent, and its result is fed back to
		// ChargeActivity as the system would on its return.
		ShadowActivity plugin = shadowOf(Robolectric.buildActivity(PayActivity.class, request).create().get());
		shadow.receiveResult(request, plugin.getResultCode(), plugin.getResultIntent());
	}

	@Test
	public void unionPaySuccessReachesTheGameAsPaid() throws Exception {
		open(1);
		// Approved before the plugin runs, so its result is a success;
		// cancelledAndUnsentPaymentsReachTheGameAsNotPaid runs unionPay without this and gets a
		// cancel.
		PayActivity.approveNextPayment();
		unionPay();
		JSONObject record = record(15);
		assertEquals(onlyOrder().orderId, record.getString("orderId"));
		assertEquals(1, record.getInt("status"));
		assertTrue(dialogText().startsWith("充值正在进行中"));
		assertResult(close(), 1, "有充值行为", "30");
	}

	private String sendSms(boolean delivered) throws Exception {
		// Takes the last sent SMS and clears it, so the next waitSms waits for a new one. It then
		// broadcasts the SMS's sent intent with RESULT_OK or a generic failure as the result code.
		// The idle lets the receiver run before the method returns the destination and text.
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sms = sent.getLastSentTextMessageParams();
		sent.clearLastSentTextMessageParams();
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(),
				null, null, null, delivered ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
		shadowOf(getMainLooper()).idle();
		return sms.getDestinationAddress() + " " + sms.getText();
	}

	@Test
	public void phoneBillFirstScreenConfirmsSendsTheSmsAndReportsItsResult() throws Exception {
		// Type 0 opens the product list first instead of the channel grid.
		open(0);
		PayMethodListView products = screen(PayMethodListView.class);
		click(find(products, ListView.class), 0);
		// 10001 confirms product 0 before the SMS is sent.
		screen(CardPayView.class).findViewById(10001).performClick();
		waitSms();
		Order order = onlyOrder();
		assertEquals(17, order.paymentId);
		assertEquals(1000, order.money);
		assertEquals("10669588 ZV10", sendSms(true));
		// A delivered SMS gives the success toast and a record with status 1.
		assertEquals("短信充值成功", ShadowToast.getTextOfLatestToast());
		JSONObject record = record(17);
		assertEquals(order.orderId, record.getString("orderId"));
		assertEquals(1, record.getInt("status"));
		assertResult(close(), 1, "有充值行为", "10");
	}

	@Test
	public void h5PageCarriesTheDeviceAndAccount() throws Exception {
		// The player is logged in, so H5 channel 20 is in the grid.
		CmgeAppService.loggedIn = true;
		CmgeAppService.account = new AccountInfo();
		CmgeAppService.account.userName = "zv_player";
		open(1);
		pick(20);
		WebView web = screen(WebPageView.class).webView;
		// The page URL carries the device uuid and the account's userName.
		assertEquals("http://pay.gamesdk.example/wap/pay?douId=" + ApiClient.getInstance(activity).deviceInfo.uuid
				+ "&userAccount=zv_player", shadowOf(web).getLastLoadedUrl());
		assertResult(close(), 0, "用户没有充值行为", null);
	}

	@Test
	public void presetAmountsFillTheFieldOrToastWhenThereAreNone() throws Exception {
		// Channel 21 has empty preset amount lists, which the toast at the end needs.
		standIn.state.addChannel(21, "点卡", 2, "无预设金额", "", "");
		open(1);
		pick(14);
		ChargeDialog dialog = screen(ChargeDialog.class);
		dialog.findViewById(20003).performClick();
		// Item 3 of channel 14's presets is 100; choosing it fills the amount field and closes the
		// list.
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), 3);
		assertEquals("100", ((EditText) dialog.findViewById(20002)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		back();
		pick(6);
		ChargeCardView card = screen(ChargeCardView.class);
		card.findViewById(10010).performClick();
		// On the card form, 10010 opens the presets and item 0 puts 20 into field 10007.
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), 0);
		assertEquals("20", ((EditText) card.findViewById(10007)).getText().toString());
		back();
		pick(21);
		screen(ChargeDialog.class).findViewById(20003).performClick();
		assertEquals("没有可供选择的金额!", ShadowToast.getTextOfLatestToast());
	}

	private void waitSms() throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null;
			}
		});
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void cardAndAmountFieldsAreCheckedBeforeAnyOrder() throws Exception {
		open(1);
		String card3 = "12345678901234567", pwd3 = "123456789012345678", amountMsg = "充值金额不正确，请输入1-9999范围内的金额";
		// Each row holds channel, card number, password, amount and expected toast. Channel 3
		// needs a 17-digit card and an 18-digit password, channel 6 needs 15 and 19 digits, and an
		// amount of 0 or empty falls outside 1-9999.
		String[][] cases = { { "3", "", pwd3, "30", "充值帐号不能为空!" },
				{ "3", "1234567890123456", pwd3, "30", "请输入17位卡号!" },
				{ "3", card3, "", "30", "充值密码不能为空!" },
				{ "3", card3, "12345678901234567", "30", "请输入18位密码!" },
				{ "3", card3, pwd3, "0", amountMsg }, { "3", card3, pwd3, "", amountMsg },
				{ "6", "12345678901234", "1234567890123456789", "30", "请输入15位卡号!" },
				{ "6", "123456789012345", "123456789012345678", "30", "请输入19位密码!" } };
		for (String[] c : cases) {
			pick(Integer.parseInt(c[0]));
			ChargeCardView form = screen(ChargeCardView.class);
			((EditText) form.findViewById(10003)).setText(c[1]);
			((EditText) form.findViewById(10005)).setText(c[2]);
			((EditText) form.findViewById(10007)).setText(c[3]);
			form.findViewById(10009).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// Back returns to the grid, so the next row can pick its channel.
			back();
		}
		pick(13);
		ChargeDialog form = screen(ChargeDialog.class);
		((EditText) form.findViewById(20002)).setText("0");
		form.findViewById(20006).performClick();
		assertEquals(amountMsg, ShadowToast.getTextOfLatestToast());
		// Alipay without its client installed: a prompt and no order
		((EditText) form.findViewById(20002)).setText("9999");
		form.findViewById(20006).performClick();
		assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());
		// Idling lets any queued work run before the check that no order was made.
		shadowOf(getMainLooper()).idle();
		assertEquals(0, standIn.state.orders().size());
		assertResult(close(), 0, "用户没有充值行为", null);
	}

	@Test
	public void withoutTheServerTheChannelListClosesAndAFailedOrderLeavesTheGameUnpaid() throws Exception {
		open(1, true);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		// With the server cut before the channel list loads, the screen closes by itself after one
		// toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertResult(close(), 0, "用户没有充值行为", null);
		open(1);
		pick(14);
		ChargeDialog form = screen(ChargeDialog.class);
		// Cut only after the form is shown, so the failure hits the order request itself.
		standIn.unreachable(true);
		form.findViewById(20007).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return !loading.isShowing();
			}
		});
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(0, standIn.state.orders().size());
		// After a submit the game is told the amount, 30, even though no order exists.
		assertResult(close(), 0, "用户没有充值行为", "30");
	}

	@Test
	public void cancelledAndUnsentPaymentsReachTheGameAsNotPaid() throws Exception {
		open(1);
		unionPay();
		// Without approval the plugin reports a cancel: the record has status 0 and the cancelled
		// dialog shows.
		assertEquals(0, record(15).getInt("status"));
		assertTrue(dialogText().startsWith("您已取消充值"));
		assertResult(close(), 0, "没有充值行为", "30");
		// phone bill from its channel: a product without the confirm form is ordered at once
		open(1);
		pick(17);
		// Item 1 is sent as ZV05 and reported to the game as money 5.
		click(find(screen(PayMethodListView.class), ListView.class), 1);
		waitSms();
		// A failed send gives the failure toast, a record with status 0 and the failure dialog.
		assertEquals("10669588 ZV05", sendSms(false));
		assertEquals("短信充值失败", ShadowToast.getTextOfLatestToast());
		JSONObject record = record(17);
		assertEquals(0, record.getInt("status"));
		assertTrue(dialogText().startsWith("充值失败"));
		assertResult(close(), 0, "没有充值行为", "5");
	}
}
