/*
 * Lets the user pick an audio file from the device media store, or record a new one, and hands the
 * choice back to the calling screen. onCreate checks the external storage state, then setLists
 * builds a static list adapter over a merged cursor of external and internal audio from
 * createCursor, and wires row clicks, the context menu, the search box and the sort dialog to it.
 * Every refresh rebuilds that cursor from the current search text and a sort order read from
 * shared preferences, then swaps it into the adapter. A row click, the context menu item or a
 * finished recording stores the choice in mFinalRingtoneUri and ends through returnUriAndExit,
 * which returns it as the "SELECT_RINGRONE_CODE" extra.
 */
package com.telvovia.NightAlarmDisplay.alarmclock.selRingtone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MergeCursor;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.util.Anim;

import java.util.ArrayList;

@TargetApi(11)
public class SelectRingtone extends HostActivity {

	/**
	 * Preference key for the saved sort order; its stored value must be the name of a SORT_ORD
	 * constant, because refreshListView turns it back with SORT_ORD.valueOf.
	 */
	static final String SORT_KEY = "sortKey";
	// Columns we query from the internal media store
	private static final String[] INTERNAL_COLUMNS = new String[] {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_MUSIC,
			"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
	};
	// Columns we query from the external media store
	private static final String[] EXTERNAL_COLUMNS = new String[] {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_MUSIC,
			"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
	};
	/**
	 * Id of the only item that onCreateContextMenu adds; onContextItemSelected matches on it.
	 */
	private static final int CMD_SET = 4;
	private static final int REQUEST_CODE_EDIT = 100;
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 101;
	/**
	 * Matched in onActivityResult to recognise the result of the recorder started by onRecord.
	 */
	private static final int REQUEST_CODE_RECORD = 102;

	// canned cursor adapter
	static SelectListAdapter mAdapter;

	/**
	 * The chosen sound. It is seeded from the caller's extra, then overwritten by a pick: a plain
	 * file path from the DATA column for list picks, or a content URI for recordings.
	 */
	private Uri mFinalRingtoneUri;
	/**
	 * Set to false in onCreate, so createCursor limits the list to files with supported extensions
	 * rather than matching every path.
	 */
	private boolean mShowAll;
	private boolean mWasGetContentIntent;
	/**
	 * onDestroy stops this preview if it is still playing and drops the reference.
	 */
	static Ringtone mRingtonePreview;
	static ImageView mPlayIcon;
	/**
	 * Only the first cursor, built in setLists, uses this default. Every refresh replaces it with
	 * the stored preference when one exists.
	 */
	SORT_ORD sortUser = SORT_ORD.BY_TITLE;

	// Sort orders
	public enum SORT_ORD {
		/**
		 * Each constant maps to a column and a direction in the two audio cursor methods.
		 * BY_ARTIST has no branch of its own and gets the ARTIST ASC default.
		 */
		BY_TITLE, BY_TITLE_REV, BY_ARTIST, BY_ARTIST_REV, BY_ALBUM, BY_ALBUM_REV
	}

