package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the alarm tests: stores alarms as SetAlarm does and lets the broadcasts scheduled with
 * AlarmManager fire. The wall clock is the machine's, so a broadcast is delivered without waiting.
 */
public final class AlarmKit {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores an alarm, switched on, at the minute that lies inMs from now on the days coded; like
	 * SetAlarm.save this schedules it.
	 */
	public static Alarm add(long inMs, int days, AlarmDatabase.DISMISS_METHODS method, String label) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + inMs);
		Alarm a = new Alarm();
		a.hour = c.get(Calendar.HOUR_OF_DAY);
		a.minutes = c.get(Calendar.MINUTE);
		a.daysOfWeek = new Alarm.DaysOfWeek(days);
		a.dismissMet = method.ordinal();
		a.label = label;
		a.time = Alarms.calculateAlarm(a);
		Alarms.addAlarm(app(), a);
		return a;
	}

	public static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	public static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The broadcast scheduled for this receiver, or null. */
	public static ShadowAlarmManager.ScheduledAlarm scheduled(Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm s : alarmManager().getScheduledAlarms()) {
			Intent i = shadowOf(s.operation).getSavedIntent();
			if (i.getComponent() != null && receiver.getName().equals(i.getComponent().getClassName())) {
				return s;
			}
		}
		return null;
	}

	/** Delivers the broadcast scheduled for this receiver, as AlarmManager does at its time. */
	public static ShadowAlarmManager.ScheduledAlarm fire(Class<?> receiver) {
		ShadowAlarmManager.ScheduledAlarm s = scheduled(receiver);
		alarmManager().fireAlarm(s);
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/** Starts the screen the last ring opened, with the intent AlarmReceiver gave it. */
	@SuppressWarnings("unchecked")
	public static AlarmAlert showScreen() throws ClassNotFoundException {
		Intent screen = shadowOf(app()).getNextStartedActivity();
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
		return (AlarmAlert) Robolectric.buildActivity(c, screen).setup().get();
	}
}
