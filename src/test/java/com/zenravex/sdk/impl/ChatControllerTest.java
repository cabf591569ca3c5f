/*
 * Drives ChatController through ServiceSystemActivity against an ImServer whose port the StandIn
 * server hands out, with a freshly registered player before each test. Helpers open the activity
 * and read the controller from its private delegate field, wait for verification (userType 1 with
 * heartbeats running), and read the tip, the message list and the saved history. Tests cover
 * history loading, sending and receiving, heartbeat timeouts, alarm-driven reconnect, teardown,
 * the horn and help toggles, the contact pages, and the failure paths for network, address lookup,
 * port and agent.
 */
package com.zenravex.sdk.impl;

import static android.os.Looper.getMainLooper;
import static com.zenravex.sdk.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.ServiceSystemActivity;
import com.zenravex.sdk.StandIn;
import com.zenravex.sdk.charge.ContactView;
import com.zenravex.sdk.charge.LoadingDialog;
import com.zenravex.sdk.charge.ServiceTipView;
import com.zenravex.sdk.im.message.InitMessage;
import com.zenravex.sdk.model.ChatMessage;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.LocalFiles;
import com.zenravex.sdk.net.PreferenceUtil;
import com.zenravex.stub.ImServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatControllerTest {
	/**
	 * The tip expected in several failure cases: a failed address lookup, a missing or dead port,
	 * and a refused verify.
	 */
	static final String NO_SERVER = "无法连接到服务器，请稍后重试...";

	@Rule
	public StandIn standIn = new StandIn();

	Application app = RuntimeEnvironment.getApplication();
	ImServer im;
	ActivityController<ServiceSystemActivity> screen;
	ChatController chat;

	@Before
	public void logInAndStartTheImServer() throws Exception {
		im = new ImServer();
		// The StandIn server returns this port from its address lookup, so the controller reaches
		// this ImServer and not some other port.
		standIn.server.setImPort(im.getPort());
		// Registering leaves CmgeAppService.account set, and the history test compares
		// init.encodedId against this account's key.
		ApiClient.getInstance(app).register("player05", "abc123");
	}

	@After
	public void stopTheImServer() {
		im.stop();
	}

	void open() throws Exception {
		screen = Robolectric.buildActivity(ServiceSystemActivity.class).setup();
		// The controller is private to the activity, so it is read by reflection; the tests then
		// use its package-private fields directly.
		Field delegate = ServiceSystemActivity.class.getDeclaredField("delegate");
		delegate.setAccessible(true);
		chat = (ChatController) delegate.get(screen.get());
	}

	void leave() {
		// Runs the full teardown, which the leaving test expects to log out and to release the
		// alarm and the receiver.
		screen.pause().stop().destroy();
	}

	/**
	 * Returns the newest server session, which is the verified one only as long as no other
	 * connection has opened since.
	 */
	ImServer.Session verified() throws Exception {
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return chat.userType == 1 && chat.heartbeatRunning;
			}
		});
		return im.lastSession();
	}

	void awaitTip(final String text) throws Exception {
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				// The tip must match and no connection attempt may still be in progress, so the
				// wait does not end while a running attempt could still change the tip.
				return text.equals(chat.chatView.tipText.getText().toString()) && !chat.connecting;
			}
		});
		assertEquals(View.VISIBLE, chat.chatView.tipLayout.getVisibility());
	}

	void send(String text) {
		chat.chatView.inputField.setText(text);
		// Clicks the view with id 31 after the input field is filled; the sending tests rely on
		// this click to send the text.
		chat.chatView.findViewById(31).performClick();
	}

	ChatMessage item(List items, int index) {
		return (ChatMessage) items.get(index);
	}

	List saved() {
		// Reads the history back from disk, so these assertions check what was persisted rather
		// than what the list shows.
		return LocalFiles.buildMessages(1, chat.clientInfo, app);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void openingShowsTheHistoryThenConnectsAndVerifies() throws Exception {
		// Seeds one saved agent message before opening, so the adapter's first item can only have
		// come from the history file.
		LocalFiles.saveMessage(new ChatMessage(0, "kf1001", "", "上次的回复", 3), LocalFiles.getHistoryPath("1", app));
		open();
		LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在寻找MM中...", loading.messageView.getText().toString());
		assertEquals("上次的回复", ((ChatMessage) chat.chatView.adapter.getItem(0)).content);

		// verified() returns only once the handshake is done, and by then the loading dialog must
		// be closed.
		InitMessage init = verified().init;
		assertFalse(loading.isShowing());
		assertEquals(1, init.serviceType);
		assertEquals("kf001", init.serviceId);
		assertEquals(SdkUtil.encodeValue(CmgeAppService.account.key), init.encodedId);
		assertNull(init.label);
		// A first connection sends userType -1; the reconnect test expects 1 once the controller
		// has been verified before.
		assertEquals(-1, init.userType);
		assertEquals("kf1001", PreferenceUtil.getString(app, "dq", "cmgecustomes"));
		assertEquals(View.INVISIBLE, chat.chatView.tipLayout.getVisibility());
	}

	@Test
	public void aSentMessageIsShownAndSavedAsDelivered() throws Exception {
		open();
		final ImServer.Session session = verified();
		send("");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.messages.size());

		send("你好，充值没到账");
		// The text goes out over the socket from another thread, so the test waits for the server
		// to record it before checking the screen and the file.
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return session.texts.size() == 1;
			}
		});
		assertEquals("你好，充值没到账", session.texts.get(0).content);
		assertEquals("kf001", session.texts.get(0).serviceId);
		assertEquals("", chat.chatView.inputField.getText().toString());
		ChatMessage shown = item(chat.messages, 0);
		assertEquals(1, shown.dir);
		// State 3 is the state the test name calls delivered; a send after the verify was refused
		// gives state 4 instead, as the last test checks.
		assertEquals(3, shown.state);
		assertFalse(shown.timeText.isEmpty());
		assertEquals(1, chat.chatView.messageList.getAdapter().getCount());
		assertEquals("你好，充值没到账", item(saved(), 0).content);
		assertEquals(3, item(saved(), 0).state);
	}

	@Test
	public void agentMessagesShowWithTheTimeRuleAndAreSavedUnlessFlagged() throws Exception {
		open();
		ImServer.Session session = verified();
		// Only the message passed 1 as the last argument is left out of history: two are saved,
		// and the third message ends up at index 1.
		session.agentSays("您好，请问有什么可以帮您？", true, 0);
		session.agentSays("系统维护通知", false, 1);
		session.agentSays("请稍等", false, 0);
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return chat.messages.size() == 3;
			}
		});
		ChatMessage first = item(chat.messages, 0);
		assertEquals(0, first.dir);
		assertEquals("kf1001", first.sender);
		// The first message carries a full month-day and hour-minute-second label.
		assertTrue(first.timeText.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// within two minutes of the one before: no time label
		assertEquals("", item(chat.messages, 2).timeText);
		List saved = saved();
		assertEquals(2, saved.size());
		assertEquals("请稍等", item(saved, 1).content);
	}

	@Test
	public void heartbeatsAreAckedAndFourUnansweredOnesCloseTheConnection() throws Exception {
		open();
		final ImServer.Session session = verified();
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				// heartbeatAck shows the first beat was answered; only after that is the server
				// told to stop replying.
				return session.heartbeats == 1 && chat.heartbeatAck;
			}
		});
		im.setResponding(false);
		// acked, the next beat waits for the timeout; unacked, the beats come every interval
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return session.heartbeats == 2;
			}
		});
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return session.closed;
			}
		});
		// Five beats in total, the acked first one plus four unanswered ones, before the client
		// closes.
		assertEquals(5, session.heartbeats);
		assertFalse(chat.connection.isConnected());
	}

	@Test
	public void theAlarmReconnectsADroppedConnection() throws Exception {
		open();
		verified();
		ShadowAlarmManager alarms = alarms();
		// open() schedules a repeating alarm with an 8 s interval; the loop below fires it by hand
		// instead of waiting for it.
		assertEquals(8000, alarms.peekNextScheduledAlarm().getIntervalMs());
		int sessions = im.sessions.size();
		im.dropConnections();
		// Fires the alarm up to 40 times, 250 ms apart, stopping as soon as the server sees a new
		// session; the drop must meanwhile leave the no-server tip showing.
		for (int i = 0; i < 40 && im.sessions.size() == sessions; i++) {
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(getMainLooper()).idle();
			Thread.sleep(250);
		}
		assertEquals(NO_SERVER, chat.chatView.tipText.getText().toString());
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				// Done when the new session has been verified and the tip layout is running the
				// controller's hideAnimation.
				return im.lastSession().verify != null && chat.chatView.tipLayout.getAnimation() == chat.hideAnimation;
			}
		});
		// The reconnect's init carries userType 1, not the -1 of the first connection.
		assertEquals(1, im.lastSession().init.userType);
		assertTrue(chat.connection.isConnected());
	}

	@Test
	public void leavingLogsOutAndReleasesTheAlarmAndReceiver() throws Exception {
		open();
		final ImServer.Session session = verified();
		leave();
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return session.closed;
			}
		});
		// The closed session must have received a logout that names "kf001".
		assertEquals("kf001", session.logout.serviceId);
		assertNull(chat.connection);
		// No alarm is left and no ImAlarmReceiver is registered, so leave() must undo both
		// registrations made by open().
		assertNull(alarms().peekNextScheduledAlarm());
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(wrapper.broadcastReceiver instanceof ImAlarmReceiver);
		}
	}

	@Test
	public void hornAndHelpToggleAndTheHornSettingPersists() throws Exception {
		open();
		View horn = chat.chatView.findViewById(17);
		horn.performClick();
		assertTrue(PreferenceUtil.getBoolean(app, "cmge_sdk_user_action", "customes_music"));
		horn.performClick();
		assertFalse(PreferenceUtil.getBoolean(app, "cmge_sdk_user_action", "customes_music"));
		// Three clicks leave the stored setting true (true, false, true); the single click after
		// reopening is then expected to store false.
		horn.performClick();
		leave();
		open();
		// the horn starts off, so the first click turns it back on
		chat.chatView.findViewById(17).performClick();
		assertFalse(PreferenceUtil.getBoolean(app, "cmge_sdk_user_action", "customes_music"));

		View help = chat.chatView.findViewById(33);
		help.performClick();
		assertEquals(View.VISIBLE, chat.chatView.noticeText.getVisibility());
		help.performClick();
		assertEquals(View.GONE, chat.chatView.noticeText.getVisibility());
	}

	@Test
	public void contactAndAppealPagesShowTheServicePhoneAndQq() throws Exception {
		// Fetches the basic data first, so that the two views have the service numbers to show.
		ApiClient.getInstance(app).getBasicData();
		Activity activity = Robolectric.setupActivity(Activity.class);
		String contact = texts(new ContactView(activity));
		// The views format the second number differently: ContactView puts a leading space inside
		// its TextView, and ServiceTipView does not.
		assertTrue(contact, contact.contains("|400-800-1234|") && contact.contains("| 800012345|"));
		String appeal = texts(new ServiceTipView(activity));
		assertTrue(appeal, appeal.contains("|400-800-1234|") && appeal.contains("|800012345|"));

		// Without an account, the contact view shows a toast asking the player to log in again and
		// leaves the numbers out.
		CmgeAppService.account = null;
		contact = texts(new ContactView(activity));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(contact.contains("400-800-1234"));
	}

	/**
	 * Joins the text of every TextView under the view, each wrapped in bars, so a contains check
	 * can match one whole label exactly.
	 */
	String texts(View view) {
		if (view instanceof TextView) {
			return "|" + ((TextView) view).getText() + "|";
		}
		String all = "";
		// instanceof is tested before the cast in the loop condition, so a plain View that is
		// neither text nor a group yields an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	@Test
	public void withoutNetworkAddressServerOrAgentTheTipSaysSoAndMessagesFail() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, open() fails at once; the saved NetworkInfo is put back
		// afterwards so the later cases have a network.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		awaitTip("网络连接不可用，稍后重试...");
		leave();
		shadowOf(cm).setActiveNetworkInfo(network);

		// the address lookup gets no answer, then an answer without a port
		standIn.unreachable(true);
		open();
		awaitTip(NO_SERVER);
		leave();
		standIn.unreachable(false);
		standIn.server.setImPort(-1);
		open();
		awaitTip(NO_SERVER);
		leave();

		// nothing listens on the port named
		ServerSocket closed = new ServerSocket(0);
		standIn.server.setImPort(closed.getLocalPort());
		closed.close();
		open();
		awaitTip(NO_SERVER);
		// The loading dialog must also be dismissed when connecting fails, not only on success.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		leave();

		// no agent on duty: the server refuses the verify and the client closes
		standIn.server.setImPort(im.getPort());
		im.setAgentsOnDuty();
		open();
		awaitTip(NO_SERVER);
		waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return im.lastSession() != null && im.lastSession().closed;
			}
		});
		// A verify result of 0 is the refusal; after it a send cannot be delivered and is marked
		// state 4 both on screen and in history.
		assertEquals(0, im.lastSession().verify.result);
		send("在吗");
		assertEquals(4, item(chat.messages, 0).state);
		assertEquals(4, item(saved(), 0).state);
	}
}
