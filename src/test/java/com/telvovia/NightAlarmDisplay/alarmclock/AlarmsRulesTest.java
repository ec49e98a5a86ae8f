package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.Context;

import com.telvovia.NightAlarmDisplay.util.ClockUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the alarm jobs rest on: the repeat-day code and its text, when an alarm rings next,
 * and the 12/24-hour and duration conversions the option screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsRulesTest {

	static final int MON = 1, TUE = 2, WED = 4, FRI = 16, SAT = 32, SUN = 64;

	/** Wednesday 15 May 2024 at hour:minute, local time. */
	static long wed(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MAY, 15, hour, minute);
		return c.getTimeInMillis();
	}

	static String at(long ms) {
		return android.text.format.DateFormat.format("EEE dd HH:mm", ms).toString();
	}

	@Test
	public void daysOfWeekAreCodedMondayFirstAndReadAsText() {
		Context ctx = RuntimeEnvironment.getApplication();
		Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
		assertFalse(days.isRepeatSet());
		assertEquals("", days.toString(ctx, false));

		// AlarmRepeatList's indexes: 0 is Monday, 6 Sunday.
		days.set(0, true);
		days.set(2, true);
		days.set(6, true);
		assertEquals(MON | WED | SUN, days.getCoded());
		assertArrayEquals(new boolean[] { true, false, true, false, false, false, true },
				new Alarm.DaysOfWeek(days.getCoded()).getBooleanArray());
		assertTrue(days.isRepeatSet());
		assertEquals("Mon, Wed, Sun", days.toString(ctx, false));
		assertEquals("Monday, Wednesday, Sunday", days.toString(ctx, true));
		days.set(2, false);
		assertEquals(MON | SUN, days.getCoded());

		assertEquals("Weekdays", new Alarm.DaysOfWeek(0x1f).toString(ctx, false));
		assertEquals("Fri, Weekend", new Alarm.DaysOfWeek(FRI | SAT | SUN).toString(ctx, false));
		assertEquals("Weekdays, Weekend", new Alarm.DaysOfWeek(0x7f).toString(ctx, true));
	}

	@Test
	public void nextOccurrenceFollowsTheTimeOfDayAndTheRepeatDays() {
		Alarm.DaysOfWeek once = new Alarm.DaysOfWeek(0);
		// Later today, or tomorrow once the time has come.
		assertEquals(at(wed(7, 30)), at(Alarms.calculateAlarm(7, 30, once, wed(6, 0))));
		assertEquals(at(wed(7, 30) + 86400000L), at(Alarms.calculateAlarm(7, 30, once, wed(7, 30))));
		assertEquals(at(wed(0, 0) + 86400000L), at(Alarms.calculateAlarm(0, 0, once, wed(23, 59))));

		// Monday only: from a Wednesday it waits for next Monday.
		assertEquals("Mon 20 07:30", at(Alarms.calculateAlarm(7, 30, new Alarm.DaysOfWeek(MON), wed(6, 0))));
		// Today is a repeat day: today while the time is ahead, a week on once it has passed.
		assertEquals("Wed 15 07:30", at(Alarms.calculateAlarm(7, 30, new Alarm.DaysOfWeek(WED), wed(6, 0))));
		assertEquals("Wed 22 07:30", at(Alarms.calculateAlarm(7, 30, new Alarm.DaysOfWeek(WED), wed(8, 0))));
		// Sunday, the last bit, across the week's end; Tuesday and Saturday picks the nearer one.
		assertEquals("Sun 19 07:30", at(Alarms.calculateAlarm(7, 30, new Alarm.DaysOfWeek(SUN), wed(8, 0))));
		assertEquals("Sat 18 07:30", at(Alarms.calculateAlarm(7, 30, new Alarm.DaysOfWeek(TUE | SAT), wed(8, 0))));

		// A repeating alarm whose next ring is to be skipped: the one after, and its bedtime.
		Alarm a = new Alarm();
		a.hour = 7;
		a.minutes = 30;
		a.daysOfWeek = new Alarm.DaysOfWeek(0x7f);
		a.perfSleepTimeMs = ClockUtil.timeToMs(8, 0, 0);
		long next = Alarms.calculateAlarm(a);
		assertEquals(next - a.perfSleepTimeMs, Alarms.calculateAlarmSleepTime(a));
		Calendar after = Calendar.getInstance();
		after.setTimeInMillis(next);
		after.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(at(after.getTimeInMillis()), at(Alarms.calculateAlarmSleepIgnoringNext(a) + a.perfSleepTimeMs));

		// A nap rings at its stored moment.
		Alarm nap = new Alarm();
		nap.sleepType = SetAlarmTime.SLEEP_TYPE.NAP.ordinal();
		nap.time = 123456789L;
		assertEquals(123456789L, Alarms.calculateAlarm(nap));
	}

	@Test
	public void clockUtilConvertsBetween12And24HoursAndDurations() {
		// {hour 1-12, minutes, 0 AM / 1 PM}
		assertArrayEquals(new int[] { 12, 5, 0 }, ClockUtil.clc24hTo12h(0, 5));
		assertArrayEquals(new int[] { 11, 59, 0 }, ClockUtil.clc24hTo12h(11, 59));
		assertArrayEquals(new int[] { 12, 0, 1 }, ClockUtil.clc24hTo12h(12, 0));
		assertArrayEquals(new int[] { 1, 0, 1 }, ClockUtil.clc24hTo12h(13, 0));
		assertArrayEquals(new int[] { 11, 0, 1 }, ClockUtil.clc24hTo12h(23, 0));
		assertArrayEquals(new int[] { 0, 30 }, ClockUtil.clc12hTo24h(12, 30, 0));
		assertArrayEquals(new int[] { 12, 30 }, ClockUtil.clc12hTo24h(12, 30, 1));
		assertArrayEquals(new int[] { 19, 45 }, ClockUtil.clc12hTo24h(7, 45, 1));
		for (int h = 0; h < 24; h++) {
			int[] t12 = ClockUtil.clc24hTo12h(h, 1);
			assertEquals(h, ClockUtil.clc12hTo24h(t12[0], t12[1], t12[2])[0]);
		}
		assertEquals("12,05,AM", ClockUtil.formatClockTime(false, 0, 5));
		assertEquals("0,05", ClockUtil.formatClockTime(true, 0, 5));

		// Durations: {days, hours, minutes, seconds}; a long, so the screens' getLongExtra reads it.
		assertEquals(2 * 3600000L + 120 * 60000L, ClockUtil.timeToMs(2, 120, 0));
		assertEquals(1000L * 3600 * 24 * 30, ClockUtil.timeToMs(720, 0, 0));
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, ClockUtil.msToTime(ClockUtil.timeToMs(26, 3, 4) + 999));
	}
}
