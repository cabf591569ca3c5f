/*
 * Builds the personal center page from a page type fixed at construction: type 1 gets a game list
 * over a loading and error view, and every other type gets a scroll list of account entries. Every
 * clickable child sends its click to this view, which forwards it to one outside listener, so
 * callers tell entries apart by view id. refresh redraws the account name from
 * CmgeAppService.account. For the game list, it starts an asynchronous load once; otherwise it
 * switches the phone entries between the bound and unbound sets.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.adapter.GameListAdapter;
import com.zenravex.sdk.model.AppInfo;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.task.TaskExecutor;

/**
 * Root page of PersonalcenterActivity: a title bar with the back arrow (id 15), the account strip
 * (header), then for page type 1 the game list and for the other types the account entries
 * (1 change password, 2 bind phone, 3 change bound phone, 4 unbind, 5 contact us, 11 online
 * service). Clicks go to the listener given to setClickListener.
 */
public class PersonalCenterView extends LinearLayout implements View.OnClickListener {
	/**
	 * Tag for Logger output from this view.
	 */
	static String TAG = PersonalCenterView.class.getSimpleName();

	/**
	 * The same view as accountView, exposed to callers.
	 */
	public View header;
	/** Exists for every page type; only type 1 shows it and gives it an adapter. */
	public GameListView listView;
	private Activity activity;
	private int pageType;
	private OnClickListener clickListener;
	private TextView accountView;
	private View bindRow;
	private View changePhoneRow;
	private View unbindRow;
	private RefreshErrorView errorView;
	/**
	 * True from the start of a load until its result is shown. It keeps repeated refreshes and
	 * retry taps from starting overlapping requests.
	 */
	private boolean loading;

	/** A ListView whose adapter is the BaseAdapter given to it (no header or footer views). */
	public static class GameListView extends ListView {
		public GameListView(Context context) {
			super(context);
		}

		@Override
		public BaseAdapter getAdapter() {
			return (BaseAdapter) super.getAdapter();
		}
	}

	public PersonalCenterView(Activity activity, int pageType) {
		super(activity);
		this.activity = activity;
		this.pageType = pageType;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFEFEFEF);

