package com.telvovia.NightAlarmDisplay.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

import java.util.Locale;

/**
 * Clock size and position (stored ratios) and time conversions.
 */
public class ClockUtil {

	public static enum PERIOD
	{
		AM,
		PM
	}

	/**
	 * One step of the size ratio (range 0.3 to 2) and of the position ratio, which counts date
	 * rows (range -2 to 12). A button press and a gesture step (5 px pinch, 2 px drag) each move
	 * one step.
	 */
	private static final float
		STEP_RATIO_SIZE     = 0.05f,
		STEP_RATIO_POSITION = 0.1f;

	PrefsSwitch prefs;

	public ClockUtil(Context ctx)
	{
		prefs = new PrefsSwitch(ctx);
	}

	public float getRatioSize()
	{
		return prefs.getFloat(Consts.KEY_RATIO_SIZE, Consts.DEFAULT_RATIO_SIZE);
	}

	public float getRatioPosition()
	{
		return prefs.getFloat(Consts.KEY_RATIO_POSITION, Consts.DEFAULT_RATIO_POSITION);
	}

	public void resizeUp(MainActivity actv)
	{
		setRatioSize(getRatioSize() + STEP_RATIO_SIZE, actv);
	}

	public void resizeDown(MainActivity actv)
	{
		setRatioSize(getRatioSize() - STEP_RATIO_SIZE, actv);
	}

	public void resizeDefault(MainActivity actv)
	{
		setRatioSize(Consts.DEFAULT_RATIO_SIZE, actv);
	}

	/**
	 * Up raises the date, alarm and battery rows.
	 */
	public void positionUp(MainActivity actv)
	{
		setRatioPosition(getRatioPosition() + STEP_RATIO_POSITION, actv);
	}

	public void positionDown(MainActivity actv)
	{
		setRatioPosition(getRatioPosition() - STEP_RATIO_POSITION, actv);
	}

	public void positionDefault(MainActivity actv)
	{
		setRatioPosition(Consts.DEFAULT_RATIO_POSITION, actv);
	}

	private void setRatioSize(float ratio, MainActivity actv)
	{
		ratio = Math.max(Consts.MIN_RATIO_SIZE, Math.min(Consts.MAX_RATIO_SIZE, ratio));
		prefs.setFloat(Consts.KEY_RATIO_SIZE, ratio);
		refreshClock(actv);
	}

	private void setRatioPosition(float ratio, MainActivity actv)
	{
		ratio = Math.max(Consts.MIN_RATIO_POSITION, Math.min(Consts.MAX_RATIO_POSITION, ratio));
		prefs.setFloat(Consts.KEY_RATIO_POSITION, ratio);
		refreshClock(actv);
	}

	private void refreshClock(MainActivity actv)
	{
		actv.nightClockView.refreshSizes();
		actv.nightClockView.refreshWholeView();
	}

	/**
	 * "hour,minutes" in 24-hour mode, "hour,minutes,AM|PM" with the hour 1-12 otherwise; minutes
	 * have two digits.
	 */
	public static String formatClockTime(boolean is24h, int hour, int minute)
	{
		if (is24h)
			return hour + "," + String.format(Locale.US, "%02d", minute);
		int[] time12h = clc24hTo12h(hour, minute);
		return time12h[0] + "," + String.format(Locale.US, "%02d", time12h[1]) + ","
				+ PERIOD.values()[time12h[2]].name();
	}

	public static long timeToMs(int h, int m, int s)
	{
		return ((h * 60L + m) * 60L + s) * 1000L;
	}

	/**
	 * {days, hours, minutes, seconds}; leftover milliseconds are dropped.
	 */
	public static int[] msToTime(long ms)
	{
		long sec = ms / 1000;
		return new int[] {
				(int) (sec / (24 * 3600)),
				(int) (sec % (24 * 3600) / 3600),
				(int) (sec % 3600 / 60),
				(int) (sec % 60) };
	}

	/**
	 * The duration as elapsed-time text, "MM:SS" or "H:MM:SS".
	 */
	public static String msToTimeTxt(long ms, Context ctx)
	{
		return DateUtils.formatElapsedTime(ms / 1000);
	}

	/**
	 * {hour 1-12, minutes, PERIOD ordinal (0 AM, 1 PM)}: 0 h is 12 AM and 12 h is 12 PM.
	 */
	public static int[] clc24hTo12h(int hour24, int min)
	{
		PERIOD period = hour24 < 12 ? PERIOD.AM : PERIOD.PM;
		int hour12 = hour24 % 12;
		if (hour12 == 0)
			hour12 = 12;
		return new int[] { hour12, min, period.ordinal() };
	}

	/**
	 * {hour 0-23, minutes} from an hour 1-12 and a PERIOD ordinal: 12 AM is 0 h and 12 PM is 12 h.
	 */
	public static int[] clc12hTo24h(int hour12, int min, int period)
	{
		int hour24 = hour12 % 12;
		if (period == PERIOD.PM.ordinal())
			hour24 += 12;
		return new int[] { hour24, min };
	}
}