	public SelectRingtone() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/** Called with the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		mShowAll = false;
		// If storage is read-only, shared or absent, an alert is shown whose OK button finishes
		// the activity. The early return leaves the search box and list unset.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			showFinalAlert(getResources().getText(R.string.sdcard_readonly));
			return;
		} else if (status.equals(Environment.MEDIA_SHARED)) {
			showFinalAlert(getResources().getText(R.string.sdcard_shared));
			return;
		} else if (!status.equals(Environment.MEDIA_MOUNTED)) {
			showFinalAlert(getResources().getText(R.string.no_sdcard));
			return;
		}
		EditText editTextSearchBox = (EditText) findViewById(R.id.editTextSearchBox);
		editTextSearchBox.addTextChangedListener(searchBoxWocher);
		ImageButton imageBtnCloseSearchBox = (ImageButton) findViewById(R.id.imageButtonCloseSearchBox);
		imageBtnCloseSearchBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchBox(false);
			}
		});
		// The search box starts hidden; the search menu item tests for GONE to decide whether to
		// slide it down or up.
		LinearLayout linearlayoutSearchBox = (LinearLayout) findViewById(R.id.linearlayoutSearchBox);
		linearlayoutSearchBox.setVisibility(View.GONE);
		mWasGetContentIntent = false;
		setLists();
		editTextSearchBox.setText("");
		// Seeds the result from the caller, so the previous choice is known before the user picks.
		setFinalRingtoneUri();
	}

	private void setFinalRingtoneUri() {
		// With no extras, getExtras returns null and the NullPointerException is caught, leaving
		// mFinalRingtoneUri unchanged.
		try {
			mFinalRingtoneUri = Uri.parse(getIntent().getExtras().getString("SELECT_RINGRONE_CODE"));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void setLists() {
		// The adapter is static: one left by an earlier screen must not stand for this one's list.
		mAdapter = null;
		try {
			// Artist, album and title fill the row's text views. _ID is bound twice, to the row
			// icon and to the options button.
			mAdapter = new SelectListAdapter(this, R.layout.media_select_row,
					createCursor("", sortUser), new String[] {
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.ALBUM,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media._ID }, new int[] {
							R.id.row_artist, R.id.row_album, R.id.row_title,
							R.id.row_icon, R.id.row_options_button }, 0);
			ListView listSelect = (ListView) findViewById(R.id.list_select);
			listSelect.setAdapter(mAdapter);
			listSelect.setItemsCanFocus(true);
			listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					try {
						// The adapter's cursor is positioned on the clicked row, and its DATA
						// column, the file path, becomes the result. Any failure shows a toast and
						// finishes without setting a result.
						Cursor c = mAdapter.getCursor();
						c.moveToPosition(position);
						int dataIndex = c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
						String filename = c.getString(dataIndex);
						mFinalRingtoneUri = Uri.parse(filename);
						returnUriAndExit();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Error01 - SelectRingotone", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				}
			});
			registerForContextMenu(listSelect);
			// Replaces the first cursor with one that uses the stored sort order and the current
			// search text.
			refreshListView();
		} catch (SecurityException e) {
			Log.e("Night Alarm Display", "error 0" + e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("Night Alarm Display", "error 1" + e.toString());
		} catch (NullPointerException e) {
			Log.e("Night Alarm Display", "error 2" + e.toString());
		}
	}

	public void showSearchBox(boolean show) {
		LinearLayout linearlayoutSearchBox = (LinearLayout) findViewById(R.id.linearlayoutSearchBox);
		if (show)
			Anim.setAnimSlideDown(linearlayoutSearchBox,
					getApplicationContext());
		else
			Anim.setAnimSlideUp(linearlayoutSearchBox, getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {
		// The recorder result sets RESULT_OK first. When it carries no intent, the screen finishes
		// with that bare result. Otherwise the recording's content URI becomes the choice, and
		// returnUriAndExit overrides the result with it.
		if (requestCode == REQUEST_CODE_EDIT) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, dataIntent);
			}
		}
		if (requestCode == REQUEST_CODE_RECORD) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, dataIntent);
				if (dataIntent == null) {
					finish();
				} else {
					mFinalRingtoneUri = dataIntent.getData();
					returnUriAndExit();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.menu_select, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The home button is consumed without doing anything.
		case android.R.id.home:
			break;
		case R.id.menu_search:
			LinearLayout linearlayoutSearchBox = (LinearLayout) findViewById(R.id.linearlayoutSearchBox);
			if (linearlayoutSearchBox.getVisibility() == View.GONE)
				showSearchBox(true);
			else
				showSearchBox(false);
			break;
		case R.id.menu_record_new:
			onRecord();
			break;
		case R.id.menu_sort:
			Dialog dialogSort = new DialogSort(this);
			dialogSort.show();
			// The dismiss listener rereads the sort preference and search text, so a new order
			// takes effect once the dialog closes.
			dialogSort.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					refreshListView();
				}
			});
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The shared cursor is moved to the long-pressed row so that the header shows that row's
		// TITLE.
		Cursor c = mAdapter.getCursor();
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			c.moveToPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		}
		String title = c.getString(c
				.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		menu.setHeaderTitle(title);
		menu.add(0, CMD_SET, 0, R.string.context_menu_set);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case CMD_SET: {
			// Same selection as a row click, from the row the context menu was opened on, but with
			// no exception handling around the cursor reads.
			Cursor c = mAdapter.getCursor();
			if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
				c.moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			}
			int dataIndex = c
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			String filename = c.getString(dataIndex);
			mFinalRingtoneUri = Uri.parse(filename);
			returnUriAndExit();
			ret = true;
			break;
		}
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	/*
	 * Builds the content URI of the current cursor item from the source URI
	 * column (internal or external) and the item's media ID.
	 */
	private Uri getUri() {
		Cursor c = mAdapter.getCursor();
		int uriIndex = c
				.getColumnIndex("\""
						+ MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"");
		if (uriIndex == -1)
			uriIndex = c.getColumnIndex("\""
					+ MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"");
		String itemUri = c.getString(uriIndex) + "/"
				+ c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		return Uri.parse(itemUri);
	}

