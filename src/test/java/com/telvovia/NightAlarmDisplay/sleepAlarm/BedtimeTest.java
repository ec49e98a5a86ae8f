/*
 * Tests the bedtime reminder: an alarm with a sleep length and the ALARM sleep type gets
 * AlarmSleepReceiver scheduled at its time less that length, and when the receiver fires it posts
 * a time-to-bed notification and schedules the next one. AlarmKit stores and schedules alarms,
 * fires receivers and reads posted notifications. setUp forces the 24-hour format so the
 * notification text can be matched as HH:mm.
 */
package com.telvovia.NightAlarmDisplay.sleepAlarm;

import android.app.Application;
import android.app.Notification;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarm;
import com.telvovia.NightAlarmDisplay.alarmclock.AlarmDatabase;
import com.telvovia.NightAlarmDisplay.alarmclock.AlarmKit;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarms;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarmTime;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BedtimeTest {

	/**
	 * HOUR is 3,600,000 ms and SLEEP, eight hours, is 28,800,000 ms.
	 */
	static final long HOUR = 60 * 60 * 1000L, SLEEP = 8 * HOUR;

	Application app;

	@Before
	public void setUp() {
		app = AlarmKit.app();
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
	}

	/** An alarm inMs from now with this perfect sleep length, stored and scheduled. */
	private Alarm add(long inMs, String label, long sleepMs, int sleepType) {
		// The sleep fields are set on the object before setAlarm, so scheduling sees them.
		Alarm a = AlarmKit.add(inMs, 0, AlarmDatabase.DISMISS_METHODS.NORMAL, label);
		a.perfSleepTimeMs = sleepMs;
		a.sleepType = sleepType;
		Alarms.setAlarm(app, a);
		return a;
	}

	@Test
	public void reminderIsSetAtTheAlarmTimeLessTheSleepLengthOfAlarmsWithPerfectSleep() {
		// Only "Work" has both a sleep length and the ALARM type; the other two ring sooner, at 9
		// h, and would have put the reminder at 1 h had they counted.
		Alarm alarm = add(10 * HOUR, "Work", SLEEP, SetAlarmTime.SLEEP_TYPE.ALARM.ordinal());
		add(9 * HOUR, "No sleep set", 0, SetAlarmTime.SLEEP_TYPE.ALARM.ordinal());
		add(9 * HOUR, "Nap", SLEEP, SetAlarmTime.SLEEP_TYPE.NAP.ordinal());

		ShadowAlarmManager.ScheduledAlarm reminder = AlarmKit.scheduled(AlarmSleepReceiver.class);

		// "Work" rings in 10 h, so the reminder is set 2 h from now.
		assertEquals(alarm.time - SLEEP, reminder.triggerAtTime);
		// The reminder carries the alarm's id in its intent.
		assertEquals(alarm.id, shadowOf(reminder.operation).getSavedIntent().getIntExtra("ALARM_ID_ALARM_ID", -1));
	}

	@Test
	public void reminderPostsTimeToBedAndSchedulesTheNextOne() {
		Alarm early = add(10 * HOUR, "Early", SLEEP, SetAlarmTime.SLEEP_TYPE.ALARM.ordinal());
		Alarm late = add(11 * HOUR, "Late", SLEEP, SetAlarmTime.SLEEP_TYPE.ALARM.ordinal());
		// By the time the reminder arrives its bedtime has passed. The clock can't be moved, so a
		// longer sleep puts that bedtime behind now instead, without rescheduling.
		ContentValues cv = new ContentValues();
		// An 11 h sleep puts the early alarm's bedtime at 10 - 11 = -1 h, already behind now.
		cv.put(Alarm.Columns.PERF_SLEEP_TIME, 11 * HOUR);
		app.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, early.id), cv, null, null);

		AlarmKit.fire(AlarmSleepReceiver.class);

		// The title is the time-to-bed string, the text is "label (HH:mm)", and a tap opens the
		// clock.
		Notification n = AlarmKit.notifications().getNotification(102);
		assertEquals(app.getString(R.string.time_to_bed), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Early (" + DateFormat.format("HH:mm", early.time) + ")",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The next reminder is for the late alarm: 11 h - 8 h, 3 h from now.
		assertEquals(late.time - SLEEP, AlarmKit.scheduled(AlarmSleepReceiver.class).triggerAtTime);
	}
}
