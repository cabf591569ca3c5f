/*
 * Keeps the SDK's shared login state in static fields and runs as a sticky foreground service.
 * initAccount fills the current account once, from the first stored user or else from a default
 * name and password. isLoggedIn caches the login flag it reads from preferences.
 */
package com.zenravex.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.model.BaseData;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.PreferenceUtil;
import com.zenravex.sdk.net.UserSessionStore;

public final class CmgeAppService extends Service {
	private static String TAG = CmgeAppService.class.getSimpleName();

	/**
	 * Static, so every activity in the process sees the same account; BindMobilePhoneActivity
	 * reads and changes it.
	 */
	public static AccountInfo account = null;
	public static BaseData appInfo;
	public static boolean loggedIn = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		stopForeground(false);
		Logger.log(TAG, "CmgeAppService onDestroy");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		showForegroundNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showForegroundNotification();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	void showForegroundNotification() {
		Notification notification = new Notification(0, "", System.currentTimeMillis());

		Intent i = new Intent();
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		notification.setLatestEventInfo(this, "", "", pi);
		// Running in the foreground with notification id 1000 makes the system less likely to stop
		// the process.
		startForeground(1000, notification);
	}
	
	protected static void initAccount(Context con) {
		UserSessionStore store = UserSessionStore.getInstance(con.getApplicationContext());
		// Runs only while no account is set; a default account is saved to the store so that later
		// calls find it there.
		if(account == null) {
			AccountInfo[] users = store.getAllUsers();
			if (users != null && users.length > 0) {
				account = users[0];
			}else {
				Pair<String, String> pair = SdkUtil.getDefaultAccount();
				// With no stored user and no default pair, account stays null.
				if (pair == null) {
					return;
				}
				account = new AccountInfo();
				account.userName = pair.first;
				account.password = pair.second;
				store.saveUser(account);
			}
		}
	}
	
	public static boolean isLoggedIn(Context con){
		// Only a false value is read again, so once the flag is true it stays true for the life of
		// the process.
		if(!loggedIn){
			loggedIn =PreferenceUtil.getBoolean(con, "dq", "cmge_isLogin");
		}
		return loggedIn;
	}
}
