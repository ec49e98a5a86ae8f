/*
 * Keeps the alarms as rows of one SQLite table and serves them through a content provider. A
 * UriMatcher sorts each URL into the whole table or one row by _id; for one row the id from the
 * path is put in front of the caller's where clause as its first bound argument. Query cursors are
 * tied to their URL for change notices, and each successful insert, update and delete sends such a
 * notice so open lists reload. Any URL the matcher does not know makes the URL-taking methods
 * throw IllegalArgumentException.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stores the alarms in the "alarms" table of an SQLite database. Serves Alarm.Columns.CONTENT_URI
 * (all alarms) and CONTENT_URI/# (one alarm by _id).
 */
public class AlarmProvider extends ContentProvider {

	private static final String AUTHORITY = "com.telvovia.NightAlarmDisplay.alarmclock";
	private static final String TABLE = "alarms";
	private static final int ALARMS = 1;
	private static final int ALARMS_ID = 2;
	/**
	 * The '#' pattern matches only a numeric segment, so CONTENT_URI/7 is ALARMS_ID while a
	 * non-numeric last segment matches nothing and is rejected.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY, "alarm", ALARMS);
		sURLMatcher.addURI(AUTHORITY, "alarm/#", ALARMS_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "alarms.db";
		/**
		 * Raising this number makes onUpgrade run on databases that already exist.
		 */
		private static final int DATABASE_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ Alarm.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Alarm.Columns.HOUR + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.MINUTES + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.DAYS_OF_WEEK + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.ALARM_TIME + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.ENABLED + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.LABEL + " TEXT NOT NULL DEFAULT '', "
					+ Alarm.Columns.SLEEP_TYPE + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.PERF_SLEEP_TIME + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.TIME_TO_BED + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.TIME_TO_IGNORE + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.SNOOZE_ON + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.DISMISS_MET + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.RINGTONE + " TEXT NOT NULL DEFAULT '', "
					+ Alarm.Columns.VIB_PATTERN + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.VIB_TIME + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.PLAY_TIME + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.SNOOZE_TIME + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.FINAL_COUNTDOWN + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.Columns.NAP_LENGTH + " INTEGER NOT NULL DEFAULT 0);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade keeps no data: the table is dropped and recreated empty, so every stored
			// alarm is lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened, and created with onCreate on first
		// use, by the first getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor ret;
		switch (sURLMatcher.match(url)) {
		case ALARMS:
			ret = db.query(TABLE, projection, where, whereArgs, null, null, sort);
			break;
		case ALARMS_ID:
			ret = db.query(TABLE, projection, whereWithId(where), whereArgsWithId(url, whereArgs),
					null, null, sort);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		// Lets a CursorAdapter over this cursor refresh when an alarm changes.
		ret.setNotificationUri(getContext().getContentResolver(), url);
		return ret;
	}

	@Override
	public String getType(Uri url) {
		switch (sURLMatcher.match(url)) {
		case ALARMS:
			return "vnd.android.cursor.dir/alarms";
		case ALARMS_ID:
			return "vnd.android.cursor.item/alarms";
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (sURLMatcher.match(url) != ALARMS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE, null, initialValues);
		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so that case
		// is turned into an exception here.
		if (rowId < 0) {
			throw new IllegalStateException("Failed to insert row into " + url);
		}
		// The returned URL carries the new row id, e.g. row 7 gives CONTENT_URI/7, which the
		// ALARMS_ID branches accept.
		Uri newUrl = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sURLMatcher.match(url)) {
		case ALARMS:
			// With a null where this changes every row in the table.
			count = db.update(TABLE, values, where, whereArgs);
			break;
		case ALARMS_ID:
			count = db.update(TABLE, values, whereWithId(where), whereArgsWithId(url, whereArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot update URL: " + url);
		}
		// The notice goes out even when count is 0.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sURLMatcher.match(url)) {
		case ALARMS:
			count = db.delete(TABLE, where, whereArgs);
			break;
		case ALARMS_ID:
			count = db.delete(TABLE, whereWithId(where), whereArgsWithId(url, whereArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	private static String whereWithId(String where) {
		String idWhere = Alarm.Columns._ID + "=?";
		// The caller's condition is bracketed so an OR inside it cannot escape the id test:
		// "enabled=1 OR hour=7" becomes "_id=? AND (enabled=1 OR hour=7)".
		return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
	}

	private static String[] whereArgsWithId(Uri url, String[] whereArgs) {
		int n = whereArgs == null ? 0 : whereArgs.length;
		String[] args = new String[n + 1];
		// The id goes first to line up with the leading "_id=?"; for CONTENT_URI/7 with whereArgs
		// {"1"} the result is {"7", "1"}, and a null whereArgs gives just {"7"}.
		args[0] = url.getLastPathSegment();
		for (int i = 0; i < n; i++) {
			args[i + 1] = whereArgs[i];
		}
		return args;
	}
}
