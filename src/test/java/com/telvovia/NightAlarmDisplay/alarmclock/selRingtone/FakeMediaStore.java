/*
 * Serves content URIs whose first path segment names a volume ("external" or "internal"), each
 * backed by an in-memory SQLite table of that name with MediaStore-style audio columns. Tests
 * insert rows through the resolver, and queries come back with the caller's projection, selection,
 * arguments and sort order. Only insert and query touch the tables: delete and update report zero
 * rows.
 */
package com.telvovia.NightAlarmDisplay.alarmclock.selRingtone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test-only media store for the authority "media": the audio rows of the external and internal
 * volumes, each a SQLite table queried as asked.
 */
public class FakeMediaStore extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A database created with a null path lives only in memory and is lost with the provider.
		db = SQLiteDatabase.create(null);
		for (String volume : new String[] { "external", "internal" }) {
			// The type flags default to 0, so each inserted row has only the flag it sets.
			db.execSQL("CREATE TABLE " + volume + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT,"
					+ " album TEXT, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
					+ " is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)");
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended to the given URI, as a media store would return it.
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
