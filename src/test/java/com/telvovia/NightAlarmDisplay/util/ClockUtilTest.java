/*
 * Checks ClockUtil's conversions: 24-hour to 12-hour time with an AM/PM flag and back, the
 * comma-separated field string the clock view splits, and durations between milliseconds, parts
 * and text. The last test builds a clock screen and steps the clock's size and position ratios
 * past their limits to show where they stop.
 */
package com.telvovia.NightAlarmDisplay.util;

import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClockUtilTest {

	@Test
	public void twelveHourClockHasNoHourZeroAndNoonIsPm() {
		// Arrays are {hour, minute, pm} with 0 for AM and 1 for PM; hour 0 is 12 AM and hour 12 is
		// 12 PM.
		assertArrayEquals(new int[] { 12, 5, 0 }, ClockUtil.clc24hTo12h(0, 5));
		assertArrayEquals(new int[] { 11, 59, 0 }, ClockUtil.clc24hTo12h(11, 59));
		assertArrayEquals(new int[] { 12, 0, 1 }, ClockUtil.clc24hTo12h(12, 0));
		assertArrayEquals(new int[] { 11, 59, 1 }, ClockUtil.clc24hTo12h(23, 59));
		// Converting every hour to 12-hour form and back gives the same hour and minute.
		for (int h = 0; h < 24; h++) {
			int[] h12 = ClockUtil.clc24hTo12h(h, 30);
			assertArrayEquals(new int[] { h, 30 }, ClockUtil.clc12hTo24h(h12[0], h12[1], h12[2]));
		}
	}

	@Test
	public void clockModeGivesTheFieldsTheClockViewSplits() {
		// The hour is not padded and the minute has two digits; the 12-hour form adds AM or PM as
		// a third field.
		assertEquals("0,07", ClockUtil.formatClockTime(true, 0, 7));
		assertEquals("13,05", ClockUtil.formatClockTime(true, 13, 5));
		assertEquals("12,07,AM", ClockUtil.formatClockTime(false, 0, 7));
		assertEquals("1,05,PM", ClockUtil.formatClockTime(false, 13, 5));
	}

	@Test
	public void durationsConvertBothWays() {
		// 1 h 2 min 3 s = 3,600,000 + 120,000 + 3,000 = 3,723,000 ms.
		assertEquals(3723000L, ClockUtil.timeToMs(1, 2, 3));
		// 25 h is one day and one hour; the extra milliseconds are dropped
		assertArrayEquals(new int[] { 1, 1, 2, 3 }, ClockUtil.msToTime(ClockUtil.timeToMs(25, 2, 3) + 999));
		// 576 h is exactly 24 days, so the day part is not capped.
		assertArrayEquals(new int[] { 24, 0, 0, 0 }, ClockUtil.msToTime(ClockUtil.timeToMs(576, 0, 0)));
		// Hours appear only when non-zero; otherwise the text is minutes and seconds, both two
		// digits.
		assertEquals("1:02:03", ClockUtil.msToTimeTxt(3723000L, RuntimeEnvironment.getApplication()));
		assertEquals("01:05", ClockUtil.msToTimeTxt(65000L, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void sizeAndPositionStepAndStopAtTheirLimits() {
		MainActivity actv = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClockUtil clock = new ClockUtil(actv);
		// Forty steps up and sixty down are more than enough to reach the size limits of 2 and
		// 0.3; the default is 1.
		for (int i = 0; i < 40; i++) {
			clock.resizeUp(actv);
		}
		assertEquals(2f, clock.getRatioSize(), 0.0001f);
		for (int i = 0; i < 60; i++) {
			clock.resizeDown(actv);
		}
		assertEquals(0.3f, clock.getRatioSize(), 0.0001f);
		clock.resizeDefault(actv);
		assertEquals(1f, clock.getRatioSize(), 0.0001f);

		// 200 steps each way reach the position limits of 12 and -2; the default is 0.
		for (int i = 0; i < 200; i++) {
			clock.positionUp(actv);
		}
		assertEquals(12f, clock.getRatioPosition(), 0.0001f);
		for (int i = 0; i < 200; i++) {
			clock.positionDown(actv);
		}
		assertEquals(-2f, clock.getRatioPosition(), 0.0001f);
		clock.positionDefault(actv);
		assertEquals(0f, clock.getRatioPosition(), 0.0001f);
	}
}
