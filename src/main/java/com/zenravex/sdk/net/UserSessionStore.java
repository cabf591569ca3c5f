/*
 * Keeps saved login accounts in a local SQLite table named "session". It is reached through one
 * lazily created instance, which opens a writable database once. toContentValues turns an
 * AccountInfo into a row, and readUser turns a row back into an AccountInfo. User name and
 * password pass through SdkUtil.encode on the way in and SdkUtil.decode on the way out. saveUser
 * updates or inserts by encoded user name, and both list methods return accounts newest first, or
 * null when the table holds no rows.
 */
package com.zenravex.sdk.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenravex.sdk.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSessionStore {

	private static String tag = UserSessionStore.class.getSimpleName();

	private static UserSessionStore instance = null;

	/**
	 * The first call builds the instance with the given context; every later call ignores its
	 * argument and returns that same instance.
	 */
	public static UserSessionStore getInstance( Context context ) {
		if( instance == null ) {
			instance = new UserSessionStore( context );
		}
		return instance;
	}

	private SQLiteDatabase db = null;

	private UserSessionStore( Context context ) {
		SQLiteOpenHelper helper = new SessionDbHelper( this, context );
		db = helper.getWritableDatabase();
	}

	/**
	 * Maps the row the cursor is currently on, so the caller must position it first; email is read
	 * as stored, without decoding.
	 */
	private AccountInfo readUser( Cursor cursor ) {
		AccountInfo ret = new AccountInfo();
		ret.userId = cursor.getInt( cursor.getColumnIndex( "user_id" ) );
		ret.userName = SdkUtil.decode( cursor.getString( cursor.getColumnIndex( "user_name" ) ) );
		ret.password = SdkUtil.decode( cursor.getString( cursor.getColumnIndex( "password" ) ) );
		ret.money = cursor.getInt( cursor.getColumnIndex( "money" ) );
		ret.email = cursor.getString( cursor.getColumnIndex( "email" ) );
		return ret;
	}

	private ContentValues toContentValues( AccountInfo u ) {
		ContentValues ret = null;
		if( u != null ) {
			ret = new ContentValues();
			ret.put( "user_id", u.userId );
			ret.put( "user_name", SdkUtil.encode( u.userName ) );
			ret.put( "password", SdkUtil.encode( u.password ) );
			ret.put( "money", u.money );
			ret.put( "email", u.email );
			// Every save stamps the current time, and the list methods sort by this column, so the
			// most recently saved account comes first.
			ret.put( "last_login_time", System.currentTimeMillis() );
		}
		return ret;
	}

	public boolean saveUser( AccountInfo au ) {
		boolean ret = true;
		if( au == null || db == null ) {
			ret = false;
		}
		else {
			String userName = SdkUtil.encode( au.userName );
			ContentValues values = toContentValues( au );
			// The match uses the encoded name because rows store names encoded. Saving a name that
			// already exists updates one row and returns true without inserting; only when nothing
			// matched is a new row inserted.
			long id = db.update( "session", values, "user_name=?",
					new String[] { userName } );
			if( id <= 0 ) {
				id = db.insert( "session", null, values );
			}
			ret = id > 0;
		}
		return ret;
	}

	public boolean deleteUser( String name ) {
		if( db != null ) {
			int n = db.delete( "session", "user_name=?", new String[] { SdkUtil.encode( name ) } );
			return n > 0;
		}
		return false;
	}

	public AccountInfo[] getAllUsers() {
		Cursor cursor = db.query( "session", null, null, null, null, null, "last_login_time desc " );
		List<AccountInfo> l = new ArrayList<AccountInfo>();
		if( cursor.moveToFirst() ) {
			while( !cursor.isAfterLast() ) {
				AccountInfo u = readUser( cursor );
				l.add( u );
				cursor.moveToNext();
			}
		}
		cursor.close();
		// An empty table gives null rather than an empty array, so callers must check for null.
		return l.size() > 0 ? l.toArray( new AccountInfo[l.size()] ) : null;
	}

	public List listUsers() {
		Cursor cursor = db.query( "session", null, null, null, null, null, "last_login_time desc " );
		List l = new ArrayList();
		if( cursor.moveToFirst() ) {
			while( !cursor.isAfterLast() ) {
				AccountInfo u = readUser( cursor );
				l.add( u );
				cursor.moveToNext();
			}
		}
		cursor.close();
		return l.size() > 0 ? l : null;
	}

}