		RelativeLayout titleBar = new RelativeLayout(activity);
		titleBar.setPadding(0, DimenUtil.dipToPx(activity, 10), 0, DimenUtil.dipToPx(activity, 10));
		ImageView logoView = new ImageView(activity);
		logoView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(activity, "cmge_logo.png"));
		// -2 is WRAP_CONTENT and -1 is MATCH_PARENT in these layout params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(logoView, params);
		ImageView backButton = new ImageView(activity);
		backButton.setImageDrawable(ResourceLoader.getStateDrawable(activity, "fanhui2_03.png", "fanhui_03.png"));
		// The listener recognizes the back arrow by id 15.
		backButton.setId(15);
		backButton.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = DimenUtil.dipToPx(activity, 15);
		titleBar.addView(backButton, params);
		addView(titleBar, new LinearLayout.LayoutParams(-1, -2));
		addDivider("titleline.9.png", this);

		accountView = new TextView(activity);
		accountView.setTextSize(16);
		accountView.setTextColor(0xFF3F3F3F);
		int padding = DimenUtil.dipToPx(activity, 15);
		accountView.setPadding(padding, padding, padding, padding);
		header = accountView;
		addView(header, new LinearLayout.LayoutParams(-1, -2));

		listView = new GameListView(activity);
		if (pageType == 1) {
			// The list and the error view share one FrameLayout slot, and loadGames and showGames
			// keep exactly one of them visible.
			FrameLayout body = new FrameLayout(activity);
			body.addView(listView, new FrameLayout.LayoutParams(-1, -1));
			errorView = new RefreshErrorView(activity);
			body.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
			addView(body, new LinearLayout.LayoutParams(-1, -1));
		} else {
			// A ScrollView takes a single child, so the entries go into their own vertical layout.
			ScrollView scrollView = new ScrollView(activity);
			LinearLayout entries = new LinearLayout(activity);
			entries.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(entries);
			addView(scrollView, new LinearLayout.LayoutParams(-1, -1));
			addEntry(entries, 1, "修改密码");
			// Only these three rows are kept, because refresh toggles their visibility.
			bindRow = addEntry(entries, 2, "绑定手机");
			changePhoneRow = addEntry(entries, 3, "更换绑定手机");
			unbindRow = addEntry(entries, 4, "解除绑定手机");
			addEntry(entries, 5, "联系我们");
			addEntry(entries, 11, "在线客服");
		}
	}

	/**
	 * Adds a full-width image line under the last child of parent.
	 */
	private void addDivider(String image, LinearLayout parent) {
		ImageView divider = new ImageView(activity);
		divider.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(activity, image));
		parent.addView(divider, new LinearLayout.LayoutParams(-1, -2));
	}

	/**
	 * The id passed in is how the outside listener identifies the entry. Each entry is followed by
	 * a divider, and the entry itself is returned so visibility can be toggled later.
	 */
	private View addEntry(LinearLayout parent, int id, String text) {
		TextView entry = new TextView(activity);
		entry.setText(text);
		entry.setTextSize(16);
		entry.setTextColor(Color.BLACK);
		entry.setBackgroundColor(Color.WHITE);
		entry.setGravity(Gravity.CENTER_VERTICAL);
		int padding = DimenUtil.dipToPx(activity, 15);
		entry.setPadding(padding, padding, padding, padding);
		entry.setId(id);
		entry.setOnClickListener(this);
		parent.addView(entry, new LinearLayout.LayoutParams(-1, -2));
		addDivider("listview_divide.9.png", parent);
		return entry;
	}

	public void setClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Every child routes its click through here. With no listener set, clicks are dropped.
	 */
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	/**
	 * Called on every resume: shows the account again (a phone may have been bound or unbound
	 * meanwhile) and, for the game list, loads the list if it has none yet, else redraws its rows.
	 */
	public void refresh() {
		// A missing account shows an empty name. Its phone counts as unbound below.
		String userName = CmgeAppService.account == null ? "" : CmgeAppService.account.userName;
		String phone = CmgeAppService.account == null ? null : CmgeAppService.account.phone;
		accountView.setText("当前帐号：" + userName);
		if (pageType == 1) {
			// The adapter stays null until a load succeeds, so a failed or unfinished load is
			// tried again here. A load already running is left to finish.
			if (listView.getAdapter() == null) {
				loadGames();
			} else {
				listView.getAdapter().notifyDataSetChanged();
			}
		} else {
			// A phone of null or "" shows only "绑定手机". Any other value hides it and shows the
			// change and unbind rows instead.
			boolean bound = !TextUtils.isEmpty(phone);
			bindRow.setVisibility(bound ? View.GONE : View.VISIBLE);
			changePhoneRow.setVisibility(bound ? View.VISIBLE : View.GONE);
			unbindRow.setVisibility(bound ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Asks for the list (request 18) on TaskExecutor and sets the adapter on the UI thread. A
	 * failed load shows "网络不给力 点击刷新", and the click loads again.
	 */
	private void loadGames() {
		if (loading) {
			return;
		}
		loading = true;
		// The error view shows a loading state while the request runs, and the list stays hidden.
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorView.showLoading();
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				// This request runs on the executor thread. A null result means failure.
				final AppInfo[] games = ApiClient.getInstance(activity).getAppInfo();
				// Views may only be touched on the UI thread, so the result is handed back there.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						showGames(games);
					}
				});
			}
		});
	}

	private void showGames(AppInfo[] games) {
		// Cleared first so that the retry click below, or a later refresh, can start a new load.
		loading = false;
		if (games == null) {
			Logger.log(TAG, "game list failed");
			// On failure the error view stays up and the list stays hidden. Tapping retry calls
			// loadGames again.
			errorView.showRetry(new OnClickListener() {
				public void onClick(View v) {
					loadGames();
				}
			});
		} else {
			// The adapter is set only on success, which marks the list as loaded for later
			// refreshes.
			listView.setAdapter(new GameListAdapter(activity, games));
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
}
