/*
 * Robolectric tests of the sound picker. Before each test, FakeMediaStore is registered under the
 * "media" authority and external storage is mounted. The tests cover which rows are listed and
 * their icons, the sort dialog and its remembered choice, search filtering, the long-press menu,
 * sound recording, the no-storage alert, and a media store that refuses reading. Most tests end by
 * checking that the picker finished and which path it returned under SELECT_RINGRONE_CODE. One
 * test follows the chosen path through SetAlarm, the save, the alarm firing and the play service,
 * down to the MediaPlayer data source.
 */
package com.telvovia.NightAlarmDisplay.alarmclock.selRingtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.AlarmKit;
import com.telvovia.NightAlarmDisplay.alarmclock.AlarmPlayService;
import com.telvovia.NightAlarmDisplay.alarmclock.AlarmReceiver;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectRingtoneTest {

	Application app;

	@Before
	public void setUp() {
		app = AlarmKit.app();
		// Registering the fake under "media" makes every MediaStore URI the picker queries reach
		// these tables.
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		// The picker only lists sounds with storage mounted; one test sets MEDIA_REMOVED to see
		// the alert instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Clears the media info provider that one test installs, so it does not carry over into
		// other tests.
		ShadowMediaPlayer.resetStaticState();
	}

	/**
	 * Inserts one audio row whose only type flag is the one named, set to 1.
	 */
	private void sound(Uri volume, String path, String title, String artist, String album, String typeFlag) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.DATA, path);
		v.put(MediaStore.Audio.Media.TITLE, title);
		v.put(MediaStore.Audio.Media.ARTIST, artist);
		v.put(MediaStore.Audio.Media.ALBUM, album);
		v.put(typeFlag, 1);
		app.getContentResolver().insert(volume, v);
	}

	private void music(String title, String artist, String album) {
		// Music rows live on the external volume at /sdcard/Music/<title>.mp3, which is the path a
		// pick returns.
		sound(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/" + title + ".mp3", title, artist, album,
				MediaStore.Audio.Media.IS_MUSIC);
	}

	private SelectRingtone open() {
		return Robolectric.buildActivity(SelectRingtone.class).setup().get();
	}

	/** The titles the list shows, top to bottom. */
	private List<String> titles(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.list_select);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so rows
			// that are off screen are read too.
			View row = lv.getAdapter().getView(i, null, lv);
			titles.add(((TextView) row.findViewById(R.id.row_title)).getText().toString());
		}
		return titles;
	}

	private int iconOf(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.list_select);
		ImageView icon = (ImageView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.row_icon);
		// Gives the resource id the icon's drawable was created from, which is compared against
		// the type drawables.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static void menu(Activity activity, int itemId) {
		// Runs an options-menu item by its id as if it were tapped; idling the main looper then
		// runs what the item posted, such as showing a dialog.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chosenSoundIsStoredWithTheAlarmAndPlayedWhenItRings() throws Exception {
		sound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "/system/media/audio/alarms/Beep.ogg", "Beep", "Android",
				"Alarms", MediaStore.Audio.Media.IS_ALARM);
		music("Birds", "Lee", "Nature");
		// Of the five rows, only three are expected in the list: the .txt path and the file under
		// espeak-data/scratch are not listed, while the upper-case .M4A one is.
		sound(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/notes.txt", "Notes", "", "", MediaStore.Audio.Media.IS_MUSIC);
		sound(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/espeak-data/scratch/a.wav", "Scratch", "", "",
				MediaStore.Audio.Media.IS_MUSIC);
		sound(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Ringtones/Ring.M4A", "Ring", "", "",
				MediaStore.Audio.Media.IS_RINGTONE);
		SetAlarm set = Robolectric.buildActivity(SetAlarm.class).setup().get();
		set.findViewById(R.id.setAlarmRingtoneRow).performClick();
		Intent toList = shadowOf(set).getNextStartedActivityForResult().intent;
		SelectRingtone list = Robolectric.buildActivity(SelectRingtone.class, toList).setup().get();

		// The expected order puts the two external rows ahead of the internal Beep.
		assertEquals(Arrays.asList("Birds", "Ring", "Beep"), titles(list));
		assertEquals(R.drawable.type_music, iconOf(list, 0));
		assertEquals(R.drawable.type_ringtone, iconOf(list, 1));
		assertEquals(R.drawable.type_alarm, iconOf(list, 2));
		// A tap on row 0 picks Birds and closes the picker.
		shadowOf((ListView) list.findViewById(R.id.list_select)).performItemClick(0);

		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent chosen = shadowOf(list).getResultIntent();
		assertEquals("/sdcard/Music/Birds.mp3", chosen.getStringExtra("SELECT_RINGRONE_CODE"));
		shadowOf(set).receiveResult(toList, Activity.RESULT_OK, chosen);
		assertTrue(((TextView) set.findViewById(R.id.setAlarmRingtoneRow)).getText().toString().contains("Birds.mp3"));
		set.findViewById(R.id.setAlarmSave).performClick();
		final List<DataSource> played = new ArrayList<DataSource>();
		// Records every data source that a MediaPlayer is given, and reports each as 60000 ms long
		// with no preparation delay; it is set after the save and before the alarm fires.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		AlarmKit.fire(AlarmReceiver.class);
		// Builds the service from the intent started when the alarm fired, then runs
		// onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(AlarmPlayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertEquals(DataSource.toDataSource("/sdcard/Music/Birds.mp3"), played.get(0));
	}

	@Test
	public void sortDialogOrdersTheListEitherWayAndIsRemembered() {
		// Titles, artists and albums are crossed so that each key gives a different order: by
		// artist, Alice, Bob, Carol gives Bravo, Charlie, Alpha.
		music("Alpha", "Carol", "Beta");
		music("Bravo", "Alice", "Gamma");
		music("Charlie", "Bob", "Alpha");
		SelectRingtone list = open();
		assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(list));
		int[] options = { R.id.sort_by_title_rev, R.id.sort_by_artist, R.id.sort_by_artist_rev, R.id.sort_by_album,
				R.id.sort_by_album_rev, R.id.sort_by_title };
		// Each order matches the option at the same index; for example, by album Alpha, Beta,
		// Gamma gives Charlie, Alpha, Bravo.
		String[][] orders = { { "Charlie", "Bravo", "Alpha" }, { "Bravo", "Charlie", "Alpha" },
				{ "Alpha", "Charlie", "Bravo" }, { "Charlie", "Alpha", "Bravo" }, { "Bravo", "Alpha", "Charlie" },
				{ "Alpha", "Bravo", "Charlie" } };

		for (int i = 0; i < options.length; i++) {
			menu(list, R.id.menu_sort);
			// The touch goes to the option's inner container, the view that reacts inside the sort
			// dialog.
			View option = ShadowDialog.getLatestDialog().findViewById(options[i]).findViewById(R.id.optionSelectContainer);
			option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			// The re-sort runs on the main looper, so it must go idle before the list is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Arrays.asList(orders[i]), titles(list));
		}

		menu(list, R.id.menu_sort);
		ShadowDialog.getLatestDialog().findViewById(R.id.sort_by_artist_rev).findViewById(R.id.optionSelectContainer)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("BY_ARTIST_REV", app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("sortKey", null));
		// A new picker reads the saved key: artist reversed (Carol, Bob, Alice) gives Alpha,
		// Charlie, Bravo.
		assertEquals(Arrays.asList("Alpha", "Charlie", "Bravo"), titles(open()));
	}

	@Test
	public void searchBoxFiltersByTitleArtistOrAlbum() {
		music("Sunrise", "O'Brien", "Mornings");
		music("Rain", "Kai", "Weather");
		music("Birds", "Lee", "Sunny Days");
		SelectRingtone list = open();
		// The search box stays hidden until the menu's search item is chosen.
		assertEquals(View.GONE, list.findViewById(R.id.linearlayoutSearchBox).getVisibility());
		menu(list, R.id.menu_search);
		assertEquals(View.VISIBLE, list.findViewById(R.id.linearlayoutSearchBox).getVisibility());
		EditText search = (EditText) list.findViewById(R.id.editTextSearchBox);

		search.setText("sun");
		// "sun" matches the title Sunrise and the album "Sunny Days", so both rows stay.
		assertEquals(Arrays.asList("Birds", "Sunrise"), titles(list));
		// The apostrophe in the query must match as a plain character.
		search.setText("o'brien");
		assertEquals(Arrays.asList("Sunrise"), titles(list));
		// Matching ignores case.
		search.setText("WEATHER");
		assertEquals(Arrays.asList("Rain"), titles(list));
		// An empty query shows all rows again.
		search.setText("");
		assertEquals(3, titles(list).size());
	}

	@Test
	public void setInTheRowMenuReturnsThatSound() {
		music("Alpha", "Carol", "Beta");
		music("Bravo", "Alice", "Gamma");
		SelectRingtone list = open();
		ListView lv = (ListView) list.findViewById(R.id.list_select);

		// The list's second visible row is Bravo; its long press opens a menu titled with that
		// sound.
		lv.getChildAt(1).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bravo", shadowOf(menu).getTitle().toString());
		// Item 0 of the menu is the one that sets the sound and closes the picker.
		shadowOf(menu).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(list.isFinishing());
		assertEquals("/sdcard/Music/Bravo.mp3", shadowOf(list).getResultIntent().getStringExtra("SELECT_RINGRONE_CODE"));
	}

	@Test
	public void recordedSoundIsReturned() {
		SelectRingtone list = open();
		menu(list, R.id.menu_record_new);
		Intent record = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.getAction());

		// The recorder answers with a content URI, and the picker returns that URI's string
		// unchanged.
		Uri recorded = Uri.parse("content://media/external/audio/media/9");
		shadowOf(list).receiveResult(record, Activity.RESULT_OK, new Intent().setData(recorded));

		assertTrue(list.isFinishing());
		assertEquals(recorded.toString(), shadowOf(list).getResultIntent().getStringExtra("SELECT_RINGRONE_CODE"));
	}

	@Test
	public void withoutMountedStorageTheAlertShowsAndClosesTheList() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SelectRingtone list = open();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.no_sdcard), shadowOf(alert).getMessage().toString());
		// Confirming the alert closes the picker, since it has nothing to list.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
	}

	@Test
	public void withMediaReadingDeniedTheListStaysEmptyAndSearchingLeavesAnotherListAlone() {
		music("Birds", "Lee", "Nature");
		// This picker is opened while the fake still serves rows, so it lists Birds.
		SelectRingtone earlier = open();
		// Swaps the provider, so every query the next picker makes throws.
		Robolectric.setupContentProvider(DeniedMediaStore.class, "media");
		SelectRingtone denied = open();

		((EditText) denied.findViewById(R.id.editTextSearchBox)).setText("bird");
		assertEquals(0, ((ListView) denied.findViewById(R.id.list_select)).getCount());
		assertEquals(Arrays.asList("Birds"), titles(earlier));
	}

	/** A media store that refuses reading, as without the storage permission. */
	public static class DeniedMediaStore extends FakeMediaStore {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query is refused, the way the media store refuses reading without permission.
			throw new SecurityException("Permission Denial: reading media");
		}
	}
}
