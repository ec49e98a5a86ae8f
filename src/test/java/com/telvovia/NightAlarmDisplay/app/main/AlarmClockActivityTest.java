/*
 * Robolectric tests of the alarm list and the alarm settings, working through the real Alarms
 * store, the NEXT_ALARM_FORMATTED system setting and the notification manager's shadow. Alarms are
 * built with AlarmStoreTest.alarm and added before the screen that shows them is built.
 * tapClockText finds where the clock draws a text by drawing it into TextCanvas, then touches that
 * spot. Whatever activity the tap starts is read back from the activity's shadow.
 */
package com.telvovia.NightAlarmDisplay.app.main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarm;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarms;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarm;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarmTime;
import com.telvovia.NightAlarmDisplay.alarmclock.SettingsActivity;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.views.NightClockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.telvovia.NightAlarmDisplay.alarmclock.AlarmStoreTest.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm list: opened from the clock's alarm line, its rows, the on/off indicator, add, open
 * and the alarm settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockActivityTest {

	final Application app = RuntimeEnvironment.getApplication();

	/** Records where each text is drawn. */
	static class TextCanvas extends Canvas {
		/**
		 * Keyed by text, so a text drawn twice keeps only its last position.
		 */
		final Map<String, PointF> texts = new HashMap<String, PointF>();

		TextCanvas() {
			// Gives the canvas a 720 by 1280 surface for the draw calls it does not override.
			super(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Records the baseline point instead of drawing.
			texts.put(text, new PointF(x, y));
		}
	}

	/** Draws the clock and puts a finger on the text, returning the screen it opened. */
	static Intent tapClockText(MainActivity clockScreen, String text) {
		NightClockView clock = (NightClockView) clockScreen.findViewById(R.id.nightClockView);
		TextCanvas canvas = new TextCanvas();
		clock.draw(canvas);
		PointF at = canvas.texts.get(text);
		// The message lists every text that was drawn, which helps when the wanted one is missing.
		assertNotNull(text + " not in " + canvas.texts.keySet(), at);
		// y is the text's baseline, so 2 px right and 2 px up lands on the glyphs. Only a down
		// event is sent, so the screen must start on the down alone.
		clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x + 2, at.y - 2, 0));
		return shadowOf(clockScreen).getNextStartedActivity();
	}

	@Test
	public void theClocksAlarmLineShowsTheNextAlarmAndOpensTheList() {
		MainActivity clockScreen = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops any activity started during setup, so the next read belongs to the tap.
		shadowOf(clockScreen).getNextStartedActivity();
		Intent list = tapClockText(clockScreen, "No alarm set");
		assertEquals(AlarmClockActivity.class.getName(), list.getComponent().getClassName());
		// The list is opened with CLEAR_TOP set.
		assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// 0x7f sets all seven day bits.
		Alarms.addAlarm(app, alarm(7, 30, 0x7f, ""));
		// The clock screen's onResume schedules the next alarm; the line shows it.
		clockScreen = Robolectric.buildActivity(MainActivity.class).setup().get();
		String next = Settings.System.getString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
		// Only the end is checked, because the text may start with a day before the time.
		assertTrue(next, next.endsWith("7:30 AM"));
		list = tapClockText(clockScreen, next);
		assertEquals(AlarmClockActivity.class.getName(), list.getComponent().getClassName());
	}

	@Test
	public void listShowsTheAlarmsAndItsIndicatorSwitchesThemOffAndOn() {
		// Bits 1 and 4 are shown at 383 as Mon, Wed.
		Alarm work = alarm(9, 45, 1 | 4, "Work");
		// Two hours before 9:45 gives the 7:45 AM time to bed shown at 382.
		work.perfSleepTimeMs = 2 * 3600000L;
		Alarms.addAlarm(app, work);
		Alarm nap = alarm(15, 10, 0, "");
		nap.sleepType = SetAlarmTime.SLEEP_TYPE.NAP.ordinal();
		nap.enabled = false;
		Alarms.addAlarm(app, nap);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		AlarmClockActivity screen = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.alarmClockList);
		// Both alarms get a row, including the one that is off.
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("9:45", text(row, R.id.digitalClockTime));
		assertEquals("Time to bed: 7:45 AM", text(row, R.id.timeToBed));
		assertEquals("Mon, Wed", text(row, R.id.daysOfWeek));
		assertEquals("Work", text(row, R.id.label));
		// The nap's row: the moment it rings, in the phone's 12-hour form, no label.
		assertEquals("3:10 PM", text(list.getChildAt(1), R.id.digitalClockTime) + " "
				+ text(list.getChildAt(1), R.id.digitalClockAmPm));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.label).getVisibility());

		// Off: stored off, nothing left for the clock, the notification cleared.
		row.findViewById(R.id.indicator).performClick();
		assertFalse(Alarms.getAlarm(app.getContentResolver(), work.id).enabled);
		// With no enabled alarm left, the setting is an empty string, not null.
		assertEquals("", Settings.System.getString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
		assertNull(shadowOf(nm).getNotification(Consts.ID_NOTIF_ALARM));
		// On again: stored on, scheduled, confirmed with a toast.
		list.getChildAt(0).findViewById(R.id.indicator).performClick();
		assertTrue(Alarms.getAlarm(app.getContentResolver(), work.id).enabled);
		// Turning the alarm back on schedules it again, so the setting is no longer empty.
		assertFalse(Settings.System.getString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED).isEmpty());
		assertNotNull(shadowOf(nm).getNotification(Consts.ID_NOTIF_ALARM));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));

		// A nap switched on is re-armed in SetAlarm, not stored on here.
		list.getChildAt(1).findViewById(R.id.indicator).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), started.getComponent().getClassName());
		assertEquals(nap.id, started.getIntExtra("alarm_id", -1));
		// The nap stays stored off; only SetAlarm, opened with its id, re-arms it.
		assertFalse(Alarms.getAlarm(app.getContentResolver(), nap.id).enabled);

		// A row opens its alarm, add a new one, settings the alarm settings.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertEquals(work.id, shadowOf(screen).getNextStartedActivity().getIntExtra("alarm_id", -1));
		screen.findViewById(R.id.alarmClockAdd).performClick();
		started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), started.getComponent().getClassName());
		// Add opens SetAlarm with no alarm_id, unlike opening an existing row.
		assertFalse(started.hasExtra("alarm_id"));
		screen.findViewById(R.id.alarmClockSettings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsMirrorSilentModeAndSwitchTheNotification() {
		Alarms.addAlarm(app, alarm(7, 30, 0, ""));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Adding an enabled alarm has already posted the alarm notification.
		assertNotNull(shadowOf(nm).getNotification(Consts.ID_NOTIF_ALARM));
		int alarmBit = 1 << AudioManager.STREAM_ALARM;
		// The affected streams hold the alarm bit plus 2. With the alarm bit set, the silent-mode
		// box starts unchecked.
		Settings.System.putInt(app.getContentResolver(), Settings.System.MODE_RINGER_STREAMS_AFFECTED, alarmBit | 2);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBoxPreference silent = (CheckBoxPreference) settings.findPreference("alarm_in_silent_mode");
		assertFalse(silent.isChecked());
		// A tap on the box: alarms sound in silent mode, so the ringer no longer mutes their stream.
		ListView rows = settings.getListView();
		// Row 0 is the silent-mode box; a null view is enough for the click.
		rows.performItemClick(null, 0, 0);
		assertTrue(silent.isChecked());
		// Only the alarm bit is cleared: (alarmBit | 2) becomes 2.
		assertEquals(2, Settings.System.getInt(app.getContentResolver(), Settings.System.MODE_RINGER_STREAMS_AFFECTED, -1));

		CheckBoxPreference notif = (CheckBoxPreference) settings.findPreference("notif_on_enabled");
		assertTrue(notif.isChecked());
		// Row 1 is the notification box; unchecking it cancels the notification and stores false.
		rows.performItemClick(null, 1, 1);
		assertNull(shadowOf(nm).getNotification(Consts.ID_NOTIF_ALARM));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notif_on_enabled", true));
		// Off, an alarm change brings no notification back.
		Alarms.setNextAlert(app);
		// setNextAlert still reschedules but keeps to the stored choice, so no notification comes
		// back.
		assertNull(shadowOf(nm).getNotification(Consts.ID_NOTIF_ALARM));
	}
}
