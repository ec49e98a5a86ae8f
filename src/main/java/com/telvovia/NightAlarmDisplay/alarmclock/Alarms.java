package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.main.AlarmClockActivity;
import com.telvovia.NightAlarmDisplay.sleepAlarm.AlarmSleep;

import java.util.Calendar;

/**
 * Static helpers over AlarmProvider: reading and writing alarms, working out when they ring and
 * scheduling the next one with AlarmManager.
 */
public class Alarms {

	public static final String ALARM_ALERT_ACTION = "com.telvovia.NightAlarmDisplay.alarmclock.ALARM_ALERT";
	public static final String CANCEL_SNOOZE_ACTION = "com.telvovia.NightAlarmDisplay.alarmclock.cancel_snooze";
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	/**
	 * The one pending snooze: which alarm and when it rings again. Kept in its own prefs file.
	 */
	private static final String PREFERENCES = "AlarmClock";
	private static final String PREF_SNOOZE_ID = "snooze_id";
	private static final String PREF_SNOOZE_TIME = "snooze_time";

	/**
	 * Every alarm, sorted by time of day.
	 */
	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.Columns.CONTENT_URI, null, null, null,
				Alarm.Columns.DEFAULT_SORT_ORDER);
	}

	/**
	 * The enabled alarms only.
	 */
	public static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.Columns.CONTENT_URI, null, Alarm.Columns.ENABLED + "=?",
				new String[] { "1" }, Alarm.Columns.DEFAULT_SORT_ORDER);
	}

	/**
	 * The alarm with this id, or null.
	 */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				null, null, null, null);
		Alarm alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	/**
	 * Stores a new alarm and reschedules; returns its id.
	 */
	public static int addAlarm(Context context, Alarm alarm) {
		Uri uri = context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, createContentValues(alarm));
		alarm.id = (int) ContentUris.parseId(uri);
		setNextAlert(context);
		return alarm.id;
	}

	/**
	 * Writes every field of a stored alarm and reschedules.
	 */
	public static void setAlarm(Context context, Alarm alarm) {
		context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
				createContentValues(alarm), null, null);
		setNextAlert(context);
	}

	/**
	 * Removes an alarm, drops its snooze and reschedules.
	 */
	public static void deleteAlarm(Context context, int alarmId) {
		context.getContentResolver().delete(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				null, null);
		disableSnoozeAlert(context, alarmId);
		setNextAlert(context);
	}

	private static ContentValues createContentValues(Alarm alarm) {
		ContentValues values = new ContentValues(19);
		values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
		values.put(Alarm.Columns.HOUR, alarm.hour);
		values.put(Alarm.Columns.MINUTES, alarm.minutes);
		values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
		values.put(Alarm.Columns.ALARM_TIME, alarm.time);
		values.put(Alarm.Columns.LABEL, alarm.label == null ? "" : alarm.label);
		values.put(Alarm.Columns.SLEEP_TYPE, alarm.sleepType);
		values.put(Alarm.Columns.PERF_SLEEP_TIME, alarm.perfSleepTimeMs);
		values.put(Alarm.Columns.TIME_TO_BED, alarm.timeToBedMs);
		values.put(Alarm.Columns.TIME_TO_IGNORE, alarm.timeToIgnore);
		values.put(Alarm.Columns.SNOOZE_ON, alarm.snoozeOn);
		values.put(Alarm.Columns.DISMISS_MET, alarm.dismissMet);
		values.put(Alarm.Columns.RINGTONE, alarm.ringtone == null ? "" : alarm.ringtone);
		values.put(Alarm.Columns.VIB_PATTERN, alarm.vibPattern);
		values.put(Alarm.Columns.VIB_TIME, alarm.vibTimeMs);
		values.put(Alarm.Columns.PLAY_TIME, alarm.playTimeMs);
		values.put(Alarm.Columns.SNOOZE_TIME, alarm.snoozeTimeMs);
		values.put(Alarm.Columns.FINAL_COUNTDOWN, alarm.finalCountdown);
		values.put(Alarm.Columns.NAP_LENGTH, alarm.napLengthMs);
		return values;
	}

	/**
	 * Switches an alarm on or off and reschedules. Switching it off also drops its snooze.
	 */
	public static void enableAlarm(Context context, int id, boolean enabled) {
		ContentValues values = new ContentValues(2);
		values.put(Alarm.Columns.ENABLED, enabled ? 1 : 0);
		if (enabled) {
			Alarm alarm = getAlarm(context.getContentResolver(), id);
			if (alarm != null) {
				values.put(Alarm.Columns.ALARM_TIME, calculateAlarm(alarm));
			}
		} else {
			disableSnoozeAlert(context, id);
		}
		context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id),
				values, null, null);
		setNextAlert(context);
	}

	/**
	 * Stores the occurrence that calculateNextAlert and the bedtime reminder should skip.
	 */
	public static void setTimeToIgnore(Context context, Alarm alarm, long time) {
		alarm.timeToIgnore = time;
		ContentValues values = new ContentValues(1);
		values.put(Alarm.Columns.TIME_TO_IGNORE, time);
		context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
				values, null, null);
	}

	/**
	 * Makes alarm id ring again at time, and reschedules. (-1, -1) clears the snooze.
	 */
	public static void saveSnoozeAlert(Context context, int id, long time) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (id == -1) {
			prefs.edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).commit();
		} else {
			prefs.edit().putInt(PREF_SNOOZE_ID, id).putLong(PREF_SNOOZE_TIME, time).commit();
		}
		setNextAlert(context);
	}

	/**
	 * Clears the stored snooze if it belongs to alarm id. Does not reschedule.
	 */
	public static void disableSnoozeAlert(Context context, int id) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getInt(PREF_SNOOZE_ID, -1) == id) {
			prefs.edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).commit();
		}
	}

	/**
	 * The next alarm to ring, with its time field set to the moment it rings, or null. A pending
	 * snooze counts too.
	 */
	public static Alarm calculateNextAlert(Context context) {
		long now = System.currentTimeMillis();
		Alarm next = null;
		Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Alarm alarm = new Alarm(cursor);
					long t = calculateAlarm(alarm);
					if (t == alarm.timeToIgnore) {
						t = calculateAlarmAfter(alarm, t);
					}
					// A nap whose moment has passed does not ring again.
					if (t <= now) {
						continue;
					}
					if (next == null || t < next.time) {
						alarm.time = t;
						next = alarm;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
		long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, -1);
		// A snooze whose moment passed while nothing could ring is dropped.
		if (snoozeId != -1 && snoozeTime <= now) {
			disableSnoozeAlert(context, snoozeId);
		} else if (snoozeId != -1 && (next == null || snoozeTime < next.time)) {
			Alarm snoozed = getAlarm(context.getContentResolver(), snoozeId);
			if (snoozed != null) {
				snoozed.time = snoozeTime;
				next = snoozed;
			}
		}
		return next;
	}

	/**
	 * When the alarm rings next, in ms. A nap rings at its stored time; any other alarm at its
	 * hour and minute on the first day after now that its repeat days allow.
	 */
	public static long calculateAlarm(Alarm alarm) {
		return calculateAlarmAfter(alarm, System.currentTimeMillis());
	}

	/**
	 * The first time after "after" at hour:minutes on a day that daysOfWeek allows.
	 */
	static long calculateAlarm(int hour, int minutes, Alarm.DaysOfWeek daysOfWeek, long after) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(after);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= after) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		int addDays = daysOfWeek.getNextAlarm(c);
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_YEAR, addDays);
		}
		return c.getTimeInMillis();
	}

	/**
	 * The occurrence after time (a nap's only one, whatever the time).
	 */
	private static long calculateAlarmAfter(Alarm alarm, long time) {
		if (alarm.sleepType == SetAlarmTime.SLEEP_TYPE.NAP.ordinal()) {
			return alarm.time;
		}
		return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek, time);
	}

	/**
	 * Bedtime for the next occurrence: the alarm time less the perfect sleep duration.
	 */
	public static long calculateAlarmSleepTime(Alarm alarm) {
		return calculateAlarm(alarm) - alarm.perfSleepTimeMs;
	}

	/**
	 * Bedtime for the occurrence after the next one.
	 */
	public static long calculateAlarmSleepIgnoringNext(Alarm alarm) {
		return calculateAlarmAfter(alarm, calculateAlarm(alarm)) - alarm.perfSleepTimeMs;
	}

	/**
	 * Schedules the broadcast for the next alarm to AlarmReceiver (or cancels it when no alarm is
	 * on), publishes its text in Settings.System.NEXT_ALARM_FORMATTED for the clock, starts the
	 * bedtime reminder chain and refreshes the next-alarm notification.
	 */
	public static void setNextAlert(Context context) {
		Alarm alarm = calculateNextAlert(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.setClass(context, AlarmReceiver.class);
		String formatted = "";
		if (alarm != null) {
			// A marshalled parcel, because the alarm manager cannot unparcel the app's classes.
			Parcel out = Parcel.obtain();
			alarm.writeToParcel(out, 0);
			out.setDataPosition(0);
			intent.putExtra(ALARM_RAW_DATA, out.marshall());
			out.recycle();
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			if (Build.VERSION.SDK_INT >= 19) {
				am.setExact(AlarmManager.RTC_WAKEUP, alarm.time, sender);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, alarm.time, sender);
			}
			formatted = formatDayAndTime(context, alarm.time);
		} else {
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(sender);
		}
		Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED,
				formatted);

		AlarmSleep.setNextAlarm(context);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean(SettingsActivity.KEY_NOTIFICATION_NEXT_ALARM, true)) {
			showNextAlarmNotification(alarm, context);
		}
	}

	/**
	 * Shows (or with show false removes) the notification of the next alarm. Tapping it opens the
	 * alarm list; while the next alarm is a snooze, tapping it cancels the snooze instead.
	 */
	public static void showNotNextAlarm(boolean show, Context context) {
		showNextAlarmNotification(show ? calculateNextAlert(context) : null, context);
	}

	/**
	 * The notification of this next alarm, or none for null.
	 */
	private static void showNextAlarmNotification(Alarm alarm, Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (alarm == null) {
			nm.cancel(Consts.ID_NOTIF_ALARM);
			return;
		}

		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		boolean snoozed = prefs.getInt(PREF_SNOOZE_ID, -1) == alarm.id
				&& prefs.getLong(PREF_SNOOZE_TIME, -1) == alarm.time;
		PendingIntent contentIntent;
		if (snoozed) {
			Intent cancelSnooze = new Intent(CANCEL_SNOOZE_ACTION);
			cancelSnooze.setClass(context, AlarmReceiver.class);
			cancelSnooze.putExtra("alarm_id", alarm.id);
			contentIntent = PendingIntent.getBroadcast(context, alarm.id, cancelSnooze,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			Intent list = new Intent(context, AlarmClockActivity.class);
			contentIntent = PendingIntent.getActivity(context, 0, list, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		String title = context.getString(snoozed ? R.string.alarmcore_notif_snoozed : R.string.alarmcore_notif_next);
		Notification n = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_alarm_exc)
				.setContentTitle(title)
				.setContentText(formatDayAndTime(context, alarm.time) + " " + alarm.getLabelOrDefault(context))
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.build();
		nm.notify(Consts.ID_NOTIF_ALARM, n);
	}

	/**
	 * Whether times show in 24-hour form, as the system is set.
	 */
	public static boolean get24HourMode(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/**
	 * Short day and time, e.g. "Mon 07:30" or "Mon 7:30 AM".
	 */
	static String formatDayAndTime(Context context, long time) {
		return DateFormat.format(get24HourMode(context) ? "E HH:mm" : "E h:mm aa", time).toString();
	}
}
