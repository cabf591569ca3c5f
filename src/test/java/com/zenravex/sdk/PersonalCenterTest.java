/*
 * Exercises PersonalcenterActivity started with a type extra. Type 3 shows account entries leading
 * to BindMobilePhoneActivity, ServiceSystemActivity and a ContactView. Type 1 loads a game list
 * whose rows and detail pages download, install and launch games through DownloadManager. Screens
 * are views stacked in the content frame, so helpers read the top child and poll with
 * StandIn.waitUntil until loads, icon files, texts or download states appear. Games and files come
 * from standIn.state, and standIn.unreachable switches on the failure and retry paths.
 */
package com.zenravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravex.sdk.charge.ContactView;
import com.zenravex.sdk.charge.GameDetailView;
import com.zenravex.sdk.charge.GameHeaderView;
import com.zenravex.sdk.charge.PersonalCenterView;
import com.zenravex.sdk.download.DownloadManager;
import com.zenravex.sdk.image.ImageLoader;
import com.zenravex.sdk.download.DownloadTask;
import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.model.AppInfo;
import com.zenravex.sdk.net.BitmapCache;
import com.zenravex.sdk.net.LocalFiles;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void account() throws Exception {
		// DownloadManager and ImageLoader keep static instances; clearing them gives each test an
		// empty task list, which waitDone relies on when it reads task 0.
		StandIn.clearStatic(DownloadManager.class, "instance");
		StandIn.clearStatic(ImageLoader.class, "instance");
		// Most screens need an account; failuresShowTheirMessagesAndRetry sets it to null to check
		// the refusal.
		CmgeAppService.account = new AccountInfo();
		CmgeAppService.account.userName = "player01";
	}

	/** Started as the floating menu starts it. */
	PersonalcenterActivity start(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalcenterActivity.class);
		intent.putExtra("type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(PersonalcenterActivity.class, intent).setup().get();
	}

	static View top(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void waitTop(final Activity a, final Class<?> type) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return type.isInstance(top(a));
			}
		});
	}

	static View find(View v, Class<?> type, String start) {
		// Depth-first search for the first visible view of the type whose text starts with start.
		// Groups that are GONE are skipped, and a non-null start casts the match to TextView, so
		// type must then be a TextView kind.
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE
				&& (start == null || ((TextView) v).getText().toString().startsWith(start))) {
			return v;
		}
		if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type, start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static TextView text(View v, String start) {
		return (TextView) find(v, TextView.class, start);
	}

	static void waitText(final View v, final String start) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return text(v, start) != null;
			}
		});
	}

	static ListView waitList(PersonalcenterActivity a) throws Exception {
		// The list view exists at once, but its adapter is set only when loading finishes, so
		// waiting on the adapter waits for the games.
		final ListView list = ((PersonalCenterView) top(a)).listView;
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	static GameHeaderView row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so each call reflects the current
		// state, such as the button text after a download.
		return (GameHeaderView) list.getAdapter().getView(position, null, list);
	}

	GameDetailView openDetail(PersonalcenterActivity a, int position) throws Exception {
		ListView list = waitList(a);
		// The freshly built row is passed as the clicked view; the detail page becomes the top
		// view only once its data arrives.
		list.performItemClick(row(list, position), position, position);
		waitTop(a, GameDetailView.class);
		return (GameDetailView) top(a);
	}

	static DownloadTask waitDone(final int state) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				// Task 0 is this test's task; the tests pass 4 for a finished download and 5 for a
				// failed one.
				return !DownloadManager.getInstance(null).getTasks().isEmpty()
						&& ((DownloadTask) DownloadManager.getInstance(null).getTasks().get(0)).getState() == state;
			}
		});
		return (DownloadTask) DownloadManager.getInstance(null).getTasks().get(0);
	}

	JSONObject game(int i) throws Exception {
		return standIn.state.games.getJSONObject(i);
	}

	@Test
	public void accountEntriesOpenTheirScreensAndBackWalksTheStack() throws Exception {
		PersonalcenterActivity a = start(3);
		assertNotNull(text(top(a), "当前帐号：player01"));
		// Each pair is a view id and the type extra that its click must put on the
		// BindMobilePhoneActivity Intent.
		int[][] entries = { { 1, 5 }, { 2, 3 }, { 3, 2 }, { 4, 4 } };
		for (int[] entry : entries) {
			a.findViewById(entry[0]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(BindMobilePhoneActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(entry[1], next.getIntExtra("type", 0));
		}
		a.findViewById(11).performClick();
		assertEquals(ServiceSystemActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// No base data yet: request 2 first, then the contact page with the service phone.
		a.findViewById(5).performClick();
		waitTop(a, ContactView.class);
		assertNotNull(text(top(a), standIn.state.servicePhone));
		top(a).findViewById(15).performClick();
		assertTrue(top(a) instanceof PersonalCenterView);
		// With the token and user id known, the page opens at once.
		a.findViewById(5).performClick();
		assertTrue(top(a) instanceof ContactView);
		// Back pops the contact page, after which 15 on the center itself finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		a.findViewById(15).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void gameListRowsShowTheServedGamesAndFetchTheirIcons() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListView list = waitList(start(1));
		assertEquals(2, list.getAdapter().getCount());
		GameHeaderView row = row(list, 0);
		assertNotNull(text(row, game(0).getString("productName")));
		// Category and size are joined by two spaces; the price reads free and the button offers a
		// free download.
		assertNotNull(text(row, game(0).getString("category") + "  " + game(0).getString("size")));
		assertNotNull(text(row, "免费"));
		assertEquals("免费下载", row.actionButton.getText().toString());
		// Once fetched, the icon is written to LocalFiles.getCacheFile(1001, md5) and must have
		// the served file's byte count.
		final File icon = LocalFiles.getCacheFile(1001, game(0).getString("md5"));
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return icon.isFile();
			}
		});
		assertEquals(standIn.state.file(game(0).getString("md5")).length, icon.length());
	}

	@Test
	public void detailPageShowsTheGameAndBackReturnsToTheList() throws Exception {
		PersonalcenterActivity a = start(1);
		GameDetailView detail = openDetail(a, 1);
		assertNotNull(text(detail, "游戏版本：  2.0.1"));
		assertNotNull(text(detail, "系统要求：  Android 2.3 以上"));
		TextView description = (TextView) detail.findViewById(16);
		detail.findViewById(17).performClick();
		// 17 expands the description to unlimited lines, and a tap on the text collapses it back
		// to 4.
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
		description.performClick();
		assertEquals(4, description.getMaxLines());

		// Three screenshots with channelType 1 start on the third; each loads through ImageLoader.
		final Gallery gallery = (Gallery) find(detail, Gallery.class, null);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(2, gallery.getSelectedItemPosition());
		ImageView shot = (ImageView) gallery.getAdapter().getView(0, null, gallery);
		// Each screenshot view carries Gallery.LayoutParams, and its drawable appears only after
		// ImageLoader delivers the image.
		assertTrue(shot.getLayoutParams() instanceof Gallery.LayoutParams);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return ((ImageView) gallery.getAdapter().getView(0, null, gallery)).getDrawable() != null;
			}
		});
		detail.findViewById(30).performClick();
		assertEquals("感谢您对【卡牌三国】支持！", ShadowToast.getTextOfLatestToast());
		detail.findViewById(31).performClick();
		// 31 starts a chooser; the share Intent inside EXTRA_INTENT carries text ending in the
		// game's apkUrl.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(game(1).getString("apkUrl")));

		detail.findViewById(15).performClick();
		assertTrue(top(a) instanceof PersonalCenterView);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void detailPageFetchesAnIconTheDeviceLacks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalcenterActivity a = start(1);
		row(waitList(a), 1);
		final File icon = LocalFiles.getCacheFile(1002, game(1).getString("md5"));
		StandIn.Condition fetched = new StandIn.Condition() {
			public boolean holds() {
				return icon.isFile();
			}
		};
		StandIn.waitUntil(fetched);
		// The list asks once per row; the detail page has to fetch the file it no longer finds.
		icon.delete();
		// Clearing BitmapCache drops the cached bitmap as well, so the detail page finds neither
		// copy and must fetch the icon again.
		StandIn.clearStatic(BitmapCache.class, "instance");
		openDetail(a, 1);
		StandIn.waitUntil(fetched);
	}

	@Test
	public void rowDownloadsInstallsAndOpensTheGame() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalcenterActivity a = start(1);
		ListView list = waitList(a);
		row(list, 0).actionButton.performClick();
		// State 4 with progress 100 marks the finished download, after which exactly one action
		// with actionType 1 is recorded in standIn.state.
		DownloadTask task = waitDone(4);
		assertEquals(100, task.getProgress());
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return standIn.state.actions.size() == 1;
			}
		});
		assertEquals(1, standIn.state.actions.get(0).getInt("actionType"));

		GameHeaderView row = row(list, 0);
		assertEquals("点击安装", row.actionButton.getText().toString());
		row.actionButton.performClick();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(standIn.state.file(game(0).getString("apkUrl")).length, apk.length());
		// No .tmp file may remain beside the finished APK.
		assertTrue(!new File(apk.getPath() + ".tmp").exists());

		String pkg = game(0).getString("packageName");
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Installing the package with a launcher activity makes the row offer to start the game
		// and launch that component.
		shadowOf(a.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, filter);
		row = row(list, 0);
		assertEquals("开始游戏", row.actionButton.getText().toString());
		row.actionButton.performClick();
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void detailPageResumesAFailedDownloadAndInstalls() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalcenterActivity a = start(1);
		GameDetailView detail = openDetail(a, 0);
		View action = detail.findViewById(50);
		assertNotNull(text(action, "免费下载"));
		standIn.unreachable(true);
		action.performClick();
		DownloadTask task = waitDone(5);
		waitText(detail, "免费下载");
		standIn.unreachable(false);
		action.performClick();
		// The retry resumes the failed download instead of adding a new one: the task that reaches
		// state 4 is the same object.
		assertEquals(task, waitDone(4));
		waitText(action, "点击安装");
		action.performClick();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(standIn.state.file(game(0).getString("apkUrl")).length,
				new File(install.getData().getPath()).length());
	}

	@Test
	public void failuresShowTheirMessagesAndRetry() throws Exception {
		PersonalcenterActivity center = start(3);
		// With the account cleared, entry 1 only shows a login toast and starts nothing, and a
		// type 1 start finishes at once.
		CmgeAppService.account = null;
		center.findViewById(1).performClick();
		assertEquals("请先登录游戏", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(center).getNextStartedActivity());
		assertTrue(start(1).isFinishing());
		CmgeAppService.account = new AccountInfo();

		// The list load fails, and the retry text loads it again.
		standIn.unreachable(true);
		PersonalcenterActivity a = start(1);
		waitText(top(a), "网络不给力");
		standIn.unreachable(false);
		text(top(a), "网络不给力").performClick();
		ListView list = waitList(a);

		// Without mounted storage a download cannot start.
		row(list, 0).actionButton.performClick();
		// Storage is not mounted in this test, so the download is refused with a toast and no task
		// is created.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您手机没有挂载SDcard"));
		assertTrue(DownloadManager.getInstance(null).getTasks().isEmpty());

		// A game the server does not know.
		((AppInfo) list.getAdapter().getItem(0)).productId = 999;
		list.performItemClick(row(list, 0), 0, 0);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean holds() {
				return "获取游戏信息失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(top(a) instanceof PersonalCenterView);

		GameDetailView detail = openDetail(a, 1);
		detail.findViewById(50).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您手机没有挂载SDcard"));
		assertNotNull(text(detail.findViewById(50), "免费下载"));
		detail.findViewById(15).performClick();

		// With no active network, the item click fails at once with the network toast, without
		// waiting.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
