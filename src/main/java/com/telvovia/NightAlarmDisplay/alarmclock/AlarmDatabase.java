package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.Context;

import com.telvovia.NightAlarmDisplay.R;

import java.util.Arrays;
import java.util.List;

/**
 * The fixed choices an alarm offers: the vibration patterns and the dismiss methods. Alarms store
 * their ordinals, so the order of the constants must not change.
 */
public class AlarmDatabase {

	public enum VIB {
		V1, V2, V3, V4, V5, V6, V7, V8, V9, V10, V11, V12, V13
	}

	public enum DISMISS_METHODS {
		NORMAL, BUTTONS, SIDE_BTNS, SLIDE, SHAKE
	}

	/**
	 * Names of the patterns, indexed by VIB ordinal.
	 */
	public final List<String> VIB_NAMES;

	/**
	 * Patterns for Vibrator.vibrate(long[], int), indexed by VIB ordinal: off and on times in ms,
	 * starting with an off time.
	 */
	public final List<long[]> VIB_PATTERN = Arrays.asList(
			new long[] { 0, 500, 500 },
			new long[] { 0, 300, 200, 300, 800 },
			new long[] { 0, 200, 150, 200, 150, 200, 800 },
			new long[] { 0, 1500, 500 },
			new long[] { 0, 150, 100, 300, 700 },
			new long[] { 0, 200, 100, 400, 100, 600, 100, 800, 600 },
			new long[] { 0, 150, 150, 150, 150, 150, 400, 450, 150, 450, 150, 450, 400, 150, 150,
					150, 150, 150, 1000 },
			new long[] { 0, 80, 80 },
			new long[] { 0, 800, 1200 },
			new long[] { 0, 100, 400, 200, 400, 400, 400, 800, 800 },
			new long[] { 0, 50, 100, 50, 100, 50, 100, 50, 600 },
			new long[] { 0, 100, 60, 100, 60, 300, 500 },
			new long[] { 0, 1000, 0 });

	public AlarmDatabase(Context context) {
		VIB_NAMES = Arrays.asList(context.getResources().getStringArray(R.array.alarmcore_vib_names));
	}

	/**
	 * The dismiss screen for a DISMISS_METHODS ordinal; AlarmAlertStd for anything unknown.
	 */
	public static Class getDismissClass(int dismissMet) {
		if (dismissMet == DISMISS_METHODS.BUTTONS.ordinal())
			return AlarmAlertBtn.class;
		else if (dismissMet == DISMISS_METHODS.SIDE_BTNS.ordinal())
			return AlarmAlertSideBtns.class;
		else if (dismissMet == DISMISS_METHODS.SLIDE.ordinal())
			return AlarmAlertSlide.class;
		else if (dismissMet == DISMISS_METHODS.SHAKE.ordinal())
			return AlarmAlertShake.class;
		return AlarmAlertStd.class;
	}
}
