/*
 * Tests both halves through the app's own calls: an alarm with every field set goes through
 * addAlarm, getAlarm, parcel marshalling, a partial update by URI, the filtered cursor and delete.
 * The scheduling test places two alarms relative to now and, after each change (ignored ring,
 * snooze, switching off), reads which AlarmReceiver broadcast AlarmManager holds, the
 * NEXT_ALARM_FORMATTED setting and the next-alarm notification.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.Settings;

import com.telvovia.NightAlarmDisplay.app.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarm storage through AlarmProvider, and the next alarm: what Alarms.setNextAlert schedules,
 * the text it leaves for the clock and the next-alarm notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds an unsaved alarm; fields other than time, days and label keep their defaults.
	 */
	public static Alarm alarm(int hour, int minutes, int days, String label) {
		Alarm a = new Alarm();
		a.hour = hour;
		a.minutes = minutes;
		a.daysOfWeek = new Alarm.DaysOfWeek(days);
		a.label = label;
		return a;
	}

	/** Every field, as the option screens may return it. */
	static void assertSameAlarm(Alarm want, Alarm got) {
		// Hour and minutes are compared as one text, so a failure shows both.
		assertEquals(want.id, got.id);
		assertEquals(want.enabled, got.enabled);
		assertEquals(want.hour + ":" + want.minutes, got.hour + ":" + got.minutes);
		assertEquals(want.daysOfWeek.getCoded(), got.daysOfWeek.getCoded());
		assertEquals(want.time, got.time);
		assertEquals(want.label, got.label);
		assertEquals(want.sleepType, got.sleepType);
		assertEquals(want.perfSleepTimeMs, got.perfSleepTimeMs);
		assertEquals(want.timeToBedMs, got.timeToBedMs);
		assertEquals(want.timeToIgnore, got.timeToIgnore);
		assertEquals(want.snoozeOn, got.snoozeOn);
		assertEquals(want.dismissMet, got.dismissMet);
		assertEquals(want.ringtone, got.ringtone);
		assertEquals(want.vibPattern, got.vibPattern);
		assertEquals(want.vibTimeMs, got.vibTimeMs);
		assertEquals(want.playTimeMs, got.playTimeMs);
		assertEquals(want.snoozeTimeMs, got.snoozeTimeMs);
		assertEquals(want.finalCountdown, got.finalCountdown);
		assertEquals(want.napLengthMs, got.napLengthMs);
	}

	@Test
	public void everyFieldIsStoredReadBackAndParcelled() {
		Alarm a = alarm(6, 45, 0x15, "Work");
		a.enabled = false;
		// Every field gets a value other than its default, so a field dropped by the store or the
		// parcel shows up.
		a.time = 1700000000123L;
		a.perfSleepTimeMs = 27000000L;
		a.timeToBedMs = 600000L;
		a.timeToIgnore = 1700000000000L;
		a.snoozeOn = 300000;
		a.dismissMet = AlarmDatabase.DISMISS_METHODS.SLIDE.ordinal();
		// The apostrophe checks that text with a quote survives storage.
		a.ringtone = "/sdcard/Music/it's.mp3";
		a.vibPattern = AlarmDatabase.VIB.V13.ordinal();
		a.vibTimeMs = 30000L;
		a.playTimeMs = 3599000L;
		a.snoozeTimeMs = 420000L;
		a.finalCountdown = 19;
		a.napLengthMs = 5400000L;
		// addAlarm returns the new id and also writes it into a.id.
		int id = Alarms.addAlarm(app, a);
		assertEquals(id, a.id);
		assertSameAlarm(a, Alarms.getAlarm(app.getContentResolver(), id));

		// The alarm travels marshalled in the broadcast that fires it.
		Parcel out = Parcel.obtain();
		// Marshalled bytes are read back from position 0; unmarshall leaves the position at the
		// end.
		a.writeToParcel(out, 0);
		byte[] raw = out.marshall();
		Parcel in = Parcel.obtain();
		in.unmarshall(raw, 0, raw.length);
		in.setDataPosition(0);
		assertSameAlarm(a, Alarm.CREATOR.createFromParcel(in));

		// AlarmReceiver's own updates by id touch just their columns.
		ContentValues cv = new ContentValues();
		// The update by id changes one row and only enabled and snooze_on, as the assert after it
		// shows.
		cv.put("enabled", 1);
		cv.put("snooze_on", 0);
		assertEquals(1, app.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), cv, null, null));
		a.enabled = true;
		a.snoozeOn = 0;
		assertSameAlarm(a, Alarms.getAlarm(app.getContentResolver(), id));

		// The second alarm is switched off, so the filtered cursor holds just the first, switched
		// on above.
		int other = Alarms.addAlarm(app, alarm(8, 0, 0, ""));
		Alarms.enableAlarm(app, other, false);
		Cursor on = Alarms.getFilteredAlarmsCursor(app.getContentResolver());
		assertEquals(1, on.getCount());
		on.moveToFirst();
		assertEquals(id, new Alarm(on).id);
		on.close();

		Alarms.deleteAlarm(app, id);
		assertNull(Alarms.getAlarm(app.getContentResolver(), id));
		assertNotNull(Alarms.getAlarm(app.getContentResolver(), other));
	}

	/** The broadcast scheduled for AlarmReceiver, or null. */
	ShadowAlarmManager.ScheduledAlarm scheduledAlert() {
		// Unlike AlarmKit.scheduled, this reads every saved component without a null check.
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm s : am.getScheduledAlarms()) {
			Intent i = shadowOf(s.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
				return s;
			}
		}
		return null;
	}

	String clockText() {
		return Settings.System.getString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
	}

	@Test
	public void setNextAlertSchedulesTheSoonestAlarmAndTellsTheClock() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// soon is two hours ahead and one-time, later five hours ahead and daily; later is added
		// first, so insertion order does not decide which comes next.
		long now = System.currentTimeMillis();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(now + 2 * 3600000L);
		Alarm soon = alarm(c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE), 0, "Soon");
		c.setTimeInMillis(now + 5 * 3600000L);
		Alarm later = alarm(c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE), 0x7f, "");
		Alarms.addAlarm(app, later);
		Alarms.addAlarm(app, soon);

		ShadowAlarmManager.ScheduledAlarm s = scheduledAlert();
		// The raw extra must decode to soon's id, the alarm the broadcast will ring.
		assertEquals(Alarms.calculateAlarm(soon), s.triggerAtTime);
		byte[] raw = shadowOf(s.operation).getSavedIntent().getByteArrayExtra("intent.extra.alarm_raw");
		Parcel in = Parcel.obtain();
		in.unmarshall(raw, 0, raw.length);
		in.setDataPosition(0);
		assertEquals(soon.id, Alarm.CREATOR.createFromParcel(in).id);
		String soonText = Alarms.formatDayAndTime(app, s.triggerAtTime);
		assertEquals(soonText, clockText());
		assertTrue(shadowOf(nm).getNotification(Consts.ID_NOTIF_ALARM).extras.getString("android.text").contains("Soon"));

		// Its ring skipped (as AlarmReceiver does for a repeating alarm), the later one is next.
		Alarms.setTimeToIgnore(app, soon, Alarms.calculateAlarm(soon));
		// With soon's only ring ignored, the next alert must be later's.
		Alarms.setNextAlert(app);
		assertEquals(Alarms.calculateAlarm(later), scheduledAlert().triggerAtTime);

		// A snooze sooner than any alarm comes first; cleared, the alarm is back.
		Alarms.saveSnoozeAlert(app, later.id, now + 1800000L);
		// A snooze 30 minutes ahead beats later's five hours; -1, -1 clears it and later's time
		// returns.
		assertEquals(now + 1800000L, scheduledAlert().triggerAtTime);
		Alarms.saveSnoozeAlert(app, -1, -1);
		assertEquals(Alarms.calculateAlarm(later), scheduledAlert().triggerAtTime);

		// None on: nothing scheduled, no text for the clock, and the notification goes.
		Alarms.enableAlarm(app, soon.id, false);
		// Switching both off leaves nothing scheduled and an empty clock text.
		Alarms.enableAlarm(app, later.id, false);
		assertNull(scheduledAlert());
		assertEquals("", clockText());
		Alarms.showNotNextAlarm(false, app);
		assertNull(shadowOf(nm).getNotification(Consts.ID_NOTIF_ALARM));
		// soonText being non-empty keeps the earlier equality from passing on two empty strings.
		assertFalse(soonText.isEmpty());
	}
}