	private void showFinalAlert(CharSequence message) {
		// Not cancelable, so the only way out is OK, which finishes the activity.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getText(R.string.alert_title_failure))
				.setMessage(message)
				.setPositiveButton(R.string.alert_ok_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).setCancelable(false).show();
	}

	private void onRecord() {
		try {
			// Asks any installed recorder for audio. If no activity handles the action, the
			// exception leads to the failure alert, which closes this screen.
			Intent recordIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
			startActivityForResult(recordIntent, REQUEST_CODE_RECORD);
		} catch (Exception e) {
			showFinalAlert(getResources().getString(R.string.record_error));
		}
	}

	void returnUriAndExit() {
		Intent data = new Intent();
		// mFinalRingtoneUri must be set here, since toString is called on it. A list pick such as
		// "/sdcard/a.mp3" parses and prints back as the same string. When this screen is hosted
		// inside a parent activity, the parent receives the result.
		data.putExtra("SELECT_RINGRONE_CODE", mFinalRingtoneUri.toString());
		if (getParent() == null) {
			setResult(RESULT_OK, data);
		} else {
			getParent().setResult(RESULT_OK, data);
		}
		finish();
	}

	private Cursor getInternalAudioCursor(String selection,
			String[] selectionArgs, SORT_ORD sort) {
		// ARTIST ASC is the default that any order without a branch keeps, BY_ARTIST included.
		String sortEnt = MediaStore.Audio.Media.ARTIST + " ASC";
		if (sort == SORT_ORD.BY_ARTIST_REV) {
			sortEnt = MediaStore.Audio.Media.ARTIST + " DESC";
		} else if (sort == SORT_ORD.BY_TITLE) {
			sortEnt = MediaStore.Audio.Media.TITLE + " ASC";
		} else if (sort == SORT_ORD.BY_TITLE_REV) {
			sortEnt = MediaStore.Audio.Media.TITLE + " DESC";
		} else if (sort == SORT_ORD.BY_ALBUM) {
			sortEnt = MediaStore.Audio.Media.ALBUM + " ASC";
		} else if (sort == SORT_ORD.BY_ALBUM_REV) {
			sortEnt = MediaStore.Audio.Media.ALBUM + " DESC";
		}

		CursorLoader cursorLoader = new CursorLoader(getApplicationContext(),
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS,
				selection, selectionArgs, sortEnt);
		// loadInBackground is called directly, so the query runs on the calling thread rather than
		// through a loader manager.
		return cursorLoader.loadInBackground();
	}
	@SuppressLint("NewApi")
	private Cursor getExternalAudioCursor(String selection,
			String[] selectionArgs, SORT_ORD sort) {
		String sortEnt = MediaStore.Audio.Media.ARTIST + " ASC";
		if (sort == SORT_ORD.BY_ARTIST_REV) {
			sortEnt = MediaStore.Audio.Media.ARTIST + " DESC";
		} else if (sort == SORT_ORD.BY_TITLE) {
			sortEnt = MediaStore.Audio.Media.TITLE + " ASC";
		} else if (sort == SORT_ORD.BY_TITLE_REV) {
			sortEnt = MediaStore.Audio.Media.TITLE + " DESC";
		} else if (sort == SORT_ORD.BY_ALBUM) {
			sortEnt = MediaStore.Audio.Media.ALBUM + " ASC";
		} else if (sort == SORT_ORD.BY_ALBUM_REV) {
			sortEnt = MediaStore.Audio.Media.ALBUM + " DESC";
		}

		CursorLoader cursorLoader = new CursorLoader(getApplicationContext(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS,
				selection, selectionArgs, sortEnt);
		return cursorLoader.loadInBackground();
	}

	/**
	 * Builds one WHERE clause with ? placeholders and passes it to both stores. Arguments are
	 * appended in the same order as their placeholders.
	 */
	Cursor createCursor(String filter, SORT_ORD sort) {
		String selection = "";
		ArrayList<String> selectionArgsList = new ArrayList<String>();
		if (!mShowAll) {
			// Starting from "(", the length > 1 test adds " OR " only between terms. If the
			// extension list held mp3 and wav, the result would be "(((_data LIKE ?) OR (_data
			// LIKE ?))) AND (_data NOT LIKE ?)" with the arguments "%.mp3", "%.wav",
			// "%espeak-data/scratch%".
			selection = "(";
			for (String extension : CheapSoundFile.getSupportedExtensions()) {
				selectionArgsList.add("%." + extension);
				if (selection.length() > 1) {
					selection = selection + " OR ";
				}
				selection = selection + "("
						+ MediaStore.Audio.Media.DATA + " LIKE ?)";
			}
			selection = selection + ")";
			selection = "(" + selection + ") AND ("
					+ MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
			selectionArgsList.add("%espeak-data/scratch%");
		} else {
			selection = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
			selectionArgsList.add("%");
		}

		// A filter like "rain" becomes "%rain%" and is bound three times, for title, artist and
		// album. A % or _ typed into the box acts as a LIKE wildcard.
		if (filter != null && filter.length() > 0) {
			String searchString = "%" + filter + "%";
			selection = "("
					+ selection
					+ " AND ("
					+ "(" + MediaStore.Audio.Media.TITLE + " LIKE ?) OR "
					+ "(" + MediaStore.Audio.Media.ARTIST + " LIKE ?) OR " + "("
					+ MediaStore.Audio.Media.ALBUM + " LIKE ?)))";
			selectionArgsList.add(searchString);
			selectionArgsList.add(searchString);
			selectionArgsList.add(searchString);
		}

		String[] selectionArgs = selectionArgsList
				.toArray(new String[selectionArgsList.size()]);
		// get list of audio files, loaded in background
		Cursor externalAudioCursor = getExternalAudioCursor(selection,
				selectionArgs, sort);
		Cursor internalAudioCursor = getInternalAudioCursor(selection,
				selectionArgs, sort);
		// External rows come first, then internal ones. Each part is sorted on its own, so the
		// merged list is not sorted as a whole.
		return new MergeCursor(new Cursor[] {
				externalAudioCursor, internalAudioCursor });
	}

	/** Save the current state of the Activity. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the search box visibility is saved. The list is rebuilt from the EditText's own
		// text on refresh.
		LinearLayout linearlayoutSearchBox = (LinearLayout) findViewById(R.id.linearlayoutSearchBox);
		int searchBoxVis = linearlayoutSearchBox.getVisibility();
		outState.putInt("searchBoxVis", searchBoxVis);
		super.onSaveInstanceState(outState);
	}

	/** Restore the saved state of the Activity. */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has hidden the box, and puts back the saved visibility; it falls
		// back to VISIBLE when the key is absent.
		int searchBoxVis = savedInstanceState.getInt("searchBoxVis",
				View.VISIBLE);
		LinearLayout linearlayoutSearchBox = (LinearLayout) findViewById(R.id.linearlayoutSearchBox);
		linearlayoutSearchBox.setVisibility(searchBoxVis);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Refreshes the list whenever the search text changes
	 */
	TextWatcher searchBoxWocher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke rebuilds both media store cursors synchronously.
			refreshListView();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// reloads the list with the saved sort order and current filter
	private void refreshListView() {
		// Nothing to refresh when setLists could not build the list, e.g. media reading denied.
		if (mAdapter == null)
			return;
		try {
			// Reads the order from the private "prefs" file. A NullPointerException here leaves
			// the list as it was.
			SharedPreferences prefs = getSharedPreferences("prefs",
					Context.MODE_PRIVATE);
			if (prefs.contains(SelectRingtone.SORT_KEY))
				sortUser = SORT_ORD.valueOf(prefs.getString(
						SelectRingtone.SORT_KEY, SORT_ORD.BY_TITLE.toString()));
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		}
		EditText editTextSearchBox = (EditText) findViewById(R.id.editTextSearchBox);
		String filterStr = editTextSearchBox.getText().toString();
		// Combines the stored order with the box's current text into a fresh merged cursor for the
		// adapter.
		mAdapter.changeCursor(createCursor(filterStr, sortUser));
	}

	@Override
	protected int getContentAreaLayoutId() {
		// This layout must hold the views looked up here: the search box, its close button, its
		// container and list_select.
		return R.layout.media_select;
	}
	@Override
	protected void onDestroy() {
		// A preview left playing would keep sounding after the screen closes, so it is stopped
		// first.
		if (mRingtonePreview != null) {
			if (mRingtonePreview.isPlaying()) {
				mRingtonePreview.stop();
			}
			mRingtonePreview = null;
		}
		// The static adapter is this screen's: its merged cursor is closed and the screen let go.
		if (mAdapter != null && mAdapter.actv == this) {
			mAdapter.changeCursor(null);
			mAdapter = null;
		}
		super.onDestroy();
	}
	private class MyDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}
}
