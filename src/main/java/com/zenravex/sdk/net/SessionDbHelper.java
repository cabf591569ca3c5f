/*
 * Opens the SQLite file that holds saved sessions and creates its one table the first time.
 * Building a helper also records the application context in SdkUtil.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind UserSessionStore: table session, one row per saved account.
 */
class SessionDbHelper extends SQLiteOpenHelper {

	SessionDbHelper(UserSessionStore store, Context context) {
		// Version 1 with a null cursor factory: onCreate runs only when the file does not exist
		// yet.
		super(context, "cmge_session.db", null, 1);
		// The store is made before the last credentials are saved or read (ApiClient.saveSession,
		// CmgeAppService.initAccount), so SdkUtil keeps its context from here.
		SdkUtil.appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique column, so the schema itself allows several rows with
		// the same user_id.
		db.execSQL("CREATE TABLE session (user_id INTEGER, user_name TEXT, password TEXT, money INTEGER, email TEXT, last_login_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
